// Stand-in for the ad service's SDK (not rebuilt): the banner size.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
