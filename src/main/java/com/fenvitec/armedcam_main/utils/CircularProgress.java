/*
 * Draws the progress as a green ring arc that starts at twelve o'clock; setProgress stores the
 * value and redraws.
 */
package com.fenvitec.armedcam_main.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress, from 0 to 1.
 */
public class CircularProgress extends View {
    float progress;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.rgb(120, 220, 90));
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by 4 px so the 6 px stroke, which is centred on the oval, stays inside the view.
        RectF ring = new RectF(4, 4, getWidth() - 4, getHeight() - 4);
        // -90 degrees is the top. A progress of 0.25 sweeps 90 degrees clockwise to three o'clock,
        // and 1 closes the ring; values outside 0..1 are not clamped.
        canvas.drawArc(ring, -90, 360 * progress, false, paint);
    }
}
