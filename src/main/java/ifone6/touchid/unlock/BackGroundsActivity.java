/*
 * Lets the user pick the lock-screen background, either from a grid of bundled asset images or
 * from the gallery, and writes the choice to tmp_bg.jpg in the app's files directory. onCreate
 * lists the asset folder named by the launching intent into list, and that list feeds the grid
 * adapter. A grid tap passes its index to saveBg(int). A gallery result is decoded,
 * center-cropped, rotated by EXIF and passed to saveBg(Bitmap). Both saveBg variants write in a
 * background task, while the activity shows an interstitial if one is ready, toasts and finishes
 * without waiting for the write.
 */
package ifone6.touchid.unlock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BackGroundsActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener  {
	/**
	 * Asset subfolder taken from the "asset_folder" intent extra; its file names become the grid
	 * entries.
	 */
	String asset_folder;
    /**
     * Screen size in pixels, read in onCreate and used as the target size for gallery images.
     */
    int width, height;
	
	SharedPreferences prefs;
	/**
	 * File names inside asset_folder, in the order AssetManager.list returns them; a grid position
	 * indexes straight into this list.
	 */
	ArrayList<String> list = new ArrayList<String>();
	LazyAdapter adapter;
	private AdView mAdView;
	 private InterstitialAd mInterstitial;
	 SharedPreferences.Editor edit;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_back_grounds);
		mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    
	    // The interstitial is requested up front so it may be ready once a background is chosen;
	    // every place that shows it checks isLoaded first.
	    mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getResources().getString(R.string.intertitial_background));
        mInterstitial.loadAd(new AdRequest.Builder().build());
	    
	    
	    
	    
	    
	    
	    DisplayMetrics outMetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	     width = outMetrics.widthPixels;
	     height = outMetrics.heightPixels;
	     
	     asset_folder = getIntent().getStringExtra("asset_folder");
	     prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	     edit = prefs.edit();
	     TextView title = (TextView) findViewById(R.id.textView1);
	     title.setTypeface(Utils.tf);
	     GridView gridView = (GridView) findViewById(R.id.gridView1);
	     AssetManager mngr = getAssets();
	     try {
			// If listing throws IOException, nothing is added before the throw, so the grid stays
			// empty and no error is shown.
			for (String st_path : mngr.list(asset_folder)) {
				list.add(st_path);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	     adapter = new LazyAdapter(this, list, asset_folder);
	     gridView.setAdapter(adapter);
	     gridView.setOnItemClickListener(this);
	     Button gallery = (Button) findViewById(R.id.button2);
	     gallery.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// saveBg only starts the background write; the toast and finish run at once and do not
		// wait for the file to exist.
		saveBg(position);
		if (mInterstitial.isLoaded()) {
        	mInterstitial.show();
        }
		
		Toast.makeText(this, "Lock Background has been set", Toast.LENGTH_LONG).show();
		finish();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button2:
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 1001 is matched in onActivityResult to route the picked image.
			startActivityForResult(photoPickerIntent,1001);
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onPause() {
		if(mAdView != null)
			mAdView.pause();
		// Sets the transition played as this activity is left, which includes leaving through
		// finish().
		overridePendingTransition(android.R.anim.fade_in, R.anim.slideout);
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
	
	/**
	 * Decodes the chosen grid image and writes it as JPEG quality 100 over tmp_bg.jpg. The size
	 * comes from Utils.w and Utils.h minus 100, which are the screen metrics MainActivity stores.
	 * The path joins the fixed BackGround prefix with the file name from list.
	 */
	public void saveBg(final int position) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					Bitmap bmp = Utils
							.getSampleBitmapFromAsset(
									getApplicationContext(),
									"BackGround/"
											+ list.get(position), Utils.w,
									Utils.h-100);
					String bgpath = getFilesDir() + "/tmp_bg.jpg";
					File file = new File(bgpath);
					FileOutputStream out = new FileOutputStream(file);
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();

				} catch (IOException e) {
					// toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Error setting background", Toast.LENGTH_LONG).show();
						}
					});
				}
				return null;
			}
		}.execute();
	}
	
	/**
	 * Writes an already prepared bitmap over the same tmp_bg.jpg that the asset path uses, so
	 * whichever save finishes last decides the stored background.
	 */
	public void saveBg(final Bitmap bmp) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					String bgpath = getFilesDir() + "/tmp_bg.jpg";
					File file = new File(bgpath);
					FileOutputStream out = new FileOutputStream(file);
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();

				} catch (IOException e) {
					// toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Error setting background", Toast.LENGTH_LONG).show();
						}
					});
				}
				return null;
			}
		}.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// With a null data intent nothing happens here, and the activity stays open.
			if(requestCode == 1001 && data != null) {
				Uri selectedImage = data.getData();
				 try {
					 // Two-pass decode: the first pass reads only the bounds into opts, and the
					 // second decodes with a sample size computed from those bounds against the
					 // screen size, so the full-size image need not be loaded.
					 String path = getPath(selectedImage);
					  BitmapFactory.Options opts = new BitmapFactory.Options();
					  opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, opts);
					
					opts.inSampleSize = Utils.calculateInSampleSize(opts, width, height-100);	
				    opts.inJustDecodeBounds = false;
				    Bitmap bmp = BitmapFactory.decodeFile(path, opts);
				    // Crops to exactly width by height-100 pixels; note that scaleCenterCrop takes
				    // the height argument first.
				    Bitmap newBmp = scaleCenterCrop(bmp, height-100, width);
				     
					// getRotatedBitmap keeps the bitmap as it is when EXIF cannot be read.
					newBmp = getRotatedBitmap(path, newBmp);
					saveBg(newBmp);
					if(mInterstitial.isLoaded())
			        	mInterstitial.show();
					Toast.makeText(this, "Background has been set", Toast.LENGTH_LONG).show();
        	    } catch (Exception e) {
	         	    Toast.makeText(this, "Error setting gallry background\n try again", Toast.LENGTH_LONG).show();
        	    }
				finish();
			}
		}
		
		if (resultCode == RESULT_OK) {
			// This class never starts request code 321; a matching OK result only toasts, shows
			// the interstitial if ready and closes.
			if(requestCode == 321) {
				Toast.makeText(this, "Background has been set", Toast.LENGTH_LONG).show();
				if(mInterstitial.isLoaded())
		        	mInterstitial.show();
				finish();
			}
		}
	}

	/**
	 * Maps a content URI to a file path by reading the media store's DATA column from the first
	 * row. When the query yields no cursor it falls back to the URI's own path, and a null URI
	 * gives null. managedQuery leaves the cursor's lifecycle to the activity.
	 */
	public String getPath(Uri uri) {
        // just some safety built in
        if( uri == null ) {
            return null;
        }
        // try to retrieve the image from the media store first
        // this will only work for images selected from gallery
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if( cursor != null ){
            int column_index = cursor
            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        // this is our fallback here
        return uri.getPath();
	}
	
	/**
	 * Scales the source by the larger of the two fit ratios so the target is fully covered,
	 * centers it, and lets the overflow fall outside the canvas. Example: a 1000x500 source into
	 * 720 wide by 1180 high gives xScale 0.72 and yScale 2.36, so scale is 2.36. The scaled image
	 * is 2360x1180, left is (720-2360)/2 = -820 and top is 0, which cuts 820 pixels off each side.
	 */
	private Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
	    int sourceWidth = source.getWidth();
	    int sourceHeight = source.getHeight();

	    // Compute the scaling factors to fit the new height and width, respectively.
	    // To cover the final image, the final scaling will be the bigger 
	    // of these two.
	    float xScale = (float) newWidth / sourceWidth;
	    float yScale = (float) newHeight / sourceHeight;
	    float scale = Math.max(xScale, yScale);

	    // Now get the size of the source bitmap when scaled
	    float scaledWidth = scale * sourceWidth;
	    float scaledHeight = scale * sourceHeight;

	    // Let's find out the upper left coordinates if the scaled bitmap
	    // should be centered in the new size give by the parameters
	    float left = (newWidth - scaledWidth)/2;
	    float top = (newHeight - scaledHeight)/2;

	    // The target rectangle for the new, scaled version of the source bitmap will now
	    // be
	    RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

	    // Finally, we create a new bitmap of the specified size and draw our new,
	    // scaled bitmap onto it.
	    Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
	    Canvas canvas = new Canvas(dest);
	    canvas.drawBitmap(source, null, targetRect, null);

	    return dest;
	}
	
	/**
	 * Reads the EXIF orientation of the file at path and rotates the given, already cropped,
	 * bitmap by 90, 180 or 270 degrees to match. Any other orientation leaves the matrix as
	 * identity, but createBitmap is still called with it.
	 */
	private Bitmap getRotatedBitmap(String path, Bitmap bitmap) {
		Bitmap rotatedBitmap = bitmap;
		Matrix m = new Matrix();
		ExifInterface exif = null;
		try {
			if (path != null)
				exif = new ExifInterface(path);
			
			if (exif != null) {
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_UNDEFINED);

				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					m.preRotate(90);
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					m.preRotate(180);
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:

					m.preRotate(270);
					break;
				}

				// The filter flag smooths pixels while the matrix is applied.
				rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return rotatedBitmap;
	}
}
