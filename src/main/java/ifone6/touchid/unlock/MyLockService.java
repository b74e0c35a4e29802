/*
 * Covers the display with a full-screen opaque window for as long as the service lives, built from
 * the stored background, the profile picture and the chosen scanner image. Touching the scanner
 * starts a scan animation and a vibration tick every 500 ms. On release, exactly three ticks stop
 * the service, while any other count reveals the passcode field and button. A matching passcode
 * also stops the service. onDestroy cancels the ticking and removes the window.
 */
package ifone6.touchid.unlock;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Lock screen: while this service runs a full-screen window covers everything. Holding the scanner
 * for exactly three ticks unlocks, as on SetIdActivity; any other hold asks for the backup passcode
 * saved by LockActivity.
 */
public class MyLockService extends Service implements View.OnTouchListener, View.OnClickListener {
	WindowManager wm;
	View lockView;
	ImageView line;
	EditText passcode;
	Button unlock;
	Animation scanning;
	/**
	 * Counts the ticks in the current hold and is reset to zero on every release.
	 */
	int tick;
	Handler h = new Handler();
	Vibrator vb;
	SharedPreferences prefs;

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		scanning = AnimationUtils.loadAnimation(this, R.anim.scanning);
		lockView = LayoutInflater.from(this).inflate(R.layout.lock_screen, null);
		lockView.setBackground(new BitmapDrawable(getResources(), getFilesDir() + "/tmp_bg.jpg"));
		ImageView profile = (ImageView) lockView.findViewById(R.id.iv_profile);
		profile.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/profile_pic.png"));
		ImageView scanner = (ImageView) lockView.findViewById(R.id.iv_scanner);
		// The scanner chosen on ScannerThemeActivity, or the first one before any choice.
		try {
			scanner.setImageBitmap(BitmapFactory.decodeStream(getAssets().open(prefs.getString("scanner", "Scanners/scanner1.png"))));
		} catch (IOException e) {
			e.printStackTrace();
		}
		scanner.setOnTouchListener(this);
		line = (ImageView) lockView.findViewById(R.id.iv_scan_line);
		passcode = (EditText) lockView.findViewById(R.id.et_passcode);
		unlock = (Button) lockView.findViewById(R.id.btn_unlock);
		unlock.setOnClickListener(this);
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The window is added in onCreate, so starting this service is what locks the screen, and
		// it stays up until onDestroy removes it.
		wm.addView(lockView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.OPAQUE));
	}

	/**
	 * Vibrates and counts one tick every 500 ms while the finger stays down.
	 */
	Runnable r = new Runnable() {
		public void run() {
			vb.vibrate(50);
			tick++;
			h.postDelayed(this, 500);
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			line.setVisibility(View.VISIBLE);
			line.startAnimation(scanning);
			// The first tick comes 500 ms after touch-down. A 1750 ms hold gets ticks at 500, 1000
			// and 1500 and unlocks, a 750 ms hold gets one tick, and a 2250 ms hold gets four.
			h.postDelayed(r, 500);
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			line.clearAnimation();
			line.setVisibility(View.GONE);
			h.removeCallbacks(r);
			if (tick == 3) {
				stopSelf();
			} else {
				passcode.setVisibility(View.VISIBLE);
				unlock.setVisibility(View.VISIBLE);
			}
			tick = 0;
			break;
		}
		// Returning true keeps the gesture with this listener, so the UP or CANCEL that ends the
		// hold reaches it.
		return true;
	}

	@Override
	public void onClick(View v) {
		// With no saved passcode every entry is rejected, which leaves the scanner hold as the
		// only way to unlock.
		String saved = prefs.getString("passcode", null);
		if (saved != null && saved.equals(passcode.getText().toString())) {
			stopSelf();
		} else {
			passcode.setError("Wrong passcode");
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling the pending tick keeps the vibration loop from running on after the window is
		// gone.
		h.removeCallbacks(r);
		wm.removeView(lockView);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
