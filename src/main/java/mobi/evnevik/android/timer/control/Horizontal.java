/*
 * Runs the landscape countdown screen: a progress bar with time text, taps that pause or resume
 * the timer, an optional add-time label, and a button to switch views. onCreate sizes views from
 * the stored screen size, reads the add-time preference and tints the pause icon. onResume
 * overrides the system screen-off timeout and binds to TimerService; onPause restores the timeout,
 * clears queued messages and unbinds. Touches, the handler's resume, pause and stop messages (each
 * posted at the front of the queue) and the app status (2 paused, 1 running, as toggleState treats
 * them) share state through app, timerService, serviceBound and finishing.
 */
package mobi.evnevik.android.timer.control;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daojitimer.guihua.R;

import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw3.StatsReporter;
import mobi.evnevik.android.fw3.control.ExitDialog;
import mobi.evnevik.android.timer.StatsPolicy;
import mobi.evnevik.android.timer.model.Ready;
import mobi.evnevik.android.timer.model.TimerService;

/**
 * 
 * 横排显示
 */
public class Horizontal extends Activity {
  Typeface typeface;

  PaintView paintView;
  /**
   * When true, onPause skips restarting the repeating alarm. It is set by the time-up press that
   * finishes the screen and cleared on the resume path that binds.
   */
  boolean finishing = false;
  TextView plusView;
  /**
   * Seconds added by the plus label, looked up from a resource array by the saved preference
   * index.
   */
  int plusSeconds;
  ContentResolver resolver;
  TimerService timerService;
  ImageView switchButton;
  ImageView pauseButton;
  TextView timeView;
  boolean serviceBound = false;
  Handler handler = new HorizontalHandler(Horizontal.this);
  private ServiceConnection connection = new HorizontalServiceConnection(this);
  //toast提示
  Toast toast;
  //消息
  final int msgResume = 1;
  final int msgPause = 2;
  final int msgStop = 3;
  /**
   * In double-tap mode this holds the previous tap time in elapsedRealtime milliseconds; 0 means
   * there has been no tap yet.
   */
  long lastTapTime = 0;
  private boolean startedOnce = false;
  
  Ready app;
  /**
   * Holds the system screen-off timeout saved in onResume and put back in onPause. -1 marks that
   * nothing is saved, so each resume-pause pair saves and restores the value once.
   */
  int savedTimeout = -1;

  /**
   * Pending resume and pause messages are dropped and stop goes to the head of the queue, so it
   * runs before anything already waiting.
   */
  void postStopMessage() {
    handler.removeMessages(msgResume);
    handler.removeMessages(msgPause);
    handler.sendMessageAtFrontOfQueue(handler.obtainMessage(msgStop));
  }

  /**
   * Needs a bound timerService; the bar takes total and remaining time, and the text comes from
   * the service.
   */
  void updateProgress() {
    paintView.setBarProgress(timerService.getAllTime(), timerService.getOverTime());
    timeView.setText(timerService.getTimeText());
  }

