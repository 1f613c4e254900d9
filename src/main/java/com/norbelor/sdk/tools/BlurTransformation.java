/*
 * Blurs an image by shrinking it to a quarter of each side, then running the same row blur twice
 * with a transpose in between, so the second pass blurs the columns. The result is a new ARGB_8888
 * bitmap at the reduced size, and the source is recycled as Picasso expects when a transformation
 * returns a new bitmap. key includes the radius, so cached results for different radii stay apart.
 */
package com.norbelor.sdk.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that box-blurs a quarter-size copy of the image with the given radius.
 */
public class BlurTransformation implements Transformation {

    private static final int DOWNSCALE = 4;
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // For example, 1080 x 720 becomes 270 x 180. Math.max keeps a side of 3 pixels or less
        // from becoming 0.
        int w = Math.max(1, source.getWidth() / DOWNSCALE);
        int h = Math.max(1, source.getHeight() / DOWNSCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // createScaledBitmap can return the source itself, for example for a 1 x 1 image, so this
        // check avoids recycling one bitmap twice.
        if (small != source) {
            small.recycle();
        }
        source.recycle();
        int[] transposed = new int[w * h];
        blurRows(pixels, transposed, w, h);
        // The first pass reads w x h rows and writes h x w; the second reads that as h wide and w
        // tall, which writes back in the original w x h order.
        blurRows(transposed, pixels, h, w);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each row over a sliding window of 2 * radius + 1 pixels and writes the result
     * transposed, so a second call blurs the columns and restores the orientation.
     */
    private void blurRows(int[] in, int[] out, int w, int h) {
        int div = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // Offsets before the first pixel clamp to pixel 0. With radius 2 the start window
                // reads indices 0, 0, 0, 1, 2.
                int c = in[row + Math.min(Math.max(i, 0), w - 1)];
                // The unsigned shift keeps alpha values of 128 and above from turning negative.
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | b / div;
                int add = in[row + Math.min(x + radius + 1, w - 1)];
                // The window moves from x to x + 1 by adding pixel x + radius + 1 and removing
                // pixel x - radius, both clamped to the row. At x = 0 with radius 2 this removes
                // pixel 0, which the start window counted three times.
                int remove = in[row + Math.max(x - radius, 0)];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xFF) - ((remove >> 16) & 0xFF);
                g += ((add >> 8) & 0xFF) - ((remove >> 8) & 0xFF);
                b += (add & 0xFF) - (remove & 0xFF);
            }
        }
    }

    @Override
    public String key() {
        return "blur" + radius;
    }
}
