package com.talmetra.qoshiqlar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/**
 * Robolectric is the app's Android host: it plays each track for TRACK_MS, and runs a service
 * that the app starts through startService().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final int TRACK_MS = 125000;
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetPlayback() {
        // Frames wait for the test's clock, so the player's endless animation cannot hold it.
        ShadowChoreographer.setPaused(true);
        for (int i = 1; i <= 14; i++) {
            int id = app.getResources().getIdentifier("audio_" + i, "raw", app.getPackageName());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + app.getPackageName() + "/" + id), new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        }
        BackgroundService.mediaPlayer = null;
        BackgroundService.isPlaying = false;
        BackgroundService.audio_name = "";
        PrefManager.isFreeAds = false;
    }

    /** Runs the service that the app last asked to start, as Android would. */
    ServiceController<BackgroundService> runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(BackgroundService.class, intent).create().startCommand(0, 1);
    }

    /** Lets time pass frame by frame, as the screen's vsync does. */
    static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(Math.min(16, ms - t), TimeUnit.MILLISECONDS);
        }
    }

    static MainActivity launchHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The resource that an ImageView's picture was made from. */
    static int shownRes(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    static int interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }
}
