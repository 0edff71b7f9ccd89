/*
 * Main screen of an audio player: it shows the current track name and play state, lets the user
 * pause or resume playback, opens the player screen, shows a fixed song list, and offers links,
 * sharing and rating through a side drawer. Playback state is not held here but read from static
 * fields of BackgroundService, once in onCreate and then every 1700 ms by a runnable that reposts
 * itself until onDestroy removes it. Ads are set up only when PrefManager.isFreeAds is false, and
 * several actions pass through showInterstitialAd, which tries to show a full-screen ad on every
 * third call. A launch counter kept in preferences decides when a rating prompt appears.
 */
package com.talmetra.qoshiqlar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Replaced by a new list on every song-list open and filled by setupdata before it is handed
     * to the adapter, so repeated opens do not pile up duplicate entries.
     */
    private List<MusicModel> musicModels;
    private TextView song_name;
    private ImageView control, ic_yulduz, ic_royxat, con, more, ic_haqida, rotatestar;
    RelativeLayout play_card, playbuttonlayout;
    /**
     * Set to the application context in onCreate and used for intents, animations and preference
     * access throughout the class.
     */
    Context context;
    /**
     * Created while the activity is being constructed on the main thread, so the runnables it
     * posts run on the UI thread and may update views.
     */
    private Handler handler = new Handler();
    /**
     * Polling task that refreshes the track name and play icons; kept in a field so onDestroy can
     * remove it from the handler.
     */
    private Runnable runnable;
    Animation bubble, rotate;
    Animation top, down;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    //ad
    private LinearLayout adContainerView;
    /**
     * Created only when ads are enabled and null otherwise, which onDestroy checks before
     * destroying it.
     */
    private AdView adView;
    /**
     * Only created when ads are enabled; showInterstitialAd checks it for null before use.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Call counter for showInterstitialAd that cycles through 1, 2 and 3; an ad is attempted when
     * it reaches 3.
     */
    int counter = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets content draw behind a translucent status bar, requested only on API 21 and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_main);

        // Ad views are built only for users without the ad-free flag that Splash loads. The banner
        // is added to its container before loadBanner sizes it and requests an ad, and the
        // interstitial starts loading now so it may be ready by the third showInterstitialAd call.
        if (!PrefManager.isFreeAds) {
            //ad
            adContainerView = findViewById(R.id.adcontainer);
            // Create an AdView and set the ad unit ID on it.
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.BANNER_AD));
            adContainerView.addView(adView);
            loadBanner();
            mInterstitialAd = new
                    InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.INTER_AD));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        context = getApplicationContext();
        song_name = findViewById(R.id.song_name);
        control = findViewById(R.id.control);
        con = findViewById(R.id.con);
        more = findViewById(R.id.more);
        // Animations are loaded once here and reused by the click handlers and the rotating star
        // below.
        bubble = AnimationUtils.loadAnimation(context, R.anim.bubble_animation);
        rotate = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
        top = AnimationUtils.loadAnimation(context, R.anim.top);
        down = AnimationUtils.loadAnimation(context, R.anim.down);
        navigationView = findViewById(R.id.navigation_view);

        rotatestar = findViewById(R.id.rotatestar);
        ic_haqida = findViewById(R.id.ic_haqida);
        ic_royxat = findViewById(R.id.ic_royxat);
        ic_yulduz = findViewById(R.id.ic_yulduz);

        playbuttonlayout = findViewById(R.id.playbuttonlayout);
        play_card = findViewById(R.id.play_card);
        drawerLayout = findViewById(R.id.drawer_layout);


        // On a fresh install the stored count is 0, and the first three launches raise it to 1, 2
        // and 3, so the rating dialog appears on the fourth launch. Choosing to rate stores 10,
        // which later launches only increase, so it never equals 3 again; choosing later resets it
        // to 0, giving three more launches before the dialog returns; dismissing the dialog
        // without a button leaves 3, so it shows again on the next launch.
        int entering_times = PrefManager.getEntering(context);
        if (entering_times == 3) {
            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
            alert.setTitle("Dasturni baholang:");
            alert.setMessage(getResources().getString(R.string.abouttext));
            alert.setPositiveButton("Baholash", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    ratetheapp();
                    PrefManager.setEntering(context, 10);
                }
            });
            alert.setNeutralButton("Keyinroq", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    PrefManager.setEntering(context, 0);
                }
            });
            AlertDialog dialog1 = alert.create();
            dialog1.show();
        } else {
            int plus = PrefManager.getEntering(context) + 1;
            PrefManager.setEntering(context, plus);
        }

        // Syncs the screen with the service's static state now, because the first poll runs only
        // 1700 ms later.
        if (!BackgroundService.audio_name.isEmpty()) {
            song_name.setText(BackgroundService.audio_name);
        }

        // The play card is only ever made visible in this class, here and in the poll, and is not
        // hidden again by this code.
        if (BackgroundService.isPlaying) {
            control.setImageDrawable(getResources().getDrawable(R.drawable.pause));
            con.setImageResource(R.drawable.giff);
            play_card.setVisibility(View.VISIBLE);
        } else {
            control.setImageDrawable(getResources().getDrawable(R.drawable.play));
            con.setImageDrawable(getResources().getDrawable(R.drawable.gif_stopped));
        }
        //rotate star animation
        rotatestar.startAnimation(rotate);
        //checker for the mediaplayer
        runnable = new Runnable() {
            // Repeats the same checks as onCreate and then posts itself again, which makes a loop
            // every 1700 ms until onDestroy removes it.
            public void run() {
                if (!BackgroundService.audio_name.isEmpty()) {
                    song_name.setText(BackgroundService.audio_name);
                }

                if (!BackgroundService.isPlaying) {
                    control.setImageDrawable(getResources().getDrawable(R.drawable.play));
                    con.setImageDrawable(getResources().getDrawable(R.drawable.gif_stopped));

                } else {
                    control.setImageDrawable(getResources().getDrawable(R.drawable.pause));
                    con.setImageResource(R.drawable.giff);
                    play_card.setVisibility(View.VISIBLE);
                }
                handler.postDelayed(this, 1700);
            }
        };
        // The first run is delayed too, since onCreate has just applied the current state.
        handler.postDelayed(runnable, 1700);

        control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap counts toward the every-third-call interstitial, even when it only
                // toggles playback.
                showInterstitialAd();
                control.startAnimation(bubble);
                // With no player created yet there is nothing to pause or resume, so the tap opens
                // the player screen instead.
                if (BackgroundService.mediaPlayer == null) {
                    startActivity(new Intent(context, PlayerActivity.class));
                } else {
                    if (BackgroundService.isPlaying) {
                        // Icons are switched at once here rather than waiting up to 1700 ms for
                        // the poll to catch up.
                        BackgroundService.pauseAudio();
                        control.setImageDrawable(getResources().getDrawable(R.drawable.play));
                        con.setImageResource(R.drawable.gif_stopped);
                    } else {
                        control.setImageDrawable(getResources().getDrawable(R.drawable.pause));
                        con.setImageResource(R.drawable.giff);
                        BackgroundService.resumeAudio();

                    }
                }
            }
        });


        play_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAd();
                // Started without extras, so PlayerActivity passes no arguments to its fragment.
                startActivity(new Intent(context, PlayerActivity.class));
            }
        });
        ic_haqida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ic_haqida.startAnimation(bubble);
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The drawer closes for every selection, including ids the switch does not handle.
                drawerLayout.closeDrawers();

                // Link items open an address taken from a string resource in whatever app handles
                // ACTION_VIEW; true marks the item as handled, and false is returned for any id
                // not listed.
                switch (menuItem.getItemId()) {
                    case R.id.about:
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getString(R.string.linktg)));
                        startActivity(intent);
                        return true;
                    case R.id.part1:
                        Intent links1 = new Intent(Intent.ACTION_VIEW);
                        links1.setData(Uri.parse(getString(R.string.linkto1)));
                        startActivity(links1);
                        return true;
                    case R.id.part2:
                        Intent links2 = new Intent(Intent.ACTION_VIEW);
                        links2.setData(Uri.parse(getString(R.string.linkto2)));
                        startActivity(links2);
                        return true;
                    case R.id.part3:
                        Intent links3 = new Intent(Intent.ACTION_VIEW);
                        links3.setData(Uri.parse(getString(R.string.linkto3)));
                        startActivity(links3);
                        return true;
                    case R.id.part4:
                        Intent links4 = new Intent(Intent.ACTION_VIEW);
                        links4.setData(Uri.parse(getString(R.string.linkto4)));
                        startActivity(links4);
                        return true;
                    case R.id.rate:
                        ratetheapp();
                        return true;
                    case R.id.disable:
                        startActivity(new Intent(context, ActivitySupport.class));
                        return true;
                    case R.id.share:
                        shareapp();
                        return true;
                    case R.id.privacy:
                        privacyPolicy();
                        return true;
                    case R.id.other:
                        visit();
                        return true;
                    default:
                        return false;
                }

            }

        });


        ic_yulduz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ic_yulduz.startAnimation(bubble);
                ratetheapp();
            }
        });

        ic_royxat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ic_royxat.startAnimation(bubble);
                showInterstitialAd();
                // The song list is shown as a full-screen dialog with a new list and adapter each
                // time, so the entries always match what setupdata provides.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                View view2 = getLayoutInflater().inflate(R.layout.recyc_fragment, null);
                builder.setView(view2);
                final RecyclerView recyclerView = view2.findViewById(R.id.all_song_recycler);
                musicModels = new ArrayList<>();
                setupdata();
                recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                recyclerView.setAdapter(new Adapter(musicModels, context));

                builder.create().show();


            }
        });

        playbuttonlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, PlayerActivity.class));
            }
        });
    }

    /**
     * Requests a banner sized by getAdSize; onCreate calls it only after adView has its unit id
     * and has been added to the container. The request marks one device id as a test device.
     */
    private void loadBanner() {
        AdRequest adRequest =
                new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner;
     * for example 1080 px at density 3.0 gives 360, and the int cast drops any fraction.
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

    /**
     * Starting from 1, the first and second calls only increment the counter, and the third tries
     * to show an ad and resets it to 1, so an ad is attempted on every third call. When ads are
     * off, mInterstitialAd is null and the third call only resets the counter. If the ad is not
     * loaded yet, a new load is started before show is called.
     */
    private void showInterstitialAd() {
        if (counter == 3) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else if (mInterstitialAd != null) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                mInterstitialAd.show();
            }
            counter = 1;
        } else {
            counter++;
        }
    }

    /**
     * Fills musicModels with the 14 bundled tracks, each given a title, a second label, a duration
     * text and a raw resource id; the order here is the order the adapter shows them in.
     */
    private void setupdata() {
        musicModels.add(new MusicModel("Alla", "Milliy TV", "03:21", R.raw.audio_1));
        musicModels.add(new MusicModel("Alla", "Yoshlar", "02:58", R.raw.audio_2));
        musicModels.add(new MusicModel("Alla", "Umidaxon", "04:10", R.raw.audio_3));
        musicModels.add(new MusicModel("Robbimga hamdu sano", "Alla qo'shiqlari", "02:47", R.raw.audio_4));
        musicModels.add(new MusicModel("Alla", "Dilso'z", "03:43", R.raw.audio_5));
        musicModels.add(new MusicModel("Yolg'iz ona allasi", "Alla qo'shiqlari", "02:56", R.raw.audio_6));
        musicModels.add(new MusicModel("Porla yulduzcha", "Alla qo'shiqlari", "02:48", R.raw.audio_7));
        musicModels.add(new MusicModel("Ko'zmunchog'im uxlab olsin", "Alla qo'shiqlari", "02:12", R.raw.audio_8));
        musicModels.add(new MusicModel("Kichkintoyim, qo'zichog'im", "Alla qo'shiqlari", "03:26", R.raw.audio_9));
        musicModels.add(new MusicModel("Botir bo'lib o'sgin", "Alla qo'shiqlari", "01:20", R.raw.audio_10));
        musicModels.add(new MusicModel("Bolajonlarim uchun alla", "Alla qo'shiqlari", "02:57", R.raw.audio_11));
        musicModels.add(new MusicModel("Bolajonim, mening borim.", "Alla qo'shiqlari", "03:45", R.raw.audio_12));
        musicModels.add(new MusicModel("Senla yashar onajoning", "Alla qo'shiqlari", "03:23", R.raw.audio_13));
        musicModels.add(new MusicModel("Jajjigina sirdoshim", "Alla qo'shiqlari", "02:25", R.raw.audio_14));
    }

    /**
     * Opens the privacy policy page in any app that handles ACTION_VIEW for web addresses.
     */
    private void privacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://telegra.ph/Privacy-Policy-01-06-5"));
        startActivity(intent);
    }

    private void visit() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.linktoacc)));
        startActivity(intent);
    }

    /**
     * Tries the store app's market scheme first; if no activity handles it, the
     * ActivityNotFoundException leads to the same details page opened as a web address.
     */
    private void ratetheapp() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(rateIntent);
        }
    }

    /**
     * Counts toward the interstitial cycle, then offers a chooser for sharing the app text. The
     * empty-string concatenation turns the current track name into the subject, and a null name
     * would become the text null.
     */
    private void shareapp() {
        showInterstitialAd();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/*");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "" + BackgroundService.audio_name);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharetext) + getString(R.string.linktoapp));
        startActivity(Intent.createChooser(sendIntent, "Ulashish:"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling loop so the runnable no longer posts itself or updates the views of a
        // destroyed activity; the banner is released only if it was created.
        handler.removeCallbacks(runnable);
        if (adView != null) adView.destroy();
    }

    @Override
    public void onBackPressed() {
        // With ads enabled a loaded interstitial is shown, and the exit dialog opens in either
        // case.
        if (!PrefManager.isFreeAds) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
        exit_dialog();
    }

    /**
     * Confirming stops the services and finishes the activity; the rating button opens the store
     * but leaves this screen open, and dismissing the dialog keeps everything running.
     */
    private void exit_dialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
        alert.setMessage("Chiqishni istaysizmi, audio yangrashi to'xtaydi?");
        alert.setPositiveButton("Ha", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                stopService(new Intent(context, BackgroundService.class));
                stopService(new Intent(context, StopServiceReciver.class));
                finish();
            }
        });
        alert.setNeutralButton("Baholash", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ratetheapp();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }
}
