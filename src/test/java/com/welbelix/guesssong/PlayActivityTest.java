/*
 * Drives a level of the guessing game. It covers loading the clip, the slots and the 18 keys,
 * spelling right and wrong answers, and the hint and pass purchases. It also covers coin rewards,
 * advancing progress, collecting offer-wall points, the fourth-song interstitial and sharing
 * through WeChat. Private state such as the MediaPlayer field mp is read by reflection.
 */
package com.welbelix.guesssong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobads.appoffers.OffersManager;
import com.qq.e.ads.banner.BannerView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class PlayActivityTest extends AppTest {

	@Test
	public void songLoadsClipPictureSlotsAndKeys() throws Exception {
		PlayActivity p = play(0);
		MediaPlayer mp = (MediaPlayer) get(p, "mp");
		assertTrue(mp.isPlaying());
		// The answer for song 0 has four characters, so slots 0 to 3 show and slot 4 is gone.
		assertEquals(View.VISIBLE, p.inputButtons.get(3).getVisibility());
		assertEquals(View.GONE, p.inputButtons.get(4).getVisibility());
		assertEquals(18, p.candidates.size());
		// split("") gives one string per character, and each must be among the 18 keys.
		for (String c : "晴天的风".split("")) {
			assertTrue(p.candidates.contains(c));
		}
		assertEquals("已猜对 0 首歌曲", ((TextView) p.findViewById(R.id.totalLabel)).getText().toString());
		assertEquals("0", ((TextView) p.findViewById(R.id.coinLabel)).getText().toString());
		ViewGroup main = (ViewGroup) p.findViewById(R.id.main_container);
		// With no remote config read, the banner added last is the QQ BannerView, not the Baidu
		// one.
		assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof BannerView);
		click(p, R.id.image);
		// Tapping the picture replaces the player with a new one that is playing.
		assertNotSame(mp, get(p, "mp"));
		assertTrue(((MediaPlayer) get(p, "mp")).isPlaying());
		click(p, R.id.btn_back);
		assertTrue(p.isFinishing());
	}

	@Test
	public void rightAnswerPaysTwentyAndNextLevelRaisesProgress() throws Exception {
		PlayActivity p = play(0);
		spell(p, "晴天的风");
		assertEquals("猜对了，奖励您20金币。", message());
		assertFalse(((MediaPlayer) get(p, "mp")).isPlaying());
		assertEquals(20, PointManager.points());
		assertEquals("20", ((TextView) p.findViewById(R.id.coinLabel)).getText().toString());
		MediaPlayer first = (MediaPlayer) get(p, "mp");
		press(AlertDialog.BUTTON_POSITIVE);
		// Accepting moves to song 1 and releases the earlier player, which ends in the END state.
		// Progress 1 is stored, and the slots are cleared.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(1, p.songIndex);
		assertEquals(1, UserDefaults.standardUserDefaults().intForKey("song", 0));
		assertEquals("", slots(p));
		// The rate prompt follows; accepting opens the store page.
		press(AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.welbelix.guesssong", store.getDataString());
	}

	@Test
	public void aBoardSolvedAgainAfterBackPaysNothingMore() throws Exception {
		PlayActivity p = play(0);
		spell(p, "晴天的风");
		// Cancelling the success dialog stays on the solved board. Clearing slot 3 and retyping
		// its character solves it again with the shorter message and no second reward.
		dialog().cancel();
		p.inputButtons.get(3).performClick();
		spell(p, "风");
		assertEquals("猜对了。", message());
		assertEquals(20, PointManager.points());
	}

	@Test
	public void wrongAnswerFlashesAndATappedSlotClears() throws Exception {
		PlayActivity p = play(0);
		// Reversed order is wrong. The slots keep the letters, and each used key shows empty text.
		spell(p, "风的天晴");
		assertEquals("亲，猜错了,再试试", ShadowToast.getTextOfLatestToast());
		assertEquals("风的天晴", slots(p));
		assertEquals("", key(p, p.inputs.get(0)).getText().toString());
		// 200 ms on, the wrong slot's text is red.
		wait(200);
		assertEquals(Color.RED, p.inputButtons.get(0).getCurrentTextColor());
		int k = p.inputs.get(0);
		// inputs maps slot 0 to key position k. Tapping the slot returns that character to key k
		// and leaves slot 0 empty, so the concatenated slots lose it.
		p.inputButtons.get(0).performClick();
		assertEquals("的天晴", slots(p));
		assertEquals("风", key(p, k).getText().toString());
		key(p, k).performClick();
		assertEquals("风的天晴", slots(p));
	}

	@Test
	public void hintFillsOneSlotForFiftyThenTooFewCoinsOpensFreeCoins() throws Exception {
		PlayActivity p = play(0);
		PointManager.awardPoints(60);
		click(p, R.id.btn_hint);
		press(AlertDialog.BUTTON_POSITIVE);
		// From 60 coins, the hint costs 50 and leaves 10. It puts the answer's first character in
		// slot 0.
		assertEquals(10, PointManager.points());
		assertEquals("晴", slots(p));
		assertEquals("晴", p.inputButtons.get(0).getText().toString());
		click(p, R.id.btn_hint);
		// 10 coins cannot pay for another hint. Accepting the shortage dialog starts
		// ShowInActivity, which finishes at once.
		assertTrue(message().startsWith("金币不足"));
		press(AlertDialog.BUTTON_POSITIVE);
		ShowInActivity free = next(p);
		assertTrue(free.isFinishing());
	}

	@Test
	public void hintTakesItsKeyFromAnotherWrongSlot() throws Exception {
		PlayActivity p = play(0);
		spell(p, "天晴的风");
		PointManager.awardPoints(50);
		click(p, R.id.btn_hint);
		press(AlertDialog.BUTTON_POSITIVE);
		// Slot 0 holds a wrong character, and slot 1 holds the one slot 0 needs. The hint moves
		// that key to slot 0, empties slot 1, and leaves slots 2 and 3 as they were.
		assertEquals("晴的风", slots(p));
		assertEquals("", p.inputButtons.get(1).getText().toString());
	}

	@Test
	public void passOnTheLastSongFillsAllThenCongratulates() throws Exception {
		int last = DataManager.sharedManager().allSongs.size() - 1;
		PlayActivity p = play(last);
		PointManager.awardPoints(100);
		click(p, R.id.btn_pass);
		press(AlertDialog.BUTTON_POSITIVE);
		// The pass costs exactly the 100 coins awarded and fills all five slots of the last
		// answer.
		assertEquals(0, PointManager.points());
		assertEquals("夜空中的灯", slots(p));
		// The success dialog appears only after 300 ms of clock time.
		wait(300);
		assertEquals("猜对了，奖励您20金币。", message());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("恭喜你，全部通关啦", ShadowToast.getTextOfLatestToast());
		// On the last song, accepting shows the all-cleared toast, and the index does not move
		// past the end.
		assertEquals(last, p.songIndex);
	}

	@Test
	public void offerWallPointsAreCollectedOnce() throws Exception {
		OffersManager.earnPoints(30);
		ActivityController<PlayActivity> c = playing(0);
		// Points earned on the offer wall before launch arrive through a posted callback, so the
		// looper must run first.
		idle();
		assertEquals(30, PointManager.points());
		assertEquals("30", ((TextView) c.get().findViewById(R.id.coinLabel)).getText().toString());
		c.pause().resume();
		idle();
		// A second resume must not add the same 30 again.
		assertEquals(30, PointManager.points());
	}

	@Test
	public void fourthSongShowsTheInterstitial() throws Exception {
		PlayActivity p = play(3);
		spell(p, "回家的路");
		boolean shown = false;
		// The interstitial opens its own dialog, which may not be the latest one, so every shown
		// dialog is checked for the ad message.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			shown |= d instanceof AlertDialog && "广告".equals(shadowOf((AlertDialog) d).getMessage());
		}
		assertTrue(shown);
	}

	@Test
	public void helpSendsSingerAndAnswerToAFriendOrTheTimeline() throws Exception {
		launchMain();
		final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();
		// Launching the main screen registers the WeChat api. The test then swaps in a proxy that
		// records each sendReq request.
		assertTrue(WeixinManager.sharedManager().api != null);
		WeixinManager.sharedManager().api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
				new Class<?>[] { IWXAPI.class }, (proxy, method, args) -> {
					if (method.getName().equals("sendReq")) {
						sent.add((SendMessageToWX.Req) args[0]);
					}
					return false;
				});
		PlayActivity p = play(0);
		click(p, R.id.btn_help);
		press(AlertDialog.BUTTON_POSITIVE);
		click(p, R.id.btn_help);
		press(AlertDialog.BUTTON_NEGATIVE);
		// The positive help button shares to a friend, and the negative one to the timeline. The
		// link carries the singer and the song name as query parameters.
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(1).scene);
		String url = ((WXWebpageObject) sent.get(1).message.mediaObject).webpageUrl;
		assertTrue(url.contains("singer=林小雨") && url.contains("name=晴天的风"));
	}
}
