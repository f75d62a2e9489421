/*
 * Covers the song catalog, the coin balance with its "gold_changed" notification, and the level
 * list. The list's solved count and lock markers follow the stored "song" progress. The tests also
 * check that solving a level while the list is paused shows up once the list resumes.
 */
package com.welbelix.guesssong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LevelsAndCoinsTest extends AppTest {

	@Test
	public void catalogKeepsAnswersOfAtMostEightCharacters() {
		List<SongInfo> songs = DataManager.sharedManager().allSongs;
		// The catalog yields six songs. A stored answer nine characters long must be left out, per
		// the eight-character limit.
		assertEquals(6, songs.size());
		SongInfo first = songs.get(0);
		assertEquals("1 song01 林小雨 晴天的风 song01.png",
				first.strID + " " + first.strName + " " + first.strSinger + " " + first.strAnswer + " " + first.strThumb);
		for (SongInfo song : songs) {
			assertFalse(song.strAnswer.equals("我们一起走过的日子"));
		}
	}

	@Test
	public void coinsChangeOnlyWhenCoveredAndObserversHearEachChange() {
		final List<Object> heard = new ArrayList<Object>();
		Observer observer = (o, data) -> heard.add(data);
		NotificationCenter.defaultCenter().addObserver("gold_changed", observer);
		PointManager.awardPoints(30);
		// 30 coins cannot cover 50, so the spend fails and leaves the balance. The spend of 20
		// then leaves 10.
		assertFalse(PointManager.spendPoints(50));
		assertTrue(PointManager.spendPoints(20));
		assertEquals(10, PointManager.points());
		assertEquals("10", UserDefaults.standardUserDefaults().objectForKey("points"));
		// Only the award and the successful spend notify. The failed spend posts nothing.
		assertEquals(2, heard.size());
		NotificationCenter.defaultCenter().removeObserver("gold_changed", observer);
		PointManager.awardPoints(1);
		assertEquals(2, heard.size());
	}

	@Test
	public void levelListOpensSolvedAndNextSongsOnly() throws Exception {
		UserDefaults.standardUserDefaults().setObject("song", "2");
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
		assertEquals("已猜对 2 首歌曲", ((TextView) detail.findViewById(R.id.totalLabel)).getText().toString());
		GridView grid = (GridView) detail.findViewById(R.id.gridview1);
		View open = grid.getAdapter().getView(2, null, grid);
		assertNotNull(((ImageView) open.findViewById(R.id.imageview)).getDrawable());
		// With progress 2, position 2 is playable and shows its picture. Position 3 is locked and
		// shows its one-based number, 4.
		View locked = grid.getAdapter().getView(3, null, grid);
		assertEquals(View.VISIBLE, locked.findViewById(R.id.text).getVisibility());
		assertEquals("4", ((TextView) locked.findViewById(R.id.text)).getText().toString());
		locked.performClick();
		assertEquals("请先解锁前面的关卡", message());
		open.performClick();
		assertEquals(2, ((PlayActivity) next(detail)).songIndex);
		click(detail, R.id.btn_back);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void levelListShowsProgressMadeWhilePlaying() throws Exception {
		ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class).setup();
		c.get().onClickSong(0);
		PlayActivity p = next(c.get());
		spell(p, "晴天的风");
		press(AlertDialog.BUTTON_POSITIVE);
		// Solving song 0 and accepting stores progress 1. Pausing and resuming the list refreshes
		// the count, and position 1 hides its lock number.
		c.pause().resume();
		assertEquals("已猜对 1 首歌曲", ((TextView) c.get().findViewById(R.id.totalLabel)).getText().toString());
		GridView grid = (GridView) c.get().findViewById(R.id.gridview1);
		assertEquals(View.INVISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.text).getVisibility());
	}
}
