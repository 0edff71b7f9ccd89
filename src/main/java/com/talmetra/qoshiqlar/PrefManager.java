/*
 * Static helpers around the default shared preferences that store a score and the launch counter
 * MainActivity uses for its rating prompt, writing with commit so each save finishes before the
 * call returns. isFreeAds is a plain static field that Splash fills from a separate preferences
 * file.
 */
package com.talmetra.qoshiqlar;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefManager {
    private static final String TOTAL_SCORE = "total_score";
    private static final String ENTERING = "entering";
    /**
     * Holds false until Splash sets it, and false means ads are shown.
     */
    public static boolean isFreeAds;
    static void setScore(Context context,int score) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(TOTAL_SCORE, score);
        editor.commit();
    }
    static int getScore (Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(TOTAL_SCORE,0);
    }

    static void setEntering(Context context,int times) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(ENTERING, times);
        editor.commit();
    }
    /**
     * Returns 0 when nothing has been stored, so a fresh install starts counting from 0.
     */
    static int getEntering (Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(ENTERING,0);
    }



}
