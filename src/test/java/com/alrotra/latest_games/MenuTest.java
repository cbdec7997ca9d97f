/*
 * Robolectric tests that drive the app from its launcher intent. launchApp asks the package
 * manager for that intent, and start builds and sets up whatever activity an intent names. A
 * screen opened by a click is taken as the next started intent and launched the same way, so each
 * test checks both the intent's target and the real screen. Music is checked through
 * CallCardGameApplication.player, and dialogs through ShadowDialog's latest dialog.
 */
package com.alrotra.latest_games;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.alrotra.latest_games.activity.DGameActivity;
import com.alrotra.latest_games.activity.FindGameActivity;
import com.alrotra.latest_games.activity.HighScoresActivity;
import com.alrotra.latest_games.activity.MatchGameActivity;
import com.alrotra.latest_games.activity.SelectGameActivity;
import com.alrotra.latest_games.activity.SettingsActivity;
import com.alrotra.latest_games.util.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2, 3 and 13: start and music, the menu's buttons, quitting and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Uses the manifest's launcher entry instead of naming a class, so the first test checks which
	 * activity that entry really opens.
	 */
	static ActivityController<? extends Activity> launchApp() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(launch);
	}

	@SuppressWarnings("unchecked")
	static ActivityController<? extends Activity> start(Intent intent) {
		try {
			// The intent must name an explicit component; the activity class is loaded from its
			// class name.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup runs create, start, postCreate, resume and visible, so the screen's onResume
			// hook has run before this returns.
			return Robolectric.buildActivity(type, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void appStartsOnTheMenuAndMusicPlaysAcrossItsScreensUntilTheAppLeaves() {
		ActivityController<? extends Activity> menu = launchApp();
		assertTrue(menu.get() instanceof SelectGameActivity);
		assertTrue(CallCardGameApplication.player.isPlaying());

		// Follows the order of a real screen change: the menu pauses, settings resumes, and only
		// then does the menu stop. The music must keep playing through all of it.
		menu.get().findViewById(R.id.settings).performClick();
		menu.pause();
		ActivityController<? extends Activity> settings = start(shadowOf(menu.get()).getNextStartedActivity());
		menu.stop();
		assertTrue(CallCardGameApplication.player.isPlaying());

		// With no other screen resumed, pausing settings means the app has left the screen, so the
		// music stops; resuming starts it again.
		settings.pause();
		assertFalse(CallCardGameApplication.player.isPlaying());
		settings.resume();
		assertTrue(CallCardGameApplication.player.isPlaying());
	}

	@Test
	public void musicStaysOffWhenSwitchedOff() {
		// Stored before launch, so the app reads the switch as it starts.
		DataUtil.preserveMusicStatus(false);
		launchApp();
		assertFalse(CallCardGameApplication.player.isPlaying());
	}

	@Test
	public void eachMenuButtonOpensItsScreen() {
		Activity menu = launchApp().get();
		// The two arrays pair by index: the button at i must open screens[i].
		int[] buttons = {R.id.match_card_game, R.id.find_card_game, R.id.d_game, R.id.settings, R.id.high_scores};
		Class<?>[] screens = {MatchGameActivity.class, FindGameActivity.class, DGameActivity.class,
				SettingsActivity.class, HighScoresActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			// getNextStartedActivity removes the intent it returns, so each pass of the loop sees
			// only the intent from its own click.
			menu.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(screens[i], start(next).get().getClass());
		}
	}

	/** As a back gesture sends it: both the press and the release reach the menu. */
	private static Dialog pressBack(Activity menu) {
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Returns the last dialog created, so a caller gets the quit prompt only if the back press
		// made one.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void backOnTheMenuAsksBeforeQuitting() {
		Activity menu = launchApp().get();
		Dialog dialog = pressBack(menu);
		assertTrue(dialog.isShowing());
		assertFalse(menu.isFinishing());
		// No closes the prompt and leaves the menu running, so the second back press must open a
		// new prompt.
		dialog.findViewById(R.id.negativeButton).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(menu.isFinishing());

		dialog = pressBack(menu);
		dialog.findViewById(R.id.positiveButton).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void ratePromptOpensTheStorePageOrLaterClosesTheMenu() {
		SelectGameActivity menu = (SelectGameActivity) launchApp().get();
		// The store intent is registered with a ResolveInfo so the shadow package manager can
		// resolve it. checkActivities(true) then makes starting an intent that cannot be resolved
		// throw, so the store page is shown to be reachable.
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.alrotra.latest_games"));
		ResolveInfo storeApp = new ResolveInfo();
		storeApp.activityInfo = new android.content.pm.ActivityInfo();
		storeApp.activityInfo.packageName = "com.android.vending";
		storeApp.activityInfo.name = "Store";
		shadowOf(menu.getPackageManager()).addResolveInfoForIntent(store, storeApp);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		// The rate prompt is opened directly on the activity.
		menu.ExitAlertDialogBox();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper tasks posted by the click before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(store.getData(), shadowOf(menu).getNextStartedActivity().getData());
		// Opening the store page leaves the menu running; only the negative button below finishes
		// it.
		assertFalse(menu.isFinishing());

		menu.ExitAlertDialogBox();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());
	}
}
