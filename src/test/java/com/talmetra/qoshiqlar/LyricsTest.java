package com.talmetra.qoshiqlar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import com.lauzy.freedom.library.LrcView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 7: the player screen's timed lyrics. Track k's lines start at 1.0k s and 2.0k s. */
public class LyricsTest extends AppTestBase {

    /** Taps the play-indicator line, where the lyrics view holds its marked line. */
    static int tapIndicatedLine(LrcView lyrics) {
        lyrics.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                lyrics.getWidth() / 2f, lyrics.getHeight() / 2f, 0));
        return shadowOf(BackgroundService.mediaPlayer).getPendingSeek();
    }

    @Test
    public void lyricsFollowThePlaybackAndATapSeeksToTheLine() {
        PrefManager.setScore(app, 3);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        runStartedService();
        View button = player.findViewById(R.id.main_lyrics);
        View lyricsLayout = player.findViewById(R.id.lyriclayout);
        View picture = player.findViewById(R.id.main_image);
        LrcView lyrics = player.findViewById(R.id.lrc_view);

        button.performClick();
        assertEquals(View.VISIBLE, lyricsLayout.getVisibility());
        assertEquals(View.INVISIBLE, picture.getVisibility());
        // The view follows the player once a second: by 2.5 s it marks the line of 1.03 s, and
        // 1.7 s after the seek to that line, the one of 2.03 s.
        idle(2500);
        assertEquals(1030, tapIndicatedLine(lyrics));
        idle(1700);
        assertEquals(2030, tapIndicatedLine(lyrics));

        player.findViewById(R.id.next).performClick();
        idle(2500);
        assertEquals(1040, tapIndicatedLine(lyrics));

        button.performClick();
        assertEquals(View.INVISIBLE, lyricsLayout.getVisibility());
        assertEquals(View.VISIBLE, picture.getVisibility());
    }
}
