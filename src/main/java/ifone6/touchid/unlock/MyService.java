package ifone6.touchid.unlock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while the lock is switched on: registers ScreenReceiver, which Android delivers screen
 * events to only when registered at run time, and stops on SURE_SERVICE_STOP.
 */
public class MyService extends Service {
	ScreenReceiver screenReceiver = new ScreenReceiver();
	BroadcastReceiver stopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			stopSelf();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(screenReceiver, filter);
		// The home screen's switch sends this action to turn the lock off.
		registerReceiver(stopReceiver, new IntentFilter("SURE_SERVICE_STOP"));
		// Nothing else starts the call listener.
		startActivity(new Intent(this, MyCallBroadcastActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks Android to recreate the service if it is killed, so the receivers are registered
		// again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Both receivers are unregistered here, and after this a screen-off no longer starts the
		// lock screen.
		unregisterReceiver(screenReceiver);
		unregisterReceiver(stopReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
