// Stand-in for the offer wall, which no registry here serves. It holds the points earned on the
// offers side: none are earned here, so the balance starts at 0 and only a test's own call to
// earnPoints sets it. getPoints answers the listener on the main thread, after the caller returns.
package com.baidu.mobads.appoffers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class OffersManager {

	private static int points = 0;
	private static PointsUpdateListener listener;

	public static void setUserName(Context context, String userName){
	}

	public static void setPointsUpdateListener(Context context, PointsUpdateListener l){
		listener=l;
	}

	public static void getPoints(Context context){
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			public void run(){
				if(listener!=null){
					listener.onPointsUpdateSuccess(points);
				}
			}
		});
	}

	public static void subPoints(Context context, int n){
		points-=n;
	}

	public static void earnPoints(int n){
		points+=n;
	}

	public static void showOffers(Context context){
		Toast.makeText(context, "积分墙（替身）", Toast.LENGTH_LONG).show();
	}
}
