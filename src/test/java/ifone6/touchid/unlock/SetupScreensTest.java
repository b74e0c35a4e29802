/*
 * Walks through the setup screens reached from home: fingerprint enrolment by holding the scanner,
 * the profile picture pick, the background grid and gallery crop, the backup passcode and the
 * scanner theme. Each result is checked in the file or preference the lock screen reads. open and
 * pick drive a screen the way a user would, and App.drain waits for background work before the
 * checks.
 */
package ifone6.touchid.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {

	<T extends Activity> T open(MainActivity home, int button, Class<T> screen) {
		home.findViewById(button).performClick();
		// The screen is built from the intent the button sent, so extras such as asset_folder
		// reach it.
		return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** Picks a plain image of the given size and colour from the gallery. */
	void pick(Activity screen, int width, int height, int color) throws Exception {
		File file = new File(screen.getCacheDir(), "pick.jpg");
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
		screen.findViewById(R.id.button2).performClick();
		// Feeds the gallery's answer back to the screen with a file URI, as if the user had chosen
		// that image.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		// Waits for any AsyncTask the screen started to handle the pick, then runs its callbacks.
		App.drain();
	}

	@Test
	public void setIdContinuesOnlyAfterExactlyThreeTicks() throws Exception {
		SetIdActivity setId = open(App.home(), R.id.btn_set_id, SetIdActivity.class);
		// A 2250 ms hold gets ticks at 500, 1000, 1500 and 2000, which is four and not three, so
		// one dialog is shown.
		App.hold(setId.findViewById(R.id.iv_scanner), 2250);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		setId.findViewById(R.id.button2).performClick();
		assertEquals(2, ShadowDialog.getShownDialogs().size());

		// A 1750 ms hold gets exactly three ticks, which adds no dialog and lets Continue open
		// SetProfileActivity.
		App.hold(setId.findViewById(R.id.iv_scanner), 1750);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		setId.findViewById(R.id.btn_continue).performClick();
		assertEquals(SetProfileActivity.class.getName(), shadowOf(setId).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profilePickIsWrittenAndContinueOpensTheFinishScreen() throws Exception {
		// App.home fills in the screen size and font in Utils, which SetProfileActivity uses.
		App.home();
		SetProfileActivity profile = Robolectric.buildActivity(SetProfileActivity.class).setup().get();
		pick(profile, 200, 150, Color.BLUE);
		// The width must stay 200, because halving would fall below the requested screen size and
		// calculateInSampleSize returns 1.
		assertEquals(200, BitmapFactory.decodeFile(profile.getFilesDir() + "/profile_pic.png").getWidth());
		profile.findViewById(R.id.btn_continue).performClick();
		Intent next = shadowOf(profile).getNextStartedActivity();
		FinishIdActivity finish = Robolectric.buildActivity(FinishIdActivity.class, next).setup().get();
		RoboMenu menu = new RoboMenu(finish);
		// FinishIdActivity must build an options menu that holds action_settings.
		assertTrue(finish.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
	}

	@Test
	public void tappingABackgroundWritesThatAsset() throws Exception {
		BackGroundsActivity backgrounds = open(App.home(), R.id.btn_set_bg, BackGroundsActivity.class);
		GridView grid = (GridView) backgrounds.findViewById(R.id.gridView1);
		// Position 1 of the backgrounds grid is wallpaper2.jpg, the asset the click below writes.
		assertEquals("wallpaper2.jpg", grid.getAdapter().getItem(1));
		grid.performItemClick(null, 1, 1);
		// drain waits for any AsyncTask the click started before tmp_bg.jpg is read.
		App.drain();
		int pixel = BitmapFactory.decodeFile(backgrounds.getFilesDir() + "/tmp_bg.jpg").getPixel(10, 10);
		assertTrue(Color.green(pixel) > Color.blue(pixel));
		assertTrue(backgrounds.isFinishing());
	}

	@Test
	public void galleryBackgroundIsCroppedToTheScreenAndWritten() throws Exception {
		BackGroundsActivity backgrounds = open(App.home(), R.id.btn_set_bg, BackGroundsActivity.class);
		pick(backgrounds, 1000, 500, Color.RED);
		Bitmap saved = BitmapFactory.decodeFile(backgrounds.getFilesDir() + "/tmp_bg.jpg");
		// A 1000x500 pick must come out at the activity's width by its height less 100, both read
		// from BackGroundsActivity.
		assertEquals(backgrounds.width + "x" + (backgrounds.height - 100), saved.getWidth() + "x" + saved.getHeight());
	}

	@Test
	public void passcodeTakesFourDigits() throws Exception {
		LockActivity lock = open(App.home(), R.id.btn_pincode, LockActivity.class);
		// An empty field fails the four-digit check, so nothing is stored and the screen stays
		// open.
		lock.findViewById(R.id.btn_save).performClick();
		assertFalse(lock.isFinishing());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(lock).contains("passcode"));
		((EditText) lock.findViewById(R.id.et_passcode)).setText("1234");
		lock.findViewById(R.id.btn_save).performClick();
		assertTrue(lock.isFinishing());

		MyLockService screen = App.lockScreen();
		// A 500 ms hold gives fewer than three ticks, so the passcode field and unlock button
		// appear.
		App.hold(screen.lockView.findViewById(R.id.iv_scanner), 500);
		// The same digits in another order must not unlock.
		screen.passcode.setText("1243");
		screen.unlock.performClick();
		assertFalse(shadowOf(screen).isStoppedBySelf());
		screen.passcode.setText("1234");
		screen.unlock.performClick();
		assertTrue(shadowOf(screen).isStoppedBySelf());
	}

	@Test
	public void chosenScannerShowsOnTheLockScreen() throws Exception {
		MainActivity home = App.home();
		ScannerThemeActivity theme = open(home, R.id.btn_scanner_theme, ScannerThemeActivity.class);
		((GridView) theme.findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
		assertTrue(theme.isFinishing());
		// The tap on item 1 saved "Scanners/" plus its name under "scanner", so the lock screen
		// built next must show scanner2.png. sameAs compares the two bitmaps pixel by pixel.
		ImageView scanner = (ImageView) App.lockScreen().lockView.findViewById(R.id.iv_scanner);
		Bitmap shown = BitmapFactory.decodeStream(home.getAssets().open("Scanners/scanner2.png"));
		assertTrue(shown.sameAs(((BitmapDrawable) scanner.getDrawable()).getBitmap()));
	}
}
