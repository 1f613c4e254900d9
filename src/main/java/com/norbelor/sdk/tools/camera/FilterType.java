package com.norbelor.sdk.tools.camera;

/**
 * The photo filters offered by PhotoFilterActivity.
 */
public enum FilterType {
    ORIGINAL, CONTRAST, DILATION, GAUSSIAN_BLUR, GRAYSCALE, HAZE, KUWAHARA, MONOCHROME, POSTERIZE,
    RGB_DILATION, SATURATION, SEPIA, SKETCH, VIGNETTE
}
