/*
 * Starts MyService and MyLockService on any broadcast it receives, provided the "main_switch"
 * preference is on.
 */
package ifone6.touchid.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public class SureBootReciever extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	// The default of true means both services start when the setting was never stored.
	boolean isTurnedOn=	PreferenceManager.getDefaultSharedPreferences(context).getBoolean("main_switch",true);
	if(isTurnedOn){
		Intent serviceIntent = new Intent(context.getApplicationContext(), MyService.class);
	context.startService(serviceIntent);
	context.startService(new Intent(context, MyLockService.class));
	}

	}

}
