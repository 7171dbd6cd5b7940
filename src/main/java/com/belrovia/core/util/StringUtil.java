package com.belrovia.core.util;

import android.content.Context;

import com.belrovia.R;
import com.belrovia.core.model.exercise.Exercise;

public final class StringUtil {
    private StringUtil() {
    }

    /** The line under the frame: what comes in a demo, the reps and their pace in the exercise. */
    public static String getWorkoutPrompt(boolean demo, Exercise exercise, Context context) {
        if (demo) {
            return context.getString(R.string.workout_prompt_demo, exercise.getCount(), exercise.getExerciseTitle());
        }
        return context.getString(R.string.workout_prompt_exercise, exercise.getCount(), exercise.getInterval());
    }
}
