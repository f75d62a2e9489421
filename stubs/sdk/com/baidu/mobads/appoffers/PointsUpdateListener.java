// Stand-in for the offer wall's points listener, which no registry here serves.
package com.baidu.mobads.appoffers;

public interface PointsUpdateListener {

	void onPointsUpdateSuccess(int totalPoints);

	void onPointsUpdateFailed(String error);
}
