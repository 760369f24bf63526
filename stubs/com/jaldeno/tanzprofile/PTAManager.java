/*
 * Stand-in for the PTAManager ad service, which is not rebuilt here: it calls no ad network. The banner
 * call puts the placeholder word "Ad" in the banner; the interstitial call shows a placeholder toast.
 */
package com.jaldeno.tanzprofile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class PTAManager {
	private final Context context;

	private PTAManager(Context context) {
		this.context = context;
	}

	public static PTAManager getInstance(Context context) {
		return new PTAManager(context);
	}

	public void showPTAManagerBannerAd(View banner) {
		TextView ad = new TextView(context);
		ad.setText("Ad");
		((ViewGroup) banner).addView(ad);
	}

	public void showPTAManagerInterstitialAd() {
		Toast.makeText(context, "Interstitial ad", Toast.LENGTH_SHORT).show();
	}
}
