/*
 * Drives MainActivity through the App helpers. A first launch writes the default profile and
 * background files and turns the lock switch on, and turning the toggle off broadcasts the stop.
 * Each home button opens its screen, and the exit dialog's buttons cancel, open the store page or
 * finish. Robolectric gives each test a fresh app, so the first App.home() in a test is a first
 * run.
 */
package ifone6.touchid.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ToggleButton;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.app());

	@Test
	public void firstRunWritesTheDefaultFilesAndSwitchesTheLockOnOnce() throws Exception {
		MainActivity home = App.home();
		assertEquals(96, BitmapFactory.decodeFile(home.getFilesDir() + "/profile_pic.png").getWidth());
		assertEquals(360, BitmapFactory.decodeFile(home.getFilesDir() + "/tmp_bg.jpg").getWidth());
		assertTrue(((ToggleButton) home.findViewById(R.id.toggleButton1)).isChecked());
		assertEquals("Please Set Finger Print and Backup Passcode", ShadowToast.getTextOfLatestToast());
		assertTrue(prefs.getBoolean("main_switch", false));
		// Takes the MyService start, and fails if the switch did not ask for one.
		App.started(MyService.class);

		// With the stored switch off, a new launch must leave the toggle unchecked and start no
		// service.
		prefs.edit().putBoolean("main_switch", false).commit();
		home = App.home();
		assertFalse(((ToggleButton) home.findViewById(R.id.toggleButton1)).isChecked());
		assertNull(shadowOf(App.app()).getNextStartedService());
	}

	@Test
	public void switchOffSendsTheStopAndSavesIt() throws Exception {
		// The switch is on after the first launch, so one click turns it off.
		App.home().findViewById(R.id.toggleButton1).performClick();
		List<Intent> sent = shadowOf(App.app()).getBroadcastIntents();
		// SURE_SERVICE_STOP is the action that MyService's stop receiver listens for.
		assertEquals("SURE_SERVICE_STOP", sent.get(sent.size() - 1).getAction());
		assertFalse(prefs.getBoolean("main_switch", true));
	}

	@Test
	public void eachHomeButtonOpensItsScreen() throws Exception {
		MainActivity home = App.home();
		int[] buttons = { R.id.btn_set_id, R.id.btn_pincode, R.id.btn_set_bg, R.id.btn_scanner_theme, R.id.btn_disable_system };
		String[] opened = { ".SetIdActivity null", ".LockActivity null", ".BackGroundsActivity BackGround",
				".ScannerThemeActivity Scanners", "android.app.action.SET_NEW_PASSWORD null" };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent it = shadowOf(home).getNextStartedActivity();
			// The passcode-settings entry is an implicit intent with no component, so its action
			// is compared instead of a class name. Only the two grid screens carry an asset_folder
			// extra.
			String screen = it.getComponent() == null ? it.getAction() : it.getComponent().getShortClassName();
			assertEquals(opened[i], screen + " " + it.getStringExtra("asset_folder"));
		}
	}

	@Test
	public void exitDialogCancelsInstallsAndExits() throws Exception {
		MainActivity home = App.home();
		home.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		home.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnInstall).performClick();
		assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details?id="));

		// With the switch on, exit leaves the lock running.
		home.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
		assertTrue(home.isFinishing());
		assertNull(shadowOf(App.app()).getNextStoppedService());

		home = App.home();
		// Turning the switch off first means exit must stop MyService.
		home.findViewById(R.id.toggleButton1).performClick();
		home.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
		// Idling runs whatever the clicks posted to the main looper before the stop is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertEquals(MyService.class.getName(), shadowOf(App.app()).getNextStoppedService().getComponent().getClassName());
	}
}
