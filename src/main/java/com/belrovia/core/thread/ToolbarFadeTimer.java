/*
 * Keeps the toolbar views given at initialization and posts one fade runnable on the main looper.
 * Each resetTimer restarts its 4000 ms delay and cancelTimer drops it. When the fade runs, it
 * hides the buttons and toolbar, shows the title and prompt, and flags WorkoutActivity.
 */
package com.belrovia.core.thread;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrovia.core.ui.activity.WorkoutActivity;

import java.util.List;

/**
 * Hides the workout toolbar a few seconds after it was last used, and brings the title and
 * prompt back in its place.
 */
public class ToolbarFadeTimer {
    public static final long FADE_DELAY_MILLIS = 4000;
    private static ToolbarFadeTimer instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<View> buttons;
    private View hiddenToolbar;
    private TextView title;
    private TextView prompt;
    private final Runnable fade = new Runnable() {
        @Override
        public void run() {
            for (View view : buttons) {
                view.setVisibility(View.INVISIBLE);
            }
            hiddenToolbar.setVisibility(View.INVISIBLE);
            title.setVisibility(View.VISIBLE);
            prompt.setVisibility(View.VISIBLE);
            WorkoutActivity.setToolbarsHidden(true);
        }
    };

    public static ToolbarFadeTimer getInstance() {
        if (instance == null) {
            instance = new ToolbarFadeTimer();
        }
        return instance;
    }

    public void initializeToolbarFadeTimer(List<View> buttons, View hiddenToolbar, TextView title, TextView instruction, TextView prompt) {
        // A fade pending from before is dropped, so the new views are hidden only after a fresh
        // resetTimer.
        cancelTimer();
        this.buttons = buttons;
        this.hiddenToolbar = hiddenToolbar;
        this.title = title;
        this.prompt = prompt;
    }

    public void resetTimer() {
        // Cancelling first means each call restarts the full delay.
        cancelTimer();
        // Before the first initialization there are no views, so nothing is posted.
        if (buttons != null) {
            handler.postDelayed(fade, FADE_DELAY_MILLIS);
        }
    }

    public void cancelTimer() {
        handler.removeCallbacks(fade);
    }
}
