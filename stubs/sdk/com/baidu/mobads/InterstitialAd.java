// Stand-in for the ad SDK's interstitial, which no registry here serves: loading makes it ready at
// once, and showing it is a plain dialog.
package com.baidu.mobads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class InterstitialAd {

	private InterstitialAdListener listener;
	private boolean ready = false;

	public InterstitialAd(Context context, String adPlaceId){
	}

	public void setListener(InterstitialAdListener listener){
		this.listener=listener;
	}

	public void loadAd(){
		ready=true;
		listener.onAdReady();
	}

	public boolean isAdReady(){
		return ready;
	}

	public void showAd(Activity activity){
		new AlertDialog.Builder(activity).setMessage("广告").setPositiveButton("关闭", null).show();
		listener.onAdPresent();
	}
}
