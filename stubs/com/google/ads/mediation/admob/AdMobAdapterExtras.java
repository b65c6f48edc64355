// Stand-in for the ad service's SDK (not rebuilt): the banner colours asked for in a request.
package com.google.ads.mediation.admob;

import java.util.HashMap;
import java.util.Map;

public class AdMobAdapterExtras {
	private final Map<String, Object> extras = new HashMap<String, Object>();

	public AdMobAdapterExtras addExtra(String key, Object value) {
		extras.put(key, value);
		return this;
	}
}
