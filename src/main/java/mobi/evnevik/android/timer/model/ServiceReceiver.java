/*
 * Handles the four broadcasts that TimerService.onCreate registers: the notification's
 * pause/resume button, screen on, screen off and ringer-mode changes. The button toggles between
 * running and paused and reposts notification 1 with the changed view. The screen events set
 * screenOn, which onTick and onFinish check before they refresh the notification. A ringer change
 * sets muted and, when the phone turns silent while the timer runs with ring on, shows a mute
 * toast.
 */
package mobi.evnevik.android.timer.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.daojitimer.guihua.R;

final class ServiceReceiver extends BroadcastReceiver
{

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Running (1) pauses and paused (2) resumes. This uses the view and notification built by
        // the last updateNotification.
        if (intent.getAction().equals("mobi.evnevik.android.timer.click_button"))
        {
            switch (service.getState())
            {
                default:
                    break;

                case 1:
                    // pauseTime is saved from overTime before status 2 is set, so a recreated
                    // service can restore the remaining time.
                    service.savePauseTime();
                    service.ready.setPaused();
                    service.notificationView.setViewVisibility(R.id.noticicationStart, View.VISIBLE);
                    service.notificationView.setViewVisibility(R.id.noticicationPause, View.INVISIBLE);
                    service.notificationView.setTextViewText(R.id.textnotifi, service.getResources().getString(R.string.notification_text_pause));
                    break;

                case 2:
                    service.resumeTimer();
                    service.notificationView.setViewVisibility(R.id.noticicationStart, View.INVISIBLE);
                    service.notificationView.setViewVisibility(R.id.noticicationPause, View.VISIBLE);
                    service.notificationView.setTextViewText(R.id.textnotifi, service.getResources().getString(R.string.notification_text_running));
                    service.ready.setRunning();
                    break;
            }
            // The post reuses id 1 so the edited RemoteViews replace the visible notification. For
            // any status other than 1 or 2, the notification is reposted unchanged.
            service.notificationManager.notify(1, service.notification);
        }
        // This check is not chained to the click check. After a click, this check and the two
        // below fail, and the method falls through to the final else return.
        if (intent.getAction().equals("android.intent.action.SCREEN_ON"))
        {
            Log.e("---------", "ACTION_SCREEN_ON");
            service.screenOn = true;
            return;
        }
        if (intent.getAction().equals("android.intent.action.SCREEN_OFF"))
        {
            Log.e("---------", "ACTION_SCREEN_OFF");
            service.screenOn = false;
            return;
        }
        if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED"))
        {
            int ringerMode = service.audioManager.getRingerMode();
            Log.e("RINGER_MODE_CHANGED_ACTION", "RINGER_MODE_CHANGED_ACTION:" + ringerMode);
            if (ringerMode == AudioManager.RINGER_MODE_SILENT)
            {
                service.muted = true;
                // The toast appears only when ring alerts are on and the status is 1 (running).
                if (service.ready.isRing())
                    switch (service.getState())
                    {
                        default:
                            break;

                        case 1:
                            Toast.makeText(service.getApplicationContext(), service.getResources().getString(R.string.service_mode_change_mute), Toast.LENGTH_SHORT).show();
                            break;
                    }
                return;
            } else
            {
                // Normal and vibrate modes both clear muted, which showMuteToast reads later.
                service.muted = false;
                return;
            }
        } else
        {
            return;
        }
    }

	ServiceReceiver(TimerService service)
    {
        super();
        this.service = service;
    }

    final TimerService service;
}
