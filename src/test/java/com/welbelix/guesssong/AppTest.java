/*
 * Provides the shared base for the app's Robolectric tests: a per-test reset plus helpers that
 * drive screens the way a player would. The helpers launch activities through their lifecycle and
 * follow the intent an activity started. They tap views and dialog buttons, then run or advance
 * the main looper so posted and delayed work happens. They also read play state such as the
 * keyboard grid and the answer slots. UserDefaults needs no reset, because it reads preferences
 * through the current application on each call.
 */
package com.welbelix.guesssong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.baidu.mobads.appoffers.OffersManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Launches the app's activities as the manifest joins them. Singletons outlive a test in
 * Robolectric's shared class loader, so each test starts them anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void freshApp() throws Exception {
		// These singletons hold objects tied to an earlier test's application, such as the
		// SoundPool, the WeChat api and observer lists. Clearing _instance makes them rebuild
		// lazily against the new one.
		for (Class<?> c : new Class<?>[] { NotificationCenter.class, SoundManager.class, RemoteManager.class, WeixinManager.class }) {
			set(c, null, "_instance", null);
		}
		set(OffersManager.class, null, "points", 0);
		// Every MediaPlayer data source reports a 300 ms duration and zero preparation delay, so
		// clips prepare at once during setup.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	static void set(Class<?> c, Object target, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}

	static Object get(Object target, String name) throws Exception {
		// Looks only at fields declared on the target's exact runtime class, not on its
		// superclasses.
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	static MainActivity launchMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Launches the activity that from started last. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		// Takes the intent off the started-activity queue, so a second call sees the next one. A
		// NullPointerException follows if nothing was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** PlayActivity at song, started from the level list as a player would. */
	static ActivityController<PlayActivity> playing(int song) {
		// Stores progress equal to song, which unlocks that level in the list, since positions up
		// to the stored progress are open. The test then clicks it instead of building the intent
		// by hand.
		UserDefaults.standardUserDefaults().setObject("song", "" + song);
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
		detail.onClickSong(song);
		return Robolectric.buildActivity(PlayActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
	}

	static PlayActivity play(int song) {
		return playing(song).get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void wait(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The key at grid position as the grid shows it. */
	static Button key(PlayActivity p, int position) {
		GridView grid = (GridView) p.findViewById(R.id.gridview1);
		// Builds a fresh cell from the adapter, so its text and click listener reflect the board
		// at the time of the call.
		View cell = grid.getAdapter().getView(position, null, grid);
		return (Button) cell.findViewById(R.id.btn_key);
	}

	/** Taps, for each character of text, a free key that shows it. */
	static void spell(PlayActivity p, String text) {
		for (int i = 0; i < text.length(); i++) {
			String c = text.substring(i, i + 1);
			for (int k = 0; k < 18; k++) {
				// Keys already used show empty text, so the first match is always a free key. A
				// character with no matching key among the 18 is skipped silently.
				if (key(p, k).getText().toString().equals(c)) {
					key(p, k).performClick();
					break;
				}
			}
		}
		idle();
	}

	static String slots(PlayActivity p) {
		String s = "";
		for (Button b : p.inputButtons) {
			s += b.getText();
		}
		return s;
	}
}
