package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for GPUImage's GPUImageView, an OpenGL renderer that this host lacks. It shows the
 * picked photo turned by the rotation set and keeps the filter it is given, and capture() returns
 * the photo at once, turned the same way. It applies no filter: that is the renderer's work.
 */
public class GPUImageView extends FrameLayout {

    private final ImageView imageView;
    private Bitmap bitmap;
    private GPUImageFilter filter;
    private Rotation rotation = Rotation.NORMAL;
    private float ratio;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * With a ratio set, the height is the width divided by it.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio != 0f) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width / ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setImage(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            bitmap = null;
        }
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
    }

    public void requestRender() {
        imageView.setImageBitmap(turned());
    }

    public Bitmap capture() throws InterruptedException {
        return turned();
    }

    /**
     * The photo turned by the rotation set, or null before a photo is set.
     */
    private Bitmap turned() {
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation.asInt());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
