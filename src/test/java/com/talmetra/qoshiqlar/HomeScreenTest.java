/*
 * Robolectric tests drive the home activity through the base class's helpers and check each
 * outcome by the next activity intent, a stored preference or a shown dialog. The preferences and
 * BackgroundService's static player carry state between a test's steps, so order matters: a test
 * that needs a loaded track starts and runs the service before it launches the home screen. The
 * rating prompt relies on a launch counter kept by PrefManager, and the store, link, drawer and
 * exit checks all reduce a started intent to one comparable string.
 */
package com.talmetra.qoshiqlar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2, 5, 8, 9 and 10: the home screen's prompt, mini player, drawer, rate and exit. */
public class HomeScreenTest extends AppTestBase {
    /** Presses a button of the dialog shown last; the dialog hands the press on through a Handler. */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Without this idle the caller's next assertion would run before the handler delivers the
        // press and would see the old state.
        idle(20);
    }

    /**
     * Links and store pages come back as their data URI, and in-app screens, which carry no data,
     * as their class name, so one string comparison covers both kinds.
     */
    String opened() {
        Intent intent = nextActivity();
        return intent.getData() != null ? intent.getData().toString() : intent.getComponent().getClassName();
    }

    String market() {
        // This is the store URI the rate actions are expected to open, built from the package so
        // it matches whatever package the test app runs under.
        return "market://details?id=" + app.getPackageName();
    }

    @Test
    public void ratingPromptComesOnTheLaunchThatFindsThree() {
        // Each of the first three launches raises the counter by one, to 1, 2 and 3, and none of
        // them shows a dialog.
        for (int i = 1; i <= 3; i++) {
            launchHome();
            assertEquals(i, PrefManager.getEntering(app));
        }
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        // The fourth launch finds the counter at three, so it shows the rating prompt instead of
        // counting further.
        launchHome();
        assertEquals("Dasturni baholang:", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        // The neutral button puts the counter back to 0, so the prompt would only return after
        // three more launches.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, PrefManager.getEntering(app));

        // Setting the counter to 3 skips straight to a prompting launch; the positive button then
        // leaves 10 in the counter and opens the store.
        PrefManager.setEntering(app, 3);
        launchHome();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(10, PrefManager.getEntering(app));
        assertEquals(market(), opened());
    }

    @Test
    public void miniPlayerOpensThePlayerUntilATrackIsLoaded() {
        MainActivity home = launchHome();
        // With no track loaded, all three parts of the mini player fall back to opening the player
        // screen.
        home.findViewById(R.id.control).performClick();
        assertEquals(PlayerActivity.class.getName(), opened());
        home.findViewById(R.id.play_card).performClick();
        assertEquals(PlayerActivity.class.getName(), opened());
        home.findViewById(R.id.playbuttonlayout).performClick();
        assertEquals(PlayerActivity.class.getName(), opened());
    }

    @Test
    public void miniPlayerPausesAndResumesWithTheIconsOfThePoll() {
        // Score 0 pairs with audio_1, and the service must run before the home screen is launched
        // for the mini player card to be visible.
        PrefManager.setScore(app, 0);
        app.startService(new Intent(app, BackgroundService.class).putExtra("file", R.raw.audio_1));
        runStartedService();
        MainActivity home = launchHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.play_card).getVisibility());
        View control = home.findViewById(R.id.control);

        // The first click pauses, and the second resumes, and each time both the control icon and
        // the animated picture beside it follow the player's state.
        control.performClick();
        assertFalse(BackgroundService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, shownRes(home.findViewById(R.id.control)));
        assertEquals(R.drawable.gif_stopped, shownRes(home.findViewById(R.id.con)));
        control.performClick();
        assertTrue(BackgroundService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, shownRes(home.findViewById(R.id.control)));
        assertEquals(R.drawable.giff, shownRes(home.findViewById(R.id.con)));

        // Moving from track 0 goes to the track titled "Alla - YoshlarTV", and the title only
        // appears after time passes, so the test idles before reading it.
        BackgroundService.next();
        idle(1700);
        assertEquals("Alla - YoshlarTV", ((TextView) home.findViewById(R.id.song_name)).getText());
    }

    @Test
    public void drawerOpensAndEachItemStartsItsPage() {
        MainActivity home = launchHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Both the more button and ic_haqida open the drawer at the start edge; closing it in
        // between makes the second check prove the second button.
        home.findViewById(R.id.more).performClick();
        idle(500);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        drawer.closeDrawers();
        idle(500);
        home.findViewById(R.id.ic_haqida).performClick();
        idle(500);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        NavigationView menu = home.findViewById(R.id.navigation_view);
        // Each pair holds a menu item and the string resource whose text that item must open.
        int[][] links = {{R.id.about, R.string.linktg}, {R.id.part1, R.string.linkto1},
                {R.id.part2, R.string.linkto2}, {R.id.part3, R.string.linkto3},
                {R.id.part4, R.string.linkto4}, {R.id.other, R.string.linktoacc}};
        for (int[] link : links) {
            menu.getMenu().performIdentifierAction(link[0], 0);
            assertEquals(app.getString(link[1]), opened());
        }
        menu.getMenu().performIdentifierAction(R.id.privacy, 0);
        assertTrue(opened().startsWith("https://"));
        menu.getMenu().performIdentifierAction(R.id.disable, 0);
        assertEquals(ActivitySupport.class.getName(), opened());
        menu.getMenu().performIdentifierAction(R.id.rate, 0);
        assertEquals(market(), opened());

        // Share goes through a chooser, so the real share intent is read from the chooser's extra.
        menu.getMenu().performIdentifierAction(R.id.share, 0);
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getString(R.string.linktoapp)));
    }

    @Test
    public void rateOpensTheStoreAppOrElseItsWebPage() {
        MainActivity home = launchHome();
        home.findViewById(R.id.ic_yulduz).performClick();
        assertEquals(market(), opened());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checks on, starting the store intent, which has no resolver, fails, while
        // the web intent resolves to the added browser; the second click must then open the web
        // page.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.ic_yulduz).performClick();
        assertEquals(web.getData().toString(), opened());
    }

    @Test
    public void backAsksBeforeLeavingAndHaStopsThePlayback() {
        MainActivity home = launchHome();
        // Back shows the exit dialog; its neutral button opens the store and leaves the screen
        // running, while its positive button stops the service and finishes the activity.
        home.onBackPressed();
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(market(), opened());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(BackgroundService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
