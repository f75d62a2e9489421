// Stand-in for the ad SDK's banner, which no registry here serves: a banner-sized placeholder that
// "receives" its ad when loaded.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {

	private AbstractBannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appId, String posId){
		super(activity);
		setText("广告");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
		setMinHeight((int)(50 * activity.getResources().getDisplayMetrics().density));
	}

	public void setRefresh(int seconds){
	}

	public void setADListener(AbstractBannerADListener listener){
		this.listener=listener;
	}

	public void loadAD(){
		listener.onADReceiv();
	}
}
