/*
 * Lets the player edit four player names and a music switch, and shows a banner ad plus a
 * preloaded full-screen ad. onCreate reads the stored values into the views, then builds both ads.
 * OK accepts the form only when all four names have non-blank text; it then applies the music
 * choice, saves everything through DataUtil and closes the screen. Back goes to
 * SelectGameActivity, showing the full-screen ad first when one is loaded and the device is
 * online.
 */
package com.alrotra.latest_games.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alrotra.latest_games.CallCardGameApplication;
import com.alrotra.latest_games.R;
import com.alrotra.latest_games.component.FontableTextView;
import com.alrotra.latest_games.util.ClsCommon;
import com.alrotra.latest_games.util.DataUtil;
import com.alrotra.latest_games.util.SharePrefrClass;

public class SettingsActivity extends BaseActivity implements View.OnClickListener{
	EditText player1Et;
	EditText player2Et;
	EditText player3Et;
	EditText player4Et;
	CheckBox musicCheckBox;
	private FontableTextView okBtn;
	private FontableTextView cancelBtn;
	FirebaseAnalytics mFirebaseAnalytics;
	InterstitialAd mInterstitialAd;
	SharedPreferences sharedPrefs;
	CheckBoxPreference prefMusicStatus;
	Preference prefPlayerNames;
    AdView mAdView;
    RelativeLayout rlAdContainer;
	SharePrefrClass sharePrefrClass;
	
	/**
	 * Picks the full-screen ad unit id saved in preferences when one exists, otherwise the default
	 * id from ClsCommon, and starts loading at once so the ad may be ready when Back is pressed.
	 * Because onBackPressed only calls show(), the move to SelectGameActivity after an ad happens
	 * in onAdClosed, once the user dismisses it.
	 */
	private void setupInterstialAd() {
		
		mInterstitialAd = new InterstitialAd(this);
		
		if(sharePrefrClass.isContains())
		{
			mInterstitialAd.setAdUnitId(sharePrefrClass.getAdvInterId());
		}
		else
		{
			mInterstitialAd.setAdUnitId(ClsCommon.ADV_INTERSTITIAL_ID);
		}
			
		AdRequest adRequestFull = ClsCommon.GetAdRequest();
		mInterstitialAd.loadAd(adRequestFull);
        mInterstitialAd.setAdListener(
		   new AdListener() {
		   @Override
		   public void onAdLoaded() {
			Log.e("onAdLoaded","onAdLoaded");
		   	super.onAdLoaded();
		   }
		   
		   @Override
		   public void onAdClosed() {
		   	  Log.e("onAdClosed","onAdClosed");
			   super.onAdClosed();
		   	  Intent in = new Intent(getApplicationContext(), SelectGameActivity.class);
		   	  startActivity(in);
		   	  finish();
		   }
		});
	}
	
	/**
	 * Takes one of three paths. Online with a loaded ad, it shows the ad and leaves navigation to
	 * the ad's close callback. Online without a loaded ad, or offline, it opens SelectGameActivity
	 * and finishes right away.
	 */
	@Override
	public void onBackPressed() {
		
		  if (ClsCommon.isNetworkAvailable(SettingsActivity.this))
		  {
		  	  Log.e("1","1");
			  if (mInterstitialAd.isLoaded()) {
				  Log.e("2","2");
				  mInterstitialAd.show();
			  }
			  else
			  {
				  Intent in = new Intent(getApplicationContext(), SelectGameActivity.class);
				  startActivity(in);
				  finish();
			  }
		  }
		  else
		  {
		  	  
			  Intent in = new Intent(getApplicationContext(), SelectGameActivity.class);
			  startActivity(in);
			  finish();
		  }
	}
	
