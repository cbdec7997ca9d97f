/*
 * Runs a two-player card-matching game in which the human (turn 0) plays against an opponent
 * chosen from stored player names (turn 1), whose moves are picked at random on a timer. Setup is
 * a chain of dialogs: onCreate shows the opponent picker, whose choice opens the card-type picker,
 * whose valid OK builds the deck and calls startGame. Grid taps and the opponent's delayed picks
 * both go through doPlayerMove. It records a first pick, then judges the pair a second later and
 * either scores it through updateScoreAndBoard or hands the turn over through shiftPlayerTurn. The
 * deck array, the two selection indexes, the turn flag and the adapter's state arrays are shared
 * by all these steps and must keep the grid's length and index order.
 */
package com.alrotra.latest_games.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alrotra.latest_games.R;
import com.alrotra.latest_games.adapter.ImageAdapter;
import com.alrotra.latest_games.component.CustomDialog;
import com.alrotra.latest_games.component.ExpandableHeightGridView;
import com.alrotra.latest_games.component.FontableTextView;
import com.alrotra.latest_games.constants.ProjectConstants;
import com.alrotra.latest_games.model.Card;
import com.alrotra.latest_games.model.HighScore;
import com.alrotra.latest_games.util.ClsCommon;
import com.alrotra.latest_games.util.DataUtil;
import com.alrotra.latest_games.util.SharePrefrClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

public class MatchGameActivity extends BaseActivity {

    /**
     * The live deck, where index i is the card at grid position i. It starts empty, is filled by
     * the card-type dialog, and after each match is replaced by the array DataUtil.removeElements
     * returns; an empty deck ends the game.
     */
    public Card[] adapterCardIdsArray = {};
    ImageAdapter imageAdapter;
    ExpandableHeightGridView gridView;
    /**
     * Grid index of the first card in the current pair, or -1 when nothing is picked yet;
     * doPlayerMove uses -1 to tell a first pick from a second.
     */
    int firstSelectionPos = -1;
    FontableTextView player1ScoreTv, player2ScoreTv, player1NameTv, player2NameTv;
    /**
     * Main-thread handler for every delayed step: the opponent's 3-second picks and the 1-second
     * pause before a pair is judged.
     */
    Handler handler = new Handler();
    int player1Score, player2Score;
    /**
     * 0 for first player turn, 1 for second player turn
     */
    int playerTurn = 1;
    /**
     * Gates grid taps. It goes false on any second pick and returns to true after judging only
     * when turn 0 follows, so the human cannot tap during the opponent's turn or a pending pair.
     */
    boolean isLayoutClickable;
    /**
     * Used to calculate complete time
     */
    private Chronometer chronometer;
    /**
     * Used to show info after playing game complete
     */
    CustomDialog infoDialog;
    InterstitialAd mInterstitialAd;
    /**
     * Grid index of the opponent's previous pick, used by secondPlayerTurn to redraw once when a
     * new random index repeats it.
     */
    private int lastRnd;
    FirebaseAnalytics mFirebaseAnalytics;
    AdView mAdView;
    RelativeLayout rlAdContainer;
    SharePrefrClass sharePrefrClass;
    /**
     * Grid index of the second card of the pair; it is set only inside the delayed judging step,
     * so it stays -1 until that step runs.
     */
    int secondSelectionPos = -1;

