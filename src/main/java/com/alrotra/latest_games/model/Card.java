/*
 * Holds a card's fixed face data, all set once in the constructor, and one changeable field,
 * boardedByPlayer.
 */
package com.alrotra.latest_games.model;

/**
 * One playing card: its face drawable, name, type (0 Hearts, 1 Diamonds, 2 Clubs, 3 Spades),
 * score, and the seat that last played it onto the board in the D game.
 */
public class Card {

	private final int resourceId;
	private final String cardName;
	private final int type;
	private final int cardScore;
	/**
	 * The only field that changes. It is 0 until setBoardedByPlayer is called, and it stays on the
	 * shared Card object until the next call.
	 */
	private int boardedByPlayer;

	public Card(int resourceId, String cardName, int type, int cardScore) {
		this.resourceId = resourceId;
		this.cardName = cardName;
		this.type = type;
		this.cardScore = cardScore;
	}

	public int getResourceId() {
		return resourceId;
	}

	public String getCardName() {
		return cardName;
	}

	public int getType() {
		return type;
	}

	public int getCardScore() {
		return cardScore;
	}

	public int getBoardedByPlayer() {
		return boardedByPlayer;
	}

	public void setBoardedByPlayer(int boardedByPlayer) {
		this.boardedByPlayer = boardedByPlayer;
	}
}
