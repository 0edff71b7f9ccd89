/*
 * Replacement for the lyrics library's LrcHelper, which no registry serves: it parses the plain
 * LRC lines "[mm:ss.xx]text" of a file in assets into Lrc items in time order.
 */
package com.lauzy.freedom.library;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcHelper {
    private static final String TAG = "LrcHelper";
    private static final Pattern LINE = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?](.*)");

    /** Returns an empty list when the file is missing or unreadable. */
    public static List<Lrc> parseLrcFromAssets(Context context, String fileName) {
        List<Lrc> lrcs = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = LINE.matcher(line.trim());
                if (m.matches()) {
                    long time = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000;
                    if (m.group(3) != null) {
                        // ".5" is half a second, ".05" five hundredths, ".005" five thousandths.
                        String fraction = (m.group(3) + "00").substring(0, 3);
                        time += Long.parseLong(fraction);
                    }
                    lrcs.add(new Lrc(time, m.group(4).trim()));
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "parseLrcFromAssets: " + e.getMessage());
        }
        Collections.sort(lrcs, new Comparator<Lrc>() {
            @Override
            public int compare(Lrc a, Lrc b) {
                return Long.compare(a.getTime(), b.getTime());
            }
        });
        return lrcs;
    }
}
