/*
 * Checks the lock across services and receivers. Screen-off starts MyLockService only while no
 * call is active, and switching off stops MyService so screen-off no longer locks. The scanner
 * hold unlocks only at three ticks, and boot starts both services only with the switch on. A
 * ringing call takes the lock screen down, and going idle brings it back.
 */
package ifone6.touchid.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
	/**
	 * Lets each test set the call state that the app sees.
	 */
	ShadowTelephonyManager phone = shadowOf((TelephonyManager) App.app().getSystemService(Context.TELEPHONY_SERVICE));

	void screenOff() {
		App.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The broadcast is delivered on the main looper, so idle runs ScreenReceiver before the
		// test looks for a started service.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void screenOffShowsTheLockScreenUnlessACallIsActive() throws Exception {
		App.home();
		App.started(MyService.class);
		// OFFHOOK means a call is in progress, so the screen-off that follows must start nothing.
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		screenOff();
		assertNull(shadowOf(App.app()).getNextStartedService());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		screenOff();
		MyLockService lock = App.started(MyLockService.class).get();
		assertTrue(lock.lockView.isAttachedToWindow());
	}

	@Test
	public void switchOffStopsTheServiceAndScreenOffNoLongerLocks() throws Exception {
		MainActivity home = App.home();
		ServiceController<MyService> service = App.started(MyService.class);
		home.findViewById(R.id.toggleButton1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		// Destroying the service unregisters ScreenReceiver, so the later screen-off reaches no
		// receiver.
		service.destroy();
		screenOff();
		assertNull(shadowOf(App.app()).getNextStartedService());
	}

	@Test
	public void lockScreenUnlocksOnlyByAThreeTickHold() throws Exception {
		App.home();
		MyLockService lock = App.lockScreen();
		View scanner = lock.lockView.findViewById(R.id.iv_scanner);
		// A 750 ms hold gives one tick at 500 ms, so the passcode field appears instead. tick
		// resets on release, so the next hold counts from zero, and 1750 ms gives exactly three.
		App.hold(scanner, 750);
		assertFalse(shadowOf(lock).isStoppedBySelf());
		assertEquals(View.VISIBLE, lock.passcode.getVisibility());
		App.hold(scanner, 1750);
		assertTrue(shadowOf(lock).isStoppedBySelf());
	}

	/** Delivers BOOT_COMPLETED as Android does, to the receivers that the manifest names for it. */
	void boot() throws Exception {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// Each receiver is created by its class name and onReceive is called directly, with the
		// application as its context.
		for (ResolveInfo receiver : App.app().getPackageManager().queryBroadcastReceivers(boot, 0))
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(App.app(), boot);
	}

	@Test
	public void bootStartsBothServicesOnlyWhileTheSwitchIsOn() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(App.app()).edit().putBoolean("main_switch", false).commit();
		boot();
		assertNull(shadowOf(App.app()).getNextStartedService());
		PreferenceManager.getDefaultSharedPreferences(App.app()).edit().putBoolean("main_switch", true).commit();
		boot();
		// Starts are taken in the order they were asked for, so MyService must come before
		// MyLockService.
		App.started(MyService.class);
		App.started(MyLockService.class);
	}

	@Test
	public void ringingTakesTheLockDownAndIdleAfterItBringsItBack() throws Exception {
		App.home();
		App.started(MyService.class);
		// MyService started MyCallBroadcastActivity, and creating it from that intent lets it
		// react to the call states set below.
		Robolectric.buildActivity(MyCallBroadcastActivity.class, shadowOf(App.app()).getNextStartedActivity()).create();
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNull(shadowOf(App.app()).getNextStartedService());
		screenOff();
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(MyLockService.class.getName(), shadowOf(App.app()).getNextStoppedService().getComponent().getClassName());
		// The first start taken here is the one the screen-off queued, and the second is the
		// restart after the call goes idle.
		App.started(MyLockService.class);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		App.started(MyLockService.class);
	}
}
