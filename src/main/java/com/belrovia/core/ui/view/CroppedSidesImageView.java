package com.belrovia.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that fills its height and crops the sides of a wider frame; it remembers the
 * density its frames are decoded at.
 */
public class CroppedSidesImageView extends ImageView {
    private int currentDensity;

    public CroppedSidesImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        currentDensity = context.getResources().getDisplayMetrics().densityDpi;
    }

    public int getCurrentDensity() {
        return currentDensity;
    }

    public void setCurrentDensity(int currentDensity) {
        this.currentDensity = currentDensity;
    }
}
