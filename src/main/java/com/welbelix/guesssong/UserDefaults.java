/*
 * Persists small settings as strings in the private preferences file "UserDefaults". The singleton
 * holds no state of its own: every call looks up the preferences through UIApplication.getApp(),
 * so it always follows the current application.
 */
package com.welbelix.guesssong;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values are kept as strings in the app's SharedPreferences.
 */
public class UserDefaults {

	private static UserDefaults _instance = null;
	public static UserDefaults standardUserDefaults(){
		if(_instance==null){
			_instance=new UserDefaults();
		}
		return _instance;
	}

	private SharedPreferences prefs(){
		return UIApplication.getApp().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
	}

	public Object objectForKey(String key){
		return prefs().getString(key, null);
	}

	public void setObject(String key, String value){
		prefs().edit().putString(key, value).commit();
	}

	/**
	 * def for a missing or non-numeric value.
	 */
	public int intForKey(String key, int def){
		try{
			// A missing key yields null, and Integer.parseInt(null) throws NumberFormatException,
			// so both cases return def. For example, "3" gives 3, while "abc" or an absent key
			// gives def. commit in setObject writes synchronously, so a value just set is read
			// back.
			return Integer.parseInt((String)objectForKey(key));
		}catch(NumberFormatException e){
			return def;
		}
	}
}