	/**
	 * Builds the banner with the same choice of ad unit id (saved value first, default second) and
	 * adds it to the container found in onCreate. When a tap on the banner leaves the app, an
	 * analytics event is logged with the app name plus " Banner" as item id, item name and content
	 * type.
	 */
	public void bindAdvertisement()
	{
		mAdView = new AdView(getApplicationContext());
		mAdView.setAdSize(AdSize.SMART_BANNER);
		Log.e("Check"," Check "+sharePrefrClass.isContains());
		if(sharePrefrClass.isContains())
		{
			mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());	
		}
		else
		{
			mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);
		}

        mAdView.setAdListener(
    		new AdListener(){
    			@Override
    			public void onAdLeftApplication() {
    				super.onAdLeftApplication();
    				Bundle bundle = new Bundle();
    				bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getResources().getString(R.string.app_name)+" Banner");
    				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getResources().getString(R.string.app_name)+" Banner");
    				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, getResources().getString(R.string.app_name)+" Banner");
    				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
    			}     		
    		}
        );
        
        AdRequest adRequestFull = new AdRequest.Builder().build();
		mAdView.loadAd(adRequestFull);
        rlAdContainer.addView(mAdView);
    }
	
	/**
	 * The order matters. DataUtil is initialised before initializeView reads stored names and
	 * music state through it. sharePrefrClass and rlAdContainer must exist before
	 * bindAdvertisement and setupInterstialAd, which both read sharePrefrClass, and the banner is
	 * added to rlAdContainer.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.activity_settings);
		DataUtil.init(SettingsActivity.this);
		initializeView();
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		sharePrefrClass = new SharePrefrClass(SettingsActivity.this);
		rlAdContainer = (RelativeLayout)findViewById(R.id.adViewBanner);
		bindAdvertisement();
		setupInterstialAd();
	}

	@Override
	protected void onDestroy() {
		// mAdView is set in bindAdvertisement during onCreate, so the banner is released here
		// before the activity goes away.
		mAdView.destroy();
		super.onDestroy();
	}
	
/**
 * Finds the form views and fills them with the stored names for slots 1 to 4 and the stored music
 * state. It then makes this activity the click handler for both buttons, which onClick tells apart
 * by identity.
 */
private void initializeView() {

	player1Et = (EditText) findViewById(R.id.set_name1_value);
	player2Et = (EditText) findViewById(R.id.set_name2_value);
	player3Et = (EditText) findViewById(R.id.set_name3_value);
	player4Et = (EditText) findViewById(R.id.set_name4_value);
	
	okBtn = (FontableTextView) findViewById(R.id.positiveButton); 
    cancelBtn = (FontableTextView) findViewById(R.id.negativeButton); 
    musicCheckBox = (CheckBox) findViewById(R.id.set_music_value);
    
	player1Et.setText(DataUtil.retrievePlayerName(1));
	player2Et.setText(DataUtil.retrievePlayerName(2));
	player3Et.setText(DataUtil.retrievePlayerName(3));
	player4Et.setText(DataUtil.retrievePlayerName(4));
	musicCheckBox .setChecked(DataUtil.retrieveMusicStatus());
			
	okBtn.setOnClickListener(this);
    cancelBtn.setOnClickListener(this);
}
@Override
public void onClick(View v)
{
	if (v == okBtn) {
		
		// Trimming makes a name of only spaces count as empty, so it triggers the alert. Names
		// that pass are still saved exactly as typed, with any surrounding spaces.
		if (player1Et.getText().toString().trim().length() > 0 && 
				player2Et.getText().toString().trim().length() > 0 &&
				player3Et.getText().toString().trim().length() > 0 &&
				player4Et.getText().toString().trim().length() > 0  ) {
		
			// The music choice takes effect immediately, before it is saved, so the change is
			// heard as soon as OK is pressed.
			if (musicCheckBox.isChecked()) {
				CallCardGameApplication.startMusic();
			} else {
				CallCardGameApplication.stopMusic();
			}
					
					DataUtil.preserveMusicStatus(musicCheckBox.isChecked());
					DataUtil.preservePlayerName(player1Et.getText().toString(),1);
					DataUtil.preservePlayerName(player2Et.getText().toString(),2);
					DataUtil.preservePlayerName(player3Et.getText().toString(),3);
					DataUtil.preservePlayerName(player4Et.getText().toString(),4);
			
					// Both OK and Cancel only finish this screen with a fade transition; unlike
					// Back, they do not start SelectGameActivity.
					finish();
			
			overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
		
		} else {		
			DataUtil.showSimpleAlertDialog(this,"Some of the fields are empty!");			
		}
		
		
	} else if (v == cancelBtn) {
		
		finish();
		overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
	}
}
}
