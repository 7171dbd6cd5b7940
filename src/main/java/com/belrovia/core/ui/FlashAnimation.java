package com.belrovia.core.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/** Flashes a short text over the workout frame, then hides it. */
public class FlashAnimation {
    private static final long FLASH_MILLIS = 1200;
    private final TextView textView;

    public FlashAnimation(TextView textView) {
        this.textView = textView;
    }

    public void flash(int stringResId) {
        textView.setText(stringResId);
        textView.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(FLASH_MILLIS);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                textView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        textView.startAnimation(animation);
    }
}
