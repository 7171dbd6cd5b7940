package com.belrovia.core.util;

import android.util.DisplayMetrics;

/** Steps a frame's decode density down when memory runs out. */
public class ImageResolutionUtil {
    private static final int[] DENSITIES = {DisplayMetrics.DENSITY_XXXHIGH, DisplayMetrics.DENSITY_XXHIGH,
            DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_LOW};
    private static ImageResolutionUtil instance;

    public static ImageResolutionUtil getInstance() {
        if (instance == null) {
            instance = new ImageResolutionUtil();
        }
        return instance;
    }

    /** The next density below the given one; the lowest stays the lowest. */
    public int getNextLowestDensity(int density) {
        for (int d : DENSITIES) {
            if (d < density) {
                return d;
            }
        }
        return DENSITIES[DENSITIES.length - 1];
    }
}
