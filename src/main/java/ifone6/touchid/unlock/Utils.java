package ifone6.touchid.unlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Screen size and title font set by MainActivity, and sampled bitmap decoding shared by the screens.
 */
public class Utils {
	public static int w, h;
	public static Typeface tf;

	/**
	 * The largest power of two that keeps both sides of the image at or above the requested size.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Example: 4000x3000 asked down to 1000x700 gives 2 (2000x1500), then 4 (1000x750). 8
		// would give 500 wide, so 4 is returned.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * Reads the asset's bounds first, then decodes it sampled down to about the requested size.
	 */
	public static Bitmap getSampleBitmapFromAsset(Context context, String path, int reqWidth, int reqHeight)
			throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = context.getAssets().open(path);
		BitmapFactory.decodeStream(in, null, opts);
		in.close();
		// The bounds pass reads the stream through, so the asset is opened again for the sized
		// decode.
		opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
		opts.inJustDecodeBounds = false;
		in = context.getAssets().open(path);
		Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		return bmp;
	}
}
