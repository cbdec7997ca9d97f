/*
 * Builds the deck once, when the class loads. suit turns one suit's 13 drawables into Card
 * objects, taking each name and score from the two parallel tables by position. The static block
 * then copies the four suit arrays into one 52-card array in hearts, diamonds, clubs, spades
 * order. Every caller shares these same arrays and Card objects, so a game that needs another
 * order works on a copy, as DataUtil.shuffleArray makes.
 */
package com.alrotra.latest_games.constants;

import com.alrotra.latest_games.R;
import com.alrotra.latest_games.model.Card;

/**
 * The deck. Every suit lists its cards in one order, Ace, 2 to 10, Jack, Queen, King, so one
 * position names the same card in each suit. Aces score 14, court cards 11 to 13.
 */
public class ProjectConstants {

	/**
	 * CARD_SCORES[i] is the score of CARD_NAMES[i]; for example index 0 is Ace with 14 and index
	 * 10 is Jack with 11. Both tables need 13 entries in the order in which suit receives
	 * drawables.
	 */
	private static final String[] CARD_NAMES = {"Ace", "2", "3", "4", "5", "6", "7", "8", "9", "10",
			"Jack", "Queen", "King"};
	private static final int[] CARD_SCORES = {14, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};

	/**
	 * Type 0 is hearts. The suit arrays are created in the order they are declared, before the
	 * static block below reads them.
	 */
	public static final Card[] heartsCardsArray = suit(0, R.drawable.hearts_ace, R.drawable.hearts_2,
			R.drawable.hearts_3, R.drawable.hearts_4, R.drawable.hearts_5, R.drawable.hearts_6,
			R.drawable.hearts_7, R.drawable.hearts_8, R.drawable.hearts_9, R.drawable.hearts_10,
			R.drawable.hearts_jack, R.drawable.hearts_queen, R.drawable.hearts_king);
	public static final Card[] diamondsCardsArray = suit(1, R.drawable.diamonds_ace, R.drawable.diamonds_2,
			R.drawable.diamonds_3, R.drawable.diamonds_4, R.drawable.diamonds_5, R.drawable.diamonds_6,
			R.drawable.diamonds_7, R.drawable.diamonds_8, R.drawable.diamonds_9, R.drawable.diamonds_10,
			R.drawable.diamonds_jack, R.drawable.diamonds_queen, R.drawable.diamonds_king);
	public static final Card[] clubCardsArray = suit(2, R.drawable.clubs_ace, R.drawable.clubs_2,
			R.drawable.clubs_3, R.drawable.clubs_4, R.drawable.clubs_5, R.drawable.clubs_6,
			R.drawable.clubs_7, R.drawable.clubs_8, R.drawable.clubs_9, R.drawable.clubs_10,
			R.drawable.clubs_jack, R.drawable.clubs_queen, R.drawable.clubs_king);
	public static final Card[] spadesCardsArray = suit(3, R.drawable.spades_ace, R.drawable.spades_2,
			R.drawable.spades_3, R.drawable.spades_4, R.drawable.spades_5, R.drawable.spades_6,
			R.drawable.spades_7, R.drawable.spades_8, R.drawable.spades_9, R.drawable.spades_10,
			R.drawable.spades_jack, R.drawable.spades_queen, R.drawable.spades_king);

	/** The same 52 Card objects as the four suit arrays. */
	public static final Card[] cardIdsArray = new Card[52];

	static {
		// Static initializers run in text order, so all four suit arrays exist by this point. Suit
		// i fills slots i*13 to i*13+12; for example spades (i = 3) fill 39 to 51.
		Card[][] suits = {heartsCardsArray, diamondsCardsArray, clubCardsArray, spadesCardsArray};
		for (int i = 0; i < suits.length; i++)
			System.arraycopy(suits[i], 0, cardIdsArray, i * 13, 13);
	}

	/**
	 * Card i gets resourceIds[i] with CARD_NAMES[i] and CARD_SCORES[i], so the drawables must come
	 * in the tables' order and be no more than 13.
	 */
	private static Card[] suit(int type, int... resourceIds) {
		Card[] cards = new Card[resourceIds.length];
		for (int i = 0; i < cards.length; i++)
			cards[i] = new Card(resourceIds[i], CARD_NAMES[i], type, CARD_SCORES[i]);
		return cards;
	}
}
