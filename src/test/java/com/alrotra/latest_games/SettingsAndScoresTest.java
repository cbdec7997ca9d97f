/*
 * Robolectric tests of the settings screen, the high score screen and the static helpers they
 * share. Stored values are set through DataUtil before an activity is built, so each screen is
 * checked against known data. Screen actions are checked by reading DataUtil back. Each test gets
 * a fresh application under Robolectric, so defaults and empty lists can be asserted.
 */
package com.alrotra.latest_games;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrotra.latest_games.activity.HighScoresActivity;
import com.alrotra.latest_games.activity.SettingsActivity;
import com.alrotra.latest_games.constants.ProjectConstants;
import com.alrotra.latest_games.model.Card;
import com.alrotra.latest_games.model.HighScore;
import com.alrotra.latest_games.util.DataUtil;
import com.alrotra.latest_games.util.RandomUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4, 8 and 14, and the DataUtil rules the games rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndScoresTest {

	/**
	 * Names go to players 1 to n in argument order.
	 */
	static void storeNames(String... names) {
		for (int i = 0; i < names.length; i++)
			DataUtil.preservePlayerName(names[i], i + 1);
	}

	/**
	 * Needs at least four names; field i belongs to player i + 1.
	 */
	private static void type(Activity settings, String... names) {
		int[] fields = {R.id.set_name1_value, R.id.set_name2_value, R.id.set_name3_value, R.id.set_name4_value};
		for (int i = 0; i < fields.length; i++)
			((EditText) settings.findViewById(fields[i])).setText(names[i]);
	}

	@Test
	public void settingsShowsAndStoresNamesAndMusic() {
		storeNames("Ann", "Bob", "Cid", "Dee");
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The screen opens with the stored names, here player 3's.
		assertEquals("Cid", ((EditText) settings.findViewById(R.id.set_name3_value)).getText().toString());
		CheckBox music = settings.findViewById(R.id.set_music_value);
		assertTrue(music.isChecked());
		assertTrue(CallCardGameApplication.player.isPlaying());

		type(settings, "Eve", "Fay", "Gus", "Hal");
		// Clearing the switch and pressing OK must store the four names and the switch, close the
		// screen and stop the music at once.
		music.setChecked(false);
		settings.findViewById(R.id.positiveButton).performClick();
		assertTrue(settings.isFinishing());
		assertEquals("Hal", DataUtil.retrievePlayerName(4));
		assertFalse(DataUtil.retrieveMusicStatus());
		assertFalse(CallCardGameApplication.player.isPlaying());
	}

	@Test
	public void settingsRefusesEmptyNamesAndCancelStoresNothing() {
		storeNames("Ann", "Bob", "Cid", "Dee");
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// A name of a single space is refused like an empty one. Player 1 still holds Ann, which
		// shows that nothing was stored.
		type(settings, "Eve", " ", "Gus", "Hal");
		settings.findViewById(R.id.positiveButton).performClick();
		assertEquals("Some of the fields are empty!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(settings.isFinishing());
		assertEquals("Ann", DataUtil.retrievePlayerName(1));

		type(settings, "Eve", "Fay", "Gus", "Hal");
		// Cancel closes the screen without storing, even after new text was typed.
		settings.findViewById(R.id.negativeButton).performClick();
		assertTrue(settings.isFinishing());
		assertEquals("Ann", DataUtil.retrievePlayerName(1));
	}

	/**
	 * Renders one row through the adapter with no recycled view and joins its four texts with |,
	 * for example "1: |Bob|60|01:01|".
	 */
	static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder text = new StringBuilder();
		for (int id : new int[]{R.id.item_no, R.id.item_name, R.id.item_score, R.id.item_time})
			text.append(((TextView) row.findViewById(id)).getText()).append('|');
		return text.toString();
	}

	@Test
	public void highScoresListsEachGameBestFirst() {
		// Game 1 gets its weaker entry first, so the list must be reordered to best first. Dee's
		// 3,725,000 ms checks minutes past 59, shown as 62:05.
		DataUtil.addUserToHighScore(new HighScore("Ann", 40, 95_000), 1);
		DataUtil.addUserToHighScore(new HighScore("Bob", 60, 61_000), 1);
		DataUtil.addUserToHighScore(new HighScore("Cid", 21, 12_000), 2);
		DataUtil.addUserToHighScore(new HighScore("Dee", 0, 3_725_000), 3);
		Activity scores = Robolectric.buildActivity(HighScoresActivity.class).setup().get();
		ListView game1 = scores.findViewById(R.id.high_score_lv_game1);
		ListView game2 = scores.findViewById(R.id.high_score_lv_game2);
		ListView game3 = scores.findViewById(R.id.high_score_lv_game3);
		assertEquals(2, game1.getAdapter().getCount());
		assertEquals("1: |Bob|60|01:01|", row(game1, 0));
		assertEquals("2: |Ann|40|01:35|", row(game1, 1));
		assertEquals("1: |Cid|21|00:12|", row(game2, 0));
		assertEquals(1, game3.getAdapter().getCount());
		assertEquals("1: |Dee|0|62:05|", row(game3, 0));
	}

	@Test
	public void highScoresKeepTheTenBestByScoreThenTimeAcrossARestart() {
		// Scores 0 to 5 appear twice each, and times fall from 12s to 1s, so each score's later
		// entry has the shorter time and ranks first. For example, score 5 gives P11 (1s) before
		// P5 (7s). The two score-0 entries, P6 and P0, fall off the end.
		for (int i = 0; i < 12; i++)
			DataUtil.addUserToHighScore(new HighScore("P" + i, i % 6, 1000L * (12 - i)), 1);
		// Calling init again reads the preferences anew, as after a restart, and the list must
		// survive it.
		DataUtil.init(RuntimeEnvironment.getApplication());
		LinkedList<HighScore> kept = DataUtil.retrieveHighScoreGame(1);
		assertEquals(10, kept.size());
		String[] order = {"P11", "P5", "P10", "P4", "P9", "P3", "P8", "P2", "P7", "P1"};
		for (int i = 0; i < order.length; i++)
			assertEquals(order[i], kept.get(i).getName());
		// Each game has its own key, so game 2 stays empty.
		assertTrue(DataUtil.retrieveHighScoreGame(2).isEmpty());
	}

	@Test
	public void storedValuesDefaultToNoNameAndMusicOn() {
		assertEquals("", DataUtil.retrievePlayerName(2));
		assertTrue(DataUtil.retrieveMusicStatus());
	}

	@Test
	public void shuffleCopiesAndRemoveElementsDropsExactlyThePair() {
		// A clone is taken first to show that shuffleArray leaves the shared deck's order alone.
		// The set comparison shows the result holds the same 52 objects.
		Card[] deck = ProjectConstants.cardIdsArray.clone();
		Card[] shuffled = DataUtil.shuffleArray(ProjectConstants.cardIdsArray);
		assertArrayEquals(deck, ProjectConstants.cardIdsArray);
		assertEquals(new HashSet<>(Arrays.asList(deck)), new HashSet<>(Arrays.asList(shuffled)));
		assertEquals(52, shuffled.length);

		Card[] hearts = ProjectConstants.heartsCardsArray;
		// Removing the Ace (0) and the King (12) must leave positions 1 to 11 in order, while the
		// source array keeps all 13 cards.
		Card[] left = DataUtil.removeElements(hearts, hearts[0], hearts[12]);
		assertEquals(Arrays.asList(hearts).subList(1, 12), Arrays.asList(left));
		assertEquals(13, hearts.length);
	}

	@Test
	public void randomUtilGivesIdsOfTheAskedLength() {
		// Checks length and alphabet (digits and lowercase letters, 20 by default), that nextLong
		// stays within six digits, and that a length of 0 is refused.
		assertTrue(RandomUtil.generate(7).matches("[0-9a-z]{7}"));
		assertTrue(RandomUtil.generate().matches("[0-9a-z]{20}"));
		assertNotEquals(RandomUtil.generate(), RandomUtil.generate());
		for (int i = 0; i < 100; i++) {
			long n = RandomUtil.nextLong();
			assertTrue(n >= 100000 && n <= 999999);
		}
		assertThrows(IllegalArgumentException.class, () -> RandomUtil.generate(0));
	}
}
