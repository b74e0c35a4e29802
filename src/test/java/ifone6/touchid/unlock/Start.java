package ifone6.touchid.unlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host, Robolectric: finds the launcher activity through the manifest,
 * starts it and prints what the home screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With no launcher activity in the manifest this intent is null and the next line throws,
		// failing the run.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs the activity through create, start and resume, so the content root's
		// children exist before printing.
		print(Robolectric.buildActivity(launcher, launch).setup().get().findViewById(android.R.id.content));
	}

	static void print(View v) {
		// CompoundButton extends TextView, so it must be tested first or switches would print
		// their label instead of on/off.
		if (v instanceof CompoundButton)
			System.out.println("Switch: " + (((CompoundButton) v).isChecked() ? "on" : "off"));
		else if (v instanceof TextView)
			System.out.println(v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		// Children print depth-first in layout order; a view that is no ViewGroup skips the loop.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			print(((ViewGroup) v).getChildAt(i));
	}
}
