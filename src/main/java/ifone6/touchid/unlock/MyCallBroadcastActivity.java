package ifone6.touchid.unlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Registers a call-state listener so the lock screen is taken down while a call rings and brought
 * back once the phone goes idle after a call.
 */
public class MyCallBroadcastActivity extends Activity {
	static MyCallBroadcastActivity act;
	MyCallReceiver listener;
	SharedPreferences prefs;
	boolean isServiceOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		try {
			TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			listener = new MyCallReceiver();
			prefs=PreferenceManager.getDefaultSharedPreferences(act);
			isServiceOn=prefs.getBoolean("main_switch",true);
			// With "main_switch" off no listener is registered, so calls never stop or restart the
			// lock service.
			if(isServiceOn)
			tManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception ex) {
			Log.d("sure", "start lock activity error" + ex);
		}
	}

	private class MyCallReceiver extends PhoneStateListener {

		boolean callEnded = false;

		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// Restarts the lock only after a ringing state that stopped the lock service set
				// callEnded and "chap" is on; an idle state with no call before it does nothing.
				if (callEnded && prefs.getBoolean("chap", true)) {
					startService(new Intent(act, MyLockService.class));
				}

				break;

			// incoming call: take the lock screen down while the phone rings
			case TelephonyManager.CALL_STATE_RINGING:
				// If no lock service was running, callEnded is false so the following idle state
				// does not start one.
				callEnded = stopService(new Intent(act, MyLockService.class));

				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			}
		}
	}

}
