/*
 * Launches SplashActivity against the BackendTestCase backend and prints the class of the first
 * screen and the text of every visible TextView in it. It then draws the window into a PNG. Native
 * graphics mode makes the bitmap hold real drawn pixels.
 */
package com.norbelor.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbelor.android.intro.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): launches the launcher against the backend replacement, prints what the
 * first screen shows and draws it into target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends BackendTestCase {

    @Test
    public void start() throws Exception {
        Activity activity = launch(SplashActivity.class, null);
        View decor = activity.getWindow().getDecorView();
        System.out.println(activity.getClass().getSimpleName());
        print(decor);
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist, since FileOutputStream does not create
        // directories.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth first and prints each TextView's text on its own indented line. A view
     * that is not visible cuts off its whole subtree, and TextView subclasses such as Button are
     * printed rather than descended into.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
