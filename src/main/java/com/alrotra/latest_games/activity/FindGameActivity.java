/*
 * Runs a two-player card-finding round. The player picks an opponent from stored names and a
 * target card, then a timer deals shuffled cards one at a time, alternating between the player's
 * pile and the opponent's, until a dealt card matches the target. The timer thread only posts
 * messages, and GameHandler does all view and score work, sharing currentCardPos, playerTurn and
 * the scores with isMatched. Whoever receives the matching card wins, a high score is saved, and
 * the player can play again or leave. Banner and interstitial ads are set up on creation, and back
 * navigation goes through the interstitial when one is ready.
 */
package com.alrotra.latest_games.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alrotra.latest_games.R;
import com.alrotra.latest_games.adapter.MySimpleArrayAdapter;
import com.alrotra.latest_games.component.CustomDialog;
import com.alrotra.latest_games.component.FontableTextView;
import com.alrotra.latest_games.constants.ProjectConstants;
import com.alrotra.latest_games.model.Card;
import com.alrotra.latest_games.model.HighScore;
import com.alrotra.latest_games.util.ClsCommon;
import com.alrotra.latest_games.util.DataUtil;
import com.alrotra.latest_games.util.SharePrefrClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FindGameActivity extends BaseActivity {

	/**
	 * Target card chosen in the card dialog; a dealt card matches it when both type and card name
	 * agree.
	 */
	private Card selectedCard;
	/**
	 * Shuffled deck for the current round, indexed by currentCardPos.
	 */
	private Card[] adapterCardIdsArray;
	private Timer timer;
	private Chronometer chronometer;
	/**
	 * Created with the activity on the main thread, so messages posted from the timer thread are
	 * handled there and may touch views.
	 */
	final Handler myHandler = new GameHandler();
	private CustomDialog infoDialog;
	private static final long UPDATE_INTERVAL = 800L;
	private FontableTextView player1ScoreTv;
	private FontableTextView player2ScoreTv;
	private FontableTextView player1NameTv;
	private FontableTextView player2NameTv;
	/**
	 * Index of the card being dealt, which also sets its vertical position in a pile; because
	 * turns alternate from 0, player 1 always receives even positions and the opponent odd ones.
	 */
	private int currentCardPos = 0;
	/**
	 * 0 while player 1 receives the next card, 1 for the opponent; it is left unchanged on a
	 * match, so it then names the winner.
	 */
	private int playerTurn = 0;
	private int player1Score, player2Score;
	RelativeLayout player1Relativelayout;
	RelativeLayout player2Relativelayout;
	private ImageView selectedCardImage;
	FirebaseAnalytics mFirebaseAnalytics;

	AdView mAdView;
	InterstitialAd mInterstitialAd;

	RelativeLayout rlAdContainer;

	SharePrefrClass sharePrefrClass;

	/**
	 * Takes the unit id from shared preferences when sharePrefrClass has one, otherwise the
	 * ClsCommon default. Closing the ad is what moves on to SelectGameActivity, so onBackPressed
	 * relies on this listener after show().
	 */
	private void setupInterstialAd() {
		mInterstitialAd = new InterstitialAd(this);
		if (sharePrefrClass.isContains())
			mInterstitialAd.setAdUnitId(sharePrefrClass.getAdvInterId());
		else
			mInterstitialAd.setAdUnitId(ClsCommon.ADV_INTERSTITIAL_ID);
		AdRequest adRequestFull = ClsCommon.GetAdRequest();
		mInterstitialAd.loadAd(adRequestFull);

		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded() {
				Log.e("onAdLoaded", "onAdLoaded");
				super.onAdLoaded();
			}

			@Override
			public void onAdClosed() {
				Log.e("onAdClosed", "onAdClosed");
				super.onAdClosed();

				Intent in = new Intent(getApplicationContext(),
						SelectGameActivity.class);
				startActivity(in);
				finish();
			}
		});
	}

	/**
	 * Shows the interstitial only with a network connection and a loaded ad; in both other cases
	 * it goes straight to SelectGameActivity and finishes this screen.
	 */
	@Override
	public void onBackPressed() {

		if (ClsCommon.isNetworkAvailable(this)) {
			Log.e("1", "1");
			if (mInterstitialAd.isLoaded()) {
				Log.e("2", "2");

				mInterstitialAd.show();
			} else {
				Intent in = new Intent(getApplicationContext(),
						SelectGameActivity.class);
				startActivity(in);
				finish();
			}
		} else {
			Intent in = new Intent(getApplicationContext(),
					SelectGameActivity.class);
			startActivity(in);
			finish();
		}

	}

	/**
	 * Builds a smart banner with the same preference-or-default unit id choice as the interstitial
	 * and adds it to rlAdContainer, which must already be found. A click that leaves the app is
	 * logged to Firebase Analytics with the app name plus " Banner" in all three parameters.
	 */
	public void bindAdvertisement() {
		// banner
		mAdView = new AdView(getApplicationContext());
		mAdView.setAdSize(AdSize.SMART_BANNER);

		Log.e("Check", " Check " + sharePrefrClass.isContains());

		if (sharePrefrClass.isContains())
			mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
		else
			mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);
		mAdView.setAdListener(new AdListener() {
			public void onAdLeftApplication() {
				// Track clicks
				super.onAdLeftApplication();

				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_ID,
						FindGameActivity.this.getResources().getString(R.string.app_name) + " Banner");
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,
						FindGameActivity.this.getResources().getString(R.string.app_name) + " Banner");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,
						FindGameActivity.this.getResources().getString(R.string.app_name) + " Banner");

				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
			}

		});

		AdRequest adRequestFull = new AdRequest.Builder().build();
		mAdView.loadAd(adRequestFull);

		rlAdContainer.addView(mAdView);
	}

	/**
	 * sharePrefrClass, mFirebaseAnalytics and rlAdContainer are all set before bindAdvertisement
	 * and setupInterstialAd read them; the opponent dialog shown earlier needs none of them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_game);
		initializeView();
		DataUtil.init(this);
		showDialogButtonClick();
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		sharePrefrClass = new SharePrefrClass(this);
		rlAdContainer = (RelativeLayout) findViewById(R.id.adViewBanner);
		bindAdvertisement();
		setupInterstialAd();
	}

	/**
	 * Offers stored player names 2 to 4 as single choices, skipping empty ones; for example, if
	 * only name 3 is set, the list holds one entry. Picking a name sets the opponent and opens the
	 * card dialog, and Cancel finishes the activity. Back and outside taps cannot close it.
	 */
	private void showDialogButtonClick() {
		Log.i(getClass().getSimpleName(), "show Dialog ButtonClick");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Opponent Player!");

		// Adding the Player names in list choice
		List<String> playerNames = new ArrayList<String>();
		if (!DataUtil.retrievePlayerName(2).equalsIgnoreCase("")) {
			playerNames.add(DataUtil.retrievePlayerName(2));
		}
		if (!DataUtil.retrievePlayerName(3).equalsIgnoreCase("")) {
			playerNames.add(DataUtil.retrievePlayerName(3));
		}
		if (!DataUtil.retrievePlayerName(4).equalsIgnoreCase("")) {
			playerNames.add(DataUtil.retrievePlayerName(4));
		}

		// Array of choices
		final CharSequence choiceList[] = playerNames
				.toArray(new String[playerNames.size()]);

		// No player selected initially
		builder.setSingleChoiceItems(choiceList, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						player2NameTv.setText(choiceList[which]);
						selectCardDialog();
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("Cancel", new CancelButtonListener());

		AlertDialog alert = builder.create();
		alert.setCancelable(false);
		alert.show();
	}

	/**
	 * Sizes the target card image to 48x70 dp, the same size addImagesToRelativeLayout gives each
	 * dealt card.
	 */
	private void initializeView() {
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		player1ScoreTv = (FontableTextView) findViewById(R.id.player_1_score);
		player2ScoreTv = (FontableTextView) findViewById(R.id.player_2_score);
		player1NameTv = (FontableTextView) findViewById(R.id.player_1_name);
		player2NameTv = (FontableTextView) findViewById(R.id.player_2_name);
		player1NameTv.setText(DataUtil.retrievePlayerName(1));
		player1Relativelayout = (RelativeLayout) findViewById(R.id.player_1_relative_layout);
		player2Relativelayout = (RelativeLayout) findViewById(R.id.player_2_relative_layout);
		selectedCardImage = (ImageView) findViewById(R.id.selected_card_img);
		selectedCardImage.setLayoutParams(new LinearLayout.LayoutParams(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						48, getResources().getDisplayMetrics()), (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
								getResources().getDisplayMetrics())));
	}

	/**
	 * Resets turn, scores, piles and deal position so a repeat round starts from nothing. It then
	 * shows the target card, reshuffles, and starts both the deal timer and the chronometer that
	 * showCompleteDialog measures from.
	 */
	private void startGame() {
		playerTurn = 0;
		player1Score = 0;
		player2Score = 0;
		player1ScoreTv.setText(String.valueOf(player1Score));
		player2ScoreTv.setText(String.valueOf(player2Score));
		player1Relativelayout.removeAllViews();
		player2Relativelayout.removeAllViews();
		currentCardPos = 0;

		// set the card on image view
		selectedCardImage.setImageResource(selectedCard.getResourceId());
		adapterCardIdsArray = DataUtil.shuffleArray(ProjectConstants.cardIdsArray);

		// Set up timer that deals a card every UPDATE_INTERVAL milliseconds
		timer = new Timer();
		// The first deal is posted at once, then one every UPDATE_INTERVAL milliseconds.
		timer.scheduleAtFixedRate(new PlayerTurnTimerTask(), 0,
				UPDATE_INTERVAL);

		// Start Chronometer
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Each message deals one card to the pile of playerTurn as it is when the message is handled
	 * (0 is player 1's pile, 1 the opponent's), so two deals queued with the same code still
	 * alternate. Each card is laid out and then scored.
	 */
	class GameHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 1:
				addImagesToRelativeLayout(playerTurn);
				isMatched();
				break;
			}
		}
	}

	/**
	 * Runs after the current card is laid out and adds that card's score to whoever received it.
	 * It then either ends the round on a match or passes the turn and advances currentCardPos. For
	 * example, a non-matching card at position 4 scores for player 1, the turn becomes 1, and the
	 * next deal uses position 5.
	 */
	private boolean isMatched() {
		if (playerTurn == 0) {
			player1Score = player1Score
					+ adapterCardIdsArray[currentCardPos].getCardScore();
			player1ScoreTv.setText(String.valueOf(player1Score));
		} else {
			player2Score = player2Score
					+ adapterCardIdsArray[currentCardPos].getCardScore();
			player2ScoreTv.setText(String.valueOf(player2Score));
		}

		// The card name comparison ignores case, while the types must be equal.
		if (adapterCardIdsArray[currentCardPos].getType() == selectedCard
				.getType()
				&& adapterCardIdsArray[currentCardPos].getCardName()
						.equalsIgnoreCase(selectedCard.getCardName())) {
			// playerTurn is not flipped on this path, so showCompleteDialog credits the player who
			// received the match.
			showCompleteDialog();
			if (timer != null)
				timer.cancel();
			// A deal posted before the cancel is dropped, so the game ends once.
			myHandler.removeCallbacksAndMessages(null);
		} else {
			if (playerTurn == 0) {
				playerTurn = 1;
			} else {
				playerTurn = 0;
			}
			// Advanced only after both layout and scoring have used the current index.
			currentCardPos++;
		}
		return false;
	}

	/**
	 * Elapsed time runs from the chronometer base set in startGame; for example, a base of 10000
	 * and a current time of 25000 gives 15000 ms. The receiver of the matching card and their
	 * score form the HighScore, which is saved before the dialog appears.
	 */
	private void showCompleteDialog() {
		// compute elapsed time
		long elapsedMillis = SystemClock.elapsedRealtime()
				- chronometer.getBase();

		CustomDialog.Builder customConfirmBuilder = new CustomDialog.Builder(
				this);
		customConfirmBuilder.setPositiveButton("OK", new OkButtonListener());
		customConfirmBuilder.setNegativeButton("NO", new NoButtonListener());

		// After completion of game save the high score according to the player
		String playerName;
		if (playerTurn == 0) {
			playerName = player1NameTv.getText().toString();
		} else {
			playerName = player2NameTv.getText().toString();
		}
		HighScore highScore = new HighScore(playerName,
				playerTurn == 0 ? player1Score : player2Score, elapsedMillis);
		DataUtil.addUserToHighScore(highScore, 2);
		if (playerTurn == 0) {
			customConfirmBuilder
					.setMessage("Congratulations! Card Found, You Win. Do you want to play again?");
		} else {
			customConfirmBuilder.setMessage("You lose! Card Found, '"
					+ player2NameTv.getText().toString()
					+ "' Wins. Do you want to play again?");
		}
		chronometer.stop();
		infoDialog = customConfirmBuilder.create();
		infoDialog.setCancelable(false);
		infoDialog.show();
	}

	/**
	 * The number spinner always lists the hearts cards, and its position is reused as an index
	 * into whichever suit array the type position picks (0 hearts, 1 diamonds, 2 clubs, 3 spades).
	 * So the four suit arrays must list card numbers in the same order. Confirming starts a round.
	 */
	private void selectCardDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.select_card_dialog_layout, null);
		final Spinner select_card_type = (Spinner) layout
				.findViewById(R.id.select_card_type);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.cards_type_array, R.layout.spinner_item);
		adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
		select_card_type.setAdapter(adapter);

		final Spinner select_card_number = (Spinner) layout
				.findViewById(R.id.select_card_number);
		MySimpleArrayAdapter simpleArrayAdapter = new MySimpleArrayAdapter(
				this, ProjectConstants.heartsCardsArray);
		select_card_number.setAdapter(simpleArrayAdapter);

		CustomDialog.Builder customConfirmBuilder = new CustomDialog.Builder(
				this);

		customConfirmBuilder.setContentView(layout);
		customConfirmBuilder.setPositiveButton("",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// infoDialog holds this card dialog, assigned after create() below.
						infoDialog.dismiss();
						if (select_card_type.getSelectedItemPosition() == 0) {
							selectedCard = ProjectConstants.heartsCardsArray[select_card_number
									.getSelectedItemPosition()];
						} else if (select_card_type.getSelectedItemPosition() == 1) {
							selectedCard = ProjectConstants.diamondsCardsArray[select_card_number
									.getSelectedItemPosition()];
						} else if (select_card_type.getSelectedItemPosition() == 2) {
							selectedCard = ProjectConstants.clubCardsArray[select_card_number
									.getSelectedItemPosition()];
						} else if (select_card_type.getSelectedItemPosition() == 3) {
							selectedCard = ProjectConstants.spadesCardsArray[select_card_number
									.getSelectedItemPosition()];
						}

						Log.i(FindGameActivity.this.getClass().getSimpleName(),
								" Card Type: " + selectedCard.getType()
										+ "  cardNumber: "
										+ selectedCard.getCardName());
						startGame();
					}
				});

		customConfirmBuilder.setMessage("Select Your Card!");
		infoDialog = customConfirmBuilder.create();
		// Resizes the dialog content area to 200x110 dp.
		infoDialog
				.getWindow()
				.findViewById(R.id.content)
				.setLayoutParams(
						new LinearLayout.LayoutParams(
								(int) TypedValue
										.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
												200, getResources()
														.getDisplayMetrics()),
								(int) TypedValue
										.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
												110, getResources()
														.getDisplayMetrics())));
		infoDialog.setCancelable(false);
		infoDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further deals being posted to views of a destroyed activity;
		// deals already posted are dropped.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		myHandler.removeCallbacksAndMessages(null);
		// Releases the banner created in bindAdvertisement.
		mAdView.destroy();
		super.onDestroy();
	}

	/**
	 * Stacks the current card in the given player's pile, with a top margin that grows by 12 dp
	 * per position. Player 1 gets even positions and the opponent odd ones, so subtracting one for
	 * the opponent gives both piles the same offsets: positions 0, 2, 4 and 1, 3, 5 both map to 0,
	 * 24 and 48 dp. The pile's scroll view then scrolls to the bottom so the newest card shows.
	 */
	private void addImagesToRelativeLayout(int player) {
		ImageView imageView = new ImageView(this);
		imageView
				.setImageResource(adapterCardIdsArray[currentCardPos].getResourceId());
		imageView.setBackgroundResource(R.drawable.card_bg);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						48, getResources().getDisplayMetrics()),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						70, getResources().getDisplayMetrics()));
		int paddingTop = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
						.getDisplayMetrics());
		if (player == 0) {
			params.setMargins(1, currentCardPos * paddingTop, 1, 1);
		} else {
			params.setMargins(1, (currentCardPos - 1) * paddingTop, 1, 1);
		}
		imageView.setLayoutParams(params);
		if (player == 0) {
			player1Relativelayout.addView(imageView);
			ScrollView myScrollView = (ScrollView) findViewById(R.id.player1_scrollview);
			myScrollView.fullScroll(View.FOCUS_DOWN);
		} else {
			player2Relativelayout.addView(imageView);
			ScrollView myScrollView = (ScrollView) findViewById(R.id.player2_scrollview);
			myScrollView.fullScroll(View.FOCUS_DOWN);
		}
	}

	/**
	 * Runs on the Timer's own thread every UPDATE_INTERVAL and only posts a deal to myHandler,
	 * leaving views and scores to the main thread.
	 */
	class PlayerTurnTimerTask extends TimerTask {
		@Override
		public void run() {
			// Player 1 Turn
			if (playerTurn == 0) {
				myHandler.sendEmptyMessage(0);
			} else {
				myHandler.sendEmptyMessage(1);
			}

		}
	}

	/**
	 * Play again: reopens the card dialog with the same opponent, and startGame then resets the
	 * scores and piles.
	 */
	class OkButtonListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			infoDialog.dismiss();
			selectCardDialog();
		}
	}

	/**
	 * Leaves the game with the fade transition instead of starting another round.
	 */
	class NoButtonListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			infoDialog.dismiss();
			finish();
			overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
		}
	}

	/**
	 * Used when no opponent is chosen; a round cannot begin without one, so the activity closes.
	 */
	class CancelButtonListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			finish();
			overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
		}
	}
}
