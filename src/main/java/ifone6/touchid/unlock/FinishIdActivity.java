/*
 * Shows the finish_id layout and fills the options menu from the finish_id menu resource; it holds
 * no state of its own.
 */
package ifone6.touchid.unlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class FinishIdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish_id);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.finish_id, menu);
		return true;
	}

}
