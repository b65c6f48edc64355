// Stand-in for the ad service's SDK (not rebuilt): a request whose test devices and extras the
// stand-in AdView never sends anywhere.
package com.google.ads;

import com.google.ads.mediation.admob.AdMobAdapterExtras;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public enum ErrorCode {
		NO_FILL
	}

	public AdRequest addTestDevice(String device) {
		return this;
	}

	public AdRequest setNetworkExtras(AdMobAdapterExtras extras) {
		return this;
	}
}
