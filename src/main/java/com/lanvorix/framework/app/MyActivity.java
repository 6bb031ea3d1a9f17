package com.lanvorix.framework.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.calratra.frame.R;
import com.lanvorix.framework.common.StandardActivity;
import com.lanvorix.framework.service.MusicService;

import java.lang.reflect.Field;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.ui.activity.I_KJActivity;

/**
 * The base of the app's screens. onCreate runs, in this order: getBundle (never null),
 * setRootView, the {@link BindView} injection (skipped while there is no content yet),
 * initWidget and init. Subclasses call requestService themselves.
 */
public abstract class MyActivity extends Activity implements View.OnClickListener,
		StandardActivity, I_KJActivity {

	/** This screen, for the subclasses and the views they build. */
	public Activity aty;

	private boolean twoExit = false;
	private String exitTip = "再按一次退出程序";
	private long lastBackTime = 0;

	private ChangeDateListener changeDateListener;
	private OnActivityResultListener onActivityResultListener;

	/** Whether the floating music and step windows show on every screen. */
	private static boolean musicWindow = false;
	private static boolean stepWindow = false;
	private View musicView;
	private boolean closeMusicRegistered;
	private View stepView;

	private final BroadcastReceiver closeMusicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			musicWindow = false;
			removeFloat(musicView);
			musicView = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty = this;
		KJActivityManager.create().addActivity(this);
		Bundle bundle = getIntent() == null ? null : getIntent().getExtras();
		getBundle(bundle == null ? new Bundle() : bundle);
		setRootView();
		initInjectedView();
		initWidget();
		init();
	}

	/** Sets the content view; runs before the injection and init. */
	public abstract void setRootView();

	/** Builds the views once the content is set; subclasses may add to it. */
	protected void initWidget() {
	}

	/** Fills the {@link BindView} fields from the content view, if there is one. */
	private void initInjectedView() {
		if (getWindow().peekDecorView() == null) {
			return;
		}
		for (Class<?> c = getClass(); c != null && c != MyActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null) {
					continue;
				}
				View view = findViewById(bind.id());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bind.click()) {
					view.setOnClickListener(this);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	/** A click on a view this screen listens to. */
	public void widgetClick(View v) {
	}

	/** The back key, unless the two-press exit is on. */
	public void onTouchBack() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (twoExit) {
				long now = System.currentTimeMillis();
				if (now - lastBackTime > 2000) {
					lastBackTime = now;
					Toast.makeText(this, exitTip, Toast.LENGTH_SHORT).show();
				} else {
					KJActivityManager.create().AppExit(this);
				}
			} else {
				onTouchBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Turns on the press-back-twice exit. */
	public void isTwoExit(boolean twoExit) {
		this.twoExit = twoExit;
	}

	public void setExitTwo(boolean twoExit, String tip) {
		this.twoExit = twoExit;
		if (tip != null) {
			exitTip = tip;
		}
	}

	public void intentDoActivity(Activity activity, Class<?> cls) {
		intentDoActivity(activity, cls, false, null);
	}

	public void intentDoActivity(Activity activity, Class<?> cls, boolean finishSelf) {
		intentDoActivity(activity, cls, finishSelf, null);
	}

	/** Starts cls with the bundle as extras, and finishes the caller if asked. */
	public void intentDoActivity(Activity activity, Class<?> cls, boolean finishSelf,
			Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
		if (finishSelf) {
			activity.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(closeMusicReceiver, new IntentFilter(MusicService.INTENT_FILTER_CLOSE_MUSIC));
		closeMusicRegistered = true;
		if (musicWindow && musicView == null) {
			showWindow();
		} else if (!musicWindow && musicView != null) {
			removeFloat(musicView);
			musicView = null;
		}
		if (stepWindow && stepView == null) {
			showWindowForStep();
		} else if (!stepWindow && stepView != null) {
			removeFloat(stepView);
			stepView = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (closeMusicRegistered) {
			unregisterReceiver(closeMusicReceiver);
			closeMusicRegistered = false;
		}
	}

	@Override
	protected void onDestroy() {
		KJActivityManager.create().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (onActivityResultListener != null) {
			onActivityResultListener.OnActivityResult(requestCode, resultCode, data);
		}
	}

	/** Shows the floating music window, here and on every screen after it. */
	public void showWindow() {
		musicWindow = true;
		if (musicView != null) {
			return;
		}
		musicView = getLayoutInflater().inflate(R.layout.music, null);
		View playing = musicView.findViewById(R.id.music_playing);
		playing.startAnimation(AnimationUtils.loadAnimation(this, R.anim.music_live));
		addFloat(musicView, Gravity.RIGHT | Gravity.BOTTOM);
	}

	/** Shows the floating walking window while steps are counted. */
	public void showWindowForStep() {
		stepWindow = true;
		if (stepView != null) {
			return;
		}
		ImageView walk = new ImageView(this);
		AnimationDrawable frames = new AnimationDrawable();
		for (int id : new int[] { R.drawable.walk_1, R.drawable.walk_2, R.drawable.walk_3,
				R.drawable.walk_4 }) {
			frames.addFrame(getResources().getDrawable(id), 250);
		}
		frames.setOneShot(false);
		walk.setImageDrawable(frames);
		walk.startAnimation(AnimationUtils.loadAnimation(this, R.anim.step_live));
		frames.start();
		stepView = walk;
		addFloat(stepView, Gravity.LEFT | Gravity.BOTTOM);
	}

	public void dissMissWidowForStep() {
		stepWindow = false;
		removeFloat(stepView);
		stepView = null;
	}

	private void addFloat(View v, int gravity) {
		if (getWindow().peekDecorView() == null) {
			return;
		}
		FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
		content.addView(v, lp);
	}

	private void removeFloat(View v) {
		if (v != null && v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
	}

	public ChangeDateListener getChangeDateListener() {
		return changeDateListener;
	}

	public void setChangeDateListener(ChangeDateListener changeDateListener) {
		this.changeDateListener = changeDateListener;
	}

	public void setOnActivityResultListener(OnActivityResultListener listener) {
		this.onActivityResultListener = listener;
	}

	/** Told when the date changes while the screen is open. */
	public interface ChangeDateListener {
		void changeDate();
	}

	/** Told of this screen's activity results. */
	public interface OnActivityResultListener {
		void OnActivityResult(int requestCode, int resultCode, Intent data);
	}
}
