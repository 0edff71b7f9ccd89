/*
 * Replacement for the lyrics library's LrcView, which no registry serves: it draws the lyric lines
 * with the current one marked and held at the middle, the play-indicator line; updateTime moves
 * the mark to the last line whose time has come; a tap reports the line under it to the
 * OnPlayIndicatorLineListener.
 */
package com.lauzy.freedom.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LrcView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private List<Lrc> lrcs = new ArrayList<>();
    private int current;
    private OnPlayIndicatorLineListener listener;

    public interface OnPlayIndicatorLineListener {
        void onPlay(long time, String content);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        lineHeight = paint.getTextSize() * 2;
    }

    public void setLrcData(List<Lrc> lrcs) {
        this.lrcs = lrcs;
        current = 0;
        invalidate();
    }

    public void updateTime(long time) {
        int line = 0;
        while (line + 1 < lrcs.size() && lrcs.get(line + 1).getTime() <= time) {
            line++;
        }
        current = line;
        invalidate();
    }

    public void setOnPlayIndicatorLineListener(OnPlayIndicatorLineListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < lrcs.size(); i++) {
            paint.setColor(i == current ? Color.YELLOW : Color.WHITE);
            canvas.drawText(lrcs.get(i).getText(), getWidth() / 2f,
                    getHeight() / 2f + (i - current) * lineHeight, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int line = current + Math.round((event.getY() - getHeight() / 2f) / lineHeight);
            if (listener != null && line >= 0 && line < lrcs.size()) {
                listener.onPlay(lrcs.get(line).getTime(), lrcs.get(line).getText());
            }
        }
        return true;
    }
}
