/*
 * One lazily created instance holds these values as plain fields with no checks. ExerciseManager
 * sets the exercise total and remainder at each phase start, lowers the remainder as each frame
 * ends, and reads isDemo to pick the prompt.
 */
package com.belrovia.core.model.workout;

/** Where the workout stands: demo or exercise phase, and the millis of both totals. */
public class WorkoutStateManager {
    private static WorkoutStateManager instance;
    private boolean demo;
    private int totalWorkoutMillis;
    private int workoutMillisRemaining;
    private int totalExerciseMillis;
    /**
     * Changed only through setExerciseMillisRemaining; nothing here keeps it between zero and the
     * total.
     */
    private int exerciseMillisRemaining;

    public static WorkoutStateManager getInstance() {
        if (instance == null) {
            instance = new WorkoutStateManager();
        }
        return instance;
    }

    public boolean isDemo() { return demo; }

    public void setDemo(boolean demo) { this.demo = demo; }

    public void setTotalWorkoutMillis(int millis) { totalWorkoutMillis = millis; }

    public void setWorkoutMillisRemaining(int millis) { workoutMillisRemaining = millis; }

    public int getTotalExerciseMillis() { return totalExerciseMillis; }

    public void setTotalExerciseMillis(int millis) { totalExerciseMillis = millis; }

    public int getExerciseMillisRemaining() { return exerciseMillisRemaining; }

    public void setExerciseMillisRemaining(int millis) { exerciseMillisRemaining = millis; }
}
