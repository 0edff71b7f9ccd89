/*
 * Hosts the player screen: it copies the name, album and file extras it was started with into a
 * new playerFragment, puts that fragment in main_content, and adds a banner when ads are enabled.
 * Back navigation returns to MainActivity, starting it first when this screen is the only one in
 * its task.
 */
package com.talmetra.qoshiqlar;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PlayerActivity extends AppCompatActivity {
    int file;
    String name;
    FrameLayout frameLayout;
    LinearLayout adcontainer;
    AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No enter animation is used, and the down animation is given as the exit half of the
        // transition.
        overridePendingTransition(0,R.anim.down);
        setContentView(R.layout.activity_player);
        Bundle extras=getIntent().getExtras();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        frameLayout = findViewById(R.id.main_content);
        playerFragment playerFragment = new playerFragment();
        // Without extras the fragment gets no arguments at all; with extras that lack a key, the
        // copied value is null for the strings or 0 for file.
        if (extras != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name", extras.getString("name"));
            bundle.putString("album", extras.getString("album"));
            bundle.putInt("file", extras.getInt("file"));
            playerFragment.setArguments(bundle);
        }
        // replace swaps out any fragment already in main_content, and the transaction is added to
        // the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content,playerFragment).addToBackStack(null).commit();
        if (!PrefManager.isFreeAds) {
            //ad
            adcontainer=findViewById(R.id.adcontainer);
            adView=new AdView(this);
            adView.setAdUnitId(getString(R.string.BANNER_AD));
            adcontainer.addView(adView);
            loadBanner();
       }
    }

    /**
     * Same width calculation as the main screen: pixel width divided by density, so 720 px at
     * density 2.0 gives 360.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        // The banner is released before the superclass teardown, and only when ads caused it to be
        // created.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When other activities sit below this one, finishing returns to them; as the task root,
        // MainActivity is started first so back lands on the main screen instead of closing the
        // app. Both paths play the top animation on exit.
        if (!isTaskRoot()) {
            finish();
            overridePendingTransition(R.anim.top,0);
        } else {
            startActivity(new Intent(PlayerActivity.this, MainActivity .class));
            finish();
            overridePendingTransition(R.anim.top,0);
        }
    }
}
