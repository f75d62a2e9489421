/*
 * Covers the start screen: the solved count and rank read from stored progress, the first-launch
 * coin bonus, the sound toggle and the start button. Each launch goes through the full activity
 * lifecycle. Results are read from views, dialogs, stored preferences and the SoundPool's play
 * record.
 */
package com.welbelix.guesssong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTest {

	@Test
	public void launchShowsSolvedCountAndRank() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof UIApplication);
		// Stored progress 98 drives both the count label, which has two spaces on each side of the
		// number, and the rank.
		UserDefaults.standardUserDefaults().setObject("song", "98");
		MainActivity main = launchMain();
		assertEquals("已猜对  98  首歌曲", ((TextView) main.findViewById(R.id.label_total)).getText().toString());
		// paiming(2): 1 + 1 = 2, then 2 + 3.25 truncates to 5.
		assertEquals("全球排名第5名", ((TextView) main.findViewById(R.id.label_rank)).getText().toString());
	}

	@Test
	public void firstLaunchBonusIsOfferedOnce() {
		launchMain();
		// The first launch shows the bonus dialog. Accepting it credits 200 coins and plays the
		// coin sound.
		assertEquals("初次登陆，奖励200金币。", message());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(200, PointManager.points());
		assertTrue(shadowOf(SoundManager.sharedManager().pool).wasResourcePlayed(R.raw.coin));
		ShadowAlertDialog.reset();
		// After the dialog record is cleared, a second launch must show no dialog, because the
		// bonus flag is already stored.
		launchMain();
		assertNull(dialog());
	}

	@Test
	public void soundButtonFlipsSettingIconAndSounds() {
		// Stored "0" means sound off, so the off icon shows and playKeyboard stays silent.
		UserDefaults.standardUserDefaults().setObject("sound_on", "0");
		MainActivity main = launchMain();
		ImageButton sound = (ImageButton) main.findViewById(R.id.btn_sound);
		assertEquals(R.drawable.volume_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
		SoundManager.sharedManager().playKeyboard();
		assertFalse(shadowOf(SoundManager.sharedManager().pool).wasResourcePlayed(R.raw.keyboard));
		// One tap stores "1", swaps the icon, and lets the very next sound play.
		click(main, R.id.btn_sound);
		assertEquals("1", UserDefaults.standardUserDefaults().objectForKey("sound_on"));
		assertEquals(R.drawable.volume_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
		SoundManager.sharedManager().playKeyboard();
		assertTrue(shadowOf(SoundManager.sharedManager().pool).wasResourcePlayed(R.raw.keyboard));
	}

	@Test
	public void startOpensTheStoredSong() throws Exception {
		// Start opens PlayActivity at the stored progress index, 3 here.
		UserDefaults.standardUserDefaults().setObject("song", "3");
		MainActivity main = launchMain();
		click(main, R.id.btn_start);
		PlayActivity play = next(main);
		assertEquals(3, play.songIndex);
	}
}
