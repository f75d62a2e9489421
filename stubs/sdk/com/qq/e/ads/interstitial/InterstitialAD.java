// Stand-in for the ad SDK's interstitial, which no registry here serves: loading "receives" an ad
// at once, and showing it is a plain dialog.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;

public class InterstitialAD {

	private Activity activity;
	private AbstractInterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId){
		this.activity=activity;
	}

	public void setADListener(AbstractInterstitialADListener listener){
		this.listener=listener;
	}

	public void loadAD(){
		listener.onADReceive();
	}

	public void show(){
		new AlertDialog.Builder(activity).setMessage("广告").setPositiveButton("关闭", null).show();
	}

	public void showAsPopupWindow(){
		show();
	}
}
