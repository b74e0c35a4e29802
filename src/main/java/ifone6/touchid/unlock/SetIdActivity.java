/*
 * Runs a simulated fingerprint enrolment screen. Holding the scanner image plays a scan-line
 * animation while a Handler vibrates every 500 ms and counts ticks. Releasing after exactly three
 * ticks reveals the finger image and the continue button, which opens SetProfileActivity; any
 * other count shows a hint dialog. The lifecycle methods pause, resume and destroy the banner ad
 * and stop pending ticks.
 */
package ifone6.touchid.unlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SetIdActivity extends Activity implements View.OnTouchListener, android.view.View.OnClickListener {
	ImageView line, finger, scanner;
	Animation scanning;
	/**
	 * Number of 500 ms vibration ticks in the current press; it is reset to 0 on every release.
	 */
	int tick;
	boolean flag;
	Handler h;
	Button btn_continue;
	Vibrator vb;
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_id);
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		scanning = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scanning);
		vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		line = (ImageView) findViewById(R.id.iv_scan_line);
		finger = (ImageView) findViewById(R.id.imageView_finger);
		scanner = (ImageView) findViewById(R.id.iv_scanner);
		scanner.setOnTouchListener(this);
		btn_continue = (Button) findViewById(R.id.btn_continue);
		btn_continue.setOnClickListener(this);
		btn_continue.setTypeface(Utils.tf);
		Button hint = (Button) findViewById(R.id.button2);
		hint.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.textView1);
		TextView tv2 = (TextView) findViewById(R.id.textView2);
		TextView tv3 = (TextView) findViewById(R.id.textView3);
		title.setTypeface(Utils.tf);
		tv2.setTypeface(Utils.tf);
		tv3.setTypeface(Utils.tf);
	}

	/**
	 * Each run vibrates for 50 ms, counts one tick and reposts itself, so ticks land about 500,
	 * 1000, 1500 ms after the press.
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
			finger.setVisibility(View.INVISIBLE);
			btn_continue.setVisibility(View.INVISIBLE);
			line.setVisibility(View.VISIBLE);
			line.startAnimation(scanning);
			// A new Handler on each press; ACTION_UP or ACTION_CANCEL removes the callbacks from
			// this same handler.
			h = new Handler();
			h.postDelayed(r, 500);
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			line.setVisibility(View.GONE);
			// h is set on ACTION_DOWN, which starts every gesture before its up or cancel.
			h.removeCallbacks(r);
			// Passing needs a release roughly 1.5 to 2 seconds after pressing. A 2.2 s hold gives
			// 4 ticks and a 0.4 s tap gives 0, and both show the hint.
			if (tick == 3){
				finger.setVisibility(View.VISIBLE);
				btn_continue.setVisibility(View.VISIBLE);
				}
			else {
				showHintDialog();
				}
			tick = 0;
			break;

		}
		// Returning true claims the gesture after ACTION_DOWN, so this view goes on to receive the
		// up and cancel events.
		return true;
	}

	private void showHintDialog() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Hint (Important)");
		adb.setIcon(R.drawable.icon_hint);
		adb.setMessage(getResources().getString(R.string.hint_msg));
		adb.setNeutralButton("Let's try", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Not cancelable, so only the Let's try button closes the hint.
		adb.setCancelable(false);
		AlertDialog dialog = adb.create();
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_continue:
			// Finishing first removes this screen from the back stack, so back from the profile
			// screen does not return here.
			finish();
			startActivity(new Intent(getApplicationContext(), SetProfileActivity.class));
			overridePendingTransition(R.anim.activitychange,R.anim.exit);
			break;
		case R.id.button2:
			showHintDialog();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		overridePendingTransition(android.R.anim.fade_in,R.anim.slideout);
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		
		// h stays null until the first press, hence the check.
		if(h!=null && r!=null)
		h.removeCallbacks(r);
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	/** Called when returning to the activity */
	@Override
	protected void onResume() {
		if (mAdView != null) {
			mAdView.resume();
		}
		super.onResume();
	}

}
