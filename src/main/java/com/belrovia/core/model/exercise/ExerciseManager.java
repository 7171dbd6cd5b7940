/*
 * Drives a phase as a list of timed frames. start resets state, totals the frames' millis into
 * WorkoutStateManager, queues the flash and shows frame 0. Each showFrame sends the image and
 * prompt and posts frameEnded after that frame's millis; frameEnded lowers the remaining millis
 * and then shows the next frame or hands over to WorkoutManager. Pause and resume remove and
 * re-post the pending frameEnded, keeping the unspent millis of the current frame. All timing runs
 * on one main-looper Handler shared by the single instance.
 */
package com.belrovia.core.model.exercise;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.belrovia.R;
import com.belrovia.core.model.workout.WorkoutManager;
import com.belrovia.core.model.workout.WorkoutStateManager;
import com.belrovia.core.util.ContextUtil;
import com.belrovia.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one phase of an exercise, demo or exercise, frame by frame on the main thread's clock.
 * Each frame is posted to the workout screen as a what 1 message (IMAGE_FILE_NAME and
 * EXERCISE_PROMPT), the start of a phase as a what 6 message (STRING_RESOURCE_ID); when the last
 * frame has run its time, WorkoutManager is asked for the next phase.
 */
public class ExerciseManager {
    private static ExerciseManager instance;
    /**
     * Frame ends run on the main thread, and removeCallbacks on this handler is what cancels or
     * pauses a phase.
     */
    private final Handler timer = new Handler(Looper.getMainLooper());
    private Exercise currentExercise;
    private Handler uiHandler;
    private List<Exercise.Frame> frames = new ArrayList<>();
    private int frameIndex;
    private long frameStartedAt;
    private long frameMillisLeft;
    private boolean paused;
    private boolean running;

    private final Runnable frameEnded = new Runnable() {
        @Override
        public void run() {
            WorkoutStateManager state = WorkoutStateManager.getInstance();
            // The frame's planned millis are subtracted, not the time that actually passed: a demo
            // of 3 frames starts at 4500 and falls to 3000, 1500, then 0.
            state.setExerciseMillisRemaining(state.getExerciseMillisRemaining() - frames.get(frameIndex).millis);
            frameIndex++;
            if (frameIndex < frames.size()) {
                showFrame(frames.get(frameIndex).millis);
            } else {
                running = false;
                WorkoutManager.getInstance().nextExercise(false);
            }
        }
    };

    public static ExerciseManager getInstance() {
        if (instance == null) {
            instance = new ExerciseManager();
        }
        return instance;
    }

    public void startExerciseDemo(Exercise exercise, Handler handler, int level) {
        List<Exercise.Frame> demo = new ArrayList<>();
        for (String image : exercise.getDemoFrames()) {
            demo.add(new Exercise.Frame(image, Exercise.DEMO_FRAME_MILLIS));
        }
        start(exercise, handler, demo, R.string.flash_demo);
    }

    public void startExercise(Exercise exercise, Handler handler) {
        start(exercise, handler, exercise.getExerciseFrames(), R.string.flash_go);
    }

    private void start(Exercise exercise, Handler handler, List<Exercise.Frame> phase, int flashText) {
        // Drops a frameEnded still pending from an earlier phase, which would otherwise advance
        // the new frames.
        cancelExercise();
        currentExercise = exercise;
        uiHandler = handler;
        frames = phase;
        frameIndex = 0;
        running = true;
        int total = 0;
        for (Exercise.Frame frame : phase) {
            total += frame.millis;
        }
        WorkoutStateManager.getInstance().setTotalExerciseMillis(total);
        WorkoutStateManager.getInstance().setExerciseMillisRemaining(total);

        // The flash message is sent before frame 0's message, so it is queued first.
        Message flash = uiHandler.obtainMessage(6);
        Bundle data = new Bundle();
        data.putInt("STRING_RESOURCE_ID", flashText);
        flash.setData(data);
        uiHandler.sendMessage(flash);
        showFrame(frames.get(0).millis);
    }

    private void showFrame(long millis) {
        Message message = uiHandler.obtainMessage(1);
        Bundle data = new Bundle();
        data.putString("IMAGE_FILE_NAME", frames.get(frameIndex).image);
        data.putString("EXERCISE_PROMPT", StringUtil.getWorkoutPrompt(WorkoutStateManager.getInstance().isDemo(),
                currentExercise, ContextUtil.getApplicationContext()));
        message.setData(data);
        uiHandler.sendMessage(message);
        schedule(millis);
    }

    private void schedule(long millis) {
        // uptimeMillis is the clock postDelayed counts on, so the time measured at pause matches
        // the delay.
        frameStartedAt = SystemClock.uptimeMillis();
        frameMillisLeft = millis;
        timer.postDelayed(frameEnded, millis);
    }

    public void cancelExercise() {
        timer.removeCallbacks(frameEnded);
        paused = false;
        running = false;
    }

    public void pauseExercise() {
        if (running && !paused) {
            timer.removeCallbacks(frameEnded);
            // Keeps what is left of the frame: a 1500 ms frame paused 400 ms in has 1100 ms left.
            frameMillisLeft -= SystemClock.uptimeMillis() - frameStartedAt;
            paused = true;
        }
    }

    public void resumeExercise() {
        if (paused) {
            paused = false;
            // max keeps the remainder from going negative; zero posts the frame end with no delay.
            schedule(Math.max(0, frameMillisLeft));
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public Exercise getCurrentExercise() {
        return currentExercise;
    }
}
