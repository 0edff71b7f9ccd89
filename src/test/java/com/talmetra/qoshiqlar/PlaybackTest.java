/*
 * Robolectric tests cover the song list dialog, the BackgroundService that plays tracks and the
 * PlayerActivity that shows and steers it. The stored score in PrefManager is the current track
 * index, and the raw file for index n is audio_{n+1}, as in 0 with audio_1, 5 with audio_6 and 12
 * with audio_13. The service's static fields mediaPlayer, isPlaying and audio_name are read
 * directly after each step. Most tests follow one order: set the score, start the service or build
 * the player, run the started service, then idle so that completions, timers and animations get
 * the time they need.
 */
package com.talmetra.qoshiqlar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 3, 4 and 6: the song list, the playback service and the player screen. */
public class PlaybackTest extends AppTestBase {

    @Test
    public void songListTapStartsThatTrackAndOpensThePlayer() {
        MainActivity home = launchHome();
        // The list opens as a dialog after a short idle and holds 14 tracks, indexes 0 to 13.
        home.findViewById(R.id.ic_royxat).performClick();
        idle(20);
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView recycler = list.findViewById(R.id.all_song_recycler);
        assertEquals(14, recycler.getAdapter().getItemCount());

        // Tapping row 2 stores index 2, opens the player and, once the started service runs, plays
        // "Alla - Umidaxon".
        recycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, PrefManager.getScore(app));
        assertEquals(PlayerActivity.class.getName(), nextActivity().getComponent().getClassName());
        runStartedService();
        assertTrue(BackgroundService.mediaPlayer.isPlaying());
        assertEquals("Alla - Umidaxon", BackgroundService.audio_name);
    }

    @Test
    public void serviceGoesForegroundAndItsNotificationStopsIt() {
        PrefManager.setScore(app, 5);
        Intent start = new Intent(app, BackgroundService.class).putExtra("file", R.raw.audio_6);
        app.startService(start);
        ServiceController<BackgroundService> service = runStartedService();
        assertTrue(BackgroundService.isPlaying);
        assertEquals("Yolg'iz ona allasi", BackgroundService.audio_name);
        // Restarted after a kill, the service gets its intent back, not a null one
        assertEquals(Service.START_REDELIVER_INTENT, service.get().onStartCommand(start, 0, 2));

        // The notification's tap target is the player screen; its RemoteViews are inflated into a
        // plain FrameLayout so the cancel button can be clicked like a normal view.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(PlayerActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        shown.findViewById(R.id.cancel).performClick();
        idle(20);
        // The cancel click ends in a stopService request for BackgroundService, recorded by the
        // shadow application.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(BackgroundService.class.getName(), stopped.getComponent().getClassName());
        // A recorded stop does not tear down the controller's service, so it is destroyed here to
        // check that teardown clears the player and the playing flag.
        service.destroy();
        assertNull(BackgroundService.mediaPlayer);
        assertFalse(BackgroundService.isPlaying);
    }

    @Test
    public void completedTrackMovesOnAndTheLastWrapsToTheFirst() {
        // Index 12 is the second last track: one track length plus a margin completes it and moves
        // to index 13; a second completion at the last index wraps to 0 and keeps playing.
        PrefManager.setScore(app, 12);
        app.startService(new Intent(app, BackgroundService.class).putExtra("file", R.raw.audio_13));
        runStartedService();
        idle(TRACK_MS + 100);
        assertEquals("Jajjigina sirdoshim", BackgroundService.audio_name);
        assertEquals(13, PrefManager.getScore(app));
        idle(TRACK_MS + 100);
        assertEquals("Alla - MilliyTV", BackgroundService.audio_name);
        assertEquals(0, PrefManager.getScore(app));
        assertTrue(BackgroundService.mediaPlayer.isPlaying());
    }

    @Test
    public void playerStartsTheStoredTrackAndShowsTitleAndTimes() {
        // With score 1 the player starts the service with audio_2; after 2000 of idle time the
        // clock reads 00:02, and the seek bar's maximum equals TRACK_MS, which the duration text
        // shows as 02:05.
        PrefManager.setScore(app, 1);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        assertEquals(R.raw.audio_2, shadowOf(app).peekNextStartedService().getIntExtra("file", 0));
        runStartedService();
        idle(2000);
        assertEquals("Alla - YoshlarTV", ((TextView) player.findViewById(R.id.song)).getText());
        assertEquals("00:02", ((TextView) player.findViewById(R.id.current_time)).getText().toString());
        assertEquals("02:05", ((TextView) player.findViewById(R.id.duration)).getText().toString());
        assertEquals(TRACK_MS, ((SeekBar) player.findViewById(R.id.seekBar)).getMax());
    }

    @Test
    public void playPauseNextPreviousAndSeekDriveThePlayer() {
        // From the last index 13, next wraps to 0; previous at index 0 stays at 0 instead of
        // wrapping back to 13.
        PrefManager.setScore(app, 13);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        runStartedService();
        View play = player.findViewById(R.id.pla);
        play.performClick();
        assertFalse(BackgroundService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, shownRes(play));
        play.performClick();
        assertTrue(BackgroundService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, shownRes(play));

        player.findViewById(R.id.next).performClick();
        assertEquals(0, PrefManager.getScore(app));
        assertEquals("Alla - MilliyTV", BackgroundService.audio_name);
        player.findViewById(R.id.previous).performClick();
        assertEquals(0, PrefManager.getScore(app));
        assertEquals("Alla - MilliyTV", BackgroundService.audio_name);

        SeekBar seekBar = player.findViewById(R.id.seekBar);
        idle(1000);
        // Moving the bar alone does not seek; only the stop-tracking callback passes the position
        // to the player, seen as the shadow's pending seek.
        seekBar.setProgress(60000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(60000, shadowOf(BackgroundService.mediaPlayer).getPendingSeek());
    }

    @Test
    public void trackChangeSwapsThePictureAndBackFromTheRootOpensHome() {
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        runStartedService();
        ImageView picture = player.findViewById(R.id.main_image);
        // The picture is compared by instance, then checked to be a bg_ resource after the track
        // change.
        Drawable before = picture.getDrawable();
        player.findViewById(R.id.next).performClick();
        idle(1000);
        assertNotSame(before, picture.getDrawable());
        assertTrue(app.getResources().getResourceEntryName(shownRes(picture)).startsWith("bg_"));

        // Back from a player that is the task's root opens the home screen and finishes the
        // player.
        player.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void closedPlayerStopsUpdatingItsTitleAndMovingItsPicture() {
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class).setup();
        runStartedService();
        TextView title = player.get().findViewById(R.id.song);
        View picture = player.get().findViewById(R.id.main_image);
        idle(2000);
        // After the player is paused, stopped and destroyed, a track change and a long idle must
        // leave both the title and the picture's scale as they were.
        player.pause().stop().destroy();
        float scale = picture.getScaleX();
        BackgroundService.next();
        idle(16000);
        assertEquals("Alla - MilliyTV", title.getText().toString());
        assertEquals(scale, picture.getScaleX(), 0f);
    }
}
