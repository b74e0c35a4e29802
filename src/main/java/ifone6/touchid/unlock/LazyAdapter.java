/*
 * Fills a grid with one image cell per asset name, each decoded from folder + "/" + name at a
 * third of the screen width by a quarter of its height. At that size, three columns of four rows
 * fill the screen. Cells are reused through convertView, but the bitmap is decoded again on every
 * getView call.
 */
package ifone6.touchid.unlock;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid adapter that shows each asset of a folder as a sampled thumbnail.
 */
public class LazyAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<String> list;
	String folder;

	public LazyAdapter(Activity activity, ArrayList<String> list, String folder) {
		this.activity = activity;
		this.list = list;
		this.folder = folder;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is already an ImageView with its scale type and size set, so only a new
		// one needs them.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(activity);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(new AbsListView.LayoutParams(Utils.w / 3, Utils.h / 4));
		}
		try {
			iv.setImageBitmap(Utils.getSampleBitmapFromAsset(activity, folder + "/" + list.get(position), Utils.w / 3, Utils.h / 4));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return iv;
	}
}
