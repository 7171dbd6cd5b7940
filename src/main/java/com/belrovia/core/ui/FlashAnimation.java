/*
 * Shows the text fully opaque, then fades it to transparent over 1200 ms and hides it.
 */
package com.belrovia.core.ui;

import android.view.View;
import android.widget.TextView;

/** Flashes a short text over the workout frame, then hides it. */
public class FlashAnimation {
    private static final long FLASH_MILLIS = 1200;
    private final TextView textView;

    public FlashAnimation(TextView textView) {
        this.textView = textView;
    }

    public void flash(int stringResId) {
        // Cancels a fade that is still running; its end action then does not run, so it cannot
        // hide the new text.
        textView.animate().cancel();
        textView.setText(stringResId);
        textView.setAlpha(1f);
        textView.setVisibility(View.VISIBLE);
        textView.animate().alpha(0f).setDuration(FLASH_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                textView.setVisibility(View.GONE);
            }
        });
    }
}
