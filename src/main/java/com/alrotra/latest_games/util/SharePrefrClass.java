/*
 * Stores three string identifiers in the private "sp_adv" preferences file. addData writes them
 * together, and each getter reads one back, logs it and returns "" when it is unset.
 */
package com.alrotra.latest_games.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharePrefrClass {
    SharedPreferences sharedPrefs;
    public static final String ADV_APP_ID = "adv_app_id";
    public static final String ADV_BANNER_ID = "adv_banner_id";
    public static final String ADV_INTER_ID = "adv_inter_id";
    Context mContext;

    public SharePrefrClass(Context context) {
        sharedPrefs = context.getSharedPreferences("sp_adv", Context.MODE_PRIVATE);
        mContext = context;
    }

    public void addData(String adv_app_id, String adv_banner_id, String adv_inter_id) {
        SharedPreferences.Editor ed = sharedPrefs.edit();
        ed.putString(ADV_APP_ID, adv_app_id);
        ed.putString(ADV_BANNER_ID, adv_banner_id);
        ed.putString(ADV_INTER_ID, adv_inter_id);
        // All three values go through one editor; apply updates memory at once and writes to disk
        // in the background, returning no result.
        ed.apply();
    }

    public String getAdvAppId() {
        Log.e("Tag", "getAdvAppId " + sharedPrefs.getString(ADV_APP_ID, ""));
        return sharedPrefs.getString(ADV_APP_ID, "");
    }

    public String getAdvBannerId() {
        Log.e("Tag", "getAdvBannerId " + sharedPrefs.getString(ADV_BANNER_ID, ""));
        return sharedPrefs.getString(ADV_BANNER_ID, "");
    }

    public String getAdvInterId() {
        Log.e("Tag", "getAdvInterId " + sharedPrefs.getString(ADV_INTER_ID, ""));
        return sharedPrefs.getString(ADV_INTER_ID, "");
    }

    /**
     * Gives callers the underlying preferences, so they can read or change these keys without
     * going through addData.
     */
    public SharedPreferences getSharedPrefs() {
        return sharedPrefs;
    }

    public boolean isContains() {
        // True only when all three keys exist and hold non-empty strings, so an addData call with
        // any empty argument makes it return false.
        if (sharedPrefs.contains(ADV_APP_ID) && (!sharedPrefs.getString(ADV_APP_ID, "").equals(""))
                && (!sharedPrefs.getString(ADV_BANNER_ID, "").equals(""))
                && (!sharedPrefs.getString(ADV_INTER_ID, "").equals(""))
                && (sharedPrefs.contains(ADV_BANNER_ID)) &&
                sharedPrefs.contains(ADV_INTER_ID)) {
            if (!sharedPrefs.getString(ADV_APP_ID, "").equals(null)
                    && !sharedPrefs.getString(ADV_BANNER_ID, "").equals(null) &&
                    !sharedPrefs.getString(ADV_INTER_ID, "").equals(null)) {
                Log.e("Tag", "isContains True ");
                return true;
            }
        }
        Log.e("Tag", "isContains False ");
        return false;
    }


}
