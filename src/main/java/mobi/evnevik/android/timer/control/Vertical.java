/*
 * Portrait running-timer screen. onResume binds TimerService and onPause or onStop unbind it;
 * serviceBound gates touch handling, the plus control and each unbind. Taps pause or resume the
 * countdown, with one tap or two taps within two seconds depending on the app setting, and a tap
 * once time is up stops the timer and closes the screen. While shown it swaps the system
 * screen-off timeout for the app's own value and puts the original back on pause. Resume, pause
 * and stop messages go to the front of the handler queue, each post first removing the other two
 * kinds.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daojitimer.guihua.R;

import mobi.evnevik.android.fw3.StatsReporter;
import mobi.evnevik.android.fw3.control.ExitDialog;
import mobi.evnevik.android.timer.model.Ready;
import mobi.evnevik.android.timer.model.TimerService;

/**
 * 
 * 竖排显示: the twin of Horizontal, with the ring instead of the bar
 */
public class Vertical extends Activity {
  PaintView paintView;
  /**
   * Set when the screen closes because the user ended the timer; onPause then skips restarting the
   * alarm, and onResume clears it again.
   */
  boolean finishing = false;
  TextView plusView;
  int plusSeconds;
  ContentResolver resolver;
  TimerService timerService;
  ImageView switchButton;
  ImageView pauseButton;
  TextView timeView;
  boolean serviceBound = false;
  Handler handler = new VerticalHandler(this);
  private ServiceConnection connection = new VerticalServiceConnection(this);
  Toast toast;
  /**
   * Message codes for the handler; because each post removes the other two kinds, an older
   * opposite state change is not left queued behind the newest one.
   */
  final int msgResume = 1;
  final int msgPause = 2;
  final int msgStop = 3;
  /**
   * elapsedRealtime of the first tap of a pending double tap, 0 before any tap; right after a
   * toggle it holds the gap just measured.
   */
  long lastTapTime = 0;
  private boolean startedOnce = false;

  Ready app;
  /**
   * -1 means nothing is saved; otherwise it holds the system screen-off timeout to write back in
   * onPause.
   */
  int savedTimeout = -1;

  void postStopMessage() {
    handler.removeMessages(msgResume);
    handler.removeMessages(msgPause);
    handler.sendMessageAtFrontOfQueue(handler.obtainMessage(msgStop));
  }

  /**
   * Redraws the ring from getAllTime and getOverTime and copies the service's time text; callers
   * need a bound service.
   */
  void updateProgress() {
    paintView.setProgress(timerService.getAllTime(), timerService.getOverTime());
    timeView.setText(timerService.getTimeText());
  }

