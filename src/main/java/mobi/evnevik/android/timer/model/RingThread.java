package mobi.evnevik.android.timer.model;

import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.daojitimer.guihua.R;

import java.io.IOException;

/**
 * Picks the ring sound by ring_choose (0 or any unknown value uses ring; one that cannot be opened
 * gives way to the default ringtone), sets it to loop and starts it through playRingtone.
 * playRingtone only plays within the alert duration after startTime.
 */
final class RingThread extends Thread
{

    @Override
    public final void run()
    {
        switch (Integer.parseInt(service.preferences.getString("ring_choose", "0"))) {
          case 1:
        	  service.ringPlayer = MediaPlayer.create(service, R.raw.sound1);
              
        	  break;
          case 2:
        	  service.ringPlayer = MediaPlayer.create(service, R.raw.sound2);
            
            break;
          case 3:
        	  service.ringPlayer = MediaPlayer.create(service, R.raw.sound3);
            
            break;
          case 4:
        	  service.ringPlayer = MediaPlayer.create(service, R.raw.sound4);
              
            break;
          case 5:
        	  service.ringPlayer = MediaPlayer.create(service, R.raw.sound5);
              
      	  break;
          default:
        	  service.ringPlayer = MediaPlayer.create(service, R.raw.ring);
            
            break;
        }
        if (service.ringPlayer == null) {
            try {
            	service.ringPlayer = new MediaPlayer();
            	service.ringPlayer.setDataSource(service, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)); 
            	service.ringPlayer.prepare();
                
            } catch (IOException e) { 
                  e.printStackTrace(); 
            }
        }
        
        service.ringPlayer.setLooping(true);
        service.playRingtone();
    }

	RingThread(TimerService service)
    {
        super();
        this.service = service;
    }

    final TimerService service;
}
