package com.welbelix.guesssong;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mobads.appoffers.OffersManager;

/**
 * The free-coins screen: opens the offer wall and closes, so that PlayActivity.onResume collects
 * what was earned.
 */
public class ShowInActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OffersManager.showOffers(this);
		finish();
	}
}
