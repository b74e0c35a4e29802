package ifone6.touchid.unlock;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The backgrounds grid over the Scanners/ assets: a tap saves the scanner that the lock screen
 * shows.
 */
public class ScannerThemeActivity extends BackGroundsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = (TextView) findViewById(R.id.textView1);
		title.setText("Scanner Theme");
		// A gallery pick sets the lock background, not a scanner.
		findViewById(R.id.button2).setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Stores an asset path such as "Scanners/scanner2.png". It has the same form as
		// MyLockService's default, which opens it through getAssets().
		edit.putString("scanner", asset_folder + "/" + list.get(position));
		edit.commit();
		Toast.makeText(this, "Scanner Theme has been set", Toast.LENGTH_LONG).show();
		finish();
	}
}
