package com.norbelor.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * GPUImageView for the filter preview; setRatio(1f) makes it square.
 */
public class SquareGPUImageView extends GPUImageView {

    public SquareGPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
