/*
 * Moves the view by raw screen deltas, which the view's own translation does not change. It scales
 * relative to the finger spacing and scale saved when the second finger went down. A NaN lastX
 * marks that no drag origin is set yet. Returning true consumes every event, so the view keeps
 * getting the whole gesture.
 */
package com.norbelor.sdk.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that moves its view with one finger and scales it with two.
 */
public class DragZoomTouch implements View.OnTouchListener {

    private float lastX = Float.NaN;
    private float lastY;
    private float startSpacing;
    private float startScale;

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getRawX();
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(e);
                startScale = v.getScaleX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger may not be pointer 0, so the next move only sets the origin.
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() > 1) {
                    // startSpacing is 0 when two fingers land on the same point; skipping avoids
                    // dividing by zero. At 100 px start spacing, 150 px now and scale 1, the new
                    // scale is 1.5.
                    if (startSpacing > 0) {
                        float scale = startScale * spacing(e) / startSpacing;
                        v.setScaleX(scale);
                        v.setScaleY(scale);
                    }
                } else {
                    if (!Float.isNaN(lastX)) {
                        v.setTranslationX(v.getTranslationX() + e.getRawX() - lastX);
                        v.setTranslationY(v.getTranslationY() + e.getRawY() - lastY);
                    }
                    lastX = e.getRawX();
                    lastY = e.getRawY();
                }
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }
}
