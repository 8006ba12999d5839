// Stand-in for the Mobile Ads AdSize: width and height in layout terms (-1 fill the parent, -2 wrap).
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize(-1, -2);

	final int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
