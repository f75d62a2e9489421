/*
 * Keeps four short sound effects loaded in one SoundPool, created lazily with the application
 * context. Each play call checks the sound setting at that moment, so toggling it takes effect on
 * the next sound.
 */
package com.welbelix.guesssong;

import android.media.AudioManager;
import android.media.SoundPool;

/**
 * The game's short sounds from res/raw; silent while DataManager.soundOn() is false.
 */
public class SoundManager {

	SoundPool pool;
	private int keyboard, coin, button, wrong;

	private static SoundManager _instance = null;
	public static SoundManager sharedManager(){
		if(_instance==null){
			_instance=new SoundManager();
		}
		return _instance;
	}

	private SoundManager(){
		UIApplication app=UIApplication.getApp();
		// Allows up to four streams at once on the music stream. The last argument is the
		// sample-rate converter quality and has no effect.
		pool=new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		keyboard=pool.load(app, R.raw.keyboard, 1);
		coin=pool.load(app, R.raw.coin, 1);
		button=pool.load(app, R.raw.button, 1);
		wrong=pool.load(app, R.raw.wrong, 1);
	}

	private void play(int sound){
		if(DataManager.sharedManager().soundOn()){
			// Plays at full left and right volume with priority 1, no loop (0) and normal rate
			// (1).
			pool.play(sound, 1, 1, 1, 0, 1);
		}
	}

	public void playKeyboard(){
		play(keyboard);
	}

	public void playCoin(){
		play(coin);
	}

	public void playButton(){
		play(button);
	}

	public void playWrong(){
		play(wrong);
	}
}
