/*
 * Checks how the app's ads depend on the paid flag and how the ad-free code screen reacts to its
 * input. The tests run Splash first so that PrefManager.isFreeAds is read from the "sharedPrefs"
 * store, or write that store beforehand to make the app paid. Banners are counted as AdView
 * children of the adcontainer view. Interstitials are counted through the log lines that
 * InterstitialAd.show writes under its tag, so the count is cumulative for the whole test.
 */
package com.talmetra.qoshiqlar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 11: ads while unpaid, none once paid, and the screen that takes the ad-free code. */
public class AdsTest extends AppTestBase {

    /**
     * Counts only direct children of the container that are AdViews, so other views placed there
     * do not count; an empty container gives 0.
     */
    static int adViews(Activity screen) {
        ViewGroup container = screen.findViewById(R.id.adcontainer);
        int ads = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            ads += container.getChildAt(i) instanceof AdView ? 1 : 0;
        }
        return ads;
    }

    @Test
    public void unpaidScreensShowBannersAndEveryThirdOrSixthTapAnInterstitial() {
        // Nothing is stored, so Splash leaves the flag false, the same value the base class reset
        // it to.
        Robolectric.buildActivity(Splash.class).setup();
        assertFalse(PrefManager.isFreeAds);
        MainActivity home = launchHome();
        assertEquals(1, adViews(home));
        View card = home.findViewById(R.id.play_card);
        // The first two taps show nothing and the third shows the first interstitial, so the home
        // screen shows one every third tap.
        card.performClick();
        card.performClick();
        assertEquals(0, interstitialsShown());
        card.performClick();
        assertEquals(1, interstitialsShown());

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // The player screen has only asked for the service; running it here loads a track before
        // the next button is tapped.
        runStartedService();
        assertEquals(1, adViews(player));
        // The count stays at 1, the home screen's ad, through five taps and reaches 2 on the
        // sixth, so the player shows one every sixth tap.
        for (int tap = 1; tap <= 5; tap++) {
            player.findViewById(R.id.next).performClick();
        }
        assertEquals(1, interstitialsShown());
        player.findViewById(R.id.next).performClick();
        assertEquals(2, interstitialsShown());
    }

    @Test
    public void paidAppShowsNoAdsAndNoCodeForm() {
        // The test alone marks the app paid, where Splash reads it.
        app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("isFreeAds", true).commit();
        Robolectric.buildActivity(Splash.class).setup();
        assertTrue(PrefManager.isFreeAds);

        MainActivity home = launchHome();
        assertEquals(0, adViews(home));
        // Three taps would show an interstitial if the app were unpaid; the zero checked after the
        // player's six taps covers both screens.
        for (int tap = 1; tap <= 3; tap++) {
            home.findViewById(R.id.play_card).performClick();
        }
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        runStartedService();
        assertEquals(0, adViews(player));
        for (int tap = 1; tap <= 6; tap++) {
            player.findViewById(R.id.next).performClick();
        }
        assertEquals(0, interstitialsShown());

        // On a paid app the support screen shows the dsbld view and hides the code form in enbld.
        ActivitySupport support = Robolectric.buildActivity(ActivitySupport.class).setup().get();
        assertEquals(View.VISIBLE, support.findViewById(R.id.dsbld).getVisibility());
        assertEquals(View.GONE, support.findViewById(R.id.enbld).getVisibility());
    }

    @Test
    public void codeScreenRefusesEmptyAndWrongCodesAndOtherwiseOpensTheBot() {
        // Splash is not run, so the flag keeps the false value the base class set and the code
        // form is in use.
        ActivitySupport support = Robolectric.buildActivity(ActivitySupport.class).setup().get();
        EditText code = support.findViewById(R.id.edittext);
        Button button = support.findViewById(R.id.okbutton);

        // The button's role follows focus: while the field has focus it reads "Ok" and submits the
        // code, and without focus it reads "Aloqa" and opens a link.
        code.requestFocus();
        assertEquals("Ok", button.getText().toString());
        button.performClick();
        assertEquals("Kodni kiriting!", ShadowToast.getTextOfLatestToast());
        // The keyboard's Done action runs the same check as the button; a wrong code changes
        // neither the static flag nor the stored preference.
        code.setText("1");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Kod noto'g'ri!", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefManager.isFreeAds);
        assertFalse(support.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE)
                .getBoolean("isFreeAds", false));

        code.clearFocus();
        assertEquals("Aloqa", button.getText().toString());
        button.performClick();
        // The started activity carries the linktgbot string as its data URI.
        assertEquals(support.getString(R.string.linktgbot), nextActivity().getData().toString());
    }
}
