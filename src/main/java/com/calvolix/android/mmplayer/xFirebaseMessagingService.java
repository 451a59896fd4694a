/*
 * Turns incoming push messages that carry a notification part into a system notification that
 * opens MainActivity, with the message data attached as a JSON string extra. The data map is split
 * into a JSON array of one-key objects and walked by xEach. Any key starting with "#button." adds
 * an action button to the shared builder. On Android O and later the "Default" channel is created
 * before posting, and every notification is posted under id 0.
 */
package com.calvolix.android.mmplayer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class xFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages have no notification part and produce nothing here.
        if(remoteMessage.getNotification()!=null){
            showNoti(remoteMessage);
        }
    }
    public void showNoti(RemoteMessage remoteMessage){
        Intent notificationIntent=new Intent(this,MainActivity.class);
        notificationIntent.putExtra("notificationData",new JSONObject(remoteMessage.getData()).toString());
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is kept for the tap intent, and action buttons count from 1, so their
        // PendingIntents stay distinct from this one.
        PendingIntent pendingIntent= PendingIntent.getActivity(this,0,notificationIntent,PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigTextStyle bigTextStyle=new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(remoteMessage.getNotification().getBody());
        bigTextStyle.setBigContentTitle(remoteMessage.getNotification().getTitle());
        bigTextStyle.setSummaryText(remoteMessage.getNotification().getTitle());

        // The channel id "Default" must match the channel created before notify.
        NotificationCompat.Builder notificationBuilder=new NotificationCompat.Builder(this,"Default")
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(0)
                .setStyle(bigTextStyle);
        // Each entry becomes its own object, so {"a":"1","b":"2"} turns into
        // [{"a":"1"},{"b":"2"}], in the map's iteration order.
        JSONArray notificationData=new JSONArray();

        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            JSONObject eData=new JSONObject();
            try {
                eData.put(entry.getKey(),entry.getValue());
                notificationData.put(eData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Keys of the form "#button.<label>|<target>" become notification actions
        xEach(notificationData, new OnEachArray() {
            // Shared by every callback and bumped after each use, so each action gets a request
            // code that no earlier action used.
            int requestCode=1;
            @Override
            public void getObject(JSONObject jsonObject) {
                Iterator<String> keys=jsonObject.keys();
                while(keys.hasNext()){
                    String key=keys.next();
                    try {
                        if(key.startsWith("#button.")){
                            Intent i=new Intent();
                            // The last piece is the target and the first holds the label; a key
                            // with no pipe yields one piece, so the whole key is the target.
                            String[] keySpl=key.split("\\|");
                            // The check is case-insensitive, but only lowercase ".class" is
                            // stripped: "#button.go|Player.class" targets
                            // com.calvolix.android.mmplayer.Player. Unknown classes fall back to
                            // MainActivity.
                            if(key.toUpperCase().contains(".CLASS")){
                                try {
                                    i=new Intent(xFirebaseMessagingService.this,Class.forName("com.calvolix.android.mmplayer."+keySpl[keySpl.length-1].replace(".class","")));
                                } catch (ClassNotFoundException e) {i=new Intent(xFirebaseMessagingService.this,MainActivity.class);}
                            }else if(key.toUpperCase().contains("HTTP")) {
                                try{
                                    // The pushed value is appended to the URL from the key as a
                                    // "data" query parameter; any parse or build failure falls
                                    // back to MainActivity.
                                    i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(keySpl[keySpl.length-1]).buildUpon().appendQueryParameter("data", jsonObject.getString(key)).build());
                                }catch (Exception e){
                                    i=new Intent(xFirebaseMessagingService.this,MainActivity.class);
                                }
                            }else{
                                i=new Intent(xFirebaseMessagingService.this,MainActivity.class);
                            }
                            // Every target receives the raw value as the "value" extra, including
                            // browser intents.
                            i.putExtra("value",jsonObject.getString(key));
                            String actionLabel="Open";
                            try{
                                // "#button.play|x" gives "play", shown as "PLAY"; "#button.|x"
                                // splits to one element, so the label stays "Open".
                                actionLabel=keySpl[0].split("\\.")[1];
                            }catch (Exception ignore){}

                            notificationBuilder.addAction(android.R.drawable.ic_menu_more,actionLabel.toUpperCase(), PendingIntent.getActivity(xFirebaseMessagingService.this,requestCode++,i,PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void getArray(JSONArray jsonArray) {}
        });
        NotificationManager notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // Creating a channel whose id already exists does not duplicate it, so this can run
            // for each message.
            NotificationChannel channel=new NotificationChannel("Default","Default channel",NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Because the id is always 0, a new message replaces the previous notification.
        notificationManager.notify(0,notificationBuilder.build());
    }

    /**
     * Each element is tried as an object and then as an array; the type that does not match
     * throws, and that error is printed and skipped.
     */
    public void xEach(JSONArray jArr, OnEachArray onEachArray){
        for(int i=0;i<jArr.length();i++) {
            try {onEachArray.getObject(jArr.getJSONObject(i));} catch (JSONException e) {e.printStackTrace();}
            try{onEachArray.getArray(jArr.getJSONArray(i));} catch (JSONException e){e.printStackTrace();}
        }
    }
}
