package mobi.evnevik.android.timer.model;

import android.telephony.PhoneStateListener;

/**
 * One listener for the whole app. callState is 0 when idle, 1 while ringing and 2 in a call.
 */
final class CallStateListener extends PhoneStateListener
{

    @Override
    public final void onCallStateChanged(int state, String incomingNumber)
    {
        callState = state;
    }

    static synchronized CallStateListener getInstance()
    {
        if (instance == null)
            instance = new CallStateListener();
        return instance;
    }

    private static CallStateListener instance;
    int callState;
}
