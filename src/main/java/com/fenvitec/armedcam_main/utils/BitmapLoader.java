/*
 * Loads bitmaps from drawable resources or files and fits them to a requested bound. Each load
 * first reads only the image bounds. It derives a sample size from those bounds against the
 * request enlarged by 1.2, decodes with that sample size, and then scales the result down to fit.
 * On OutOfMemoryError the decode methods recycle what they have, raise inSampleSize by one and
 * call themselves again, giving up with null after 21 attempts. The name-based loaders build a
 * drawable name from its parts and use GameAC's screen size as the bound.
 */
package com.fenvitec.armedcam_main.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;

import com.fenvitec.armedcam_main.GameAC;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
    /**
     * Ceiling of the larger side ratio, so both sides end up within the bound; for example,
     * 2000x1000 against 600x600 gives ceil(max(3.33, 1.67)) = 4.
     */
    private int computeInSampleSize(int imageWidth, int imageHeight, int reqWidth, int reqHeight) {
        return (int) Math.ceil(Math.max((double) imageWidth / reqWidth, (double) imageHeight / reqHeight));
    }

    /**
     * Keeps the aspect ratio. Portrait or square sources, or sources whose width already fits, are
     * fitted to the bound height; the rest are fitted to the bound width. For example, 800x600 in
     * 400x400 takes the else branch and becomes 400x300, while 600x800 becomes 300x400.
     */
    public static Bitmap scaleAndRotate(Bitmap bitmap, int maxWidth, int maxHeight, int rotation, boolean smooth) {
        Bitmap result;
        int boundWidth = maxWidth;
        int boundHeight = maxHeight;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int targetWidth = width;
        int targetHeight = height;
        boolean scaled = false;
        // A quarter turn swaps the bounds the source has to fit into
        if (rotation == 90 || rotation == 270) {
            boundWidth = maxHeight;
            boundHeight = maxWidth;
        }
        if (width > boundWidth || height > boundHeight) {
            if (width <= height || width <= boundWidth) {
                targetWidth = (int) ((float) boundHeight / height * width);
                targetHeight = boundHeight;
            } else {
                targetHeight = (int) ((float) boundWidth / width * height);
                targetWidth = boundWidth;
            }
            scaled = true;
        }
        // Returns the same instance here; the decode methods compare identity to decide whether to
        // recycle the decoded bitmap.
        if (!scaled && rotation == 0) {
            return bitmap;
        }
        if (rotation == 0) {
            result = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, smooth);
        } else {
            Matrix matrix = new Matrix();
            matrix.postScale((float) targetWidth / width, (float) targetHeight / height);
            matrix.postRotate(rotation);
            // The rotated path always filters, whatever smooth is; with no scaling needed the
            // scale factors are 1 and only the rotation applies.
            result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return result;
    }

    /**
     * The resource is opened twice because the bounds pass consumes the first stream. Returns null
     * when the bounds cannot be read.
     */
    public Bitmap loadBitmapFromResource(Context context, int resId, int reqWidth, int reqHeight, boolean smooth) {
        Bitmap bitmap = null;
        InputStream stream = context.getResources().openRawResource(resId);
        if (stream != null) {
            int[] size = new int[2];
            boolean hasSize = readImageSize(stream, size);
            closeQuietly(stream);
            if (hasSize) {
                int sampleSize = 1;
                // A negative requested width or height keeps full resolution (sample size 1).
                if (reqWidth >= 0 && reqHeight >= 0) {
                    // The 1.2 margin keeps the decode a little above the request before the exact
                    // scale-down; for example, 1920x1080 against 800x480 is sampled against
                    // 960x576, giving ceil(max(2.0, 1.875)) = 2.
                    sampleSize = computeInSampleSize(size[0], size[1], (int) (reqWidth * 1.2), (int) (reqHeight * 1.2));
                }
                Options decodeOptions = createDecodeOptions();
                decodeOptions.inSampleSize = sampleSize;
                bitmap = decodeResource(context, resId, decodeOptions, reqWidth, reqHeight, 0, smooth);
            }
        }
        return bitmap;
    }

    /**
     * The options object is mutated across retries, so the caller's inSampleSize is left at the
     * last value tried. Scaling happens only when both requested sides are positive.
     */
    public Bitmap decodeResource(Context context, int resId, Options options, int reqWidth, int reqHeight, int attempt, boolean smooth) {
        Bitmap bitmap = null;
        if (attempt > 20) {
            return null;
        }
        InputStream stream = context.getResources().openRawResource(resId);
        if (stream != null) {
            Bitmap decoded = null;
            try {
                decoded = BitmapFactory.decodeStream(stream, null, options);
                closeQuietly(stream);
                if (decoded != null && reqWidth > 0 && reqHeight > 0) {
                    bitmap = scaleBitmap(decoded, reqWidth, reqHeight, smooth);
                    if (decoded != bitmap) {
                        decoded.recycle();
                    }
                } else {
                    bitmap = decoded;
                }
            } catch (OutOfMemoryError e) {
                // Retry with a coarser sample size
                closeQuietly(stream);
                if (decoded != null) {
                    decoded.recycle();
                }
                // Each retry raises the sample size by one, for example 2 to 3, and reopens the
                // resource, since the failed stream is already closed.
                options.inSampleSize++;
                bitmap = decodeResource(context, resId, options, reqWidth, reqHeight, attempt + 1, smooth);
            }
        }
        return bitmap;
    }

    public Bitmap loadNamedBitmap(Context context, String prefix, String name, String suffix, int index) {
        // The index is padded to two digits, so 5 becomes "05" and 12 stays "12".
        String resourceName = prefix + name + suffix + (index >= 10 ? "" : "0") + index;
        int identifier = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has this name.
        if (identifier == 0) {
            return null;
        }
        return loadBitmapFromResource(context, identifier, GameAC.screenWidth, GameAC.screenHeight, GameAC.isSmoothScaling());
    }

    public Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight, boolean smooth) {
        return scaleAndRotate(bitmap, maxWidth, maxHeight, 0, smooth);
    }

    /**
     * Mirrors loadBitmapFromResource for a file; if the file cannot be opened, the stack trace is
     * printed and null is returned.
     */
    public Bitmap loadFileBitmap(File file, int reqWidth, int reqHeight, boolean smooth) {
        Bitmap bitmap = null;
        FileInputStream stream;
        try {
            stream = new FileInputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
            stream = null;
        }
        if (stream != null) {
            int[] size = new int[2];
            boolean hasSize = readImageSize(stream, size);
            closeQuietly(stream);
            Bitmap decoded;
            if (hasSize) {
                int sampleSize = (reqWidth < 0 || reqHeight < 0) ? 1 : computeInSampleSize(size[0], size[1], (int) (reqWidth * 1.2), (int) (reqHeight * 1.2));
                Options decodeOptions = createDecodeOptions();
                decodeOptions.inSampleSize = sampleSize;
                decoded = decodeFile(file, decodeOptions, reqWidth, reqHeight, 0, smooth);
            } else {
                decoded = null;
            }
            bitmap = decoded;
            // Scales again, unsmoothed, whenever the size differs from a positive request. This has
            // no effect when the decode is already smaller, since scaling never enlarges.
            if (decoded != null && reqWidth > 0 && reqHeight > 0 && (decoded.getWidth() != reqWidth || decoded.getHeight() != reqHeight)) {
                bitmap = scaleBitmap(decoded, reqWidth, reqHeight, false);
            }
        }
        return bitmap;
    }

    /**
     * Opens a fresh stream on every attempt, so the recursive retries do not depend on the stream
     * of a failed attempt.
     */
    public Bitmap decodeFile(File file, Options options, int reqWidth, int reqHeight, int attempt, boolean smooth) {
        Bitmap bitmap = null;
        if (attempt > 20) {
            return null;
        }
        FileInputStream stream = null;
        Bitmap decoded = null;
        try {
            stream = new FileInputStream(file);
            decoded = BitmapFactory.decodeStream(stream, null, options);
            closeQuietly(stream);
            if (decoded != null && reqWidth > 0 && reqHeight > 0) {
                bitmap = scaleBitmap(decoded, reqWidth, reqHeight, smooth);
                if (decoded != bitmap) {
                    decoded.recycle();
                }
            } else {
                bitmap = decoded;
            }
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return bitmap;
        } catch (OutOfMemoryError e) {
            // Retry with a coarser sample size
            closeQuietly(stream);
            if (decoded != null) {
                decoded.recycle();
            }
            options.inSampleSize++;
            return decodeFile(file, options, reqWidth, reqHeight, attempt + 1, smooth);
        }
    }

    /**
     * A new object is built per load, so the inSampleSize changes made by retries stay within one
     * load. inScaled false stops density scaling of resources, and ARGB_8888 keeps full 32-bit
     * colour.
     */
    Options createDecodeOptions() {
        Options options = new Options();
        options.inScaled = false;
        options.inPreferredConfig = Config.ARGB_8888;
        options.inDither = false;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16384];
        return options;
    }

    /**
     * Swallows any Throwable from close, so cleanup never replaces the real result or error.
     */
    public void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * inJustDecodeBounds reads only the header and allocates no pixels, but it consumes the
     * stream. The size array must hold at least two entries and is left untouched when either
     * dimension is not positive.
     */
    public boolean readImageSize(InputStream inputStream, int[] size) {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        if (options.outHeight <= 0 || options.outWidth <= 0) {
            return false;
        }
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return true;
    }

    public Bitmap loadAndRegisterBitmap(Context context, String prefix, String name, String suffix, int index) {
        // An index of -1 drops the number entirely; below 10 it is zero-padded.
        String resourceName = prefix + name + suffix + (index == -1 ? "" : (index < 10 ? "0" : "") + index);
        int identifier = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        if (identifier == 0) {
            return null;
        }
        // The name is recorded before loading, so it stays in frameNames even if loading returns
        // null.
        GameAC.frameNames.add(context.getPackageName() + "/" + resourceName);
        return loadBitmapFromResource(context, identifier, GameAC.screenWidth, GameAC.screenHeight, GameAC.isSmoothScaling());
    }
}
