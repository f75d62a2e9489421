/*
 * Wraps the WeChat Open SDK for sharing a link. regWeixin must run before sendWebRequestToWeixin,
 * because api stays null until then. Each send builds a webpage message with a fixed title and
 * posts it to either the friend chat scene or the timeline scene.
 */
package com.welbelix.guesssong;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends web links to WeChat through its Open SDK.
 */
public class WeixinManager {

	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";

	IWXAPI api;

	private static WeixinManager _instance = null;
	public static WeixinManager sharedManager(){
		if(_instance==null){
			_instance=new WeixinManager();
		}
		return _instance;
	}

	public void regWeixin(Activity activity){
		api=WXAPIFactory.createWXAPI(activity.getApplicationContext(), APP_ID, true);
		// Registration uses the same APP_ID that createWXAPI received. Both calls must agree.
		api.registerApp(APP_ID);
	}

	/**
	 * To the timeline when timeline is true, else to a friend.
	 */
	public void sendWebRequestToWeixin(boolean timeline, String url){
		WXWebpageObject webpage=new WXWebpageObject();
		webpage.webpageUrl=url;
		WXMediaMessage msg=new WXMediaMessage(webpage);
		msg.title="帮我猜猜这首歌";
		SendMessageToWX.Req req=new SendMessageToWX.Req();
		// The current time in milliseconds makes each request's transaction id distinct from the
		// earlier ones.
		req.transaction="webpage"+System.currentTimeMillis();
		req.message=msg;
		req.scene=timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// Throws NullPointerException if regWeixin was never called, since api is only assigned
		// there.
		api.sendReq(req);
	}
}
