// Stand-in for the ad service's SDK (not rebuilt): a request that carries its test devices and
// extras, which the stand-in AdView never sends anywhere.
package com.google.ads;

import com.google.ads.mediation.admob.AdMobAdapterExtras;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public enum ErrorCode {
		NO_FILL
	}

	private final Set<String> testDevices = new HashSet<String>();
	private AdMobAdapterExtras extras;

	public AdRequest addTestDevice(String device) {
		testDevices.add(device);
		return this;
	}

	public AdRequest setNetworkExtras(AdMobAdapterExtras extras) {
		this.extras = extras;
		return this;
	}
}
