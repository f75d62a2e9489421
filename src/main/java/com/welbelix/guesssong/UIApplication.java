/*
 * Exposes the running Application through a static accessor. getApp stays null until onCreate
 * runs, and UserDefaults, SoundManager and RemoteManager depend on it.
 */
package com.welbelix.guesssong;

import android.app.Application;

public class UIApplication extends Application {

	private static UIApplication _app = null;
	public static UIApplication getApp(){
		return _app;
	}

	@Override
	public void onCreate(){
		super.onCreate();
		_app=this;
	}
}
