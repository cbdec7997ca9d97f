/*
 * Creates one looping background-music player when the process starts and keeps it in static
 * fields, so every screen can pause and resume the same track through OnResume and onPause. The
 * saved playback position lets the music continue where it stopped.
 */
package com.alrotra.latest_games;

import android.app.Application;
import android.media.MediaPlayer;
import android.util.Log;

import com.alrotra.latest_games.util.DataUtil;

public class CallCardGameApplication extends Application {

	public static boolean DEBUG = false;
	public static boolean DEBUG_SENSITIVE = false;
	public static MediaPlayer player;
	public static boolean isMusicRunning = false;
	public static int currentPosition;
	public static boolean navigateToOtherScreen = false;

	@Override
	public void onCreate() {
		super.onCreate();
		DataUtil.init(this);
		player = MediaPlayer.create(this, R.raw.background_music);
		player.setLooping(true);
		player.setVolume(10.0f, 10.0f);
	}

	public static void OnResume() {
		// The track still running means a screen switch just happened, so clearing the flag lets
		// the next onPause stop the music again.
		if (isMusicRunning) {
			navigateToOtherScreen = false;
		} else {
			startMusic();
		}
	}

	public static void onPause() {
		if (!navigateToOtherScreen)
			stopMusic();

	}

	public static void startMusic() {
		Log.i("CallCardGameApplication", "startMusic()");
		if (DataUtil.retrieveMusicStatus()) {
			isMusicRunning = true;
			player.seekTo(currentPosition);
			player.start();
		}
	}

	public static void stopMusic() {
		Log.i("CallCardGameApplication", "stopMusic()");
		if (player != null) {
			currentPosition = player.getCurrentPosition();
			isMusicRunning = false;
			if (player.isPlaying()) {
				player.pause();
			}
		}
	}

}
