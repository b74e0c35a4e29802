/*
 * Main screen of the lock app. It switches the lock service on or off, opens the SetId, Lock,
 * background and scanner-theme screens, and confirms exit through a full-screen dialog. onCreate
 * stores the screen size and typeface in Utils statics that other screens read. It also seeds
 * profile_pic.png and tmp_bg.jpg in the files directory through background tasks when they are
 * missing, and on first run it forces the switch on. The toggle's state persists as main_switch in
 * the default shared preferences, and the lock field mirrors it for the exit dialog.
 */
package ifone6.touchid.unlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MainActivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mEdit;
	 Bitmap thumb;
	 private AdView mAdView;
	 private InterstitialAd mInterstitial;
	 /**
	  * isLoaded blocks repeat auto-shows of the interstitial. lock starts true and changes only
	  * through toggle events fired while this activity lives.
	  */
	 boolean isLoaded, lock = true;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getResources().getString(R.string.intertitial_main));
        mInterstitial.loadAd(new AdRequest.Builder().build());
        // The first interstitial to load is shown at once, and isLoaded then stops another
        // auto-show. onPause also sets isLoaded, so an ad that loads after the user has left never
        // pops up.
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                
                if(!isLoaded){
                	mInterstitial.show();
                	isLoaded = true;
                }
                
                super.onAdLoaded();
            }
            
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// BackGroundsActivity reads Utils.w, Utils.h and Utils.tf, so this activity must have run
		// before it.
		Utils.w = outMetrics.widthPixels;
		Utils.h = outMetrics.heightPixels;
		
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mEdit = mSharedPrefs.edit();
		Utils.tf = Typeface.createFromAsset(getAssets(), "fonts/tf.ttf");
		ToggleButton tb1 = (ToggleButton) findViewById(R.id.toggleButton1);
		// Defaults to false when never saved. The listener is attached after setChecked, so
		// restoring the saved state neither starts the service nor toasts.
		final boolean mainSwitch = mSharedPrefs.getBoolean("main_switch",
				false);
		tb1.setChecked(mainSwitch);
		tb1.setOnCheckedChangeListener(this);
		
		Button setid = (Button) findViewById(R.id.btn_set_id);
		Button setBack = (Button) findViewById(R.id.btn_set_bg);
		Button setScantheme = (Button) findViewById(R.id.btn_scanner_theme);
		Button pinCode = (Button) findViewById(R.id.btn_pincode);
		
		setid.setTypeface(Utils.tf);
		setBack.setTypeface(Utils.tf);
		setScantheme.setTypeface(Utils.tf);
		pinCode.setTypeface(Utils.tf);
		
		setBack.setOnClickListener(this);
		
		Button disable = (Button) findViewById(R.id.btn_disable_system);
		disable.setOnClickListener(this);
		disable.setTypeface(Utils.tf);
		
		setid.setOnClickListener(this);
		setScantheme.setOnClickListener(this);
		pinCode.setOnClickListener(this);
		
		// Seeds profile_pic.png from the bundled drawable; an existing file is never overwritten.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				
				File f = new File(getFilesDir().getAbsolutePath() + "/profile_pic.png");
				if(!f.exists()){
					try {
						f.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_profile_pic);
					FileOutputStream fout;
					try {
						fout = new FileOutputStream(f);
						bmp.compress(Bitmap.CompressFormat.PNG, 100, fout);
						fout.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return null;
			}
		}.execute();
	     TextView title = (TextView) findViewById(R.id.textView1);
	     title.setTypeface(Utils.tf);
	     
	   // On first run the flag defaults to true and the toggle is forced on. If the stored switch
	   // was false, setChecked changes the state and fires onCheckedChanged, which starts the
	   // service and saves main_switch as true. If it was already true nothing fires, so the
	   // service is started here directly. The flag is then cleared so this block runs once.
	   if (mSharedPrefs.getBoolean("Updated6", true)) {
	        tb1.setChecked(true);
	        if (mainSwitch) {
	         startService(new Intent(getApplicationContext(), MyService.class));
	        }
	        mEdit.putBoolean("Updated6", false);
	        mEdit.commit();
	     }
	     // Makes sure a default background file exists before other screens read it.
	     saveBg();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) 
		{
		case R.id.toggleButton1:
			
			if(isChecked)
			{
				Toast.makeText(this, "Please Set Finger Print and Backup Passcode", Toast.LENGTH_LONG).show();
				Intent i = new Intent(this, MyService.class);
				startService(i);
			}
			else
			{
				// Switching off asks for the service to stop through the SURE_SERVICE_STOP
				// broadcast rather than stopService.
				Intent i = new Intent("SURE_SERVICE_STOP");
				sendBroadcast(i);
				if(mInterstitial.isLoaded())
					mInterstitial.show();
				Toast.makeText(this, "Screen Lock Service Disabled", Toast.LENGTH_LONG).show();
			}
			// Keeps lock in step with the toggle so the exit dialog knows whether to stop the
			// service.
			lock = isChecked;
			if(mEdit != null)
			{
				mEdit.putBoolean("main_switch", isChecked);
				mEdit.commit();
			}
			
			break;

		default:
			break;
		}
	}
	Dialog d;
	int i;
	@Override
	public void onBackPressed() 
	{
		// Back opens a full-screen exit dialog instead of leaving. Its window attributes are
		// copied, widened to MATCH_PARENT and applied after show.
		d = new Dialog(this, R.style.exitDialog);
		View v = getLayoutInflater().inflate(R.layout.exit_dialog, null);
		d.setContentView(v);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(d.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		d.show();
		d.getWindow().setAttributes(lp);
		v.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				// The service is stopped on exit only when the switch was turned off during this
				// activity's life.
				if(!lock)
				{
					Intent serviceIntent = new Intent(MainActivity.this, MyService.class);
					stopService(serviceIntent);
				}
				finish();
			}
		});
		v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				d.dismiss();
			}
		});
		
		// The install button uses adClick, which dismisses d; d is always assigned above before
		// that listener can fire.
		Button install = (Button) v.findViewById(R.id.btnInstall);
		install.setOnClickListener(adClick);
	}


	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.btn_set_id:
			startActivity(new Intent(getApplicationContext(), SetIdActivity.class));
			overridePendingTransition(R.anim.activitychange, R.anim.exit);
			break;
		case R.id.btn_pincode:
			startActivity(new Intent(getApplicationContext(), LockActivity.class));
			overridePendingTransition(R.anim.activitychange, R.anim.exit);
			break;
		case R.id.btn_set_bg:
			i = new Intent(getApplicationContext(), BackGroundsActivity.class);
			i.putExtra("asset_folder", "BackGround");
			startActivity(i);
			overridePendingTransition(R.anim.activitychange, R.anim.exit);
			break;
			
		case R.id.btn_scanner_theme:
			i = new Intent(getApplicationContext(), ScannerThemeActivity.class);
			i.putExtra("asset_folder", "Scanners");
			startActivity(i);
			overridePendingTransition(R.anim.activitychange, R.anim.exit);
			break;
			
		case R.id.btn_disable_system:
			i = new Intent();
		    // Opens the system screen for setting a new device lock.
		    i.setAction("android.app.action.SET_NEW_PASSWORD");
		    startActivity(i);
		    overridePendingTransition(R.anim.activitychange, R.anim.exit);
			break;
		default:
			break;
		}
		
	}

	
	/**
	 * Writes wallpaper1.jpg from the BackGround assets to tmp_bg.jpg only when no background has
	 * been saved yet, sized to the stored screen metrics minus 100 pixels of height. On
	 * IOException the partial file is deleted, so a later launch retries instead of keeping a
	 * broken file.
	 */
	public void saveBg() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {

				try {
					String bgpath = getFilesDir() + "/tmp_bg.jpg";
					File file = new File(bgpath);
					if(!file.exists())
					{
						Bitmap bmp = Utils.getSampleBitmapFromAsset(getApplicationContext(),
								"BackGround/wallpaper1.jpg", Utils.w, Utils.h-100);
						FileOutputStream out = new FileOutputStream(file);
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
					new File(getFilesDir() + "/tmp_bg.jpg").delete();
				}
				return null;
			}
		}.execute();
	}
	
	@Override
	protected void onPause() {
		if(mAdView != null)
			mAdView.pause();
		isLoaded = true;
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		if(mAdView != null)
			mAdView.destroy();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		if(mAdView != null)
			mAdView.resume();
		super.onResume();
	}
	View.OnClickListener adClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			d.dismiss();
			Intent  it = new Intent ( Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.calculator.vault"));
			startActivity(it);
		}
	};
	
	/**
	 * Downloads and decodes an image from src over a blocking connection, so it has to run off the
	 * main thread. It returns null on IOException, and decodeStream gives null when the data
	 * cannot be decoded.
	 */
	public Bitmap getBitmapFromURL(String src) {
	    try {
	        URL url = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        input.close();
	        connection.disconnect();
	        return myBitmap;
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    }
	}
}
