/*
 * Launch screen that starts the ads library, loads the ad-free flag into PrefManager.isFreeAds,
 * and plays a two-second pulse on the logo while the stars view animates. When the pulse ends it
 * opens MainActivity and finishes, so the splash is not kept behind it.
 */
package com.talmetra.qoshiqlar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class Splash extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend past the screen decor, for example under the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_splash);
        ImageView imageView =findViewById(R.id.splashimage);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.close_next);
        // Initialization starts here, before the later screens request any ads; the completion
        // callback does nothing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        SharedPreferences prefs = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        // Set here before MainActivity starts, since both ad-showing screens read it in onCreate;
        // a missing key gives false, so ads are shown.
        PrefManager.isFreeAds = prefs.getBoolean("isFreeAds", false);

        final AnimatorSet   animatorSet = new AnimatorSet();
        final View stars = findViewById(R.id.stars);
        stars.startAnimation(animation);
        stars.setVisibility(View.VISIBLE);
        // Both axes scale from 1 to 1.1 and back to 1 within the 2000 ms duration, giving a single
        // pulse.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 1.1f ,1f),
                ObjectAnimator.ofFloat(imageView, "scaleY",  1f,1.1f,1f));
        animatorSet.setDuration(2000);
        animatorSet.start();
        // The listener is attached right after start, which is still well before the end event
        // fires.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Left with back before the end, the splash opens nothing
                if (!isFinishing()) startmainscreen();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
    /**
     * finish removes the splash so back from the main screen does not return to it.
     */
    private void startmainscreen() {
        startActivity(new Intent(getApplicationContext(),MainActivity.class));
        finish();
    }

}
