package ifone6.touchid.unlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.FutureTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

/** Test helpers: the app started as a person starts it, and the services that it starts. */
class App {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static MainActivity home() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		drain();
		return home;
	}

	/** Waits for the AsyncTasks started so far, then runs what they posted back. */
	static void drain() throws Exception {
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this no-op finishes only after
		// every task queued before it.
		FutureTask<Void> last = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(last);
		last.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next service start that the app asked for, created and started as Android would. */
	static <T extends android.app.Service> ServiceController<T> started(Class<T> service) {
		// Takes the intent off the recorded starts, so each start is checked once.
		Intent intent = shadowOf(app()).getNextStartedService();
		if (intent == null || !intent.getComponent().getClassName().equals(service.getName()))
			throw new AssertionError("not started: " + service.getSimpleName() + ", but " + intent);
		return Robolectric.buildService(service, intent).create().startCommand(0, 1);
	}

	/** Starts MyService as the switch asked, turns the screen off and starts the lock screen. */
	static MyLockService lockScreen() {
		started(MyService.class);
		// ScreenReceiver, registered in MyService's onCreate, answers screen-off by starting
		// MyLockService.
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		return started(MyLockService.class).get();
	}

	/** Holds a finger on the view for the given time. */
	static void hold(View view, long millis) {
		// Else the endless scan animation's frames move the clock on by themselves.
		ShadowChoreographer.setPaused(true);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Each 10 ms step runs what is due, so ticks posted for 500, 1000 and 1500 ms fire during
		// a 1750 ms hold.
		for (long held = 0; held < millis; held += 10)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		view.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 0, 0, 0));
	}
}
