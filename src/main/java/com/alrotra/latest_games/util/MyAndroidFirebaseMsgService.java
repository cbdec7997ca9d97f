/*
 * Turns each FCM data message into a system notification that opens SelectGameActivity.
 * onMessageReceived passes the "message" value to createNotification, which parses it as one JSON
 * object into the notificationJsonData field. sendNotification then reads the title, description,
 * image URL and numeric id from that field, and a broadcast follows. Since sendNotification reads
 * the field rather than its argument when flag is true, the field must be filled first. New tokens
 * go out as a local broadcast, and helpers report the top task's package or class and read the
 * "Customer_Data" preferences.
 */
package com.alrotra.latest_games.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alrotra.latest_games.R;
import com.alrotra.latest_games.activity.SelectGameActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAndroidFirebaseMsgService extends FirebaseMessagingService {
    private static final String TAG = "MyAndroidFCMService";
    private NotificationManager mNotificationManager;
    /**
     * Both hold the latest message, the text and its parsed object wrapped in a one-element array;
     * each message overwrites them and sendNotification reads them.
     */
    String tempString;
    JSONArray notificationJsonData = null;

    public MyAndroidFirebaseMsgService() {
    }

    /**
     * FCM hands the device's token here; the menu sends it to the web service.
     */
    @Override
    public void onNewToken(String token) {
        // Goes through LocalBroadcastManager, so only receivers registered in this process for
        // "tokenReceiver" get the token, under the extra "token".
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("tokenReceiver").putExtra("token", token));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Handle data payload of FCM messages.
        String value = remoteMessage.getData().get("message");
        // Without a "message" key the value is null; its isEmpty call then throws inside
        // createNotification's try, so the failure is only logged and nothing is shown.
        createNotification(value);
    }
    private void createNotification(String messageBody) {
        try {
            if (!messageBody.isEmpty()) {
                //JSON DATA AS A STRING
                tempString = messageBody;
                Log.e("JSON DATA string", "JSON DATA" + tempString);

                if (tempString != null && tempString.length() > 0) {
                    // Throws JSONException for text that is not one JSON object, and the catch
                    // below then skips both the notification and the broadcast.
                    JSONObject jsonObject = new JSONObject(tempString);

                    notificationJsonData = new JSONArray();
                    notificationJsonData.put(jsonObject);


                    Log.i("JSON DATA","JSON DATA in Array" +notificationJsonData.toString());

                }

                sendNotification(tempString,true);
                //Broadcast that a new message has arrived
                Intent NotifyIntent = new Intent(getPackageName() + ".StartActivity");
                // Sent once parsing succeeds, even if building the notification failed, because
                // sendNotification catches its own exceptions.
                sendBroadcast(NotifyIntent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param msg FCM message body received.
     */
    private void sendNotification(String msg, boolean flag) {

        try {
            mNotificationManager = (NotificationManager)
                    this.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(this, SelectGameActivity.class);

            String TitleMsg = "", DetailMsg = "",imgUrl="";
            // Used as both the notify id and the PendingIntent request code; a non-numeric value
            // such as "abc" makes Integer.parseInt throw, so nothing is posted, and a repeated id
            // replaces the earlier notification.
            String notificationID = "";
            // createNotification, the only caller here, passes true; the other branch uses msg as
            // the title with id "1".
            if (flag) {

                // getString throws JSONException for a missing key, so all five keys, AppURL
                // included, must be present or the outer catch drops the notification.
                TitleMsg = notificationJsonData.getJSONObject(0).getString("Title");
                DetailMsg = notificationJsonData.getJSONObject(0).getString("Description");
                imgUrl = notificationJsonData.getJSONObject(0).getString("ImageURL");
                notificationID = notificationJsonData.getJSONObject(0).getString("NotificationID");

               String AppUrl = notificationJsonData.getJSONObject(0).getString("AppURL");
            } else {
                TitleMsg = msg;
                DetailMsg = "";
                imgUrl = "";
                notificationID = "1";
            }

            //Create BigStyle Notification
            NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
            notiStyle.setBigContentTitle(TitleMsg);
            notiStyle.setSummaryText(DetailMsg);
            Bitmap remote_picture = null;
            try {
                // With no URL, or a download that fails with IOException, the bitmap stays null
                // and the notification is still built.
                if (!imgUrl.equals(""))
                    remote_picture = BitmapFactory.decodeStream((InputStream) new URL(imgUrl).getContent());
            } catch (IOException e) {
                e.printStackTrace();
            }


            Intent notificationIntent = new Intent(this, SelectGameActivity.class);
            notificationIntent.putExtra("From", "NotiticationPage");
            // The object goes as text so SelectGameActivity can read it from the
            // "NotificationJSONObject" extra next to "From".
            if (notificationJsonData.length() > 0) {
                notificationIntent.putExtra("NotificationJSONObject", notificationJsonData.getJSONObject(0).toString());
            } else {
                notificationIntent.putExtra("NotificationJSONObject", "");
            }
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            notiStyle.bigPicture(remote_picture);


            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(SelectGameActivity.class);
            stackBuilder.addNextIntent(notificationIntent);
            // The notification id is the request code, so each notification keeps its own
            // PendingIntent and JSON; a message with the same id updates that one's extras.
            PendingIntent contentIntent = stackBuilder.getPendingIntent(Integer.parseInt(notificationID), PendingIntent.FLAG_UPDATE_CURRENT);

            Uri sound_uri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.notification);

            int color = getResources().getColor(R.color.colorPrimary);

            NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(TitleMsg)
                    .setContentText(DetailMsg).setSound(sound_uri).setColor(color);


            if (!TitleMsg.equals("")) {
                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(TitleMsg));
            }
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);
            // Set last, so the big-picture style replaces the big-text style set above.
            mBuilder.setStyle(notiStyle);
            //  build notification

            mNotificationManager.notify(Integer.parseInt(notificationID), mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Function to get the package of the foreground activity.
    public String checkPackageName() {
        ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the first entry of getRunningTasks(1); an empty list would throw
        // IndexOutOfBoundsException.
        String packageName = am.getRunningTasks(1).get(0).topActivity.getPackageName();
        Log.d("PACKAGE", "PACKAGE " + packageName);
        return packageName;
    }

    public String checkClassName() {
        ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        String ClassName = am.getRunningTasks(1).get(0).topActivity.getClassName();
        Log.d("PACKAGE", "PACKAGE " + ClassName);
        return ClassName;
    }

    public String getClassLevelSeesion(String VariableName) {
        SharedPreferences getSession = getSharedPreferences("Customer_Data", MODE_PRIVATE);
        Log.i("CLASS SESION NAME", VariableName);
        Log.i("CLASS SESION VALUE", getSession.getString(VariableName, ""));
        // Returns "" for a name never saved in "Customer_Data".
        return getSession.getString(VariableName, "");
    }


}
