/*
 * Robolectric tests that play the Match, Find and D card games through their real screens, and
 * check single rules by calling the activities' private members on hand-built boards. Before each
 * test, four player names are stored, and the opponent dialogs list them. Helpers tap dialog
 * buttons, list items and grid cells, then idle the main looper so that posted work runs. Timed
 * game steps, such as computer turns and dealing, are driven through WebServiceTest.waitFor, which
 * advances the app's clock. The field, set and call helpers reach private state by reflection, so
 * they fail with an AssertionError when a name doesn't match.
 */
package com.alrotra.latest_games.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrotra.latest_games.R;
import com.alrotra.latest_games.constants.ProjectConstants;
import com.alrotra.latest_games.model.Card;
import com.alrotra.latest_games.model.HighScore;
import com.alrotra.latest_games.util.DataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.LinkedList;

import static com.alrotra.latest_games.WebServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 6 and 7 played through their screens, and the rules the games rest on. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	@Before
	public void storeNames() {
		// Slot 1 is the human, player 1. The opponent dialog lists slots 2 to 4, so item 0 is Bob,
		// item 1 is Cid and item 2 is Dee.
		String[] names = {"Ann", "Bob", "Cid", "Dee"};
		for (int i = 0; i < names.length; i++)
			DataUtil.preservePlayerName(names[i], i + 1);
	}

	static boolean showing(Dialog dialog, String message) {
		// An empty prefix matches any showing dialog that has a message view, which is how the
		// game loops detect an end dialog.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.message) != null
				&& ((TextView) dialog.findViewById(R.id.message)).getText().toString().startsWith(message);
	}

	static void idle() {
		// Runs everything already due, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling after the click lets the work posted by the button's handler run before the test
		// goes on.
		idle();
	}

	// ---- Match (job 5) ----

	private static void chooseSuits(int... suits) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int suit : suits)
			dialog.getListView().performItemClick(null, suit, suit);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	private static void tap(GridView grid, int position) {
		// Passing the child view, position and id calls the grid's item listener just as a real
		// tap would.
		grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
	}

	/** Plays one game: the first turn of the human misses on purpose, every later one finds a pair. */
	private static void playMatch(MatchGameActivity match) {
		GridView grid = (GridView) match.findViewById(R.id.myGrid_dm);
		boolean[] missed = {false};
		// The condition both acts and checks. It taps only on the human's turn, when taps are
		// accepted, no card is picked yet, and every card has its view. It returns true once any
		// end dialog shows.
		waitFor(() -> {
			if (showing(ShadowDialog.getLatestDialog(), ""))
				return true;
			if (match.playerTurn == 0 && match.isLayoutClickable && match.firstSelectionPos == -1
					&& grid.getChildCount() == match.adapterCardIdsArray.length) {
				Card[] board = match.adapterCardIdsArray;
				int other = 1;
				// On the first turn missed[0] is false, so the loop stops at the first card whose
				// name differs from board[0]. Later it stops at the first card with the same name.
				// Example: with board[0] and board[1] sharing a name, the first turn skips index 1
				// and taps a different one.
				while (board[other].getCardName().equals(board[0].getCardName()) != missed[0])
					other++;
				missed[0] = true;
				tap(grid, 0);
				tap(grid, other);
			}
			return false;
		});
	}

	@Test
	public void matchIsPlayedAgainstTheComputerToItsEnd() {
		MatchGameActivity match = Robolectric.buildActivity(MatchGameActivity.class).setup().get();
		assertEquals("Ann", ((TextView) match.findViewById(R.id.player_1_name)).getText().toString());
		// Item 1 of the list of Bob, Cid and Dee picks Cid.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertEquals("Cid", ((TextView) match.findViewById(R.id.player_2_name)).getText().toString());

		// One suit is rejected with a toast, and the dialog stays open with suit 0 still checked.
		chooseSuits(0);
		assertEquals("Select 2 or 4 card types", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Toggling suit 3 on adds a second suit to the still-checked suit 0, so two suits of 13
		// cards give 26 cards.
		chooseSuits(3);
		assertEquals(26, match.adapterCardIdsArray.length);

		playMatch(match);
		int ann = Integer.parseInt(((TextView) match.findViewById(R.id.player_1_score)).getText().toString());
		int cid = Integer.parseInt(((TextView) match.findViewById(R.id.player_2_score)).getText().toString());
		// Every card scores its rank, with the ace counted as 14. The ranks sum to 104 per suit,
		// and the 26 cards give 208, which is all split between Ann and Cid.
		assertEquals(2 * 2 * (14 + 2 + 3 + 4 + 5 + 6 + 7 + 8 + 9 + 10 + 11 + 12 + 13), 2 * (ann + cid));
		assertTrue(ShadowToast.showedToast("Cards Not Match. Your's turn!"));
		// Table 1 holds Match scores; each game adds the winner's entry.
		LinkedList<HighScore> scores = DataUtil.retrieveHighScoreGame(1);
		assertEquals(1, scores.size());
		assertEquals(ann > cid ? "Ann" : "Cid", scores.get(0).getName());
		assertEquals(Math.max(ann, cid), scores.get(0).getScore());

		Dialog end = ShadowDialog.getLatestDialog();
		// The positive button replays: the suit dialog opens again for a new board.
		end.findViewById(R.id.positiveButton).performClick();
		idle();
		assertEquals("Select Card(s)!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		chooseSuits(1, 2);
		playMatch(match);
		// The negative button ends the game after the second score was saved.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertTrue(match.isFinishing());
		assertEquals(2, DataUtil.retrieveHighScoreGame(1).size());
	}

	@Test
	public void matchReplayStartsOnTheHumansTurnWithNoCardPicked() {
		MatchGameActivity match = Robolectric.buildActivity(MatchGameActivity.class).setup().get();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		chooseSuits(0, 3);
		GridView grid = (GridView) match.findViewById(R.id.myGrid_dm);
		// The human makes the last match, on a board left with one pair.
		match.adapterCardIdsArray = new Card[]{HEARTS[4], SPADES[4]};
		call(match, "updatedBoard");
		waitFor(() -> grid.getChildCount() == 2);
		tap(grid, 0);
		tap(grid, 1);
		waitFor(() -> showing(ShadowDialog.getLatestDialog(), "Congratulations! You Wins."));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		idle();
		chooseSuits(1, 2);
		// After the replay the turn is back with the human, and no selection left over from the
		// last game blocks a new pick.
		assertEquals(0, match.playerTurn);
		waitFor(() -> grid.getChildCount() == 26);
		tap(grid, 2);
		assertEquals(2, match.firstSelectionPos);
	}

	@Test
	public void matchWithoutStoredOpponentsOffersOnlyCancel() {
		for (int player = 2; player <= 4; player++)
			DataUtil.preservePlayerName("", player);
		MatchGameActivity match = Robolectric.buildActivity(MatchGameActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(0, dialog.getListView().getCount());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(match.isFinishing());
	}

	// ---- Find (job 6) ----

	/** Picks the target on the card dialog and starts the deal. */
	private static void chooseTarget(int suit, int number) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.select_card_type)).setSelection(suit);
		((Spinner) dialog.findViewById(R.id.select_card_number)).setSelection(number);
		dialog.findViewById(R.id.positiveButton).performClick();
	}

	private static int score(View screen, int id) {
		return Integer.parseInt(((TextView) screen.findViewById(id)).getText().toString());
	}

	@Test
	public void findDealsInTurnUntilTheTargetComesUp() {
		FindGameActivity find = Robolectric.buildActivity(FindGameActivity.class).setup().get();
		View screen = find.getWindow().getDecorView();
		// Item 2 picks Dee.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		assertEquals("Dee", ((TextView) find.findViewById(R.id.player_2_name)).getText().toString());
		RelativeLayout pile1 = (RelativeLayout) find.findViewById(R.id.player_1_relative_layout);
		RelativeLayout pile2 = (RelativeLayout) find.findViewById(R.id.player_2_relative_layout);

		for (int round = 1; round <= 2; round++) {
			chooseTarget(1, 11);
			// Nothing is dealt yet when the dialog closes; the cards then come one at a time on
			// the clock until the end dialog.
			assertEquals(0, pile1.getChildCount() + pile2.getChildCount());
			waitFor(() -> showing(ShadowDialog.getLatestDialog(), ""));
			int dealt = pile1.getChildCount() + pile2.getChildCount();
			// Cards alternate from Ann, so Ann holds half the cards rounded up, and an odd total
			// means Ann got the last card. Example: 7 dealt leaves Ann with 4 and Dee with 3, and
			// Ann drew the target.
			boolean annWins = dealt % 2 == 1;
			assertEquals((dealt + 1) / 2, pile1.getChildCount());
			RelativeLayout winner = annWins ? pile1 : pile2;
			ImageView last = (ImageView) winner.getChildAt(winner.getChildCount() - 1);
			// The top card of the winner's pile must have been drawn from the target's image.
			assertEquals(ProjectConstants.diamondsCardsArray[11].getResourceId(),
					shadowOf(last.getDrawable()).getCreatedFromResId());
			String name = annWins ? "Ann" : "Dee";
			int points = score(screen, annWins ? R.id.player_1_score : R.id.player_2_score);
			assertEquals(round, DataUtil.retrieveHighScoreGame(2).size());
			assertTrue(DataUtil.retrieveHighScoreGame(2).stream()
					.anyMatch(h -> h.getName().equals(name) && h.getScore() == points && h.getTime() > 0));
			// The positive button replays the first round, and the negative button on the second
			// finishes the screen.
			ShadowDialog.getLatestDialog().findViewById(round == 1 ? R.id.positiveButton : R.id.negativeButton).performClick();
		}
		assertTrue(find.isFinishing());
	}

	// ---- D game (job 7) ----

	static Object field(Object owner, String name) {
		try {
			// getDeclaredField searches only the object's own class, so a field inherited from a
			// superclass is not found.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Card card(View view) {
		// Every card view carries its Card as the view's tag.
		return (Card) view.getTag();
	}

	/**
	 * Plays player 1's turns, always the first card that can be tapped, until the end dialog shows;
	 * false when no card can be tapped (a computer seat won a full round with its last card).
	 */
	private static boolean playDGame(DGameActivity game) {
		RelativeLayout hand = (RelativeLayout) game.findViewById(R.id.player1_layout);
		RelativeLayout board = (RelativeLayout) game.findViewById(R.id.board_layout);
		View pass = game.findViewById(R.id.player4_pass_btn);
		// The 400-turn cap ends a game that never reaches its end dialog.
		for (int turn = 0; !showing(ShadowDialog.getLatestDialog(), ""); turn++) {
			assertTrue("game never ends", turn < 400);
			// No card outside player 1's hand can be tapped.
			for (int id : new int[]{R.id.player2_layout, R.id.player3_layout, R.id.player4_layout, R.id.board_layout})
				for (int i = 0; i < ((RelativeLayout) game.findViewById(id)).getChildCount(); i++)
					assertFalse(((RelativeLayout) game.findViewById(id)).getChildAt(i).isEnabled());
			View chosen = null;
			// playerTurn holds the seat that led the trick being played.
			int leader = (int) field(game, "playerTurn");
			boolean following = (boolean) field(game, "isPlayer1Turn") && leader != 1
					&& board.getChildCount() > 0 && card(board.getChildAt(0)).getBoardedByPlayer() == leader;
			int led = following ? card(board.getChildAt(0)).getType() : -1;
			boolean hasLedSuit = false;
			for (int i = 0; i < hand.getChildCount(); i++) {
				hasLedSuit |= card(hand.getChildAt(i)).getType() == led;
				if (hand.getChildAt(i).isEnabled() && chosen == null)
					chosen = hand.getChildAt(i);
			}
			for (int i = 0; i < hand.getChildCount() && hasLedSuit; i++)
				assertEquals(card(hand.getChildAt(i)).getType() == led, hand.getChildAt(i).isEnabled());
			if (chosen == null)
				return false;
			chosen.performClick();
			// After a card is played the pass button may show, and tapping it hands play on.
			if (pass.getVisibility() == View.VISIBLE)
				pass.performClick();
		}
		return true;
	}

	/** Plays deals until one reaches its end, the clock running for clockMillis in each. */
	private static DGameActivity playedToTheEnd(DGameActivity game, long clockMillis) {
		// Up to five deals are played. After a deal that cannot go on, the loop's update step
		// builds a fresh screen, so only the first deal uses the game passed in.
		for (int deal = 0; deal < 5; deal++, game = Robolectric.buildActivity(DGameActivity.class).setup().get()) {
			// The clock moves before each deal, and the time saved with the score includes this
			// amount.
			ShadowSystemClock.advanceBy(Duration.ofMillis(clockMillis));
			if (playDGame(game))
				return game;
		}
		throw new AssertionError("no deal reached its end");
	}

	@Test
	public void dGameIsPlayedByFourSeatsToItsEnd() {
		DGameActivity game = Robolectric.buildActivity(DGameActivity.class).setup().get();
		int[] seats = {R.id.player1_layout, R.id.player2_layout, R.id.player3_layout, R.id.player4_layout};
		for (int seat : seats)
			assertEquals(13, ((RelativeLayout) game.findViewById(seat)).getChildCount());
		assertEquals("Dee", ((TextView) game.findViewById(R.id.player_4_name)).getText().toString());

		game.findViewById(R.id.help).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		help.findViewById(R.id.positiveButton).performClick();
		assertFalse(help.isShowing());

		// With 60 s added, the first saved time is at least 60,000 ms.
		game = playedToTheEnd(game, 60_000);
		assertEquals(1, DataUtil.retrieveHighScoreGame(3).size());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// The positive button on the end dialog deals again, 13 cards to each seat.
		for (int seat : seats)
			assertEquals(13, ((RelativeLayout) game.findViewById(seat)).getChildCount());
		((RelativeLayout) game.findViewById(R.id.player1_layout)).getChildAt(0).performClick();
		// The pass button appears once player 1 has played a card.
		assertEquals(View.VISIBLE, game.findViewById(R.id.player4_pass_btn).getVisibility());

		// No clock is added this time, so this game's time stays under 60,000 ms.
		game = playedToTheEnd(game, 0);
		LinkedList<HighScore> scores = DataUtil.retrieveHighScoreGame(3);
		assertEquals(2, scores.size());
		// Every score is 0, so the time orders them: the replayed game's leaves the first one's out.
		assertTrue(scores.getFirst().getTime() < 60_000);
		assertTrue(scores.getLast().getTime() >= 60_000);
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertTrue(game.isFinishing());
	}

	// ---- The rules ----

	static void set(Object owner, String name, Object value) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Object call(Object owner, String name, Object... args) {
		// The first declared method with a matching name is used, whatever its parameters, so
		// overloads would be ambiguous. Primitive arguments arrive boxed and are unboxed by
		// invoke.
		for (Method method : owner.getClass().getDeclaredMethods())
			if (method.getName().equals(name)) {
				try {
					method.setAccessible(true);
					return method.invoke(owner, args);
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
		// When no method has that name, the error message is the name.
		throw new AssertionError(name);
	}

	/**
	 * These are the same array objects as in ProjectConstants, not copies. cardView writes
	 * boardedByPlayer into the very Card objects in them.
	 */
	static final Card[] HEARTS = ProjectConstants.heartsCardsArray, SPADES = ProjectConstants.spadesCardsArray;

	@Test
	public void matchPairsNeedTheSameNameInAnotherSuit() {
		MatchGameActivity match = Robolectric.buildActivity(MatchGameActivity.class).setup().get();
		// Index 1 has the same name in another suit and matches. Index 2 has another name, and
		// index 3 is the very same card, so neither matches.
		match.adapterCardIdsArray = new Card[]{HEARTS[0], SPADES[0], HEARTS[1], HEARTS[0]};
		match.firstSelectionPos = 0;
		int[] second = {1, 2, 3};
		boolean[] matched = {true, false, false};
		for (int i = 0; i < second.length; i++) {
			match.secondSelectionPos = second[i];
			assertEquals(matched[i], call(match, "isMatched"));
		}
	}

	@Test
	public void findEndsOnlyOnTheTargetsSuitAndName() {
		FindGameActivity find = Robolectric.buildActivity(FindGameActivity.class).setup().get();
		set(find, "selectedCard", SPADES[11]);
		set(find, "adapterCardIdsArray", new Card[]{HEARTS[11], SPADES[12], SPADES[11]});
		call(find, "isMatched");
		call(find, "isMatched");
		// Each isMatched call moves on by one card, so two misses leave the position at 2 with no
		// end dialog.
		assertEquals(2, field(find, "currentCardPos"));
		assertFalse(showing(ShadowDialog.getLatestDialog(), ""));
		call(find, "isMatched");
		assertTrue(showing(ShadowDialog.getLatestDialog(), "Congratulations! Card Found, You Win."));
		assertEquals(24, DataUtil.retrieveHighScoreGame(2).get(0).getScore());
	}

	private static ImageView cardView(DGameActivity game, RelativeLayout layout, Card card, int seat) {
		// This builds a small tagged view and records the seat on the card, as the board and hand
		// code read them.
		ImageView view = new ImageView(game);
		view.setLayoutParams(new RelativeLayout.LayoutParams(10, 10));
		card.setBoardedByPlayer(seat);
		view.setTag(card);
		layout.addView(view);
		return view;
	}

	@Test
	public void dGameComputerSeatsFollowSuitWithTheBestCardUnderTheLead() {
		DGameActivity game = Robolectric.buildActivity(DGameActivity.class).setup().get();
		RelativeLayout seat2 = (RelativeLayout) game.findViewById(R.id.player2_layout);
		((ImageView[]) field(game, "imageViews"))[0] = cardView(game, new RelativeLayout(game), HEARTS[9], 1);
		set(game, "currentCardPos", 0);
		Card[][] hands = {{SPADES[0], HEARTS[2], HEARTS[6], HEARTS[11]}, {HEARTS[11], HEARTS[2], HEARTS[6]},
				{SPADES[4], ProjectConstants.diamondsCardsArray[12], ProjectConstants.clubCardsArray[1]}};
		Card[] chosen = {HEARTS[6], HEARTS[11], ProjectConstants.diamondsCardsArray[12]};
		for (int i = 0; i < hands.length; i++) {
			seat2.removeAllViews();
			for (Card card : hands[i])
				cardView(game, seat2, card, 0);
			// Seat 2's hand is rebuilt for each case, and setCardToBeBoard(2) returns the view it
			// plays; the third hand holds no heart.
			assertEquals(chosen[i], card((View) call(game, "setCardToBeBoard", 2)));
		}
	}

	@Test
	public void dGameBoardGoesToTheHighestLedCardOnlyWhenTheSuitIsBroken() {
		DGameActivity game = Robolectric.buildActivity(DGameActivity.class).setup().get();
		RelativeLayout board = (RelativeLayout) game.findViewById(R.id.board_layout);
		RelativeLayout hand = (RelativeLayout) game.findViewById(R.id.player1_layout);
		set(game, "playerTurn", 3);
		cardView(game, board, HEARTS[4], 3);
		cardView(game, board, HEARTS[1], 4);
		assertEquals(true, call(game, "checkBoardAfterEveryCall", 4));
		cardView(game, board, HEARTS[12], 1);
		cardView(game, board, HEARTS[2], 2);
		// With four hearts played the trick is over: the turn passes to seat 1, and with the suit
		// kept, the board and player 1's hand are left as they were.
		assertEquals(false, call(game, "checkBoardAfterEveryCall", 2));
		assertEquals(1, field(game, "playerTurn"));
		assertEquals(4, board.getChildCount());
		assertEquals(13, hand.getChildCount());

		set(game, "playerTurn", 3);
		// Seat 2's heart is replaced by a spade, which breaks the suit.
		board.removeViewAt(3);
		cardView(game, board, SPADES[0], 2);
		assertEquals(false, call(game, "checkBoardAfterEveryCall", 2));
		assertEquals(1, field(game, "playerTurn"));
		assertEquals(0, board.getChildCount());
		// Once the suit is broken, seat 1, which played the highest heart, takes all four board
		// cards into its hand: 13 + 4 = 17.
		assertEquals(17, hand.getChildCount());
	}
}
