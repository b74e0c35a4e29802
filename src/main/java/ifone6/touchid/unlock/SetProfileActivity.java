/*
 * Shows the stored profile picture, the same file the lock screen shows. When the user picks an
 * image from the gallery, it is decoded at reduced size to fit the screen, written over
 * profile_pic.png and shown. Request code 1001 ties the pick started in onClick to its result.
 * Continue closes this screen and opens FinishIdActivity with a custom transition.
 */
package ifone6.touchid.unlock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Shows the profile picture that the lock screen shows, lets the user pick another from the
 * gallery and continues to the finish screen.
 */
public class SetProfileActivity extends Activity implements View.OnClickListener {
	ImageView profile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_profile);
		TextView title = (TextView) findViewById(R.id.textView1);
		title.setTypeface(Utils.tf);
		profile = (ImageView) findViewById(R.id.iv_profile);
		profile.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/profile_pic.png"));
		Button gallery = (Button) findViewById(R.id.button2);
		gallery.setTypeface(Utils.tf);
		gallery.setOnClickListener(this);
		Button btn_continue = (Button) findViewById(R.id.btn_continue);
		btn_continue.setTypeface(Utils.tf);
		btn_continue.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button2:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1001);
			break;
		case R.id.btn_continue:
			// Calling finish first still lets the new activity start, and this screen leaves the
			// back stack.
			finish();
			startActivity(new Intent(getApplicationContext(), FinishIdActivity.class));
			overridePendingTransition(R.anim.activitychange, R.anim.exit);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or any other request code leaves the picture as it was.
		if (resultCode == RESULT_OK && requestCode == 1001 && data != null) {
			try {
				// Bounds first, then a decode sampled to the screen.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// The bounds pass uses up the stream, so the image is opened a second time for the
				// real decode.
				InputStream in = getContentResolver().openInputStream(data.getData());
				BitmapFactory.decodeStream(in, null, opts);
				in.close();
				// For example, a 4000x4000 image on a 1080x1920 screen halves once to 2000x2000,
				// still at or above both sides. Halving again gives 1000 wide, below 1080, so the
				// sample size is 2.
				opts.inSampleSize = Utils.calculateInSampleSize(opts, Utils.w, Utils.h);
				opts.inJustDecodeBounds = false;
				in = getContentResolver().openInputStream(data.getData());
				Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);
				in.close();
				FileOutputStream out = new FileOutputStream(getFilesDir() + "/profile_pic.png");
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				profile.setImageBitmap(bmp);
			} catch (Exception e) {
				// On any failure, such as a URI that cannot be read, the shown picture stays as it
				// was and only a toast appears.
				Toast.makeText(this, "Error setting profile picture", Toast.LENGTH_LONG).show();
			}
		}
	}
}
