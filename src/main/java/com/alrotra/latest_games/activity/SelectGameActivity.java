/*
 * Acts as the game menu screen: each main button sets
 * CallCardGameApplication.navigateToOtherScreen and opens another screen, and a "more" button
 * opens a bottom sheet grid of other apps fetched from a web service. Setup in initializeView
 * configures ads, starts a service, listens for a local "tokenReceiver" broadcast, follows an app
 * link passed in by a notification, decides whether the more button is visible, configures the
 * image loader and, three seconds later, sends the device token. Both AsyncTask subclasses read
 * and write activity fields (regid, AppJsonArray and the bottom sheet views), so those fields must
 * be set before the tasks that use them finish. The back key opens a quit confirmation dialog.
 */
package com.alrotra.latest_games.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alrotra.latest_games.CallCardGameApplication;
import com.alrotra.latest_games.R;
import com.alrotra.latest_games.component.CustomDialog;
import com.alrotra.latest_games.util.AdverticementAPICallingService;
import com.alrotra.latest_games.util.ClsCommon;
import com.alrotra.latest_games.util.MarginDecoration;
import com.alrotra.latest_games.util.MyService;
import com.alrotra.latest_games.util.SharePrefrClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGameActivity extends BaseActivity {
    /**
     * Kept as a field so the quit dialog's button handlers can dismiss the dialog they belong to;
     * replaced on every back key press.
     */
    CustomDialog infoDialog = null;
    /**
     * Starts empty and is overwritten by tokenReceiver; whatever it holds when the delayed
     * CheckVersion run starts is what gets sent.
     */
    String regid = "";
    String date = "";
    ImageView btn_more;
    /**
     * Cache of the app list shared by the more button and getHomeAppData: while it is non-empty,
     * later taps reuse it without a network call. It is replaced on a background thread and read
     * on the main thread.
     */
    JSONArray AppJsonArray = new JSONArray();
    GridLayoutManager gLayout;
    RecyclerView mListViewbottomSheet;
    AppListAdapter adapterApp;
    BottomSheetDialog bottomSheetDialog;
    RelativeLayout progress_containerAppList;
    SharePrefrClass sharePrefrClass;

    FirebaseAnalytics mFirebaseAnalytics;
    AdView mAdView;
    RelativeLayout rlAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initializeView looks up all of its views with
        // findViewById.
        setContentView(R.layout.activity_select_game);
        initializeView();
    }

    /**
     * The order matters here: sharePrefrClass, mFirebaseAnalytics and rlAdContainer must all be
     * assigned before bindAdvertisement runs, since it reads all three.
     */
    private void initializeView() {
        btn_more = (ImageView) findViewById(R.id.more);
        // Each game, settings and scores button follows the same pattern: set the shared
        // navigation flag, start the target activity, then swap in the fade animations right after
        // startActivity so they apply to this transition.
        findViewById(R.id.match_card_game).setOnClickListener((v) -> {
            Intent intent = new Intent(SelectGameActivity.this, MatchGameActivity.class);
            CallCardGameApplication.navigateToOtherScreen = true;
            startActivity(intent);
            SelectGameActivity.this.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
        });

        findViewById(R.id.find_card_game).setOnClickListener((v) -> {
            Intent intent = new Intent(SelectGameActivity.this, FindGameActivity.class);
            CallCardGameApplication.navigateToOtherScreen = true;
            startActivity(intent);
            SelectGameActivity.this.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
        });
        findViewById(R.id.d_game).setOnClickListener((v) -> {
            Intent intent = new Intent(SelectGameActivity.this, DGameActivity.class);
            CallCardGameApplication.navigateToOtherScreen = true;
            startActivity(intent);
            SelectGameActivity.this.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
        });

        findViewById(R.id.settings).setOnClickListener((v) -> {
            Intent intent = new Intent(SelectGameActivity.this, SettingsActivity.class);
            CallCardGameApplication.navigateToOtherScreen = true;
            startActivity(intent);
            SelectGameActivity.this.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
        });
        findViewById(R.id.high_scores).setOnClickListener((v) -> {
            Intent intent = new Intent(SelectGameActivity.this, HighScoresActivity.class);
            CallCardGameApplication.navigateToOtherScreen = true;
            startActivity(intent);
            SelectGameActivity.this.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
        });

        btn_more.setOnClickListener((v) -> {
            // A new sheet is built on every tap, and the fields below are overwritten, so
            // getHomeAppData always updates the sheet that was opened most recently.
            bottomSheetDialog = new BottomSheetDialog(SelectGameActivity.this);
            View view = getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);
            mListViewbottomSheet = (RecyclerView) view.findViewById(R.id.rvAppNavigations);
            TextView txtCancel = (TextView) view.findViewById(R.id.txtCancel);
            txtCancel.setOnClickListener((view1) -> {
                bottomSheetDialog.dismiss();
            });
            progress_containerAppList = (RelativeLayout) view.findViewById(R.id.progress_container);
            mListViewbottomSheet.addItemDecoration(new MarginDecoration(1,1,false));
            mListViewbottomSheet.setHasFixedSize(true);

            // Shows the app list as a grid with three columns.
            gLayout = new GridLayoutManager(SelectGameActivity.this,3);
            mListViewbottomSheet.setLayoutManager(gLayout);
            bottomSheetDialog.setContentView(view);
            bottomSheetDialog.show();
            // Uses the cached list when one exists. Otherwise it fetches the list, and the sheet
            // stays open with its progress view until getHomeAppData finishes.
            if(AppJsonArray.length() > 0) {
                mListViewbottomSheet.setVisibility(View.VISIBLE);
                adapterApp = new AppListAdapter(SelectGameActivity.this, AppJsonArray);
                mListViewbottomSheet.setAdapter(adapterApp);
            }else {
                callHomeScreenDataApp();
            }
        });
        // Fixed cut-off day in dd/MM/yyyy form, parsed below with the same pattern to decide
        // whether the more button is visible.
        date = "27/11/2017";
        sharePrefrClass=new SharePrefrClass(getApplicationContext());
        // When saved preferences exist, the stored ad app id is used; otherwise it falls back to
        // the built-in ClsCommon value. bindAdvertisement makes the same choice for the banner id.
        if(sharePrefrClass.isContains()) {
            MobileAds.initialize(this,sharePrefrClass.getAdvAppId());
        }else{
            MobileAds.initialize(this,ClsCommon.ADV_APP_ID);
        }

        //start advertisement calling service
        Intent ii=new Intent(SelectGameActivity.this,AdverticementAPICallingService.class);
        startService(ii);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        rlAdContainer =  (RelativeLayout) findViewById(R.id.adViewBanner);
        bindAdvertisement();

        // Registered here and unregistered in onDestroy. Only broadcasts sent through
        // LocalBroadcastManager with the action "tokenReceiver" reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                tokenReceiver, new IntentFilter("tokenReceiver"));
        Intent intent = getIntent();
        if(intent != null)
        {
            // Runs only when the activity was opened from a notification. hasExtra is checked
            // first so that equals is never called on a missing extra.
            if(intent.hasExtra("From") && intent.getStringExtra("From").equals("NotiticationPage")) {
                try {
                    JSONObject jsonObject = new JSONObject(intent.getStringExtra("NotificationJSONObject"));
                    if(!jsonObject.getString("AppURL").equals("")) {
                        if(jsonObject.getString("AppURL").contains("play.google.com")) {
                            // Keeps the text between the first '=' and the next '&'. For example,
                            // ".../details?id=com.example.app&hl=en" splits on '=' into three
                            // parts; part one is "com.example.app&hl", and splitting that on '&'
                            // leaves "com.example.app".
                            String pageName = jsonObject.getString("AppURL").split("=")[1];
                            String[] strings = pageName.split("&");
                            shareApp(strings[0]);
                        }
                        else {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(jsonObject.getString("AppURL")));
                            startActivity(i);
                        }
                    }

                    // Reached only if the JSON parsed and the optional link was opened without a
                    // JSONException; the notification id is then handed to MyService, whether or
                    // not AppURL was empty.
                    Intent inte = new Intent(SelectGameActivity.this, MyService.class);
                    inte.putExtra("KEY1", jsonObject.getString("NotificationID"));
                    inte.putExtra("type", "Notification");
                    startService(inte);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //getting current date
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Date date2 = null;
        try {
            Date date1 = formatter.parse(date);

            Date date3 = new Date();
            String datestring = formatter.format(date3);
            // Formatting today and parsing it back drops the time of day, so the comparison below
            // is by calendar day. On the cut-off day itself the two dates are equal and the button
            // stays hidden; from the next day on it shows.
            date2 = formatter.parse(datestring);
            // the "more apps" button is shown only after the fixed date
            if (date1.compareTo(date2) < 0) {
                btn_more.setVisibility(View.VISIBLE);
            } else {
                btn_more.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Default options for the global image loader: images are cached in memory and on disk,
        // and the launcher icon is shown while an image loads.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(ContextCompat.getDrawable(this,R.mipmap.ic_launcher))
                .build();

        //Universal Imageloader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .build();
        // ImageLoader is a singleton; it must be initialised before AppListAdapter calls
        // displayImage, which it is, because the sheet can only be opened after onCreate returns.
        ImageLoader.getInstance().init(config);

        callHomeScreenData();
    }

    /**
     * Receives the device token from a local broadcast and stores it in regid for the delayed
     * CheckVersion call.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            // The token is copied as it arrives, so a broadcast without a token sets regid to null.
            regid = intent.getStringExtra("token");
        }

    };
    public void callHomeScreenData(){
        if (isInternetAvailable()) {
            // The three-second delay gives tokenReceiver time to store a token before regid is
            // read inside run(); the Handler posts to the thread that created it, here the main
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The argument list is a leading name followed by three name/value pairs; the
                    // "225" is the same value getHomeAppData sends.
                    new CheckVersion().execute("InsertDeviceID", "DeviceID", regid,"DeviceType","Android","AppID","225");
                }
            }, 3000);

        }
    }
    /**
     * Must only be called after the more button has created bottomSheetDialog and
     * progress_containerAppList, which this method uses. Without a network the sheet is closed at
     * once.
     */
    public void callHomeScreenDataApp(){
        if (isInternetAvailable()) {
            try{
                Log.e("Netowrk available", "available");
                progress_containerAppList.setVisibility(View.VISIBLE);
                new getHomeAppData().execute("getAPPList", "AppID", "225");
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            bottomSheetDialog.dismiss();
            progress_containerAppList.setVisibility(View.GONE);
        }
    }
    private boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as available, so a later call can still
        // fail; both tasks treat that as a failed result.
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    // show Exit dialog…
    public void ExitAlertDialogBox() {
        // Builds a two-button dialog: "Later" closes the activity and "Rate" opens the store page.
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(
                        "Like " + this.getResources().getString(R.string.app_name) + "? Please share it with your friends.")
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Dialog Later Click

                        finish();
                        dialog.dismiss();
                    }
                })

                // Goto Google Play Market for Rate
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Click for Rate
                        rateApp();
                        dialog.cancel();
                    }
                }).show();
    }


    // Goto Google Play Market if user Click for Rate…
    public void rateApp() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getPackageName()));
            startActivity(rateIntent);
        } catch (Exception e) {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        }
    }

    // Builds the Play Store intent for Rate
    @SuppressLint("InlinedApi") private Intent rateIntentForUrl(String url) {
        Log.e("rateIntentForUrl", "" + Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the store screen out of the back stack, and MULTIPLE_TASK with a
        // document flag opens it as its own task.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        // API 21 added FLAG_ACTIVITY_NEW_DOCUMENT; older releases get the earlier constant
        // instead, and the lint suppression above allows naming the newer one.
        if (Build.VERSION.SDK_INT >= 21) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    /**
     * Sends the device registration in the background. The result is only logged, and nothing on
     * screen changes.
     */
    public class CheckVersion extends AsyncTask<String, Void, Boolean> {
        String response = "";
        boolean noInternet = false;

        @Override
        protected void onCancelled() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                response = ClsCommon.CallWebservice(params);
                Log.d("response", "RESPONSE " + response);

                // Two kinds of service reply count as failure: an error marker anywhere in the
                // text, or exactly "NetworkException". Both set noInternet.
                if (response.contains("[{'Error':'Error'}]")) {
                    noInternet = true;
                    return false;
                } else if (response.equals("NetworkException")) {
                    noInternet = true;
                    return false;
                } else {
                    noInternet = false;
                    return true;
                }
            } catch (Exception e) {
                // Any exception, including a null response reaching contains(), ends with false
                // while noInternet stays false.
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Log.e("1", "Updated");
            } else {
                Log.e("2", "not Updated");
            }
        }

        /**
         * Returns false instead of throwing when no installed activity can handle the intent.
         */
        private boolean tryStartActivity(Context c, Intent aIntent) {
            try {
                c.startActivity(aIntent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

    }
    public void shareApp(String AppUrl) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+AppUrl)));
    }

    /**
     * Fetches the "more apps" list, stores it in AppJsonArray, then fills or closes the bottom
     * sheet on the main thread.
     */
    public class getHomeAppData extends AsyncTask<String, Void, Boolean> {
        boolean noInternet = false;
        JSONObject ResultJsonObject = new JSONObject();

        @Override
        protected void onCancelled() {
            progress_containerAppList.setVisibility(View.GONE);
        }
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String response=ClsCommon.CallWebserviceApps(params);

                if (response.contains("[{'Error':'Error'}]")) {
                    noInternet = true;
                    return false;
                }
                else if (response.equals("NetworkException")) {
                    noInternet = true;
                    return false;
                }
                else {
                    noInternet = false;
                    // The reply must be a JSON object; a parse failure lands in the catch block
                    // and returns false.
                    ResultJsonObject = new JSONObject(response);

                    // An empty "Message" means success, so "Data" is copied into the cache. Any
                    // other message empties the cache, and the next tap on the more button fetches
                    // the list again.
                    if (ResultJsonObject.getString("Message").equals("")) {
                        AppJsonArray = new JSONArray(ResultJsonObject.getJSONArray("Data").toString());
                    }
                    else {
                        AppJsonArray = new JSONArray();
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (result) {
                // A successful reply with no apps closes the sheet instead of showing an empty
                // grid.
                if(AppJsonArray.length() > 0) {
                    progress_containerAppList.setVisibility(View.GONE);
                    mListViewbottomSheet.setVisibility(View.VISIBLE);
                    adapterApp = new AppListAdapter(SelectGameActivity.this, AppJsonArray);
                    mListViewbottomSheet.setAdapter(adapterApp);
                }else {
                    bottomSheetDialog.dismiss();
                }
            } else {
                // The toast appears only for the two recognised error replies; an exception fails
                // without telling the user.
                if (noInternet) {
                    progress_containerAppList.setVisibility(View.GONE);
                    Toast.makeText(SelectGameActivity.this, "Internet connection not available. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
            // Hides the spinner on every path, including the success paths that already hid it.
            progress_containerAppList.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one grid cell per JSON object in the array, each with an "AppName" label and an
     * "ImagePath" icon; tapping the icon or the cell opens that app's store page.
     */
    public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.MyViewHolder>{
        private Context mContext;
        JSONArray array;
        AppListAdapter(Context c, JSONArray Imageid) {
            mContext = c;
            array = Imageid;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_single_app_list, parent, false);
            return new MyViewHolder(itemView);
        }
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            try{
                ((TextView) holder.grid.findViewById(R.id.grid_text)).setText(array.getJSONObject(position).getString("AppName"));

                loadImageHorizontalList(array.getJSONObject(position).getString("ImagePath"), holder.imgView);

                // The lambda captures position at bind time. It parses "AppURL" the same way as
                // the notification path, opens the store page, then hands the entry's "AppID" to
                // MyService with an empty type.
                holder.imgView.setOnClickListener(v -> {
                    try {
                        String pageName = array.getJSONObject(position).getString("AppURL").split("=")[1];
                        String[] strings = pageName.split("&");
                        shareApp(strings[0]);
                        Intent i = new Intent(SelectGameActivity.this, MyService.class);
                        i.putExtra("KEY1", array.getJSONObject(position).getString("AppID"));
                        i.putExtra("type", "");
                        startService(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                holder.cardView.setOnClickListener(v -> {
                    try {
                        String pageName = array.getJSONObject(position).getString("AppURL").split("=")[1];
                        String[] strings = pageName.split("&");
                        shareApp(strings[0]);
                        Intent i = new Intent(SelectGameActivity.this, MyService.class);
                        i.putExtra("KEY1", array.getJSONObject(position).getString("AppID"));
                        i.putExtra("type", "");
                        startService(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        public void loadImageHorizontalList(String imgURL, ImageView imgview)
        {
            try {

                // A null URL clears the image, so a recycled view does not keep the previous app's
                // icon.
                if (imgURL != null) {
                    //set options for galary images
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.mipmap.ic_launcher)
                            .showImageForEmptyUri(R.mipmap.ic_launcher)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .build();
                    //load image
                    ImageLoader.getInstance().displayImage(imgURL, imgview, options);


                } else {
                    imgview.setImageDrawable(null);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return array.length();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView grid;
            LinearLayout cardView;
            ImageView imgView;
            MyViewHolder(View view) {
                super(view);
                grid = (TextView)view.findViewById(R.id.grid_text);
                cardView =  (LinearLayout)view.findViewById(R.id.cardView);
                imgView = (ImageView) view.findViewById(R.id.imgView);
            }
        }
    }

    /**
     * Builds the banner in code and adds it to rlAdContainer. The ad unit id comes from saved
     * preferences when they exist, otherwise from ClsCommon.
     */
    public void bindAdvertisement() {
        mAdView = new AdView(getApplicationContext());
        mAdView.setAdSize(AdSize.SMART_BANNER);
        Log.e("Check", " Check "+ sharePrefrClass.isContains());
        if(sharePrefrClass.isContains()){
            mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
        }else{
            mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);
        }

        // When a banner tap leaves the app, this logs a Firebase ADD_TO_CART event whose three
        // parameters all hold the app name followed by " Banner".
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, SelectGameActivity.this.getResources().getString(R.string.app_name)+" Banner");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, SelectGameActivity.this.getResources().getString(R.string.app_name)+" Banner");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, SelectGameActivity.this.getResources().getString(R.string.app_name)+" Banner");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
            }
        });
        mAdView.loadAd(ClsCommon.GetAdRequest());
        rlAdContainer.addView(mAdView);
    }

    @Override
    protected void onDestroy() {
        // Balances the registration made in initializeView, and releases the banner created in
        // bindAdvertisement.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; it builds a new non-cancelable dialog each time, so
        // the user must press one of its two buttons to close it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CustomDialog.Builder customConfirmBuilder = new CustomDialog.Builder(this);
            customConfirmBuilder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The quit button dismisses the dialog before finish() so the dialog is not
                    // left attached to a closing window.
                    infoDialog.dismiss();
                    finish();
                }
            });
            customConfirmBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    infoDialog.dismiss();
                }
            });
            customConfirmBuilder.setMessage("Do you really want to quit?");
            infoDialog = customConfirmBuilder.create();
            infoDialog.setCancelable(false);
            infoDialog.show();
            // Consumed, so the key's release does not close the menu behind the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
