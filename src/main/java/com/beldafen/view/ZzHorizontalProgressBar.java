/*
 * Draws a rounded track across the full width, then a fill in a second colour whose width follows
 * the percent; setProgress stores the value and redraws.
 */
package com.beldafen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar; progress is in percent, drawn full above 100.
 */
public class ZzHorizontalProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public ZzHorizontalProgressBar(Context context) {
        super(context);
    }

    public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.parseColor("#FFE0B2"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The fill width is clamped to 0–100 percent: at width 300, progress 40 gives 120, 150
        // gives 300, and −5 gives 0. The radius stays half the height, so both shapes have round
        // ends.
        rect.right = getWidth() * Math.max(0, Math.min(progress, 100)) / 100f;
        paint.setColor(Color.parseColor("#F4511E"));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