  /**
   * Status 2 shows the pause icon and the paused text colour; every other status hides the icon
   * and uses the normal colour.
   */
  final void refreshColors() {
    switch (app.getStatus()) {
    case 2:
      pauseButton.setVisibility(View.VISIBLE);
      timeView.setTextColor(app.getPausedTextColor());
      break;
    case 1:
    default:
      timeView.setTextColor(app.getTextColor());
      pauseButton.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Paused (2) resumes from the remaining time, running (1) pauses and keeps it.
   */
  private void toggleState() {
    switch (app.getStatus()) {
    case 2:
      app.setRunning();
      timeView.setTextColor(app.getTextColor());
      timerService.resumeTimer();
      postResumeMessage();
      pauseButton.setVisibility(View.INVISIBLE);
      break;
    case 1:
      // The pause time is saved before the status changes, so resumeTimer can later continue from
      // it.
      timerService.savePauseTime();
      timeView.setTextColor(app.getPausedTextColor());
      postPauseMessage();
      pauseButton.setVisibility(View.VISIBLE);
      app.setPaused();
    default:
      // no state toggle
    }
  }

  public final void clearMessages() {
    handler.removeMessages(msgResume);
    handler.removeMessages(msgPause);
    handler.removeMessages(msgStop);
  }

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
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    // Shared app state is set up only once, the smaller dimension first.
    if (!app.isInitialized()) {
      app.initialize();
      app.setActivity(this);
      DisplayMetrics dm1 = getResources().getDisplayMetrics();
      // For example, metrics of 1920 by 1080 in landscape are stored as width 1080 and height
      // 1920.
      if (dm1.widthPixels < dm1.heightPixels) {
        app.setScreenSize(dm1.widthPixels, dm1.heightPixels);
      } else {
        app.setScreenSize(dm1.heightPixels, dm1.widthPixels);
      }
    }

    setContentView(R.layout.running_vertical);
    pauseButton = (ImageView) findViewById(R.id.pause_vertical);
    timeView = (TextView) findViewById(R.id.textView_running_vertical);
    timeView.setTypeface(Typeface.createFromAsset(getAssets(), Ready.getFontPath()));
    timeView.setTextColor(app.getTextColor());

    paintView = (PaintView) findViewById(R.id.paintviewVertical);
    paintView.setupCircle(app.getScreenWidth(), app.getScreenHeight(), timeView);

    switchButton = (ImageView) findViewById(R.id.switching_verticalToHorizontal);

    plusView = (TextView) findViewById(R.id.imageVerticaltimeplus15s);
    plusView.setTextColor(app.getTextColor());
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    if (preferences.getBoolean("time_plus", false)) {
      plusView.setVisibility(View.VISIBLE);
    } else {
      plusView.setVisibility(View.INVISIBLE);
    }
    // The preference holds an index into both arrays.
    int index = Integer.parseInt(preferences.getString("time_plus_more", "0"));
    // A stored "0" picks the first entry of both arrays; a value that is not a number, or not an
    // index of both arrays, throws here.
    plusSeconds = getResources().getIntArray(R.array.time_plus_more_valuesReal)[index];
    plusView.setText("+" + getResources().getStringArray(R.array.time_plus_more_textview_show)[index]);

    // The pause icon's shape drawn in the text colour.
    Bitmap initialImage = BitmapFactory.decodeResource(getResources(), R.drawable.pause_horizontal);
    Bitmap bmap = Bitmap.createBitmap(initialImage.getWidth(), initialImage.getHeight(), Bitmap.Config.ARGB_8888);
    Paint paint = new Paint();
    paint.setColor(app.getTextColor());
    // extractAlpha keeps only the icon's alpha, so drawing it with this paint fills the shape with
    // the paint colour on a transparent bitmap.
    new Canvas(bmap).drawBitmap(initialImage.extractAlpha(), 0, 0, paint);
    pauseButton.setImageBitmap(bmap);

    plusView.setOnClickListener(new VerticalClickListener(this));
    switchButton.setOnClickListener(new VerticalSwitchClickListener(this));

    // Applies the current status right away, so a screen created while paused shows the pause icon
    // at once.
    refreshColors();

    lastTapTime = 0;
    toast = new Toast(this);
    TextView textView = new TextView(this);
    // The hint text matches the tap mode, one tap or a double tap.
    if (app.isSingleClick()) {
      textView.setText(getResources().getString(R.string.horizontal_toast_click_one));
    } else {
      textView.setText(getResources().getString(R.string.horizontal_toast_click_double));
    }
    textView.setTextColor(-15797519);
    // A height of 1280 or more gets size 22, otherwise 20; the offset scales 65 at 1280, e.g.
    // height 1920 gives 1920 * 65 / 1280 = 97.
    textView.setTextSize(app.getScreenHeight() >= 1280 ? 22 : 20);
    toast.setGravity(Gravity.TOP, 0, app.getScreenHeight() * 65 / 1280);
    toast.setView(textView);
    toast.setDuration(Toast.LENGTH_LONG);
    toast.show();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pending messages are dropped before the handler reference is released.
    clearMessages();
    this.handler = null;
    if (serviceBound) {
      unbindService(connection);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back opens the exit dialog instead of closing; returning true keeps the default back
    // handling from finishing the activity.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // The ad config and host are passed only when an ad exists; otherwise both are null.
      ExitDialog exitDialog = new ExitDialog(this, true,
          WheelViewActivity.currentAd != null ? WheelViewActivity.currentAd.getAdConfig() : null,
          WheelViewActivity.currentAd != null ? WheelViewActivity.currentAd.getAdHost() : null);
      exitDialog.setCanceledOnTouchOutside(false);
      exitDialog.setDialogListener(new VerticalDialogListener(this));
      exitDialog.show();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause() {
    // Writes the saved system timeout back and resets the marker, so the next onResume saves it
    // afresh.
    if (savedTimeout != -1) {
      android.provider.Settings.System.putInt(resolver, android.provider.Settings.System.SCREEN_OFF_TIMEOUT, savedTimeout);
      savedTimeout = -1;
    }
    clearMessages();
    super.onPause();
    if (serviceBound) {
      // The service is only told this and the alarm only restarted while bound, since timerService
      // is used only then.
      timerService.setOrientation(1);
      // Not when the user dismissed a finished timer or Horizontal takes over.
      if (!finishing) {
        app.setVerticalShowing(false);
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
  protected void onResume() {
    // Saved only when nothing is pending, so a second resume without a pause does not record the
    // app's own timeout as the original; a missing setting reads as 0, and an app timeout of 0
    // leaves the system value unchanged.
    if (savedTimeout == -1) {
      savedTimeout = android.provider.Settings.System.getInt(resolver, android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 0);
      if (app.getScreenTimeout() != 0) {
        android.provider.Settings.System.putInt(resolver, android.provider.Settings.System.SCREEN_OFF_TIMEOUT, app.getScreenTimeout());
      }
    }
    // Horizontal stopped the timer or time ran out there: this screen closes too.
    if (app.isExitRequested() || app.isCloseRequested()) {
      finish();
    } else {
      // Cleared so that a later ordinary pause restarts the alarm again.
      finishing = false;
      app.setVerticalShowing(true);
      bindService(new Intent(Vertical.this, TimerService.class), connection, Context.BIND_AUTO_CREATE);
    }
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // A start is reported only when an ad exists: on the first start, or when that ad is ready.
    if (!isFinishing() && WheelViewActivity.currentAd != null
        && (!startedOnce || WheelViewActivity.currentAd.isAdReady())) {
      StatsReporter.getInstance().reportStart();
      startedOnce = true;
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    app.setVerticalShowing(false);
    // onPause normally unbinds already; serviceBound is then false and a second unbind is skipped.
    if (serviceBound) {
      serviceBound = false;
      unbindService(connection);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only ACTION_DOWN while bound is acted on; every event is consumed by the return true below.
    if (event.getAction() == MotionEvent.ACTION_DOWN && serviceBound) {
      // Time is up: a tap stops the timer, ringtone and vibration and closes the screen.
      if (timerService.getOverTime() == 0) {
        // Set first so that the onPause caused by finish does not restart the alarm.
        finishing = true;
        timerService.stopTimer();
        timerService.pauseRingtone();
        timerService.cancelVibrate();
        app.setShowTimeIsOver(true);
        app.setStopped(true);
        finish();
      } else if (app.isSingleClick()) {
        toggleState();
      } else {
        // As in Horizontal: two taps under two whole seconds apart toggle.
        lastTapTime = SystemClock.elapsedRealtime() - lastTapTime;
        // Whole seconds by integer division: a gap of 1999 ms gives 1 and toggles, 2000 ms gives 2
        // and starts a new pair. The first tap sees lastTapTime 0, so the gap is the whole uptime;
        // after a toggle the small stored gap makes the next tap start a new pair too.
        if (lastTapTime / 1000 < 2) {
          toggleState();
        } else {
          lastTapTime = SystemClock.elapsedRealtime();
        }
      }
    }
    return true;
  }
}