    /**
     * Loads the interstitial used by onBackPressed, taking the unit id from preferences when one
     * is stored, otherwise the ClsCommon default. When the ad is shown, leaving for
     * SelectGameActivity happens in onAdClosed rather than in onBackPressed.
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
                Intent in = new Intent(getApplicationContext(), SelectGameActivity.class);
                startActivity(in);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Shows the interstitial only when online and already loaded, leaving navigation to its
        // onAdClosed; in every other case it goes straight to SelectGameActivity and finishes this
        // screen.
        if (ClsCommon.isNetworkAvailable(this)) {
            Log.e("1", "1");
            if (mInterstitialAd.isLoaded()) {
                Log.e("2", "2");
                mInterstitialAd.show();
            } else {
                Intent in = new Intent(getApplicationContext(), SelectGameActivity.class);
                startActivity(in);
                finish();
            }
        } else {
            Intent in = new Intent(getApplicationContext(), SelectGameActivity.class);
            startActivity(in);
            finish();
        }

    }

    /**
     * Builds a smart banner, picks its unit id the same way as the interstitial, and adds it to
     * rlAdContainer. A tap that leaves the app logs an analytics event named after the app.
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
        setContentView(R.layout.activity_match_game);
        initializeView();
        DataUtil.init(this);
        // Only opens the opponent dialog; the board, scores and chronometer are set up later, when
        // the user confirms the card types.
        showSelectOpponenetDialog();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // bindAdvertisement and setupInterstialAd both read sharePrefrClass, and bindAdvertisement
        // adds to rlAdContainer, so both are assigned before those calls.
        sharePrefrClass = new SharePrefrClass(this);
        rlAdContainer = (RelativeLayout) findViewById(R.id.adViewBanner);
        bindAdvertisement();
        setupInterstialAd();
    }

    /**
     * Finds the views and wires grid taps to doPlayerMove. Taps are dropped while
     * isLayoutClickable is false.
     */
    private void initializeView() {
        chronometer = (Chronometer) findViewById(R.id.chronometer);

        gridView = (ExpandableHeightGridView) findViewById(R.id.myGrid_dm);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, final int position, long id) {
                if (isLayoutClickable) {
                    doPlayerMove(v, position);
                }
            }
        });

        player1ScoreTv = (FontableTextView) findViewById(R.id.player_1_score);
        player2ScoreTv = (FontableTextView) findViewById(R.id.player_2_score);
        player1NameTv = (FontableTextView) findViewById(R.id.player_1_name);
        player2NameTv = (FontableTextView) findViewById(R.id.player_2_name);

        /**
         * Set First Player Name
         */
        player1NameTv.setText(DataUtil.retrievePlayerName(1));
    }

    /**
     * Called after a match, with position equal to secondSelectionPos. The current player gains
     * twice the second card's score; for example, a card scoring 5 adds 10. The turn is not
     * passed, so the same player goes again.
     */
    private void updateScoreAndBoard(int position) {
        showCardFoundToast();

        if (playerTurn == 0) {
            player1Score = player1Score + adapterCardIdsArray[position].getCardScore() * 2;
            player1ScoreTv.setText(String.valueOf(player1Score));
        } else if (playerTurn == 1) {
            player2Score = player2Score + adapterCardIdsArray[position].getCardScore() * 2;
            player2ScoreTv.setText(String.valueOf(player2Score));
        }

        // The two matched cards are read out of the old array here, before it is replaced, because
        // the selection indexes refer to its positions.
        adapterCardIdsArray = DataUtil.removeElements(adapterCardIdsArray, adapterCardIdsArray[firstSelectionPos],
                adapterCardIdsArray[secondSelectionPos]);
        // An emptied board ends the game. The selection indexes are reset here only when play
        // continues; initializeBoard resets them for a new game.
        if (adapterCardIdsArray.length <= 0) {
            showCompleteDialog();
        } else {
            updatedBoard();
            firstSelectionPos = -1;
            secondSelectionPos = -1;

            // The opponent keeps the turn after a match, so its next pick is scheduled here; the
            // human instead gets taps back at the end of doPlayerMove's judging step.
            if (playerTurn == 1) {
                /**
                 * Second Player Turn
                 */
                secondPlayerTurn();
            }
        }
    }

    /**
     * Rebinds the adapter to the new deck with fresh image and state arrays sized to it, all
     * false, so no selection state from the old positions carries over to the shifted cards.
     */
    private void updatedBoard() {
        imageAdapter.setCardIdsArray(adapterCardIdsArray);

        imageAdapter.setImageViews(new ImageView[adapterCardIdsArray.length]);
        imageAdapter.setImageStates(new boolean[adapterCardIdsArray.length]);

        imageAdapter.notifyDataSetChanged();
        imageAdapter.notifyDataSetInvalidated();
    }

    /**
     * Flips the turn between 0 and 1 and highlights the name of the player now moving; any other
     * value is left as is. When the opponent receives the turn, its first pick is scheduled here,
     * so callers must not schedule it again.
     */
    private void shiftPlayerTurn() {
        if (playerTurn == 0) {
            playerTurn = 1;
            player2NameTv.setTextColor(getResources().getColor(R.color.player_turn_text_color));
            player1NameTv.setTextColor(getResources().getColor(R.color.item_text_color));
        } else if (playerTurn == 1) {
            playerTurn = 0;
            player1NameTv.setTextColor(getResources().getColor(R.color.player_turn_text_color));
            player2NameTv.setTextColor(getResources().getColor(R.color.item_text_color));
        }

        if (playerTurn == 1) {
            /**
             * Second Player Turn
             */
            secondPlayerTurn();
        }
    }

    /**
     * Builds the match toast from both cards. Types 0, 1 and 2 read as Hearts, Diamonds and Clubs,
     * and any other type as Spades. The player named is the one still moving, since a match keeps
     * the turn.
     */
    private void showCardFoundToast() {
        String message = "Congrats. Cards Match '" + adapterCardIdsArray[firstSelectionPos].getCardName()
                + ((adapterCardIdsArray[firstSelectionPos].getType() == 0) ? "' of Hearts" :
                (adapterCardIdsArray[firstSelectionPos].getType() == 1) ? "' of Diamonds" :
                        (adapterCardIdsArray[firstSelectionPos].getType() == 2) ? "' of Clubs" : "' of Spades")
                + " & '" + adapterCardIdsArray[secondSelectionPos].getCardName()
                + ((adapterCardIdsArray[secondSelectionPos].getType() == 0) ? "' of Hearts" :
                (adapterCardIdsArray[secondSelectionPos].getType() == 1) ? "' of Diamonds" :
                        (adapterCardIdsArray[secondSelectionPos].getType() == 2) ? "' of Clubs" : "' of Spades")
                + ". ";

        Toast.makeText(this, message + ((playerTurn == 0) ? player1NameTv.getText().toString() : player2NameTv.getText().toString())
                + ", play again!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Schedules one opponent pick 3 seconds later and feeds it to doPlayerMove as if it were a
     * tap. A first pick schedules the second one from inside doPlayerMove, so each call makes
     * exactly one pick.
     */
    private void secondPlayerTurn() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Random rnd = new Random();
                int min = 0;
                // The range is the grid's current child views; with 10 children the draw is from 0
                // to 9.
                int max = gridView.getChildCount() - 1;
                final int number = min + rnd.nextInt(max - min + 1);
                int rnd2;
                // A draw equal to lastRnd is redrawn once, and the redraw is kept even if it
                // repeats. For example, with lastRnd 4 and a first draw of 4, a fresh value is
                // drawn from the full range.
                if (number == lastRnd) {
                    rnd2 = min + rnd.nextInt(max - min + 1);
                } else {
                    rnd2 = number;
                }
                lastRnd = rnd2;

                Log.i("Match Game A", " Handler run before number : " + rnd2);
                doPlayerMove(gridView.getChildAt(rnd2), rnd2);
                Log.i("Match Game A", " Handler run after number : " + rnd2);
            }
        }, 3000);
    }

    /**
     * Handles one pick by either player. A first pick marks the card and stores its index. A
     * second pick blocks taps, marks the card and waits one second before judging, so both cards
     * stay visible together.
     */
    private void doPlayerMove(View v, final int position) {
        /**
         * If this is first selection
         */
        if (firstSelectionPos == -1) {
            v.setBackgroundResource(R.drawable.card_select);

            /**
             * Reveal the card face only on the human player's turn
             */
            if (playerTurn == 0)
                ((ImageView) v).setImageResource(imageAdapter.getItem(position).getResourceId());

            firstSelectionPos = position;
            // Records the pick in the adapter's state array, which is cleared on a mismatch or
            // replaced with a fresh array after a match.
            imageAdapter.getImageStates()[firstSelectionPos] = true;
            /**
             * Second Player Turn
             */
            if (playerTurn == 1) {
                secondPlayerTurn();
            }
        } else {  /** If this is second selection */

            // Blocks taps for the one-second pause; only the turn-0 check after judging turns them
            // back on.
            isLayoutClickable = false;
            Log.i("MatchGameActivity", "position : " + position + "    gridView.getChildCount(): " + gridView.getChildCount());

            v.setBackgroundResource(R.drawable.card_select);

            /**
             * Reveal the card face only on the human player's turn
             */
            if (playerTurn == 0)
                ((ImageView) v).setImageResource(imageAdapter.getItem(position).getResourceId());


            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The second index is stored only now, so isMatched, showCardFoundToast and
                    // the removal in updateScoreAndBoard all see both picks at once.
                    secondSelectionPos = position;
                    imageAdapter.getImageStates()[secondSelectionPos] = true;

                    Log.i(getClass().getSimpleName(), "isMatched : firstSelectionPos : " + firstSelectionPos
                            + "    secondSelectionPos : " + secondSelectionPos + "  FirstCard : " +
                            adapterCardIdsArray[firstSelectionPos].getCardName() + adapterCardIdsArray[firstSelectionPos].getType() +
                            "    secondCard : " +
                            adapterCardIdsArray[secondSelectionPos].getCardName() + adapterCardIdsArray[secondSelectionPos].getType());

                    if (isMatched()) {
                        updateScoreAndBoard(position);
                    } else {
                        /**
                         * If cards are not same
                         */
                        imageAdapter.getImageStates()[firstSelectionPos] = false;
                        imageAdapter.getImageStates()[secondSelectionPos] = false;

                        // The turn is shifted before the selections are cleared. If the opponent
                        // now moves, its pick fires 3 seconds later, well after the reset below.
                        shiftPlayerTurn();

                        // Both notifications make the grid rebuild its items, so the cleared
                        // states take effect.
                        imageAdapter.notifyDataSetChanged();
                        imageAdapter.notifyDataSetInvalidated();

                        firstSelectionPos = -1;
                        secondSelectionPos = -1;
                        // The toast reads the turn after the shift: 1 names the opponent and asks
                        // the human to wait, while 0 tells the human to play.
                        Toast.makeText(MatchGameActivity.this, "Cards Not Match. " + ((playerTurn == 1) ? player2NameTv.getText().toString() : "Your")
                                + "'s turn!" + ((playerTurn == 1) ? " Please Wait..." : ""), Toast.LENGTH_SHORT).show();
                    }

                    // Taps come back only when the human moves next, either after the human's own
                    // match or after the opponent's miss.
                    if (playerTurn == 0) {
                        isLayoutClickable = true;
                    }

                }
            }, 1000);
        }
    }

    /**
     * Offers the names stored in slots 2 to 4 as opponents, skipping blank ones; picking one sets
     * the opponent label and opens the card-type dialog. The dialog is not cancelable, so the user
     * must pick a name or press Cancel, which closes this screen.
     */
    private void showSelectOpponenetDialog() {
        Log.i(getClass().getSimpleName(), "show Dialog ButtonClick");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Opponent Player!");

        ArrayList<String> playerNames = new ArrayList<>();
        if (!DataUtil.retrievePlayerName(2).equalsIgnoreCase(""))
            playerNames.add(DataUtil.retrievePlayerName(2));
        if (!DataUtil.retrievePlayerName(3).equalsIgnoreCase(""))
            playerNames.add(DataUtil.retrievePlayerName(3));
        if (!DataUtil.retrievePlayerName(4).equalsIgnoreCase(""))
            playerNames.add(DataUtil.retrievePlayerName(4));

        // Entries keep the slot order, so which indexes this list, not slot numbers; if slot 2 is
        // blank, which 0 is slot 3's name.
        final CharSequence[] choiceList = playerNames.toArray(new String[playerNames.size()]);

        builder.setSingleChoiceItems(choiceList, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                player2NameTv.setText(choiceList[which]);

                showSelectCardsForBoard();
                dialog.dismiss();
            }
        });

        // Set the action buttons
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                /**
                 * User cancelled the dialog
                 */
                dialog.dismiss();
                finish();
                overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
            }
        });

        final AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Lets the user choose card types to build the deck, then starts the game. The dialog is not
     * cancelable, so only a valid OK or Cancel closes it.
     */
    private void showSelectCardsForBoard() {
        Log.i(getClass().getSimpleName(), "showSelectCardsForBoard ButtonClick");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Card(s)!");

        final CharSequence[] choiceList = getResources().getStringArray(R.array.cards_type_array);
        // Mirrors the checked boxes, since the button handlers read this array rather than the
        // list view.
        final boolean[] selected = new boolean[choiceList.length];
        builder.setMultiChoiceItems(choiceList, selected, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                selected[which] = isChecked;
            }
        });

        // Set the action buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                int checkedCount = 0;

                //Loop all elements to find which were checked
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) {
                        checkedCount++;
                        if (choiceList[i].equals("Hearts")) {
                            adapterCardIdsArray = append(adapterCardIdsArray, ProjectConstants.heartsCardsArray);
                        } else if (choiceList[i].equals("Diamonds")) {
                            adapterCardIdsArray = append(adapterCardIdsArray, ProjectConstants.diamondsCardsArray);
                        } else if (choiceList[i].equals("Clubs")) {
                            adapterCardIdsArray = append(adapterCardIdsArray, ProjectConstants.clubCardsArray);
                        } else if (choiceList[i].equals("Spades")) {
                            adapterCardIdsArray = append(adapterCardIdsArray, ProjectConstants.spadesCardsArray);
                        }
                    }
                }

                //Start only when 2 or 4 card types are checked
                if (checkedCount > 1 && checkedCount != 3) {
                    startGame();
                    dialog.dismiss();
                } else {
                    Toast.makeText(MatchGameActivity.this, "Select 2 or 4 card types", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Set the action buttons
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                /**
                 * User cancelled the dialog
                 */
                dialog.dismiss();
                finish();
                overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
            }
        });

        final AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
        //Replace the positive button handler so the dialog stays open on an invalid selection
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedCount = 0;
                // Starts from an empty deck on each press, so a rejected choice, a second press or
                // a replay after showCompleteDialog never keeps cards from an earlier build.
                adapterCardIdsArray = new Card[0];

                //Loop all elements to find which were checked
                for (int i = 0; i < selected.length; i++) {
                    // A checked entry counts toward the rule below even when its label matches
                    // none of the four names; in that case it adds no cards.
                    if (selected[i]) {
                        checkedCount++;
                        if (choiceList[i].equals("Hearts")) {
                            adapterCardIdsArray = append(adapterCardIdsArray, ProjectConstants.heartsCardsArray);
                        } else if (choiceList[i].equals("Diamonds")) {
                            adapterCardIdsArray = append(adapterCardIdsArray, ProjectConstants.diamondsCardsArray);
                        } else if (choiceList[i].equals("Clubs")) {
                            adapterCardIdsArray = append(adapterCardIdsArray, ProjectConstants.clubCardsArray);
                        } else if (choiceList[i].equals("Spades")) {
                            adapterCardIdsArray = append(adapterCardIdsArray, ProjectConstants.spadesCardsArray);
                        }
                    }
                }

                //Start only when 2 or 4 card types are checked
                if (checkedCount > 1 && checkedCount != 3) {
                    // A count of 2 or 4 passes, while 1 or 3 shows the toast and leaves the dialog
                    // open.
                    startGame();
                    alert.dismiss();
                } else {
                    Toast.makeText(MatchGameActivity.this, "Select 2 or 4 card types", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Builds the board, restarts the chronometer from now so finalTime in showCompleteDialog
     * measures this game only, and enables taps for the human, who always moves first.
     */
    private void startGame() {
        initializeBoard();
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();

        isLayoutClickable = true;
        Toast.makeText(this, "Your Turn!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shuffles the whole deck, sizes the adapter state arrays to it, and resets both scores and
     * both selections. Player 1 moves first in every game: the turn is set to player 2 before the
     * flip.
     */
    private void initializeBoard() {
        adapterCardIdsArray = DataUtil.shuffleArray(adapterCardIdsArray);
        // A new adapter for each game, so no image views or states from the previous board remain.
        imageAdapter = new ImageAdapter(this);
        imageAdapter.setCardIdsArray(adapterCardIdsArray);
        imageAdapter.setImageViews(new ImageView[adapterCardIdsArray.length]);
        imageAdapter.setImageStates(new boolean[adapterCardIdsArray.length]);
        gridView.setAdapter(imageAdapter);

        player1Score = 0;
        player2Score = 0;
        player1ScoreTv.setText(String.valueOf(player1Score));
        player2ScoreTv.setText(String.valueOf(player2Score));
        firstSelectionPos = -1;
        secondSelectionPos = -1;

        // Setting 1 and then shifting lands on 0 and highlights player 1; shiftPlayerTurn
        // schedules the opponent only when the result is 1, so no opponent pick starts here.
        playerTurn = 1;
        shiftPlayerTurn();
    }

    /**
     * Concatenates two card arrays into a new one, arr first and then element, leaving both inputs
     * unchanged. For example, lengths 2 and 3 give a 5-card array with element's cards at indexes
     * 2 to 4.
     */
    public Card[] append(Card[] arr, Card[] element) {
        final int N = element.length;
        Collection<Card> result = new ArrayList<>(arr.length + N);

        for (Card val : arr)
            result.add(val);

        for (Card val : element)
            result.add(val);

        Card[] array = new Card[result.size()];
        array = result.toArray(array);
        return array;
    }

    @Override
    protected void onDestroy() {
        // Drops player 2's pending picks and judgements, so none plays on after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Two cards match when their names agree, ignoring case, and their types differ. The same name
     * and type twice is not a match, so picking one card twice never scores.
     */
    private boolean isMatched() {
        return adapterCardIdsArray[firstSelectionPos].getCardName().equalsIgnoreCase(adapterCardIdsArray[secondSelectionPos].getCardName())
                && (adapterCardIdsArray[firstSelectionPos].getType() != adapterCardIdsArray[secondSelectionPos].getType());
    }

    /**
     * Ends the game: stores the winner's score and time, stops the chronometer and asks whether to
     * play again. OK reopens the card-type dialog, which rebuilds the deck; NO closes this screen.
     */
    private void showCompleteDialog() {
        imageAdapter.setCardIdsArray(adapterCardIdsArray);
        imageAdapter.notifyDataSetChanged();

        // Milliseconds since startGame set the base, taken before the chronometer stops.
        long finalTime = SystemClock.elapsedRealtime() - chronometer.getBase();
        CustomDialog.Builder customConfirmBuilder = new CustomDialog.Builder(this);

        customConfirmBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                infoDialog.dismiss();
                showSelectCardsForBoard();
            }
        });

        customConfirmBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                infoDialog.dismiss();
                finish();
                overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
            }
        });

        // Only a strictly higher human score counts as a win; a tie goes to the opponent, whose
        // name and score are stored.
        if (player1Score > player2Score) {
            DataUtil.addUserToHighScore(new HighScore(player1NameTv.getText().toString(), player1Score, finalTime), 1);
            customConfirmBuilder.setMessage("Congratulations! You Wins. Do you want to play again?");
        } else {
            DataUtil.addUserToHighScore(new HighScore(player2NameTv.getText().toString(), player2Score, finalTime), 1);
            customConfirmBuilder.setMessage("You lose! '" + player2NameTv.getText().toString() + "' Wins. Do you want to play again?");
        }
        chronometer.stop();
        // infoDialog is assigned before it is shown, because both button handlers dismiss it
        // through this field.
        infoDialog = customConfirmBuilder.create();
        infoDialog.setCancelable(false);
        infoDialog.show();
    }
}
