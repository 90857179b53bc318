/*
 * Glide transformation that blurs by drawing the image at a quarter of its size and running two
 * rounds of horizontal then vertical box blur on the small copy, which it returns. Every instance
 * is interchangeable, so equality, hash and disk cache key depend only on ID.
 */
package com.solneza.app.http.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * desc   : Glide 高斯模糊（近似：缩小后做两次盒式模糊）
 */
public final class GlideBlurTransformation extends BitmapTransformation {

    /**
     * Changing SAMPLING or RADIUS needs a new ID, or the disk cache may return images blurred with
     * the old values.
     */
    private static final String ID = "com.solneza.app.http.glide.GlideBlurTransformation.1";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    /** 缩小倍数 */
    private static final int SAMPLING = 4;
    /** 模糊半径（像素） */
    private static final int RADIUS = 10;

    public GlideBlurTransformation(Context context) {
        super();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A 400x300 source becomes 100x75; max keeps at least one pixel for sources under four
        // pixels wide or high.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);

        // 先缩小，减少计算量
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas lets the full bitmap drawn at the origin land at the reduced size,
        // with filtering to smooth the shrink.
        canvas.scale(1f / SAMPLING, 1f / SAMPLING);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.setBitmap(null);

        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The horizontal pass reads pixels into temp along rows; the vertical pass reads temp back
        // into pixels down columns with step width and line step 1, so pixels holds the result
        // after each round.
        for (int i = 0; i < 2; i++) {
            // 横向
            blurPass(pixels, temp, width, height, 1, width);
            // 纵向
            blurPass(temp, pixels, height, width, width, 1);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 一维盒式模糊：共 lines 行，每行 count 个像素，行内步长 step，行间步长 lineStep
     */
    private static void blurPass(int[] in, int[] out, int count, int lines, int step, int lineStep) {
        int div = RADIUS * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Prefills the 2*RADIUS+1 window for position 0; indices below zero clamp to the edge,
            // so pixel 0 counts 11 times.
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int p = in[base + clamp(i, count) * step];
                // Unsigned shift keeps alpha in 0..255 instead of sign-extending.
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < count; i++) {
                // Each sum is at most 21 * 255 = 5355, so dividing by div keeps every channel
                // within 0..255.
                out[base + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // 窗口右移一格
                int pIn = in[base + clamp(i + RADIUS + 1, count) * step];
                int pOut = in[base + clamp(i - RADIUS, count) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
                g += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
                b += (pIn & 0xFF) - (pOut & 0xFF);
            }
        }
    }

    /**
     * Repeats edge pixels: clamp(-3, 100) is 0 and clamp(105, 100) is 99.
     */
    private static int clamp(int index, int count) {
        return index < 0 ? 0 : (index >= count ? count - 1 : index);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideBlurTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
