/*
 * Shows a portrait help screen of three swipeable pages, with a row of three indicator dots and
 * back, next and done controls. onCreate scales the layout rows and page images from the display
 * height, builds the page list for the pager, and wires listener objects that each receive this
 * activity. The lifecycle methods share serviceBound, timerService and backPressed with those
 * objects. onResume marks help as showing and binds to TimerService. onPause and onStop unbind,
 * clearing serviceBound first so the other unbind paths skip it.
 */
package mobi.evnevik.android.timer.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daojitimer.guihua.R;

import java.util.ArrayList;
import java.util.List;

import mobi.evnevik.android.timer.model.Ready;
import mobi.evnevik.android.timer.model.TimerService;

/**
 * 
 * 帮助界面
 */
public class HelpSetting extends Activity { 
	private int pageOffset = 0;
	int pageIndex=0;
	boolean serviceBound = false;
	TimerService timerService;
	List pages;
	int pageStride;
	int totalWidth;
	
	private ServiceConnection connection= new HelpSettingServiceConnection(this);
	boolean backPressed = false;
	// 在屏幕上画的时候用到的横向资源长度
	private int imageWidth;
	ArrayList dotViews;
	int dotSolidRes;
	int dotHollowRes;
	ViewPager pager;
	Button helpButton;
	ImageView backButton;
	ImageView nextButton;
	Intent intent;

	Ready app;

	/**
	 * Both height and width come from the display height on a 1280 scale, so a 1920-pixel-tall
	 * screen gives a 750 by 840 image whatever its width.
	 */
	private View inflatePage(LayoutInflater inflater, int id) {
		View pageView = inflater.inflate(id, null);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		pageView.findViewById(R.id.imageView1).getLayoutParams().height = dm.heightPixels * 500 / 1280;
		pageView.findViewById(R.id.imageView1).getLayoutParams().width = dm.heightPixels * 560 / 1280;
		return pageView;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//只竖

		app = (Ready)getApplication();

		// Only the first screen to run initializes the shared application state. The size is
		// stored shorter side first, so 1080x1920 and 1920x1080 both become (1080, 1920).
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
		intent = new Intent();
		setContentView(R.layout.help);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.help_1);
		RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.help_2);
		RelativeLayout rl3 = (RelativeLayout) findViewById(R.id.help_3);
		LinearLayout rl4 = (LinearLayout) findViewById(R.id.help_4);
		// The four rows use 130, 850, 140 and 155 parts of 1280, leaving 5 parts unused. On a
		// 2560-tall screen they come to 260, 1700, 280 and 310 pixels.
		rl1.getLayoutParams().height = dm.heightPixels * 130 / 1280;
		rl2.getLayoutParams().height = dm.heightPixels * 850 / 1280;
		rl3.getLayoutParams().height = dm.heightPixels * 140 / 1280;
		rl4.getLayoutParams().height = dm.heightPixels * 155 / 1280;
		
		backButton = (ImageView) findViewById(R.id.helpback);
		
		nextButton = (ImageView) findViewById(R.id.helpnext);
		
		helpButton = (Button) findViewById(R.id.helpbutton);
		helpButton.setText(this.getResources().getString(R.string.helpsetting_button));

		// The first page is shown at start, so there is nothing to go back to yet.
		backButton.setVisibility(View.INVISIBLE);
		nextButton.setOnClickListener(new HelpSettingNextClickListener(this));
		backButton.setOnClickListener(new HelpSettingPrevClickListener(this));
		helpButton.setOnClickListener(new HelpSettingDoneClickListener(this));
		helpButton.setOnTouchListener(new HelpSettingTouchListener(this));

		dotHollowRes = R.drawable.pointhollow;
		dotSolidRes = R.drawable.pointsolid;

		// pager will show three
		// "screens" of content
		pager = (ViewPager) findViewById(R.id.vPager);
		pages = new ArrayList();

		LayoutInflater inflater = getLayoutInflater();

		// Page order here is the swipe order, and the dot views added below rely on the same
		// indexes 0 to 2.
		pages.add(inflatePage(inflater, R.layout.lay1));
		pages.add(inflatePage(inflater, R.layout.lay2));
		pages.add(inflatePage(inflater, R.layout.lay3));

		HelpSettingPagerAdapter pageAdapter = new HelpSettingPagerAdapter(this,
				pages);
		pager.setAdapter(pageAdapter);

		pager.setCurrentItem(0);

		pager.setOnPageChangeListener(new HelpSettingPageChangeListener(this));

		dotViews = new ArrayList();

		dotViews.add(findViewById(R.id.dot_0));
		dotViews.add(findViewById(R.id.dot_1));
		dotViews.add(findViewById(R.id.dot_2));

		// Only the width of this bitmap is used, as the width of one dot slot.
		Bitmap signal = BitmapFactory.decodeResource(getResources(), R.drawable.a1);
		imageWidth = signal.getWidth();

		// The screen width is split into one slot per dot and the image is centred in its slot. A
		// width of 1080 and an image 200 wide give (360 - 200) / 2 = 80 on each side.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Where should we place the whole set of
		// images (config) so that they're
		// spread out evenly across the size of this screen.

		// Half of the whitespace will be on the left hand side.
		pageOffset =  (metrics.widthPixels / dotViews.size() - imageWidth)/2;
		Matrix m = new Matrix();
		// this is where the row of images starts (initially)
		m.postTranslate(pageOffset, 0);
		// Since for every row, there are (imageWidth + whitespace).
		// this is our initial offset.
		pageStride = pageOffset*2 + imageWidth;
		// pageStride is one slot, 80 * 2 + 200 = 360 in that example, and totalWidth spans the two
		// strides from the first slot to the third.
		totalWidth = pageStride*2;
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds only while serviceBound is still set, so a binding already released in onPause
		// or onStop is not released twice.
		if (serviceBound) {
			unbindService(connection);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		// Back is swallowed, so it never leaves this screen and leaves the flag alone: only the done
		// button, which leaves to the screen before, makes the next pause skip restarting the alarm.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// When backPressed is false, leaving the screen hands control back to the timer: help is
		// marked hidden and the repeating alarm is restarted. serviceBound is cleared before
		// unbinding so onStop and onDestroy do not unbind again.
		if (serviceBound) {
			if (backPressed == false) {
				app.setHelpShowing(false);
				timerService.startAlarmRepeat();
			}
			serviceBound = false;
			unbindService(connection);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each return clears backPressed and marks help as showing. An alarm is cancelled here
		// only when a binding and its timerService are already present, and the new bindService
		// call then goes through the connection object.
		backPressed = false;
		app.setHelpShowing(true);

		if (serviceBound && timerService != null) {
		  timerService.cancelAlarm();
		}
		bindService(new Intent(HelpSetting.this, TimerService.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases any binding onPause left, then marks help hidden whether or not a binding
		// existed.
		if (serviceBound) {
			serviceBound = false;
			unbindService(connection);
		}
		app.setHelpShowing(false);
	}

	

}
