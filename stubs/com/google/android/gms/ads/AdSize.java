// Stand-in for the Google Mobile Ads SDK's AdSize: names the banner size and nothing more.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
