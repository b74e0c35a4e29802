// Stand-in for the ads SDK's listener, which no registry serves: the stand-in ads never call it.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
