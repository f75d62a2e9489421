package com.welbelix.guesssong;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The game server's config, read from R.string.config_url. Both flags stay false until a config is
 * read.
 */
public class RemoteManager {

	private volatile boolean review = false;
	private volatile boolean baidu = false;

	private static RemoteManager _instance = null;
	public static RemoteManager sharedManager(){
		if(_instance==null){
			_instance=new RemoteManager();
		}
		return _instance;
	}

	/**
	 * Fetches in the background; a failed fetch keeps the last config.
	 */
	public void updateConfig(){
		final String address=UIApplication.getApp().getString(R.string.config_url);
		new Thread(new Runnable(){
			public void run(){
				try{
					HttpURLConnection conn=(HttpURLConnection)new URL(address).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					JSONObject config=new JSONObject(FileHelper.readStreamAsString(conn.getInputStream()));
					review=config.optBoolean("review");
					baidu=config.optBoolean("baidu");
				}catch(Throwable t){
				}
			}
		}).start();
	}

	public boolean inReview(){
		return review;
	}

	public boolean showBaidu(){
		return baidu;
	}
}
