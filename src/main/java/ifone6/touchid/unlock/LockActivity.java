/*
 * Lets the user store a four-digit backup passcode under the preference key "passcode", which
 * MyLockService checks when a scanner hold does not unlock. The screen closes only after a valid
 * code is saved.
 */
package ifone6.touchid.unlock;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Sets the four-digit backup passcode that the lock screen accepts.
 */
public class LockActivity extends Activity implements View.OnClickListener {
	EditText passcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);
		TextView title = (TextView) findViewById(R.id.textView1);
		title.setTypeface(Utils.tf);
		passcode = (EditText) findViewById(R.id.et_passcode);
		Button save = (Button) findViewById(R.id.btn_save);
		save.setTypeface(Utils.tf);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String code = passcode.getText().toString();
		// matches needs the whole text to be four digits, so "123", "12a4" and "12345" all keep
		// this screen open and show the error.
		if (!code.matches("\\d{4}")) {
			passcode.setError("Enter four digits");
			return;
		}
		// commit writes before it returns, so the lock screen can read the new code at once.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("passcode", code).commit();
		Toast.makeText(this, "Backup Passcode has been set", Toast.LENGTH_LONG).show();
		finish();
	}
}
