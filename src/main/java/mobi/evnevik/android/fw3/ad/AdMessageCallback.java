/*
 * Main-looper handler callback that consumes every message without acting; posted runnables bypass
 * it.
 */
package mobi.evnevik.android.fw3.ad;

import android.os.Handler;
import android.os.Message;

final class AdMessageCallback implements Handler.Callback {

    final AdManager adManager;

    AdMessageCallback(final AdManager adm) {
        adManager = adm;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        return true;
    }

}
