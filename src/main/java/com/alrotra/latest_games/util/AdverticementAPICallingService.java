/*
 * onStartCommand checks for a network and gives the fetch to an AsyncTask. Its background step
 * posts to the apps service, reads the first Data entry and stores its three ids. onPostExecute
 * then stops the service, whether or not the fetch succeeded.
 */
package com.alrotra.latest_games.util;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONObject;

/**
 * Started by the menu: fetches this app's ad ids from the apps web service and stores them with
 * SharePrefrClass, whose ids every screen then prefers to ClsCommon's. Stops itself when done.
 */
public class AdverticementAPICallingService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (ClsCommon.isNetworkAvailable(this)) {
			// The web method comes first, then the name/value pair that CallWebserviceApps
			// form-encodes.
			new GetAdvertisementIds().execute("getAdvertisementIDs", "AppID", "225");
		} else {
			stopSelf();
		}
		// With START_NOT_STICKY, the system does not restart the service for this request if the
		// process is killed.
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	class GetAdvertisementIds extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String response = ClsCommon.CallWebserviceApps(params);
				Log.d("AdverticementAPI", "RESPONSE " + response);
				// The service's error reply and ClsCommon's failure text both end the task without
				// storing anything, so earlier ids stay.
				if (response.contains("[{'Error':'Error'}]") || response.equals("NetworkException"))
					return false;
				// All three getString calls finish before addData runs, so a missing key or bad
				// JSON throws into the catch and nothing partial is stored.
				JSONObject ids = new JSONObject(response).getJSONArray("Data").getJSONObject(0);
				new SharePrefrClass(getApplicationContext()).addData(ids.getString("AppID"),
						ids.getString("BannerID"), ids.getString("InterstitialID"));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			stopSelf();
		}
	}
}
