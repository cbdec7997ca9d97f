/*
 * Passes every screen that extends it to CallCardGameApplication's static OnResume and onPause
 * hooks, each after the framework's own step, so the application sees each change of screen.
 */
package com.alrotra.latest_games.activity;

import android.support.v7.app.AppCompatActivity;

import com.alrotra.latest_games.CallCardGameApplication;

/**
 * Keeps the background music going while the user moves between the app's own screens, and
 * pauses it when the app leaves the screen.
 */
public class BaseActivity extends AppCompatActivity {

	@Override
	protected void onResume() {
		super.onResume();
		CallCardGameApplication.OnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CallCardGameApplication.onPause();
	}
}
