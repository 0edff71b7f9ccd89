/*
 * Runs the music player screen. It starts or mirrors playback in BackgroundService and keeps the
 * title, time labels, seek bar and LRC lyrics in step with it through two Runnables posted on one
 * shared Handler. Button listeners call the service's static controls, then reload the lyrics for
 * the score held in PrefManager and swap the background image. That score picks the raw audio file
 * as score + 1 and the lyric asset sub_<score>.lrc. While playing, a looping scale and drift
 * animator and a gradient AnimationDrawable run; onDestroyView removes the Handler callbacks and
 * cancels the animator.
 */
package com.talmetra.qoshiqlar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lauzy.freedom.library.Lrc;
import com.lauzy.freedom.library.LrcHelper;
import com.lauzy.freedom.library.LrcView;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public class playerFragment extends Fragment {
    private static final String TAG = "playerFragment";
    private ImageView play,next,previous;
    private InterstitialAd mInterstitialAd;
    /**
     * Loaded once in onCreateView and shared by every button, so a new tap restarts the same
     * bubble animation.
     */
    private Animation bubble,fadeout,fadein;
    private Context context;
    private RelativeLayout change_gradient_bg;
    private TextView main_text;
    private ImageView main_image,main_lyrics,bgg;
    private TextView song_name,current_time,duration;
    private SeekBar seekBar;
    private LrcView lrcView;
    private LinearLayout nextlayout;
    private RelativeLayout lyricslayout;
    /**
     * Both the once-a-second time updater and moveLyrics repost themselves here; onDestroyView
     * clears every pending message at once.
     */
    private Handler handler = new Handler();
    /**
     * Counts calls to showInterstitialAd from 1 up to 6 and is then reset to 1.
     */
    private int counter = 1;
    private boolean islocked = false;
    /**
     * True while the lyrics layout is shown in place of the main image; each tap on main_lyrics
     * flips it.
     */
    private boolean isLyric = false;
    /**
     * Number n of the bg_n drawable now shown. It is 0 until the first pick.
     */
    private int currentImage;
    /**
     * Gates mainanimstart. It is set before each call, so the looping animator only starts when
     * playback is known to be running.
     */
    private boolean itsplaying = false;

    /**
     * Score the current background was chosen for. changeformedialistener compares it with
     * PrefManager's score to spot a track change made by the service itself.
     */
    private int posfrombg;
    /**
     * Holds the most recent looping set; onDestroyView cancels this one.
     */
    private AnimatorSet mAnimatorSet;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.player_fragment, container, false);

        // The ad object exists and its first load is requested only when ads are on; otherwise
        // mInterstitialAd stays null.
        if (!PrefManager.isFreeAds){
            mInterstitialAd = new InterstitialAd(getActivity());

            mInterstitialAd.setAdUnitId(getResources().getString(R.string.INTER_AD));

            mInterstitialAd.loadAd(new AdRequest.Builder().build());}

        // Cached for PrefManager, resource lookups and the animations in later callbacks.
        context = getContext();

        play = v.findViewById(R.id.pla);
        next= v.findViewById(R.id.next);
        previous = v.findViewById(R.id.previous);
        song_name = v.findViewById(R.id.song);
        current_time = v.findViewById(R.id.current_time);
        duration = v.findViewById(R.id.duration);
        seekBar = v.findViewById(R.id.seekBar);
        lrcView = v.findViewById(R.id.lrc_view);
        main_image = v.findViewById(R.id.main_image);
        main_lyrics = v.findViewById(R.id.main_lyrics);
        nextlayout = v.findViewById(R.id.nextlayout);
        lyricslayout = v.findViewById(R.id.lyriclayout);
        change_gradient_bg = v.findViewById(R.id.change_gradient_bg);

        bubble = AnimationUtils.loadAnimation(context,R.anim.bubble_animation);
        fadeout = AnimationUtils.loadAnimation(context,R.anim.fade_out);
        fadein = AnimationUtils.loadAnimation(context,R.anim.fade_in);


        // No player yet means the service has not started. Lyrics load for the stored score and
        // the service gets the raw resource for score + 1, so a score of 0 starts "@raw/audio_1"
        // with sub_0.lrc shown.
        if (BackgroundService.mediaPlayer == null) {
            loadLyrics();
            int score = PrefManager.getScore(context)+1;
            String str = "@raw/audio_"+score;
            // getIdentifier returns 0 when no resource of that name exists; that id is passed to
            // the service unchanged.
            int resId = this.getResources().getIdentifier(str, null, context.getPackageName());
            Intent intent = new Intent(getActivity(), BackgroundService.class);
            intent.putExtra("file",resId);
            intent.putExtra("name","salom");
            getActivity().startService(intent);
            play.setImageDrawable(getResources().getDrawable(R.drawable.pause));
            itsplaying = true;
            mainanimstart();
        } else{

            // The player already exists, for example when the view is recreated, so the icon and
            // animation follow the service's current state instead of starting a new track.
            if (BackgroundService.isPlaying) {
                play.setImageDrawable(getResources().getDrawable(R.drawable.pause));
                itsplaying = true;
                mainanimstart();
            }else{
                play.setImageDrawable(getResources().getDrawable(R.drawable.play));
                itsplaying = false;

            }
        }

        // Taken after any service start so the first time tick does not treat the current track as
        // new.
        posfrombg = PrefManager.getScore(context);
        // Refreshes the title, times and seek bar once a second
        Runnable timeUpdater = new Runnable(){
            @Override
            public void run() {
                song_name.setText(BackgroundService.audio_name);

                try {
                    int dur = BackgroundService.getDuration();
                    // The service reports the duration in whole seconds. For 125 s this gives min
                    // 2 and sec 5, padded like the elapsed time to 02:05.
                    int min = dur/60;
                    int sec = dur%60;
                    duration.setText(String.format(Locale.US, "%02d:%02d", min, sec));
                    // The seek bar counts in milliseconds, seconds × 1000, so 125 s gives a max of
                    // 125000. The progress below and seekTo in onStopTrackingTouch use the same
                    // units.
                    seekBar.setMax(BackgroundService.getDuration()*1000);


                }catch (Exception e){
                    Log.d(TAG, "onCreateView: "+e.getMessage());
                }

                try {
                    // The position comes back in whole seconds. For 65 s, min is 1 and sec is 5,
                    // so the min<10 branch gives "01:05".
                    int current = BackgroundService.getCurrentPosition();

                        int min = current/60;
                        int sec = current%60;
                    if (min<10&&sec<10){
                        current_time.setText("0"+min+":"+"0"+sec);
                    }
                    else if (min<10){
                        current_time.setText("0"+min+":"+sec);
                    }
                    else if (sec<10){
                        current_time.setText(min+":"+"0"+sec);
                    }else {
                        current_time.setText(min + ":" + sec);
                    }
                    // A new track has started: reload lyrics and background
                    if (min==0&&sec==0){
                        playlyrics();
                        changeformedialistener();
                    }
                    seekBar.setProgress(current*1000);
                }catch (Exception e){
                    Log.d(TAG, "run: "+e.getMessage());
                }

                // Reposts itself, so the updates continue until onDestroyView clears the handler.
                handler.postDelayed(this,1000);
            }
        };

        // The first tick runs one second after the view is built, not immediately.
        handler.postDelayed(timeUpdater,1000);



        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play.startAnimation(bubble);
                // With no player, replay rebuilds playback and the lyrics restart from the new
                // position. itsplaying and the animator are left as they were.
                if (BackgroundService.mediaPlayer == null){

                    BackgroundService.replay();
                    showInterstitialAd();
                    play.setImageDrawable(getResources().getDrawable(R.drawable.pause));
                    playlyrics();
                }else{
                    // Only the pause path counts toward the ad; resuming does not call
                    // showInterstitialAd.
                    if (BackgroundService.isPlaying) {
                        showInterstitialAd();
                        play.setImageDrawable(getResources().getDrawable(R.drawable.play));
                        BackgroundService.pauseAudio();

                    } else {
                        BackgroundService.resumeAudio();
                        play.setImageDrawable(getResources().getDrawable(R.drawable.pause));
                        // Each mainanimstart call starts its own looping animator
                        // set. itsplaying is never cleared on pause, so this guard starts the loop
                        // at most once per view.
                        if (!itsplaying) {
                            itsplaying = true;
                            mainanimstart();
                        }
                    }
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAd();
                next.startAnimation(bubble);
                // next is called in both branches. When playback was paused, pauseAudio follows
                // right after it.
                if (BackgroundService.isPlaying){
                    BackgroundService.next();
                }else{
                    BackgroundService.next();
                    BackgroundService.pauseAudio();
                }
                // Re-read after the track change, so the time updater's changeformedialistener
                // sees no difference and does not call changeimage a second time.
                posfrombg = PrefManager.getScore(context);
                playlyrics();
                changeimage();

            }
        });

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAd();
                previous.startAnimation(bubble);
                if (BackgroundService.isPlaying){
                    // Mirrors the next button: the track moves back, playback is paused again if
                    // it was paused, and the lyrics and background then follow.
                    BackgroundService.previous();
                }else{
                    BackgroundService.previous();
                    BackgroundService.pauseAudio();

                }
                posfrombg = PrefManager.getScore(context);
                playlyrics();
                changeimage();
            }
        });

        main_lyrics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAd();
                main_lyrics.startAnimation(bubble);
                // The fade animations start before each visibility change, so the outgoing view
                // fades while it becomes invisible and the incoming one fades in.
                if (!isLyric){
                    isLyric = true;

                    main_image.startAnimation(fadeout);
                    main_image.setVisibility(View.INVISIBLE);

                    lyricslayout.startAnimation(fadein);
                    playlyrics();
                    lyricslayout.setVisibility(View.VISIBLE);
                    if (islocked){
                        bgg.setVisibility(View.VISIBLE);
                        bgg.startAnimation(fadein);
                    }
                }else{
                    isLyric = false;

                    lyricslayout.startAnimation(fadeout);
                    lyricslayout.setVisibility(View.INVISIBLE);

                    main_image.startAnimation(fadein);
                    main_image.setVisibility(View.VISIBLE);


                    if (islocked){
                        bgg.startAnimation(fadeout);
                        bgg.setVisibility(View.INVISIBLE);
                    }

                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d(TAG, "onProgressChanged: "+progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStartTrackingTouch: "+seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Log.d(TAG, "onStopTrackingTouch: "+seekBar.getProgress());
                // Progress is in milliseconds (seconds × 1000, as set by the time updater) and is
                // passed to seekTo as is.
                BackgroundService.seekTo(seekBar.getProgress());
            }
        });

            return v;
    }


    // Shows an interstitial on every sixth call
    private void showInterstitialAd() {
        if (!PrefManager.isFreeAds){
            // On the sixth call an ad is shown, either a loaded one or one right after a fresh
            // load request, and the count restarts at 1.
            if (counter == 6){
                if (mInterstitialAd!=null){
                    if (mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                    }else{
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        mInterstitialAd.show();
                    }
                }else{
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    mInterstitialAd.show();
                }
                counter = 1;
            }else{
                counter++;
            }}
    }

    /**
     * Parses assets/sub_<score>.lrc into the view; a score of 3 reads sub_3.lrc. Unlike playlyrics
     * it sets no time, listener or scrolling.
     */
    private void loadLyrics(){
        int score = PrefManager.getScore(context);
        List<Lrc> lrcs = LrcHelper.parseLrcFromAssets(context, "sub_"+score +".lrc");
        lrcView.setLrcData(lrcs);
    }

    /**
     * Reparses the lyric file for the current score and jumps to the service position, converted
     * from seconds to milliseconds. It then registers a listener that seeks the player to a chosen
     * line's millisecond time and starts the moveLyrics loop.
     */
    private void playlyrics(){
        int score = PrefManager.getScore(context);
        List<Lrc> lrcs = LrcHelper.parseLrcFromAssets(context, "sub_"+score +".lrc");
        lrcView.setLrcData(lrcs);
        lrcView.updateTime((BackgroundService.getCurrentPosition()*1000));
        lrcView.setOnPlayIndicatorLineListener(new LrcView.OnPlayIndicatorLineListener() {
            @Override
            public void onPlay(long time, String content) {
                BackgroundService.mediaPlayer.seekTo((int) time);
            }
        });
        // Runs moveLyrics at once; it then reposts itself every second.
        handler.post(moveLyrics);
    }

    private final Runnable moveLyrics = new Runnable() {
        @Override
        public void run() {
            try {
                // MediaPlayer reports milliseconds, which is the unit LrcView expects. playlyrics
                // converts the service's seconds to milliseconds instead.
                lrcView.updateTime(BackgroundService.mediaPlayer.getCurrentPosition());
                // Reposting happens only inside the try, so an exception, such as a null
                // mediaPlayer, ends this loop.
                handler.postDelayed(this, 1000);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onDestroyView() {
        // The time and lyric updates and the looping background animation end with the view
        handler.removeCallbacksAndMessages(null);
        // Listeners are removed before cancel because cancel ends the set, and the end callback
        // would otherwise start it again.
        if (mAnimatorSet != null) {
            mAnimatorSet.removeAllListeners();
            mAnimatorSet.cancel();
        }
        super.onDestroyView();
    }
/**
 * Fades change_gradient_bg from alpha 1 to 0.2 over 400 ms, picks a new image at the end, then
 * fades back to 1 over another 400 ms, 800 ms in all. The listener is added after start, but it
 * still runs because the end event comes later on the same thread.
 */
private void changeimage(){
    final AnimatorSet enterSet = new AnimatorSet();
    final AnimatorSet exitSet = new AnimatorSet();


    enterSet.playTogether(
            ObjectAnimator.ofFloat(change_gradient_bg, "alpha", 1f, 0.2f)
    );

    enterSet.setDuration(400);
    enterSet.start();
    enterSet.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setRandomImage();

            exitSet.playTogether(
                    ObjectAnimator.ofFloat(change_gradient_bg, "alpha", 0.2f, 1f)
            );

            exitSet.setDuration(400);
            exitSet.start();

        }

        @Override
        public void onAnimationCancel(Animator animation) {


        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    });

}

    // Picks a random background image different from the current one
    private void setRandomImage(){
        // A new Random is made on each call, including each repeat draw.
        Random r = new Random();

        // n is in 1..22. currentImage starts at 0, so the first pick is always accepted. A repeat of
        // the current image, with a 1 in 22 chance, draws again.
        int n = r.nextInt(22) + 1;
        if (currentImage != n) {
            String str = "@drawable/bg_" + n;
            currentImage = n;

            // The drawable is looked up by name, so bg_1 to bg_22 must all exist, or getDrawable
            // receives id 0.
            int resId = context.getResources().getIdentifier(str, null, context.getPackageName());
            Drawable drawable = context.getResources().getDrawable(resId);

            main_image.setImageDrawable(drawable);
        }else{
            setRandomImage();
        }
    }

    private void changeformedialistener(){
        // Only a changed score swaps the background. The time updater's 0:00 tick can fire while
        // the position stays at 0:00, and repeated ticks then leave the image alone.
        if (posfrombg != PrefManager.getScore(context)) {
            // The image fades out and back in first, and only then is the new score stored as the
            // reference for later ticks.
            changeimage();
            posfrombg = PrefManager.getScore(context);
        }
    }

    private void mainanimstart(){
        if (itsplaying){
            mAnimatorSet = new AnimatorSet();
            // The background must be an AnimationDrawable, or this cast throws. Each frame change
            // cross-fades over 5 seconds.
            AnimationDrawable gradientdraw = (AnimationDrawable) change_gradient_bg.getBackground();
            gradientdraw.setExitFadeDuration(5000);
            gradientdraw.setEnterFadeDuration(5000);
            gradientdraw.start();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(main_image, "scaleX",1f, 1.1f,1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(main_image, "scaleY",1f, 1.1f,1f);
            // The two keyframe lists fall at even 2.5 s steps over the 15 s set. Paired, they move
            // the image through (0,0), (5,0), (0,5), (0,0), (-5,0), (0,-5) and back to (0,0)
            // pixels, while the scale rises to 1.1 and returns.
            ObjectAnimator trans_x =ObjectAnimator.ofFloat(main_image,"translationX",0f,5f,0f,0f,-5f,0f,0f);
            ObjectAnimator trans_y =ObjectAnimator.ofFloat(main_image,"translationY",0f,0f,5f,0f,0f,-5f,0f);

            mAnimatorSet.playTogether(scaleX, scaleY,trans_x,trans_y);
            mAnimatorSet.setDuration(15000);
            mAnimatorSet.start();
            // Restart the animation whenever it ends, so it loops until onDestroyView cancels it
            mAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener refers to the field, so it restarts whichever set the field
                    // holds at that moment.
                    mAnimatorSet.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }


    }


}
