/*
 * Static image helpers fall into three groups. The Picasso loaders fill ImageViews and tell the
 * caller whether a url was given. The file helpers pick a new pictures path, add a bitmap to the
 * media store, or write a JPEG to the cache folder. The filter helpers pair a label with each
 * FilterType, and createFilterForType builds the matching configured GPUImageFilter.
 */
package com.norbelor.sdk.tools.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Image loading into views, photo files and the GPUImage filters.
 */
public class ImageTools {

    /**
     * Loads url into view. Returns false, loading nothing, when url is null or empty.
     */
    public static boolean picasso(Context context, String url, ImageView view) {
        // Picasso's load(String) throws on an empty path, so an empty url is caught here first.
        if (TextUtils.isEmpty(url)) return false;
        Picasso.with(context).load(url).into(view);
        return true;
    }

    /**
     * As above; with no url the view shows the placeholder.
     */
    public static boolean picasso(Context context, String url, ImageView view, int placeholderRes) {
        boolean load = !TextUtils.isEmpty(url);
        // An empty url becomes null, because Picasso accepts a null path and then only shows the
        // placeholder in the view.
        Picasso.with(context).load(load ? url : null).placeholder(placeholderRes).into(view);
        return load;
    }

    public static boolean picasso(Context context, String url, Transformation transformation, ImageView view) {
        if (TextUtils.isEmpty(url)) return false;
        // Picasso uses the transformation's key when caching, so images with different keys are
        // cached apart.
        Picasso.with(context).load(url).transform(transformation).into(view);
        return true;
    }

    /**
     * size holds the target width and height in pixels.
     */
    public static boolean picasso(Context context, String url, ImageView view, int[] size) {
        if (TextUtils.isEmpty(url)) return false;
        // size needs at least two entries. resize alone, without a crop or fit option, stretches
        // the image to exactly these pixels.
        Picasso.with(context).load(url).resize(size[0], size[1]).into(view);
        return true;
    }

    public static void picasso(Context context, int resId, ImageView view) {
        Picasso.with(context).load(resId).into(view);
    }

    public static Bitmap bitmapFromUri(Context context, Uri uri) throws IOException {
        // Decodes the full image on the calling thread and throws IOException when the uri cannot
        // be opened.
        return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
    }

    /**
     * A new time-stamped photo file in the public pictures folder, or null if the folder cannot be
     * made.
     */
    public static File getNextFileName() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Norbelor");
        // mkdirs runs only when the folder is missing, and its false result means it could not be
        // made.
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        // The name has one-second resolution, so two calls within one second return the same file.
        // Locale.US keeps the digits ASCII.
        return new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
    }

    /**
     * Adds the bitmap to the device's pictures.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        // The title comes from the current time in milliseconds, and the description is left null.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "IMG_" + System.currentTimeMillis(), null);
    }

    /**
     * Writes the bitmap as a JPEG under a new name in the cache folder. Returns its file Uri, or
     * null if writing fails.
     */
    public static Uri saveBitmapToCache(Context context, Bitmap bitmap) {
        // The file goes in the app's cache folder, which the system may clear.
        File file = new File(context.getCacheDir(), "filter_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream on every path; an IOException from opening or
        // closing also returns null.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality is 90 on a scale of 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(file);
    }

    /**
     * Every filter, ORIGINAL first.
     */
    public static ArrayList<Filter> prepareFilter() {
        // A new list is built on each call, so callers may change it freely.
        ArrayList<Filter> filters = new ArrayList<>();
        filters.add(new Filter("Original", FilterType.ORIGINAL));
        filters.add(new Filter("Contrast", FilterType.CONTRAST));
        filters.add(new Filter("Dilation", FilterType.DILATION));
        filters.add(new Filter("Blur", FilterType.GAUSSIAN_BLUR));
        filters.add(new Filter("Grayscale", FilterType.GRAYSCALE));
        filters.add(new Filter("Haze", FilterType.HAZE));
        filters.add(new Filter("Kuwahara", FilterType.KUWAHARA));
        filters.add(new Filter("Mono", FilterType.MONOCHROME));
        filters.add(new Filter("Posterize", FilterType.POSTERIZE));
        filters.add(new Filter("RGB Dilation", FilterType.RGB_DILATION));
        filters.add(new Filter("Saturation", FilterType.SATURATION));
        filters.add(new Filter("Sepia", FilterType.SEPIA));
        filters.add(new Filter("Sketch", FilterType.SKETCH));
        filters.add(new Filter("Vignette", FilterType.VIGNETTE));
        return filters;
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case CONTRAST:
                // In GPUImage a contrast or saturation of 1.0 leaves the image unchanged. Here
                // contrast is 1.5 and, below, saturation is 2, which doubles it.
                return new GPUImageContrastFilter(1.5f);
            case DILATION:
                return new GPUImageDilationFilter();
            case GAUSSIAN_BLUR:
                return new GPUImageGaussianBlurFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case HAZE:
                return new GPUImageHazeFilter();
            case KUWAHARA:
                return new GPUImageKuwaharaFilter();
            case MONOCHROME:
                return new GPUImageMonochromeFilter();
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case RGB_DILATION:
                return new GPUImageRGBDilationFilter();
            case SATURATION:
                return new GPUImageSaturationFilter(2f);
            case SEPIA:
                return new GPUImageSepiaFilter();
            case SKETCH:
                return new GPUImageSketchFilter();
            case VIGNETTE:
                // The centre (0.5, 0.5) is the middle of the image and the colour is black;
                // darkening starts at 0.3 and is full at 0.75 of the distance from the centre.
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f);
            default:
                // ORIGINAL ends up here; the base GPUImageFilter passes the image through
                // unchanged.
                return new GPUImageFilter();
        }
    }
}