  final void refreshColors() {
    // Status 2 is drawn as paused. Status 1 and any other value get the running look with the
    // pause icon hidden.
    switch (app.getStatus()) {
    case 2:
      pauseButton.setVisibility(View.VISIBLE);
      timeView.setTextColor(app.getPausedTextColor());
      paintView.setActiveColor(419492095);
      break;
    case 1:
    default:
      timeView.setTextColor(app.getTextColor());
      paintView.setActiveColor(-16715521);
      pauseButton.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Nothing is sent when reporting is disabled. v4 is the timer length divided by 1000, so 90000
   * gives "90".
   */
  void reportStats() {
    if (!StatsPolicy.isReportingDisabled(getApplicationContext())) {
      Map params = new HashMap();
      params.put("v1", app.getVersionName());
      params.put("v2", app.getChannelName());
      params.put("v4", String.valueOf(app.getTimerLength() / 1000L));
      params.put("v6", "2");
      params.put("v19", "4");
      params.put("v20", Ready.getStatsDeviceId());
      StatsReporter.getInstance().report(params);
    }
  }

  private void toggleState() {
    // Status 2 resumes and 1 pauses; any other status changes nothing. On pause, the service saves
    // the pause time before the message is posted, and the status is switched last. Case 1 then
    // falls into the empty default.
    switch (app.getStatus()) {
    case 2:
    	app.setRunning();
      timeView.setTextColor(app.getTextColor());
      paintView.setActiveColor(-16715521);
      timerService.resumeTimer();
      postResumeMessage();
      pauseButton.setVisibility(View.INVISIBLE);
      break;
    case 1:
      timerService.savePauseTime();
      timeView.setTextColor(app.getPausedTextColor());
      paintView.setActiveColor(419492095);
      postPauseMessage();
      pauseButton.setVisibility(View.VISIBLE);
      app.setPaused();
    default:
      // no state toggle
    }
  }

  /**
   * Removes all three message kinds; called on pause and destroy so no queued update runs
   * afterward.
   */
  public final void clearMessages() {
    handler.removeMessages(msgResume);
    handler.removeMessages(msgPause);
    handler.removeMessages(msgStop);
  }

  /**
   * Each post removes the other two kinds, so the newest state request wins. It goes to the front
   * so it runs before ordinary queued messages.
   */
  public final void postResumeMessage() {
    handler.removeMessages(msgPause);
    handler.removeMessages(msgStop);
    handler.sendMessageAtFrontOfQueue(handler.obtainMessage(msgResume));
  }

  public final void postPauseMessage() {
    handler.removeMessages(msgResume);
    handler.removeMessages(msgStop);
    handler.sendMessageAtFrontOfQueue(handler.obtainMessage(msgPause));
  }

  final int getState() {
    return app.getStatus();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    app = (Ready) getApplication();
    resolver = getContentResolver();

    // Landscape is requested only when it is not already the requested orientation.
    final int orientation = getRequestedOrientation();
    if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    // Only the first screen to run initializes the shared state. The size is stored shorter side
    // first, so later code treats getScreenWidth as the short side and getScreenHeight as the long
    // side: 1920x1080 in landscape becomes (1080, 1920).
    if (!app.isInitialized()) {
      app.initialize();
      app.setActivity(this);
      DisplayMetrics dm1 = getResources().getDisplayMetrics();
      int widthPixels = dm1.widthPixels;
      int heightPixels = dm1.heightPixels;
      if (widthPixels < heightPixels) {
        app.setScreenSize(widthPixels, heightPixels);
      } else {
        app.setScreenSize(heightPixels, widthPixels);
      }
    }

    setContentView(R.layout.running_horizontal);
    typeface = Typeface.createFromAsset(getAssets(), Ready.getFontPath());
    pauseButton = (ImageView) findViewById(R.id.pause_horizontal);
    View viewPlace = findViewById(R.id.horizontal_view_place);
    // Long-side sizes use a 1280 scale and short-side sizes a 720 scale. The spacer is 150 pixels
    // tall when the long side is 1920.
    viewPlace.getLayoutParams().height = app.getScreenHeight() * 100 / 1280;

    timeView = (TextView) findViewById(R.id.textView_running_horizontal);
    timeView.setTypeface(typeface);
    timeView.setTextColor(app.getTextColor());

    paintView = (PaintView) findViewById(R.id.paintviewHorizontal);
    // setupBar receives the short side and then the long side. In landscape the long side runs
    // across the screen, so the bar spans it.
    paintView.setupBar(app.getScreenWidth(), app.getScreenHeight(), timeView);

    switchButton = (ImageView) findViewById(R.id.switching_horizontalToVertical);

    plusView = (TextView) findViewById(R.id.imageHorizontaltimeplus15s);
    plusView.setTextColor(app.getTextColor());
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // The plus label is visible only when time_plus is on.
    if (preferences.getBoolean("time_plus", false)) {
      plusView.setVisibility(View.VISIBLE);
    } else {
      plusView.setVisibility(View.INVISIBLE);
    }
    // The stored string is an index into two parallel resource arrays. The default "0" picks their
    // first entries. A non-numeric string makes parseInt throw, and an index past the end of
    // either array throws as well.
    String key = preferences.getString("time_plus_more", "0");
    int index = Integer.parseInt(key);
    plusSeconds = getResources().getIntArray(R.array.time_plus_more_valuesReal)[index];
    String plusTextReal = getResources().getStringArray(R.array.time_plus_more_textview_show)[index];
    plusView.setText("+" + plusTextReal);

    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.horizontal_relative);
    // With a short side of 1080 these heights are 90 and 79 pixels, and the square image is 79
    // pixels on a 1920 long side.
    relativeLayout.getLayoutParams().height = app.getScreenWidth() * 60 / 720;
    RelativeLayout contentView = (RelativeLayout) findViewById(R.id.horizontal_relative_content);
    contentView.getLayoutParams().height = app.getScreenWidth() * 53 / 720;
    ImageView imageView = (ImageView) findViewById(R.id.horizontal_relative_content_image);
    imageView.getLayoutParams().height = app.getScreenHeight() * 53 / 1280;
    imageView.getLayoutParams().width = app.getScreenHeight() * 53 / 1280;

    // the pause/resume image is arbitrary, just take the size of the initial
    // display image.
    pauseButton.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    // Measured with unspecified specs, so the button takes its image's own size.
    pauseButton.layout(0, 0, pauseButton.getMeasuredWidth(), pauseButton.getMeasuredHeight());

    Bitmap initialImage = BitmapFactory.decodeResource(getResources(), R.drawable.pause_horizontal);
    
    //设置暂停按钮的颜色
    int bitmapColor = app.getTextColor();

    int w = initialImage.getWidth();
    int h = initialImage.getHeight();
    // extractAlpha keeps only the icon's shape. Drawing it with the paint colour fills that shape
    // with the text colour on a transparent bitmap of the same size.
    Bitmap bmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmap);
    Paint paint = new Paint();
    paint.setColor(bitmapColor);
    canvas.drawBitmap(initialImage.extractAlpha(), 0, 0, paint);
    pauseButton.setImageBitmap(bmap);
    // add listeners.
    plusView.setOnClickListener(new HorizontalClickListener(this));

    switchButton.setOnClickListener(new HorizontalBackClickListener(this));

    refreshColors();

    lastTapTime = 0;
    toast = new Toast(this);
    TextView textView = new TextView(this);
 
    // The hint text matches the tap mode that onTouchEvent uses.
    if (app.isSingleClick()) {
		textView.setText(getResources().getString(
				R.string.horizontal_toast_click_one));
	} else {
		textView.setText(getResources().getString(
				R.string.horizontal_toast_click_double));
	}
	
    textView.setTextColor(-15797519);
    // A long side of at least 1280 gives size 22, raised to 25 when the short side is exactly 800.
    // Every other screen gets 20.
    if (app.getScreenHeight() >= 1280) {
      textView.setTextSize(22);
      if (app.getScreenWidth() == 800) {
    	  textView.setTextSize(25);
      }
    } else if (app.getScreenHeight() <800) {
    	textView.setTextSize(20);
    } else {
    	textView.setTextSize(20);
    }
    // The toast sits at the top, offset down by 65/720 of the short side, which is 97 pixels for
    // 1080.
    toast.setGravity(Gravity.TOP, 0, app.getScreenWidth() * 65 / 720);
    toast.setView(textView);

    toast.setDuration(Toast.LENGTH_LONG);
    toast.show();

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Messages are removed before the handler reference is dropped.
    clearMessages();
    this.handler = null;
    if (serviceBound) {
      unbindService(connection);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean consumed;
    if (keyCode == KeyEvent.KEYCODE_BACK) {

      ExitDialog exitDialog = new ExitDialog(this, true,
          WheelViewActivity.currentAd != null ? WheelViewActivity.currentAd.getAdConfig() : null,
          WheelViewActivity.currentAd != null ? WheelViewActivity.currentAd.getAdHost() : null);
      exitDialog.setCanceledOnTouchOutside(false);
      exitDialog.setDialogListener(new HorizontalDialogListener(this));
      exitDialog.show();
      consumed = true;
    } else {
      consumed = super.onKeyDown(keyCode, event);
    }
    return consumed;
  }

  // 点击Notification
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Log.e("--horizontal----", "onNewIntent");
    intent.getBooleanExtra("mobi.evnevik.isnotification", false);
  }

