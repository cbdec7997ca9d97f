/*
 * Sends an "InsertAppClick" parameter list to ClsCommon.CallWebserviceApps in the background, then
 * stops itself. onStartCommand passes the "KEY1" and "type" extras to callHomeScreenData, which
 * starts a CheckVersion task only when ClsCommon reports a network, and the task's onPostExecute
 * calls stopSelf.
 */
package com.alrotra.latest_games.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

public class MyService extends Service {
    Context context;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("My Service ", " Called " + intent.getStringExtra("KEY1"));
        callHomeScreenData(intent.getStringExtra("KEY1"),intent.getStringExtra("type"));

        // With START_NOT_STICKY the system does not restart the service to redeliver this intent
        // if the process is killed.
        return Service.START_NOT_STICKY;
    }

    public void callHomeScreenData(String NotificationID, String type) {
        context = getApplicationContext();

        if (ClsCommon.isNetworkAvailable(context)) {

            // type must be non-null or equals throws; only the exact value "Notification" is
            // forwarded, and any other type is sent as an empty string.
            if(type.equals("Notification"))
            {
              new CheckVersion().execute("InsertAppClick", "AppID", "225", "ClickedAppID", NotificationID, "type", "Notification");
            }
            else
            {
                new CheckVersion().execute("InsertAppClick", "AppID", "225", "ClickedAppID", NotificationID, "type", "");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The result is never used; onPostExecute only stops the service. Failures show only in the
     * log.
     */
    public class CheckVersion extends AsyncTask<String, Void, Boolean> {
        boolean noInternet = false;
        String response = "";
        @Override
        protected Boolean doInBackground(String... strParam) {
            try {

                response = ClsCommon.CallWebserviceApps(strParam);
                Log.e("response","RESPONSE "+response);


                // Either the error marker in the body or the text "NetworkException" counts as a
                // failure and sets noInternet.
                if (response.contains("[{'Error':'Error'}]")) {
                    noInternet = true;
                    return false;
                }

                if (response.equals("NetworkException")) {
                    noInternet = true;
                    return false;

                }

                noInternet = false;

            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Stops the service whatever the result, since no other code here calls stopSelf.
            stopSelf();
        }

        @Override
        protected void onCancelled() {

        }
    }
}
