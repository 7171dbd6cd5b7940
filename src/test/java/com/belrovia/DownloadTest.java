/*
 * Checks the download of today's workout before it plays. The tests cover the copied data files,
 * each exercise's images and audio, the stored workout id and pending flag, and two failure paths.
 * download is shared with CompletionTest: it signs in, builds the download screen, waits for it to
 * start the workout screen and returns the folder the files were written to. Downloaded files are
 * compared with the seed files on disk that the backend serves.
 */
package com.belrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.belrovia.core.ui.activity.WorkoutActivity;
import com.belrovia.ui.workoutloading.DownloadWorkout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppTest {

    /**
     * Reads the whole file as UTF-8 text.
     */
    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Downloads today's workout for a signed-in demo user, as the dashboard's start does. */
    static File download() {
        StartApp.signIn("demo@workout-app.example", "demo123");
        // Marks the user as free before the download screen is built, as the error test below does
        // too.
        Power20Application.Companion.getPrefs().setFreeUser(true);
        Robolectric.buildActivity(DownloadWorkout.class).setup();
        // A started screen other than the workout screen fails at once; until a screen starts, the
        // wait continues.
        waitUntil(() -> {
            android.content.Intent next = nextStarted();
            if (next != null) {
                assertEquals(WorkoutActivity.class.getName(), next.getComponent().getClassName());
            }
            return next != null;
        });
        // The path under app storage where the download writes today's workout.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "Power20Prenatal/Main");
    }

    @Test
    public void todaysWorkoutIsDownloadedWithItsFilesAndStarts() throws Exception {
        File main = download();
        // These three files must match the served ones character for character.
        for (String name : new String[]{"master-exercises.json", "exercise_titles.json", "exercise_instructions.json"}) {
            assertEquals(read(new File("stubs/backend/data", name)), read(new File(main, name)));
        }
        JSONArray exercises = new JSONObject(read(new File(main, "today_workout.json"))).getJSONArray("exercises");
        assertEquals("squat", exercises.getJSONObject(0).getString("exercise"));
        JSONObject master = new JSONObject(read(new File(main, "master-exercises.json")));
        // Each exercise of today's workout must have an entry in the master list; getJSONObject
        // throws for a missing one, which fails the test.
        for (int i = 0; i < exercises.length(); i++) {
            JSONObject entry = master.getJSONObject(exercises.getJSONObject(i).getString("exercise"));
            for (String key : new String[]{"preparationImages", "demonstrationImages", "completionImages"}) {
                JSONArray images = entry.getJSONArray(key);
                for (int j = 0; j < images.length(); j++) {
                    // Every image name listed under the three keys must exist as
                    // images/<name>.png.
                    assertTrue(new File(main, "images/" + images.getString(j) + ".png").exists());
                }
            }
        }
        assertTrue(new File(main, "audios/squat_en.mp3").exists());
        assertEquals("101", Power20Application.Companion.getPrefs().getWorkid());
        assertTrue(Power20Application.Companion.getPrefs().getHasPendingWorkout());
        Application app = RuntimeEnvironment.getApplication();
        // The sound file can appear after the workout screen has started, so the test waits for it
        // instead of asserting.
        waitUntil(() -> new File(app.getFilesDir(), "Power20Prenatal/sounds/go.mp3").exists());
    }

    @Test
    public void anExerciseMissingFromTheMasterListEndsInTheErrorAlert() throws Exception {
        // Renames the exercise to one that, as this test expects, has no entry in the master list.
        String workouts = read(new File("stubs/backend/data/workouts.json")).replace("\"exercise\": \"squat\"", "\"exercise\": \"burpee\"");
        withBackendData("workouts.json", workouts, () -> {
            StartApp.signIn("demo@workout-app.example", "demo123");
            Power20Application.Companion.getPrefs().setFreeUser(true);
            DownloadWorkout download = Robolectric.buildActivity(DownloadWorkout.class).setup().get();
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals(download.getString(R.string.very_first_time_download_error), AccountTest.alertText());
            // After the failure, no Main folder may be left in app storage.
            assertFalse(new File(download.getFilesDir(), "Power20Prenatal/Main").exists());
        });
    }

    @Test
    public void offlineStartShowsTheNetworkError() {
        StartApp.signIn("demo@workout-app.example", "demo123");
        Application app = RuntimeEnvironment.getApplication();
        // With no active network the screen reports the error during setup, so the alert is read
        // without waiting.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DownloadWorkout download = Robolectric.buildActivity(DownloadWorkout.class).setup().get();
        assertEquals(download.getString(R.string.network_error), AccountTest.alertText());
    }
}
