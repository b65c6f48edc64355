// Stand-in for the ad service's SDK (not rebuilt): the banner colours asked for in a request,
// which no ad is ever drawn with.
package com.google.ads.mediation.admob;

public class AdMobAdapterExtras {
	public AdMobAdapterExtras addExtra(String key, Object value) {
		return this;
	}
}
