/*
 * An immutable value that DataUtil writes to and reads from stored JSON as name, score and time,
 * ordering entries by score and then by shorter time.
 */
package com.alrotra.latest_games.model;

/**
 * A finished game's entry: the winner's name, score and playing time in milliseconds.
 */
public class HighScore {

	private final String name;
	private final int score;
	private final long time;

	public HighScore(String name, int score, long time) {
		this.name = name;
		this.score = score;
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public int getScore() {
		return score;
	}

	public long getTime() {
		return time;
	}
}
