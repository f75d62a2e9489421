/*
 * Serves a chosen JSON config through GameServer before launch, then waits for RemoteManager's
 * background fetch to raise a flag. One test checks that the review flag turns the add-coins tap
 * into a toast and skips the rate prompt after a solve. Another checks that the baidu flag makes
 * the play screen end with the Baidu AdView instead of the QQ banner.
 */
package com.welbelix.guesssong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.sun.net.httpserver.HttpServer;
import server.GameServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RemoteConfigTest extends AppTest {

	/** Starts the server stand-in with config, launches the app and waits until the config is read. */
	private void launchWith(String config) throws Exception {
		File file = File.createTempFile("config", ".json");
		Files.write(file.toPath(), config.getBytes("UTF-8"));
		HttpServer server = GameServer.start(file);
		try {
			launchMain();
			// Clears the first-launch bonus dialog so later message() calls see only the test's
			// own dialogs.
			ShadowAlertDialog.reset();
			// Polls for at most 100 × 50 ms = 5 s, stopping once either flag is true. A config
			// with both flags false always waits the full time.
			for (int i = 0; i < 100 && !RemoteManager.sharedManager().inReview() && !RemoteManager.sharedManager().showBaidu(); i++) {
				Thread.sleep(50);
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void inReviewTurnsTheCoinsPromptIntoAToastAndSkipsTheRatePrompt() throws Exception {
		launchWith("{\"review\": true, \"baidu\": false}");
		PlayActivity p = play(0);
		click(p, R.id.add_coin);
		// While in review, the add-coins button only shows a toast.
		assertEquals("增加金币", ShadowToast.getTextOfLatestToast());
		spell(p, "晴天的风");
		press(AlertDialog.BUTTON_POSITIVE);
		// After the solve is accepted, the latest dialog is still the success one, because no rate
		// prompt followed.
		assertEquals("猜对了，奖励您20金币。", message());
	}

	@Test
	public void showBaiduPutsTheBaiduBannerOnThePlayScreen() throws Exception {
		launchWith("{\"review\": false, \"baidu\": true}");
		ViewGroup main = (ViewGroup) play(0).findViewById(R.id.main_container);
		assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof AdView);
	}
}
