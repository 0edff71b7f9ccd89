/*
 * Starts the app the way the launcher does, by resolving the package's launch intent to its
 * activity class instead of naming Splash directly. The test then checks that the first screen
 * waits before opening the home screen, and that the home screen shows a banner.
 */
package com.talmetra.qoshiqlar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start, as Android does it: the launcher activity from the manifest opens the home screen. */
public class AppStartTest extends AppTestBase {
    @Test
    public void launcherOpensTheHomeScreenAfterTheSplash() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // The splash is still open after 1800 ms and finishing by 2200 ms, so its delay lies
        // between those two times.
        idle(1800);
        assertFalse(splash.isFinishing());
        idle(400);
        assertTrue(splash.isFinishing());
        Intent next = nextActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertFalse(PrefManager.isFreeAds);
        ViewGroup ads = home.findViewById(R.id.adcontainer);
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }
}
