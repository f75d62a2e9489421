/*
 * Shows a one-time dialog that sends the player to the app's store listing. Whether it was already
 * asked is read from and written to UserDefaults under "rate_asked".
 */
package com.welbelix.guesssong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The rate-this-app prompt. Like the first-launch bonus, the flag is stored before the prompt
 * appears, so it is asked once.
 */
public class RateManager {

	private static RateManager _instance = null;
	public static RateManager sharedManager(){
		if(_instance==null){
			_instance=new RateManager();
		}
		return _instance;
	}

	public void updateRate(final Activity activity){
		if(UserDefaults.standardUserDefaults().objectForKey("rate_asked")!=null){
			return;
		}
		// Any non-null stored value counts as asked. Writing before the dialog appears means a
		// dismissed, backed-out or interrupted prompt never returns.
		UserDefaults.standardUserDefaults().setObject("rate_asked", "1");
		new AlertDialog.Builder(activity)
			.setMessage("喜欢这个游戏吗？去给它评个分吧。")
			.setPositiveButton("去评分",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id="+activity.getPackageName())));
				}
			})
			.setNegativeButton("以后再说", null)
			.create().show();
	}
}
