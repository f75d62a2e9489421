// Stand-in for the ad SDK's banner, which no registry here serves: a banner-sized placeholder that
// is ready once it is on screen.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private AdViewListener listener;

	public AdView(Context context, String adPlaceId){
		super(context);
		setText("广告");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.BLUE);
		setMinHeight((int)(50 * context.getResources().getDisplayMetrics().density));
	}

	public void setListener(AdViewListener listener){
		this.listener=listener;
	}

	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		if(listener!=null){
			listener.onAdReady(this);
		}
	}
}
