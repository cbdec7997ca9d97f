/*
 * A static holder around one SharedPreferences file. init stores it, and every retrieve, preserve
 * and high score call reads or writes it, so any of them called before init throws a
 * NullPointerException. Each game's high scores are one JSON array string under that game's own
 * key. addUserToHighScore reads the list, inserts the new entry in order and writes back the first
 * ten. The card helpers never touch storage and always return new arrays.
 */
package com.alrotra.latest_games.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.alrotra.latest_games.model.Card;
import com.alrotra.latest_games.model.HighScore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Stored settings (player names, music) and high scores, and the card array helpers the games
 * share. init must run before any of the stored values is read.
 */
public class DataUtil {

	private static final int MAX_HIGH_SCORES = 10;
	private static SharedPreferences preferences;

	public static void init(Context context) {
		// Only the application context's preferences are kept, so the static field holds no
		// activity.
		preferences = context.getApplicationContext().getSharedPreferences("card_games", Context.MODE_PRIVATE);
	}

	/** "" when no name is stored for that player. */
	public static String retrievePlayerName(int player) {
		return preferences.getString("player_name_" + player, "");
	}

	public static void preservePlayerName(String name, int player) {
		// apply writes to disk later, but the next retrieve sees the new value at once.
		preferences.edit().putString("player_name_" + player, name).apply();
	}

	/** Music is on until the player switches it off. */
	public static boolean retrieveMusicStatus() {
		return preferences.getBoolean("music_status", true);
	}

	public static void preserveMusicStatus(boolean status) {
		preferences.edit().putBoolean("music_status", status).apply();
	}

	/** A shuffled copy; the given array keeps its order. */
	public static Card[] shuffleArray(Card[] cards) {
		// The array is copied into a new list first, because a list from Arrays.asList is backed
		// by the array and shuffling it would reorder the caller's array.
		List<Card> list = new ArrayList<>(Arrays.asList(cards));
		Collections.shuffle(list);
		return list.toArray(new Card[0]);
	}

	/** A copy without the two given cards. */
	public static Card[] removeElements(Card[] cards, Card first, Card second) {
		List<Card> list = new ArrayList<>();
		// Cards are compared by identity, not equals, so only those exact objects are dropped,
		// each one every time it occurs.
		for (Card card : cards)
			if (card != first && card != second)
				list.add(card);
		return list.toArray(new Card[0]);
	}

	/**
	 * Adds the entry to that game's list, kept best first (higher score, then shorter time) and
	 * cut to the ten best.
	 */
	public static void addUserToHighScore(HighScore highScore, int game) {
		LinkedList<HighScore> scores = retrieveHighScoreGame(game);
		int index = 0;
		// Skips entries that rank at least as high: a higher score, or an equal score with a time
		// no longer. A tie on both places the new entry after the old ones. For example, with (60,
		// 61s), (40, 95s) and a new (40, 80s), index stops at 1, before the 95s entry.
		while (index < scores.size() && (scores.get(index).getScore() > highScore.getScore()
				|| (scores.get(index).getScore() == highScore.getScore()
				&& scores.get(index).getTime() <= highScore.getTime())))
			index++;
		scores.add(index, highScore);
		JSONArray array = new JSONArray();
		try {
			// Only the first ten are written, so an eleventh entry after the insert is never
			// stored.
			for (int i = 0; i < scores.size() && i < MAX_HIGH_SCORES; i++)
				array.put(new JSONObject().put("name", scores.get(i).getName())
						.put("score", scores.get(i).getScore()).put("time", scores.get(i).getTime()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		preferences.edit().putString("high_scores_" + game, array.toString()).apply();
	}

	public static LinkedList<HighScore> retrieveHighScoreGame(int game) {
		LinkedList<HighScore> scores = new LinkedList<>();
		try {
			// A game with nothing stored reads "[]" and gives an empty list. A malformed entry
			// stops the reading there, and the entries read before it are still returned.
			JSONArray array = new JSONArray(preferences.getString("high_scores_" + game, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject entry = array.getJSONObject(i);
				scores.add(new HighScore(entry.getString("name"), entry.getInt("score"), entry.getLong("time")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return scores;
	}

	/** mm:ss, e.g. 90,000 ms gives 01:30. */
	public static String getGameTimeInString(long millis) {
		// Counts whole seconds only, and minutes are not capped at 59, so 3,725,000 ms gives
		// 62:05.
		long seconds = millis / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	public static void showSimpleAlertDialog(Context context, String message) {
		// OK has no listener, so pressing it only closes the dialog.
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
	}
}
