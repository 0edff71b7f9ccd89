/*
 * Plays a fixed playlist of bundled audio resources through one shared static MediaPlayer, running
 * as a foreground service on Android O and later. onCreate fills two parallel lists, names and
 * files, where the same index gives a title and its raw resource; the current track is tracked by
 * its title in audio_name, and its index is saved through PrefManager. onStartCommand stores the
 * application context, plays the saved track via replay, posts the notification and then calls
 * setup with the intent's resource id. The static control methods rely on names, files and
 * context, which are only set once onCreate and onStartCommand have run.
 */
package com.talmetra.qoshiqlar;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

public class BackgroundService extends Service {

    private static final String TAG = "BackgroundService";
    public static String audio_name="";
    public static Context context;

    public static PrefManager prefManager;

    public static MediaPlayer mediaPlayer;
    public static Boolean isPlaying = false;

    public static int audio_file;
    private static List<String> names;
    private static List<Integer> files;

    /**
     * Each finished track triggers next(), so the playlist keeps looping until playback is
     * stopped.
     */
    public static MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            next();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        prefManager = new PrefManager();
        names = new ArrayList<>();
        files = new ArrayList<>();
        setupdata();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent must carry "name" and "file" extras; START_REDELIVER_INTENT makes the system
        // redeliver the last intent if the service is killed, so they are present on restart too.
        Bundle extras = intent.getExtras();
        context = getApplicationContext();
        audio_name = extras.getString("name");
        audio_file = extras.getInt("file");

        // replay picks the track by the saved index and overwrites audio_name; setup below then
        // restarts playback with the intent's resource id, releasing the player replay created.
        replay();

        // The notification is built before startForeground, which posts notification.build() under
        // UniqueId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buildNotification();
            startForeground(UniqueId, notification.build());
        }

        setup(getApplicationContext(),audio_file);

        return START_REDELIVER_INTENT;
    }

    public static RemoteViews views;
    private static NotificationCompat.Builder notification;
    public static NotificationManager notificationManager;
    public static final String ID = "12234";
    public static final int UniqueId = 1823;

    @Override
    public void onDestroy() {
        stopAudio();
        super.onDestroy();
    }

    // Wraps around to the first track after the last one
    public static void next(){
        // indexOf compares titles, so the position depends on audio_name matching a list entry
        // exactly. With 14 tracks, index 13 sets score to -1 so index 0 plays; index 4 leads to
        // index 5.
        int score = names.indexOf(audio_name);
        if (score == names.size()-1) score = -1;
        setup(context,files.get(score+1));
        audio_name = names.get(score+1);
        PrefManager.setScore(context,score+1);
    }

    // Stays on the first track when already at the start
    public static void previous(){
        // At index 3, score-1 gives index 2; at index 0 score becomes 1, so score-1 is 0 again.
        int score = names.indexOf(audio_name);
        if (score == 0) score = 1;
        setup(context,files.get(score-1));
        audio_name = names.get(score-1);
        PrefManager.setScore(context,score-1);
    }

    public static void replay(){
        // The saved score is used directly as an index into both lists, so it must lie between 0
        // and 13.
        int score = PrefManager.getScore(context);
        setup(context,files.get(score));
        audio_name = names.get(score);
    }

    public static void setup(Context context, int src){
        // Any earlier player is stopped and released first, so only one MediaPlayer exists at a
        // time.
        if (mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        Log.d(TAG, "setup: ");
        // MediaPlayer.create prepares synchronously and returns null on failure; the calls below
        // then throw, and the catch only logs the message, leaving isPlaying unchanged.
        mediaPlayer = MediaPlayer.create(context,src);
        try{
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.start();
            isPlaying = true;
        }catch (Exception e){
            Log.d(TAG, "playAudio: "+e.getMessage());
        }
    }

     public static void stopAudio(){
        if (mediaPlayer != null){
            isPlaying = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            // Clearing the field lets a later setup or stopAudio skip the release step.
            mediaPlayer = null;
        }
    }

    public static void pauseAudio(){
        mediaPlayer.pause();
        isPlaying = false;
    }

    public static void resumeAudio(){
        mediaPlayer.start();
        isPlaying = true;
    }

    public static int getDuration(){
        // Durations and positions are returned in whole seconds: 185400 ms becomes 185.
        return mediaPlayer.getDuration()/1000;
    }

    public static int getPos(){
        // Returns -1 when audio_name is not one of the listed titles.
        return names.indexOf(audio_name);
    }

    public static int getCurrentPosition(){
        return mediaPlayer.getCurrentPosition()/1000;
    }

    public static void seekTo(int progress){
        // The value goes straight to the player, which reads it as milliseconds.
        mediaPlayer.seekTo(progress);
    }

    private void buildNotification() {
        notification = new NotificationCompat.Builder(this, ID);
        Intent intent = new Intent(getApplicationContext(), StopServiceReciver.class);
        // The cancel view broadcasts to StopServiceReciver; request codes 2 and 902 keep the two
        // PendingIntents distinct, and FLAG_UPDATE_CURRENT refreshes the extras of an existing
        // one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent intent1 = new Intent(getApplicationContext(), PlayerActivity.class);
        // Tapping the notification reopens PlayerActivity with the title and resource id captured
        // when the notification was built.
        intent1.putExtra("name",audio_name);
        intent1.putExtra("file",audio_file);
        PendingIntent pendingIntent1 = PendingIntent.getActivity(getApplicationContext(), 902, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        views = new RemoteViews(getPackageName(), R.layout.noti_layout);
        notification.setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setCustomContentView(views)
                .setContentIntent(pendingIntent1)
                .setSound(null)
                .setWhen(System.currentTimeMillis());
        views.setOnClickPendingIntent(R.id.cancel, pendingIntent);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created under ID before the builder is tied to it; IMPORTANCE_LOW,
        // together with setSound(null), keeps the notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(ID, "Alla qo'shiqlari",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            notification.setChannelId(ID);
        }
    }

    /**
     * The nth title pairs with the nth resource, so both lists must keep the same length and
     * order.
     */
    private void setupdata(){
        names.add("Alla - MilliyTV");
        names.add("Alla - YoshlarTV");
        names.add("Alla - Umidaxon");
        names.add("Robbimga hamdu sano");
        names.add("Alla - Dilso'z");
        names.add("Yolg'iz ona allasi");
        names.add("Porla yulduzcha");
        names.add("Ko'zmunchog'im uxlab olsin");
        names.add("Kichkintoyim, qo'zichog'im");
        names.add("Botir bo'lib o'sgin");
        names.add("Bolajonlarim uchun alla");
        names.add("Bolajonim, mening borim");
        names.add("Senla yashar onajoning");
        names.add("Jajjigina sirdoshim");

        files.add(R.raw.audio_1);
        files.add(R.raw.audio_2);
        files.add(R.raw.audio_3);
        files.add(R.raw.audio_4);
        files.add(R.raw.audio_5);
        files.add(R.raw.audio_6);
        files.add(R.raw.audio_7);
        files.add(R.raw.audio_8);
        files.add(R.raw.audio_9);
        files.add(R.raw.audio_10);
        files.add(R.raw.audio_11);
        files.add(R.raw.audio_12);
        files.add(R.raw.audio_13);
        files.add(R.raw.audio_14);
    }
}
