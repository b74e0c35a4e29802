/*
 * Starts MyLockService whenever the screen turns off, unless a call is active. Screen-on and
 * user-present broadcasts are matched but trigger nothing.
 */
package ifone6.touchid.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class ScreenReceiver extends BroadcastReceiver {
	boolean lock_flag = true;
	boolean flag, isRunnig,received;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
		} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Ringing and idle states still start the lock; only an off-hook call keeps it from
			// appearing mid-call.
			if (tm.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
				context.startService(new Intent(context, MyLockService.class));
			}
		}
	}

}
