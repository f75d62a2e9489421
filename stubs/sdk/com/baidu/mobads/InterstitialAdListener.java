// Stand-in for the ad SDK's interstitial listener, which no registry here serves.
package com.baidu.mobads;

public interface InterstitialAdListener {

	void onAdReady();

	void onAdPresent();

	void onAdDismissed();

	void onAdFailed(String reason);

	void onAdClick(InterstitialAd ad);
}
