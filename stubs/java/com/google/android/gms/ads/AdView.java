// Stand-in for the Mobile Ads banner: a plain text view that shows a placeholder once an ad is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {
	String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
		setLayoutParams(new ViewGroup.LayoutParams(size.width, size.height));
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		setText("[Ad " + adUnitId + "]");
	}

	public void destroy() {
	}
}
