/*
 * Runs the downloaded workout in WorkoutActivity, moving Robolectric's main-looper clock by hand.
 * It checks each exercise's demo and exercise phases, pause, rewind, a missing image and which
 * instruction clips reach a media player. @Before fixes every clip at one second and records each
 * one in clips, sets animation durations to zero, downloads content with DownloadTest.download(),
 * turns instructions on and starts the activity. State is read from the WorkoutStateManager and
 * ExerciseManager singletons, so every time in a test is exact Robolectric time.
 */
package com.belrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.belrovia.core.model.exercise.ExerciseManager;
import com.belrovia.core.model.workout.WorkoutStateManager;
import com.belrovia.core.ui.activity.WorkoutActivity;
import com.belrovia.ui.soundoptions.SoundOptionsActivity;
import com.belrovia.ui.workout_success.WorkoutSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkoutTest extends AppTest {
    /**
     * Replaced by the missing-frame test, which starts a second activity after deleting files.
     */
    private WorkoutActivity workout;
    /** The clips the app gave a media player to play. */
    private final List<DataSource> clips = new ArrayList<>();

    @Before
    public void downloadAndStart() throws Exception {
        // Robolectric plays no media: every clip counts as one second long.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            // Every source given to a player is recorded, in order and with repeats, so tests can
            // ask whether a clip was ever played.
            clips.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // Animations end at once, so that running them does not move Robolectric's clock.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        DownloadTest.download();
        // Set before the activity starts, so the first exercise already sees instructions enabled.
        Power20Application.Companion.getPrefs().setInstructionEnabled(true);
        workout = Robolectric.buildActivity(WorkoutActivity.class).setup().get();
        // idle() runs work that is due now without moving the clock, so the first exercise is on
        // screen when a test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pass(long millis) {
        // Moves the clock forward by millis and runs every task that falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String title() {
        return ((TextView) workout.findViewById(R.id.exercise_title)).getText().toString();
    }

    @Test
    public void threeExercisesRunThroughDemoAndExerciseToTheSuccessScreen() {
        assertEquals("SQUAT", title());
        assertTrue(WorkoutStateManager.getInstance().isDemo());
        // The squat demo ends before 4600 ms; this crosses into its exercise phase.
        pass(4600);
        assertFalse(WorkoutStateManager.getInstance().isDemo());
        assertEquals("2 reps, 2 seconds each", ((TextView) workout.findViewById(R.id.exercise_prompt)).getText().toString());
        // The exercise is 2 reps of 2 seconds, so 5000 ms more, 9600 ms from the start, reaches
        // the push-up demo.
        pass(5000);
        assertEquals("PUSH-UP", title());
        assertTrue(WorkoutStateManager.getInstance().isDemo());
        // Mid-workout, no activity has been started yet.
        assertNull(nextStarted());
        // Thirty one-second steps, 30000 ms, are enough for the rest of the three exercises, after
        // which the success screen is started.
        for (int second = 0; second < 30; second++) {
            pass(1000);
        }
        Intent done = nextStarted();
        assertEquals(WorkoutSuccessActivity.class.getName(), done.getComponent().getClassName());
    }

    @Test
    public void pauseHoldsThePhaseUntilPlay() {
        // Pauses 1000 ms into the squat demo.
        pass(1000);
        workout.findViewById(R.id.toolbar_button_pause_play).performClick();
        assertTrue(ExerciseManager.getInstance().isPaused());
        // A full minute passes while paused, yet the phase and exercise stay the same.
        pass(60000);
        assertTrue(WorkoutStateManager.getInstance().isDemo());
        assertEquals("SQUAT", title());
        workout.findViewById(R.id.toolbar_button_pause_play).performClick();
        // 1000 ms before the pause plus 3600 ms after makes 4600 ms, the same point at which the
        // demo ended unpaused, so paused time is not counted.
        pass(3600);
        assertFalse(WorkoutStateManager.getInstance().isDemo());
    }

    @Test
    public void previousWithinASecondStepsBackAPhaseAndLaterRestartsIt() {
        pass(4600);
        assertFalse(WorkoutStateManager.getInstance().isDemo());
        // The exercise phase has only just begun, so rewind steps back to the squat's demo instead
        // of restarting the exercise.
        workout.findViewById(R.id.toolbar_button_rewind).performClick();
        assertTrue(WorkoutStateManager.getInstance().isDemo());
        assertEquals("Squat", ExerciseManager.getInstance().getCurrentExercise().getExerciseTitle());

        // 4600 ms brings the exercise phase back, and 1500 ms more puts rewind past the one-second
        // mark, so the exercise restarts: the remaining time equals the total.
        pass(4600);
        pass(1500);
        workout.findViewById(R.id.toolbar_button_rewind).performClick();
        assertFalse(WorkoutStateManager.getInstance().isDemo());
        assertEquals(WorkoutStateManager.getInstance().getTotalExerciseMillis(),
                WorkoutStateManager.getInstance().getExerciseMillisRemaining());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFirstFrameThatCannotBeReadStillShowsItsTitle() {
        for (File frame : new File(workout.getFilesDir(), "Power20Prenatal/Main/images").listFiles((dir, name) -> name.startsWith("squat"))) {
            assertTrue(frame.delete());
        }
        // A new activity is built after the deletion, so the frames are loaded again and the
        // squat's first frame is missing.
        workout = Robolectric.buildActivity(WorkoutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SQUAT", title());
    }

    /** The downloaded instruction clip of that exercise. */
    private DataSource instruction(String exercise) {
        // Built as a file URI on the download folder, so that equals() matches the DataSource the
        // app gave the player.
        return DataSource.toDataSource(workout, Uri.parse("file://" + workout.getFilesDir() + "/Power20Prenatal/Main/audios/" + exercise + "_en.mp3"));
    }

    @Test
    public void narratedInstructionsPlayOnlyWhileTheSoundOptionSaysYes() {
        // The options screen's choice is read by the running workout. Choosing no before the
        // squat's exercise phase keeps its instruction from playing.
        SoundOptionsActivity sound = Robolectric.buildActivity(SoundOptionsActivity.class).setup().get();
        sound.findViewById(R.id.rb_no).performClick();
        pass(4600);
        assertFalse(WorkoutStateManager.getInstance().isDemo());
        assertFalse(clips.contains(instruction("squat")));

        sound.findViewById(R.id.rb_yes).performClick();
        // 4600 ms plus 9700 ms is 14300 ms from the start. The push-up demo starts at 9600 ms and
        // ends 4600 ms later, at 14200, so the push-up is in its exercise phase and its clip has
        // played.
        pass(9700);
        assertEquals("PUSH-UP", title());
        assertFalse(WorkoutStateManager.getInstance().isDemo());
        assertTrue(clips.contains(instruction("pushup")));
    }
}
