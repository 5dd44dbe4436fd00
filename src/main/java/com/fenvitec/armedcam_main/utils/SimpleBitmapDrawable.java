/*
 * Drawable that paints a single bitmap at the canvas origin and ignores its bounds. The intrinsic
 * and minimum sizes are fixed at construction to the bitmap's size, or to 0 when the bitmap is
 * null. Alpha and colour filter changes go to one Paint that has dithering and bitmap filtering
 * enabled.
 */
package com.fenvitec.armedcam_main.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SimpleBitmapDrawable extends Drawable {
    protected Bitmap bitmap;
    protected int height;
    protected Paint paint;
    protected int width;

    public void draw(Canvas canvas) {
        // Drawing a recycled bitmap throws, so a recycled or missing bitmap makes draw do nothing.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.paint);
        }
    }

    public int getIntrinsicHeight() {
        return this.height;
    }

    public int getIntrinsicWidth() {
        return this.width;
    }

    public int getMinimumHeight() {
        return this.height;
    }

    public int getMinimumWidth() {
        return this.width;
    }

    public int getOpacity() {
        // Always reports translucent, whatever the bitmap's content.
        return PixelFormat.TRANSLUCENT;
    }

    public SimpleBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.bitmap != null) {
            this.width = bitmap.getWidth();
            this.height = this.bitmap.getHeight();
        } else {
            this.width = 0;
            this.height = 0;
        }
        this.paint = new Paint();
        this.paint.setDither(true);
        this.paint.setFilterBitmap(true);
    }

    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
