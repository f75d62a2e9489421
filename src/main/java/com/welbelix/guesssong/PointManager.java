/*
 * Keeps the gold balance as a decimal string under "points" in UserDefaults. After each successful
 * change it posts "gold_changed".
 */
package com.welbelix.guesssong;

public class PointManager {

	public static int points(){
		return UserDefaults.standardUserDefaults().intForKey("points", 0);
	}
	
	public static boolean spendPoints(int n){
		int oldp=points();
		// The spend goes through only if the balance covers n. For example, with a balance of 50
		// and n of 80, nothing is stored or posted, and false is returned.
		if(oldp>=n){
			UserDefaults.standardUserDefaults().setObject("points", "" + (oldp-n));
			NotificationCenter.defaultCenter().postNotification("gold_changed",null);
			return true;
		}else{
			return false;
		}
	}
	
	public static void awardPoints(int n){
		int oldp=points();
		UserDefaults.standardUserDefaults().setObject("points", "" + (oldp+n));
		NotificationCenter.defaultCenter().postNotification("gold_changed",null);
	}
	
}
