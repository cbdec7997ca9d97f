/*
 * Runs a four-seat card game on one screen, with player 1 against three computer seats, and adds
 * banner and interstitial ads. The shuffled deck is dealt into 52 image views, 13 per seat, and
 * the game state is held in the views themselves: which layout holds a card (a hand or the board),
 * its margins and whether it is enabled. Player 1 raises a card by tapping it and plays it with
 * the pass button, while startPlayerMoves and PassClickListener let the other seats answer through
 * setCardToBeBoard, makePlayerMove and checkBoardAfterEveryCall. When a round ends,
 * shiftPlayerTurn gives the lead to the seat whose card won, and a computer seat starts its round
 * at once by clicking its own last card. checkWonStatus ends the game with a dialog and a
 * high-score entry.
 */
package com.alrotra.latest_games.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alrotra.latest_games.R;
import com.alrotra.latest_games.component.CustomDialog;
import com.alrotra.latest_games.component.FontableTextView;
import com.alrotra.latest_games.constants.ProjectConstants;
import com.alrotra.latest_games.model.Card;
import com.alrotra.latest_games.model.HighScore;
import com.alrotra.latest_games.util.ClsCommon;
import com.alrotra.latest_games.util.DataUtil;
import com.alrotra.latest_games.util.SharePrefrClass;

import java.util.Timer;

/**
 * Game state lives partly in fields and partly in the layouts' child lists, so hand sizes and
 * board contents are always read straight from the views.
 */
public class DGameActivity extends BaseActivity {

    /**
     * Pixel sizes set in initializeView: playerLayoutMargin (18 dp) is both the horizontal step of
     * player 1's fan and the top offset of a lowered card, otherPlayerLayoutMargin (8 dp) is the
     * step of the covered stacks, and the 48 x 70 dp card size also sets the board offsets.
     * currentCardPos indexes imageViews for the selected or leading card and is -1 when none is
     * chosen.
     */
    private int playerLayoutMargin, otherPlayerLayoutMargin,
            imageWidth, imageHeight, currentCardPos;

    private RelativeLayout player1Layout, player2Layout, player3Layout, player4Layout,
            boardLayout;

    private FontableTextView player1NameTv, player2NameTv, player3NameTv, player4NameTv,
            passBtn;
    private Chronometer chronometer;
    final Handler myHandler = new MyHandler();
    private Timer timer;
    /**
     * Shuffled deck. Entry i is the Card tagged onto imageViews[i], so its deal position decides
     * which seat receives it.
     */
    private Card[] adapterCardIdsArray;
    private boolean firstRun = true;
    /**
     * One view per card, indexed by deal position. The index stays fixed while the view moves
     * between hand and board layouts, which is why each click listener carries it.
     */
    private ImageView imageViews[] = new ImageView[52];
    private CustomDialog infoDialog;
    /**
     * True while taps on player 1's cards only raise or lower them. False while a computer seat
     * leads, and then a click plays the card at once.
     */
    private boolean isPlayer1Turn = true;
    /**
     * Seat, from 1 to 4, that leads the current round. It decides which seats still have to play,
     * whose name is highlighted and whose name the end dialog uses.
     */
    private int playerTurn = 1;
    FirebaseAnalytics mFirebaseAnalytics;
    SharePrefrClass sharePrefrClass;
    AdView mAdView;
    RelativeLayout rlAdContainer;
    InterstitialAd mInterstitialAd;

    /**
     * Creates the interstitial with the ad unit stored in preferences, or the ClsCommon default
     * when none is stored, and starts loading it so onBackPressed can show it later.
     */
    private void setupInterstialAd() {
        mInterstitialAd = new InterstitialAd(this);
        if (sharePrefrClass.isContains()) {
            mInterstitialAd.setAdUnitId(sharePrefrClass.getAdvInterId());
        } else {
            mInterstitialAd.setAdUnitId(ClsCommon.ADV_INTERSTITIAL_ID);
        }
        AdRequest adRequestFull = ClsCommon.GetAdRequest();
        mInterstitialAd.loadAd(adRequestFull);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("onAdLoaded", "onAdLoaded");
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                Log.e("onAdClosed", "onAdClosed");
                super.onAdClosed();
                // Closing the ad completes the back navigation that onBackPressed handed over to
                // it.
                Intent in = new Intent(DGameActivity.this.getApplicationContext(), SelectGameActivity.class);
                startActivity(in);
                finish();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Leaves for SelectGameActivity. With a network and a loaded interstitial, the ad is shown
        // first and its onAdClosed does the navigation; in every other case the navigation happens
        // here.
        if (ClsCommon.isNetworkAvailable(DGameActivity.this)) {
            Log.e("1", "1");
            if (mInterstitialAd.isLoaded()) {
                Log.e("2", "2");
                mInterstitialAd.show();
            } else {
                Intent in = new Intent(DGameActivity.this.getApplicationContext(), SelectGameActivity.class);
                startActivity(in);
                finish();
            }
        } else {
            Intent in = new Intent(DGameActivity.this.getApplicationContext(), SelectGameActivity.class);
            startActivity(in);
            finish();
        }
    }

