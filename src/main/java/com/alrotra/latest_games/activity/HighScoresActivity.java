/*
 * Shows three high-score lists, one per game, alongside a banner ad and a preloaded interstitial
 * ad. onCreate fills each list from DataUtil.retrieveHighScoreGame with game number 1, 2 or 3,
 * then builds both ads using ad unit ids from saved preferences when present. Pressing back with a
 * network and a loaded interstitial shows the ad, and its close handler opens SelectGameActivity.
 * Otherwise back opens SelectGameActivity at once and finishes. Resume and pause are forwarded to
 * static hooks on CallCardGameApplication, and the back key sets that class's
 * navigateToOtherScreen flag first.
 */
package com.alrotra.latest_games.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alrotra.latest_games.CallCardGameApplication;
import com.alrotra.latest_games.R;
import com.alrotra.latest_games.adapter.HighScoreListCustomAdapter;
import com.alrotra.latest_games.util.ClsCommon;
import com.alrotra.latest_games.util.DataUtil;
import com.alrotra.latest_games.util.SharePrefrClass;

public class HighScoresActivity extends Activity {

    ListView highScoreLv1, highScoreLv2, highScoreLv3;
    SharePrefrClass sharePrefrClass;
    FirebaseAnalytics mFirebaseAnalytics;
    AdView mAdView;
    InterstitialAd mInterstitialAd;
    RelativeLayout rlAdContainer;

    /**
     * The ad unit id is taken from preferences when sharePrefrClass.isContains() is true, else
     * from ClsCommon.ADV_INTERSTITIAL_ID, the same choice bindAdvertisement makes. Loading starts
     * during onCreate so the ad may be ready by the time back is pressed.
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
        // When the ad was shown, onBackPressed does not navigate itself, so onAdClosed is the only
        // path out of the screen in that case.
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

                // After the interstitial is dismissed, return to game selection
                Intent in = new Intent(getApplicationContext(), SelectGameActivity.class);
                startActivity(in);
                finish();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Three outcomes: with a network and a loaded ad, the ad is shown and navigation waits for
        // onAdClosed. With a network but no loaded ad, or with no network, SelectGameActivity
        // opens immediately.
        if (ClsCommon.isNetworkAvailable(HighScoresActivity.this)) {
            Log.e("1","1");
            if (mInterstitialAd.isLoaded()) {
                Log.e("2","2");
                mInterstitialAd.show();
            }else {
                Intent in = new Intent(getApplicationContext(), SelectGameActivity.class);
                startActivity(in);
                finish();
            }
        }else {
            Intent in = new Intent(getApplicationContext(), SelectGameActivity.class);
            startActivity(in);
            finish();
        }
    }

    /**
     * The banner is built in code and appended to rlAdContainer, so both rlAdContainer and
     * sharePrefrClass must be assigned before this runs. The request here is built directly
     * instead of through ClsCommon.GetAdRequest.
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

            // Runs when a banner tap takes the user out of the app. It logs an analytics event
            // whose item id, name and content type are all the app name followed by " Banner".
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
        setContentView(R.layout.activity_high_scores);

        highScoreLv1 = (ListView)findViewById(R.id.high_score_lv_game1);
        highScoreLv2 = (ListView)findViewById(R.id.high_score_lv_game2);
        highScoreLv3 = (ListView)findViewById(R.id.high_score_lv_game3);

        // The game numbers 1, 2 and 3 select each list's scores. All three lists share the
        // inbox_list_item row layout.
        HighScoreListCustomAdapter customAdapter1 = new HighScoreListCustomAdapter(this, R.layout.inbox_list_item, DataUtil.retrieveHighScoreGame(1));
        HighScoreListCustomAdapter customAdapter2 = new HighScoreListCustomAdapter(this, R.layout.inbox_list_item, DataUtil.retrieveHighScoreGame(2));
        HighScoreListCustomAdapter customAdapter3 = new HighScoreListCustomAdapter(this, R.layout.inbox_list_item, DataUtil.retrieveHighScoreGame(3));
        highScoreLv1.setAdapter(customAdapter1);
        highScoreLv2.setAdapter(customAdapter2);
        highScoreLv3.setAdapter(customAdapter3);
        DataUtil.init(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // This must precede bindAdvertisement and setupInterstialAd, which read the saved ad ids
        // through it.
        sharePrefrClass = new SharePrefrClass(this);
        rlAdContainer = (RelativeLayout) findViewById(R.id.adViewBanner);

        bindAdvertisement();
        setupInterstialAd();
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i(getClass().getSimpleName(), "onResume()");
        CallCardGameApplication.OnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(getClass().getSimpleName(), "onPause() : "+CallCardGameApplication.navigateToOtherScreen);
        CallCardGameApplication.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The flag is set before super handles the key, so it is already true when onPause
            // later logs and forwards the pause.
            CallCardGameApplication.navigateToOtherScreen = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // mAdView is always created in onCreate, and it is released here before the activity is
        // torn down.
        mAdView.destroy();
        super.onDestroy();
    }

}