  @Override
  protected void onPause() {
    // Restores the timeout saved in onResume, then resets the sentinel so the next resume saves
    // again.
    if (savedTimeout != -1) {
      android.provider.Settings.System.putInt(resolver, android.provider.Settings.System.SCREEN_OFF_TIMEOUT, savedTimeout);
      savedTimeout = -1;
    }
    clearMessages();
    super.onPause();
    // While bound, each pause passes 2 to setOrientation. Unless the screen is finishing after
    // time ran out, it is also marked hidden and the repeating alarm restarts.
    if (serviceBound) {
    	Log.e("----horizontal", "onPause:"+serviceBound);
    	timerService.setOrientation(2);
      if (!finishing) {
        app.setHorizontalShowing(false);
        timerService.startAlarmRepeat();
      }
      unbindService(connection);
      serviceBound = false;
    }
    if (toast != null) {
      toast.cancel();
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  @Override
  protected void onResume() {
	  
    // The current system timeout is saved only when nothing is saved yet, with 0 if it can't be
    // read. It is then replaced by the app's timeout when that is non-zero.
    if (savedTimeout == -1) {
      savedTimeout = android.provider.Settings.System.getInt(resolver, android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 0);
      if (app.getScreenTimeout() != 0) {
        android.provider.Settings.System.putInt(resolver, android.provider.Settings.System.SCREEN_OFF_TIMEOUT, app.getScreenTimeout());
      }
    }

		// A pending exit or close request ends the screen instead of rebinding.
		if (this.app.isExitRequested()) {
			 finish();
		} else if (this.app.isCloseRequested()) {
			 finish();
		} 
		else {
			    // A service still bound from before gets an immediate resume message and its alarm
			    // cancelled. Binding is requested again on this path either way.
			    finishing = false;
			    app.setHorizontalShowing(true);
			    if (serviceBound) {
			      if (timerService != null) {
			        postResumeMessage();
			        timerService.cancelAlarm();
			      }
			    }
			    bindService(new Intent(Horizontal.this, TimerService.class), connection, Context.BIND_AUTO_CREATE);
		}  
    
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // A start is reported only while an ad object exists: on the first start, and on later starts
    // only when that ad is ready.
    if (!isFinishing() && WheelViewActivity.currentAd!=null && 
    		(!startedOnce
					|| (WheelViewActivity.currentAd!=null && WheelViewActivity.currentAd.isAdReady()))) {
			StatsReporter.getInstance().reportStart();
      startedOnce = true;
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    app.setHorizontalShowing(false);
    if (serviceBound) {
      serviceBound = false;
      unbindService(connection);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
    // Only presses count, and only while bound. A press when no time remains stops the timer,
    // silences the ringtone and vibration, records the stop and finishes. Setting finishing first
    // keeps onPause from restarting the alarm.
    case MotionEvent.ACTION_DOWN: {
      if (serviceBound) {
        if (timerService.getOverTime() == 0) {
          finishing = true;
          timerService.stopTimer();
          timerService.pauseRingtone();
          timerService.cancelVibrate();
          app.setShowTimeIsOver(true);
          app.setStopped(true);
          finish();
          break;
        }
        // In single-tap mode every press toggles.
        if (app.isSingleClick()) {
          toggleState();
				} else {
					// The subtraction gives the gap since the stored tap, and a gap under 2 whole
					// seconds toggles. Starting from 0, a first press at 100000 ms gives 100 s and
					// just stores 100000. A second press at 101500 gives 1500 ms, which is 1 s, so
					// it toggles and leaves 1500 in the field.
					lastTapTime = SystemClock.elapsedRealtime() - lastTapTime;
					if (lastTapTime / 1000 < 2) {
						toggleState();
					} else {
						lastTapTime = SystemClock.elapsedRealtime();
					}
				}
      }
      break;
    }
    }
    // Every touch event is reported as handled.
    return true;
  }
}