    /**
     * Builds a smart banner with the stored or default unit id, logs a Firebase event each time a
     * tap on the banner leaves the app, and adds the banner to the container found in onCreate.
     */
    public void bindAdvertisement() {
        mAdView = new AdView(getApplicationContext());
        mAdView.setAdSize(AdSize.SMART_BANNER);
        Log.e("Check", " Check " + sharePrefrClass.isContains());
        if (sharePrefrClass.isContains()) {
            mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
        } else {
            mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getResources().getString(R.string.app_name) + " Banner");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getResources().getString(R.string.app_name) + " Banner");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, getResources().getString(R.string.app_name) + " Banner");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
            }
        });
        AdRequest adRequestFull = new AdRequest.Builder().build();
        mAdView.loadAd(adRequestFull);
        rlAdContainer.addView(mAdView);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_game);
        // initializeView must run before startGame, which deals into the layouts it looks up.
        initializeView();
        DataUtil.init(this);

        startGame();

        ImageView helpBtn = (ImageView) findViewById(R.id.help);
        helpBtn.setOnClickListener(new HelpClickListener());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // sharePrefrClass and rlAdContainer must be assigned before the two ad methods below,
        // because both of them read these fields.
        sharePrefrClass = new SharePrefrClass(this);

        rlAdContainer = (RelativeLayout) findViewById(R.id.adViewBanner);
        bindAdvertisement();
        setupInterstialAd();
    }

    /**
     * Converts the fixed dp sizes to pixels for the current display, caches every view the game
     * touches and shows the stored names of the four seats.
     */
    private void initializeView() {
        playerLayoutMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                getResources().getDisplayMetrics());

        otherPlayerLayoutMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());

        imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());

        imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                getResources().getDisplayMetrics());

        chronometer = (Chronometer) findViewById(R.id.chronometer);

        player1Layout = (RelativeLayout) findViewById(R.id.player1_layout);
        player2Layout = (RelativeLayout) findViewById(R.id.player2_layout);
        player3Layout = (RelativeLayout) findViewById(R.id.player3_layout);
        player4Layout = (RelativeLayout) findViewById(R.id.player4_layout);
        player1NameTv = (FontableTextView) findViewById(R.id.player_1_name);
        player2NameTv = (FontableTextView) findViewById(R.id.player_2_name);
        player3NameTv = (FontableTextView) findViewById(R.id.player_3_name);
        player4NameTv = (FontableTextView) findViewById(R.id.player_4_name);

        player1NameTv.setText(DataUtil.retrievePlayerName(1));
        player2NameTv.setText(DataUtil.retrievePlayerName(2));
        player3NameTv.setText(DataUtil.retrievePlayerName(3));
        player4NameTv.setText(DataUtil.retrievePlayerName(4));

        boardLayout = (RelativeLayout) findViewById(R.id.board_layout);

        passBtn = (FontableTextView) findViewById(R.id.player4_pass_btn);
        // The pass button is player 1's only way to play a raised card.
        passBtn.setOnClickListener(new PassClickListener());


    }

    /**
     * Starts a game: empties the four hands, deals a fresh shuffle, gives player 1 the lead with
     * taps enabled and restarts the chronometer. It runs both from onCreate and after OK in the
     * end dialog.
     */
    private void startGame() {
        player1Layout.removeAllViews();
        player2Layout.removeAllViews();
        player3Layout.removeAllViews();
        player4Layout.removeAllViews();

        currentCardPos = -1;
        adapterCardIdsArray = DataUtil.
                shuffleArray(ProjectConstants.cardIdsArray);
        playerTurn = 1;
        isPlayer1Turn = true;
        setPlayerTurnSelectedColor();
        addImagesToRelativeLayouts();
        // showCompleteDialog subtracts this base from the clock to get the length of the game.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    /**
     * Deals the deck by index: 0 to 12 go to player 1 face up and tappable, 13 to 25 to player 2,
     * 26 to 38 to player 3 and 39 to 51 to player 4, face down and disabled. Each card gets its
     * own layout params, so a later margin change moves only that card.
     */
    private void addImagesToRelativeLayouts() {
        for (int i = 0; i < adapterCardIdsArray.length; i++) {
            imageViews[i] = new ImageView(this);

            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            imageViews[i].setLayoutParams(params);

            imageViews[i].setTag(adapterCardIdsArray[i]);

            imageViews[i].setOnClickListener(new MyViewClickListner(i) {
                @Override
                public void onClick(View v) {
                    // One listener serves two roles. For player 1 it toggles the raised card; when
                    // a computer seat leads, shiftPlayerTurn clicks that seat's card and the else
                    // branch plays the round.
                    if (isPlayer1Turn) {
                        // Only one card is raised at a time; the previously selected one is
                        // lowered back first, unless it is the tapped card itself.
                        if (currentCardPos != -1 && currentCardPos != getPosition()) {
                            ((RelativeLayout.LayoutParams) imageViews[currentCardPos]
                                    .getLayoutParams()).topMargin = playerLayoutMargin;
                        }
                        currentCardPos = getPosition();
                        RelativeLayout.LayoutParams lp =
                                (RelativeLayout.LayoutParams) v.getLayoutParams();

                        // A lowered card has topMargin equal to playerLayoutMargin. A value above
                        // zero therefore means: raise the card to 0 and offer the pass button.
                        // Tapping the raised card again lowers it and hides the button.
                        if (lp.topMargin > 0) {
                            lp.topMargin = 0;
                            v.setLayoutParams(lp);

                            passBtn.setVisibility(View.VISIBLE);
                        } else {
                            lp.topMargin = playerLayoutMargin;
                            v.setLayoutParams(lp);

                            passBtn.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // The clicked card becomes the reference that setCardToBeBoard compares
                        // against.
                        currentCardPos = getPosition();
                        startPlayerMoves();
                    }
                }
            });

            imageViews[i].setBackgroundResource(R.drawable.card_bg);

            if (i >= 0 && i < 13) {

                imageViews[i].setImageResource(adapterCardIdsArray[i].getResourceId());

                // Player 1's cards fan out to the right, with card i placed i x 18 dp from the
                // left, so the 13th card starts at 216 dp. Every card starts lowered by 18 dp.
                params.setMargins(playerLayoutMargin * i, playerLayoutMargin, 1, 1);

                // The card_select background marks a playable card; disableOtherTypeCards swaps it
                // for card_bg on cards player 1 may not play.
                imageViews[i].setBackgroundResource(R.drawable.card_select);

                player1Layout.addView(imageViews[i]);

            } else if (i >= 13 && i < 26) {

                imageViews[i].setImageResource(R.drawable.card_cover);

                imageViews[i].setEnabled(false);

                // Player 2's covered cards stack downward 8 dp apart, so the 13th card is 96 dp
                // from the top; player 4 is laid out the same way.
                params.setMargins(1, (i - 13) * otherPlayerLayoutMargin, 1, 1);

                player2Layout.addView(imageViews[i]);

            } else if (i >= 26 && i < 39) {

                imageViews[i].setImageResource(R.drawable.card_cover);

                imageViews[i].setEnabled(false);

                // Player 3's covered cards stack to the right instead, 8 dp apart.
                params.setMargins((i - 26) * otherPlayerLayoutMargin, 1, 1, 1);

                player3Layout.addView(imageViews[i]);

            } else if (i >= 39 && i < 52) {

                imageViews[i].setImageResource(R.drawable.card_cover);

                imageViews[i].setEnabled(false);

                params.setMargins(1, (i - 39) * otherPlayerLayoutMargin, 1, 1);

                player4Layout.addView(imageViews[i]);
            }
        }
    }

    /**
     * Plays one round from the card at currentCardPos, in seat order from the leader, and stops at
     * the first checkBoardAfterEveryCall that returns false. When a computer seat leads, it and
     * the seats after it up to seat 4 play, then player 1's hand is filtered and the rest of the
     * round waits for player 1 to tap and pass (PassClickListener).
     */
    private void startPlayerMoves() {
        // The board still shows the previous round's cards, so it is cleared only when the next
        // round starts.
        boardLayout.removeAllViews();
        // Example with player 1 leading: player 1 plays, then player 2; if player 2 follows the
        // type, player 3 plays, and so on up to player 4, whose check closes the round.
        if (playerTurn == 1) {
            makePlayerMove(1, imageViews[currentCardPos]);

            makePlayerMove(2, setCardToBeBoard(2));
            if (checkBoardAfterEveryCall(2)) {

                makePlayerMove(3, setCardToBeBoard(3));
                if (checkBoardAfterEveryCall(3)) {

                    makePlayerMove(4, setCardToBeBoard(4));
                    checkBoardAfterEveryCall(4);
                }
            }
        } else if (playerTurn == 2) {
            // The lead card is the clicked card of the seat itself; it is played before the seats
            // that follow it are asked.
            makePlayerMove(2, imageViews[currentCardPos]);

            makePlayerMove(3, setCardToBeBoard(3));
            if (checkBoardAfterEveryCall(3)) {

                makePlayerMove(4, setCardToBeBoard(4));
                if (checkBoardAfterEveryCall(4)) {
                    // Seats up to 4 have played, so player 1's taps raise cards again, and only
                    // cards of the lead type stay enabled.
                    isPlayer1Turn = true;
                    currentCardPos = -1;
                    disableOtherTypeCards();
                }
            }
        } else if (playerTurn == 3) {
            makePlayerMove(3, imageViews[currentCardPos]);
            makePlayerMove(4, setCardToBeBoard(4));
            if (checkBoardAfterEveryCall(4)) {
                isPlayer1Turn = true;
                currentCardPos = -1;
                disableOtherTypeCards();
            }
        } else if (playerTurn == 4) {
            makePlayerMove(4, imageViews[currentCardPos]);
            if (checkBoardAfterEveryCall(4)) {
                isPlayer1Turn = true;
                currentCardPos = -1;
                disableOtherTypeCards();
            }
        }
    }

    /**
     * Limits player 1 to the type of board child 0, the lead card. Matching cards keep card_select
     * and stay enabled; the others get card_bg and are disabled. If no card matches, every card is
     * enabled and shown face up, so any type may be played. An empty board leaves the hand as it
     * is.
     */
    private void disableOtherTypeCards() {
        if (boardLayout.getChildCount() > 0) {
            Card firstCardOnBoard = (Card) boardLayout.getChildAt(0).getTag();
            boolean matchCardFound = false;
            int i;
            for (i = 0; i < player1Layout.getChildCount(); i++) {
                Card card = (Card) player1Layout.getChildAt(i).getTag();
                if (card.getType() != firstCardOnBoard.getType()) {
                    player1Layout.getChildAt(i).setEnabled(false);
                    player1Layout.getChildAt(i).setBackgroundResource(R.drawable.card_bg);
                } else {
                    player1Layout.getChildAt(i).setBackgroundResource(R.drawable.card_select);
                    player1Layout.getChildAt(i).setEnabled(true);
                    matchCardFound = true;
                }
            }

            if (!matchCardFound) {
                for (i = 0; i < player1Layout.getChildCount(); i++) {
                    player1Layout.getChildAt(i).setEnabled(true);
                    player1Layout.getChildAt(i).setBackgroundResource(R.drawable.card_select);
                    ((ImageView) player1Layout.getChildAt(i)).
                            setImageResource(((Card) player1Layout.
                                    getChildAt(i).getTag()).getResourceId());
                }
            }

        }
    }

    /**
     * Chooses the card a computer seat plays, compared with the card at currentCardPos. If the
     * seat holds no card of that type, it returns its highest-scoring card of any type, the first
     * one on equal scores. An empty hand gives null. Once a same-type card is seen, only same-type
     * cards count: the first one is taken, and a later one replaces it only if it scores higher
     * yet still below the reference.
     */
    private ImageView setCardToBeBoard(int playerPos) {
        ImageView cardToMoveImageView = null;
        boolean sameTypeFound = false;
        for (int i = 0; i < (playerPos == 2 ? player2Layout.getChildCount() :
                (playerPos == 3 ? player3Layout.getChildCount() :
                        player4Layout.getChildCount())); i++) {

            ImageView currentCardImageView = (ImageView) (playerPos == 2 ? player2Layout.getChildAt(i) :
                    (playerPos == 3 ? player3Layout.getChildAt(i) :
                            player4Layout.getChildAt(i)));

            if (((Card) currentCardImageView.getTag()).getType() ==
                    ((Card) imageViews[currentCardPos].getTag()).getType()) {

                // Example: the reference scores 10 and the same-type cards come in hand order 4,
                // 12, 7, 9. 4 is taken, 12 is skipped as not below 10, then 7 and 9 replace it in
                // turn, so 9 is played. In the order 12, 4, 9, the first card, 12, stays, because
                // no card can be above 12 and below 10.
                if (cardToMoveImageView == null) {
                    cardToMoveImageView = currentCardImageView;
                } else if (!sameTypeFound) {
                    cardToMoveImageView = currentCardImageView;
                } else if (((Card) currentCardImageView.getTag()).getCardScore() >
                        ((Card) cardToMoveImageView.getTag()).getCardScore() &&
                        ((Card) currentCardImageView.getTag()).getCardScore() <
                                ((Card) imageViews[currentCardPos].getTag()).getCardScore()) {
                    cardToMoveImageView = currentCardImageView;
                }

                sameTypeFound = true;
            } else {
                // Off-type cards are considered only until a same-type card has been seen.
                if (!sameTypeFound) {
                    if (cardToMoveImageView == null) {
                        cardToMoveImageView = currentCardImageView;
                    } else if (((Card) currentCardImageView.getTag()).getCardScore() >
                            ((Card) cardToMoveImageView.getTag()).getCardScore()) {
                        cardToMoveImageView = currentCardImageView;
                    }
                }
            }
        }
        return cardToMoveImageView;
    }

    /**
     * Moves a card from the given seat's hand to the board. It turns face up and disabled, the
     * rest of the hand closes the gap, and the card is placed at the seat's board offset and
     * tagged with the seat through setBoardedByPlayer, which shiftPlayerTurn later reads.
     * setCardToBeBoard returns null only for an empty hand, and the child-count check below then
     * skips the move.
     */
    private void makePlayerMove(int playerPos, ImageView imageViewToBeRemove) {
        RelativeLayout.LayoutParams params = null;

        if (imageViewToBeRemove != null) {
            params = (RelativeLayout.LayoutParams)
                    imageViewToBeRemove.getLayoutParams();

            // Show the image for this ImageView
            imageViewToBeRemove.setImageResource(
                    ((Card) imageViewToBeRemove.getTag()).getResourceId());

            imageViewToBeRemove.setBackgroundResource(R.drawable.card_bg);
            // Out of player 1's hand, no card can be tapped until player 1 collects it again.
            imageViewToBeRemove.setEnabled(false);
        }

        if (playerPos == 1) {
            if (player1Layout.getChildCount() > 0) {
                player1Layout.removeView(imageViewToBeRemove);
                // Recomputing the left margins by index keeps the fan free of gaps. Removing the
                // third card, for example, pulls the fourth from 54 dp to 36 dp.
                for (int i = 0; i < player1Layout.getChildCount(); i++) {
                    ((RelativeLayout.LayoutParams) player1Layout.getChildAt(i).getLayoutParams())
                            .leftMargin = playerLayoutMargin * i;
                }
                // Board offsets place each seat's card toward its own side: player 1 at (48, 70)
                // dp lowest, player 2 at (24, 35) dp to the left, player 3 at (48 dp, 1 px) on top
                // and player 4 at (72, 35) dp to the right.
                params.setMargins(imageWidth, imageHeight, 1, 1);
                ((Card) imageViewToBeRemove.getTag()).setBoardedByPlayer(1);
                boardLayout.addView(imageViewToBeRemove);
            }
        } else if (playerPos == 2) {
            if (player2Layout.getChildCount() > 0) {
                player2Layout.removeView(imageViewToBeRemove);
                for (int i = 0; i < player2Layout.getChildCount(); i++) {
                    ((RelativeLayout.LayoutParams) player2Layout.getChildAt(i).getLayoutParams())
                            .topMargin = otherPlayerLayoutMargin * i;
                }
                params.setMargins(imageWidth / 2, imageHeight / 2, 1, 1);
                ((Card) imageViewToBeRemove.getTag()).setBoardedByPlayer(2);
                boardLayout.addView(imageViewToBeRemove);
            }
        } else if (playerPos == 3) {
            if (player3Layout.getChildCount() > 0) {
                player3Layout.removeView(imageViewToBeRemove);
                for (int i = 0; i < player3Layout.getChildCount(); i++) {
                    ((RelativeLayout.LayoutParams) player3Layout.getChildAt(i).getLayoutParams())
                            .leftMargin = otherPlayerLayoutMargin * i;
                }
                params.setMargins(imageWidth, 1, 1, 1);
                ((Card) imageViewToBeRemove.getTag()).setBoardedByPlayer(3);
                boardLayout.addView(imageViewToBeRemove);
            }
        } else if (playerPos == 4) {
            if (player4Layout.getChildCount() > 0) {
                player4Layout.removeView(imageViewToBeRemove);
                for (int i = 0; i < player4Layout.getChildCount(); i++) {
                    ((RelativeLayout.LayoutParams) player4Layout.getChildAt(i).getLayoutParams())
                            .topMargin = otherPlayerLayoutMargin * i;
                }
                params.setMargins(imageWidth + imageWidth / 2, imageHeight / 2, 1, 1);
                ((Card) imageViewToBeRemove.getTag()).setBoardedByPlayer(4);
                boardLayout.addView(imageViewToBeRemove);
            }
        }
        if (imageViewToBeRemove != null) {
            Log.i(getClass().getSimpleName(), "makePlayerMove Player pos : " + playerPos + " Card Name : "
                    + ((Card) imageViewToBeRemove.getTag()).getCardName()
                    + "  type " + ((Card) imageViewToBeRemove.getTag()).getType());
        }
    }

    /**
     * Decides after each move whether the round goes on (true) or is over (false). A card of a
     * different type from the one before it ends the round: the highest card among the earlier
     * ones, which all share the lead type, decides which seat collects the whole board and leads
     * next. Otherwise the round ends once the seat just before the leader has played, and the
     * highest card on the board gives the lead. With fewer than two cards on the board, nothing is
     * decided.
     */
    private boolean checkBoardAfterEveryCall(int lastMove) {
        if (boardLayout.getChildCount() > 1) {
            if (((Card) boardLayout.getChildAt(
                    boardLayout.getChildCount() - 1)
                    .getTag()).getType() != ((Card) boardLayout.getChildAt(
                    boardLayout.getChildCount() - 2)
                    .getTag()).getType()) {

                Card bigCard = null;
                // The loop stops before the last, off-type card, so that card can never win. On
                // equal scores the earlier card wins, because only a strictly higher score
                // replaces it.
                for (int i = 0; i < boardLayout.getChildCount() - 1; i++) {
                    Card currentCard = (Card) boardLayout.
                            getChildAt(i).getTag();

                    Log.i(getClass().getSimpleName(), i + " Card  : "
                            + currentCard.getCardName() + " : "
                            + currentCard.getType());

                    if (bigCard == null) {
                        bigCard = currentCard;
                    } else if (bigCard.getCardScore() < currentCard.getCardScore()) {
                        bigCard = currentCard;
                    }
                }

                // The board must move to the collecting seat before shiftPlayerTurn runs, because
                // a computer seat's nested round starts with boardLayout.removeAllViews and would
                // otherwise discard these cards.
                addTauntToRelativePlayerLayout(bigCard);
                shiftPlayerTurn(bigCard);

                return false;

            } else {

                boolean allMovesComplete = false;
                // The last seat of a round is the one before the leader in 1-2-3-4 order: leader 1
                // ends with 4, leader 2 with 1, leader 3 with 2 and leader 4 with 3.
                if (playerTurn == 1) {
                    if (lastMove == 4) {
                        allMovesComplete = true;
                    }
                } else if (playerTurn == 2) {
                    if (lastMove == 1) {
                        allMovesComplete = true;
                    }
                } else if (playerTurn == 3) {
                    if (lastMove == 2) {
                        allMovesComplete = true;
                    }
                } else if (playerTurn == 4) {
                    if (lastMove == 3) {
                        allMovesComplete = true;
                    }
                }


                if (allMovesComplete) {
                    Card bigCard = null;
                    for (int i = 0; i < boardLayout.getChildCount(); i++) {
                        Card currentCard = (Card) boardLayout.
                                getChildAt(i).getTag();

                        if (bigCard == null) {
                            bigCard = currentCard;
                        } else if (bigCard.getCardScore() < currentCard.getCardScore()) {
                            bigCard = currentCard;
                        }
                    }

                    // Here the board stays in place, and the next startPlayerMoves clears it.
                    shiftPlayerTurn(bigCard);

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Gives the lead to the seat that played the given card. A computer seat starts its round at
     * once by clicking its last card. That click runs the whole nested round through
     * startPlayerMoves before this method continues, so playerTurn may already have changed when
     * the colours and the win check below run. For player 1, every card in the hand is enabled and
     * shown face up, so any card can lead.
     */
    private void shiftPlayerTurn(Card playerTurnCard) {
        currentCardPos = -1;

        playerTurn = playerTurnCard.getBoardedByPlayer();

        if (playerTurn != 1) {
            isPlayer1Turn = false;

            // performClick calls the click listener directly. With isPlayer1Turn false, the
            // listener plays the card instead of raising it.
            if ((playerTurn == 2 ? player2Layout :
                    (playerTurn == 3 ? player3Layout :
                            player4Layout)).getChildCount() > 0) {

                (playerTurn == 2 ? player2Layout :
                        (playerTurn == 3 ? player3Layout : player4Layout)).
                        getChildAt(((playerTurn == 2 ? player2Layout :
                                (playerTurn == 3 ? player3Layout : player4Layout))
                                .getChildCount() - 1)).performClick();

            }
        }
        Log.i(getClass().getSimpleName(), "Player Turn : " + playerTurn);
        // isPlayer1Turn is already true here, because player 1 can only have a card on the board
        // after startPlayerMoves or the pass button enabled taps.
        if (playerTurn == 1) {
            for (int i = 0; i < player1Layout.getChildCount(); i++) {
                player1Layout.getChildAt(i).setEnabled(true);
                player1Layout.getChildAt(i).setBackgroundResource(R.drawable.card_select);

                ((ImageView) player1Layout.getChildAt(i))
                        .setImageResource(((Card) player1Layout.getChildAt(i)
                                .getTag()).getResourceId());
            }
            Log.i(getClass().getSimpleName(), "Your Turn ...");
        }
        setPlayerTurnSelectedColor();

        checkWonStatus();
    }

    /**
     * Ends the game when player 1 has no cards left, or when the seat now leading is the only one
     * still holding cards. Both the dialog text and the stored name follow playerTurn.
     */
    private void checkWonStatus() {
        if (player1Layout.getChildCount() <= 0) {
            showCompleteDialog();
        } else if (playerTurn == 1) {

            if (player2Layout.getChildCount() <= 0 && player3Layout.getChildCount() <= 0
                    && player4Layout.getChildCount() <= 0) {
                showCompleteDialog();
            }

        } else if (playerTurn == 2) {

            if (player1Layout.getChildCount() <= 0 && player3Layout.getChildCount() <= 0
                    && player4Layout.getChildCount() <= 0) {
                showCompleteDialog();
            }

        } else if (playerTurn == 3) {

            if (player1Layout.getChildCount() <= 0 && player2Layout.getChildCount() <= 0
                    && player4Layout.getChildCount() <= 0) {
                showCompleteDialog();
            }

        } else if (playerTurn == 4) {

            if (player1Layout.getChildCount() <= 0 && player2Layout.getChildCount() <= 0
                    && player3Layout.getChildCount() <= 0) {
                showCompleteDialog();
            }

        }
    }

    /**
     * Highlights the name of the seat in playerTurn and resets the other three to the normal
     * colour.
     */
    private void setPlayerTurnSelectedColor() {
        if (playerTurn == 1) {
            player1NameTv.setTextColor(getResources().getColor(R.color.player_turn_text_color));
            player2NameTv.setTextColor(getResources().getColor(R.color.item_text_color));
            player3NameTv.setTextColor(getResources().getColor(R.color.item_text_color));
            player4NameTv.setTextColor(getResources().getColor(R.color.item_text_color));
        } else if (playerTurn == 2) {
            player1NameTv.setTextColor(getResources().getColor(R.color.item_text_color));
            player2NameTv.setTextColor(getResources().getColor(R.color.player_turn_text_color));
            player3NameTv.setTextColor(getResources().getColor(R.color.item_text_color));
            player4NameTv.setTextColor(getResources().getColor(R.color.item_text_color));
        } else if (playerTurn == 3) {
            player1NameTv.setTextColor(getResources().getColor(R.color.item_text_color));
            player2NameTv.setTextColor(getResources().getColor(R.color.item_text_color));
            player3NameTv.setTextColor(getResources().getColor(R.color.player_turn_text_color));
            player4NameTv.setTextColor(getResources().getColor(R.color.item_text_color));
        } else if (playerTurn == 4) {
            player1NameTv.setTextColor(getResources().getColor(R.color.item_text_color));
            player2NameTv.setTextColor(getResources().getColor(R.color.item_text_color));
            player3NameTv.setTextColor(getResources().getColor(R.color.item_text_color));
            player4NameTv.setTextColor(getResources().getColor(R.color.player_turn_text_color));
        }
    }


    /**
     * Gives every board card to the seat that played the given card. Cards go face up and enabled
     * to player 1 and covered, still disabled, to the others, then that whole hand is laid out
     * again.
     */
    private void addTauntToRelativePlayerLayout(Card tauntPlayerCard) {
        // Always takes child 0 because each removal shifts the remaining children down; the loop
        // ends when the board is empty.
        while (boardLayout.getChildCount() > 0) {
            Log.i(getClass().getSimpleName(), " i : 0");
            ImageView imageToBeAdded = (ImageView) boardLayout.
                    getChildAt(0);

            Log.i(getClass().getSimpleName(), " Taunt item : "
                    + ((Card) imageToBeAdded.getTag()).getCardName()
                    + "  "
                    + ((Card) imageToBeAdded.getTag()).getType() + "  BoardedByPlayer : "
                    + tauntPlayerCard.getBoardedByPlayer());

            // Margins are reset to 1 px here, and the whole hand's margins are recomputed after
            // the loop.
            boardLayout.removeView(imageToBeAdded);
            ((RelativeLayout.LayoutParams) imageToBeAdded.
                    getLayoutParams()).setMargins(1, 1, 1, 1);

            if (tauntPlayerCard.getBoardedByPlayer() == 1) {
                imageToBeAdded.setImageResource(((Card) imageToBeAdded.
                        getTag()).getResourceId());

                imageToBeAdded.setEnabled(true);

                player1Layout.addView(imageToBeAdded);

            } else {
                // Cards going to a computer seat are covered and stay disabled, as makePlayerMove
                // left them.
                imageToBeAdded.setImageResource(R.drawable.card_cover);
                (tauntPlayerCard.getBoardedByPlayer() == 2 ? player2Layout :
                        (tauntPlayerCard.getBoardedByPlayer() == 3 ? player3Layout : player4Layout)).
                        addView(imageToBeAdded);

            }
        }

        // Laying out the whole hand again puts the collected cards at the end of the fan or stack.
        // For example, player 2 holding 5 cards and collecting 3 ends with tops at 0, 8 and so on
        // up to 56 dp.
        if (tauntPlayerCard.getBoardedByPlayer() == 1) {
            for (int i = 0; i < player1Layout.getChildCount(); i++) {
                ((RelativeLayout.LayoutParams) player1Layout.
                        getChildAt(i).getLayoutParams()).setMargins(
                        playerLayoutMargin * i, playerLayoutMargin, 1, 1);
            }
        } else if (tauntPlayerCard.getBoardedByPlayer() == 2) {
            for (int i = 0; i < player2Layout.getChildCount(); i++) {
                ((RelativeLayout.LayoutParams) player2Layout.
                        getChildAt(i).getLayoutParams()).setMargins(
                        1, otherPlayerLayoutMargin * i, 1, 1);
            }
        } else if (tauntPlayerCard.getBoardedByPlayer() == 3) {
            for (int i = 0; i < player3Layout.getChildCount(); i++) {
                ((RelativeLayout.LayoutParams) player3Layout.
                        getChildAt(i).getLayoutParams()).setMargins(
                        otherPlayerLayoutMargin * i, 1, 1, 1);
            }
        } else if (tauntPlayerCard.getBoardedByPlayer() == 4) {
            for (int i = 0; i < player4Layout.getChildCount(); i++) {
                ((RelativeLayout.LayoutParams) player4Layout.
                        getChildAt(i).getLayoutParams()).setMargins(
                        1, otherPlayerLayoutMargin * i, 1, 1);
            }
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Stops the clock, records a high score and shows a dialog that can't be cancelled, where OK
     * starts a new game and NO closes the activity.
     */
    private void showCompleteDialog() {
        // A round won inside another seat's lead ends the game there and again in the outer round.
        if (infoDialog != null && infoDialog.isShowing())
            return;
        chronometer.stop();
        CustomDialog.Builder customConfirmBuilder = new CustomDialog.Builder(DGameActivity.this);
        customConfirmBuilder.setPositiveButton("OK", new DGameActivity.PositiveClickListener());
        customConfirmBuilder.setNegativeButton("NO", new DGameActivity.NegativeClickListener());
        // playerTurn 1 gives the losing message; any other seat gives the winning message naming
        // that seat.
        if (playerTurn == 1) {
            customConfirmBuilder.setMessage("Bad! You have lost. Do you want to play again?");
        } else {
            customConfirmBuilder.setMessage("Congratulations! You have Won. " +
                    (playerTurn == 2 ? player2NameTv.getText().toString() :
                            (playerTurn == 3 ? player3NameTv.getText().toString() :
                                    player4NameTv.getText().toString())) + "' Lost. " +
                    "Do you want to play again?");
        }

        //Save data to hiscore.
        long timeInMili = SystemClock.elapsedRealtime() - chronometer.getBase();
        // The stored name is that of the seat in playerTurn, with a score of 0 and the elapsed
        // time in milliseconds.
        String playerName = playerTurn == 1 ? player1NameTv.getText().toString() :
                (playerTurn == 2 ? player2NameTv.getText().toString() :
                        (playerTurn == 3 ? player3NameTv.getText().toString() :
                                player4NameTv.getText().toString()));
        DataUtil.addUserToHighScore(new HighScore(playerName,
                0, timeInMili), 3);


        infoDialog = customConfirmBuilder.create();
        infoDialog.setCancelable(false);
        infoDialog.show();
    }

    /**
     * Dismisses the end dialog and deals a new game in the same activity.
     */
    class PositiveClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            infoDialog.dismiss();
            startGame();
        }
    }

    /**
     * Closes the game activity with the fade animations.
     */
    class NegativeClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            infoDialog.dismiss();
            DGameActivity.this.finish();
            overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
        }
    }

    /**
     * Plays player 1's raised card. If player 1 leads, the whole round runs through
     * startPlayerMoves. If a computer seat leads, that seat and the ones after it up to seat 4
     * have already played, so player 1 plays next, followed by the computer seats from 2 up to the
     * one before the leader. Each of them plays only while checkBoardAfterEveryCall returns true.
     */
    class PassClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (firstRun) {
                firstRun = false;
            }

            if (playerTurn == 1) {
                startPlayerMoves();
            } else if (playerTurn == 2) {
                // With leader 2, player 1 is the last seat, so its check closes the round.
                makePlayerMove(1, imageViews[currentCardPos]);
                checkBoardAfterEveryCall(1);

            } else if (playerTurn == 3) {
                // With leader 3, player 2 is the last seat after player 1.
                makePlayerMove(1, imageViews[currentCardPos]);
                if (checkBoardAfterEveryCall(1)) {
                    makePlayerMove(2, setCardToBeBoard(2));
                    checkBoardAfterEveryCall(2);
                }

            } else if (playerTurn == 4) {
                makePlayerMove(1, imageViews[currentCardPos]);
                if (checkBoardAfterEveryCall(1)) {
                    makePlayerMove(2, setCardToBeBoard(2));
                    if (checkBoardAfterEveryCall(2)) {
                        makePlayerMove(3, setCardToBeBoard(3));
                        checkBoardAfterEveryCall(3);
                    }
                }
            }

            // The button is hidden after every play, so it appears again only when a card is
            // raised.
            passBtn.setVisibility(View.INVISIBLE);
        }
    }

    class HelpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showHelpDialog();
        }
    }

    /**
     * Stops the chronometer and destroys the banner before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (chronometer != null) {
            chronometer.stop();
            chronometer = null;
        }
        mAdView.destroy();
        super.onDestroy();
    }

    /**
     * Carries the deal index into the click listener. Its own onClick does nothing; the anonymous
     * subclass in addImagesToRelativeLayouts supplies the behaviour.
     */
    private class MyViewClickListner implements View.OnClickListener {
        private int position;

        public MyViewClickListner(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * Handler whose handleMessage ignores every message.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        }
    }

    /**
     * Shows the help layout in a centred 310 x 520 dp dialog that only its positive button closes.
     * Any exception while building or showing it ends the method without a dialog.
     */
    private void showHelpDialog() {
        try {
            final Dialog pDialog = new Dialog(this, R.style.Dialog);

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.dialog_help, null);
            Button positiveBtn = (Button) layout.findViewById(R.id.positiveButton);
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pDialog.dismiss();
                }
            });

            pDialog.addContentView(layout, new
                    ViewGroup.LayoutParams(
                    (int) TypedValue.
                            applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310,
                                    getResources().getDisplayMetrics()), (int) TypedValue.
                    applyDimension(TypedValue.COMPLEX_UNIT_DIP, 520,
                            getResources().getDisplayMetrics())));

            pDialog.getWindow().setGravity(Gravity.CENTER);
            pDialog.setCancelable(false);
            pDialog.show();
        } catch (Exception e) {
        }

    }
}
