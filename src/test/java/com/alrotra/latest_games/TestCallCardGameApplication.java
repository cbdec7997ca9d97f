/*
 * Robolectric uses this class in place of CallCardGameApplication because of its Test prefix, so
 * every test's application resets the static music state and registers the raw sounds before the
 * real startup runs.
 */
package com.alrotra.latest_games;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Does the device's part before the app's own onCreate: each test starts as a new process (the
 * app's static music flags cleared), and Robolectric's MediaPlayer is told what the raw sounds
 * hold, as decoding them would.
 */
public class TestCallCardGameApplication extends CallCardGameApplication {

	@Override
	public void onCreate() {
		isMusicRunning = false;
		navigateToOtherScreen = false;
		currentPosition = 0;
		// Each sound gets one hour of duration (3,600,000 ms) and no preparation delay, so the
		// shadow player can prepare and play it rather than reject an unknown source.
		for (int sound : new int[]{R.raw.background_music, R.raw.notification})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + getPackageName() + "/" + sound),
					new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		super.onCreate();
	}
}
