/*
 * Each draw renders the blurred view's region beneath this one into a bitmap an eighth the size,
 * box blurs it across then down, scales it back up and tints it white.
 */
package com.fivehundredpx.android.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the blurring view library: draws a blurred copy (downsampled, box blurred, under a
 * light overlay) of the part of the blurred view that lies beneath it.
 */
public class BlurringView extends View {

    private static final int DOWNSAMPLE_FACTOR = 8;
    private static final int BLUR_RADIUS = 3;
    private static final int OVERLAY_COLOR = 0x99FFFFFF;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private View blurredView;

    /**
     * The attributes go only to View; the library's view also reads its blur radius, downsample
     * factor and overlay color from them.
     */
    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredView == null) {
            return;
        }
        int width = (getWidth() + DOWNSAMPLE_FACTOR - 1) / DOWNSAMPLE_FACTOR;
        int height = (getHeight() + DOWNSAMPLE_FACTOR - 1) / DOWNSAMPLE_FACTOR;
        if (width == 0 || height == 0) {
            return;
        }
        int[] mine = new int[2];
        int[] theirs = new int[2];
        getLocationInWindow(mine);
        blurredView.getLocationInWindow(theirs);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas small = new Canvas(bitmap);
        small.scale(1f / DOWNSAMPLE_FACTOR, 1f / DOWNSAMPLE_FACTOR);
        small.translate(theirs[0] - mine[0], theirs[1] - mine[1]);
        blurredView.draw(small);

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = boxBlur(boxBlur(pixels, width, height, 1, 0), width, height, 0, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        canvas.save();
        canvas.scale(DOWNSAMPLE_FACTOR, DOWNSAMPLE_FACTOR);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
        canvas.drawColor(OVERLAY_COLOR);
    }

    /**
     * Averages each pixel with its BLUR_RADIUS neighbours on each side along (dx, dy).
     */
    private static int[] boxBlur(int[] pixels, int width, int height, int dx, int dy) {
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = -BLUR_RADIUS; k <= BLUR_RADIUS; k++) {
                    int xx = x + k * dx;
                    int yy = y + k * dy;
                    if (xx >= 0 && xx < width && yy >= 0 && yy < height) {
                        int p = pixels[yy * width + xx];
                        a += p >>> 24;
                        r += p >> 16 & 0xFF;
                        g += p >> 8 & 0xFF;
                        b += p & 0xFF;
                        n++;
                    }
                }
                out[y * width + x] = a / n << 24 | r / n << 16 | g / n << 8 | b / n;
            }
        }
        return out;
    }
}
