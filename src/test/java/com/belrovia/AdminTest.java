/*
 * Drives the admin workout screens against the backend that AppTest starts. Each test signs in as
 * the admin, opens a stage's workout list through openStage, and then checks one of three things:
 * paging and search, publishing, or previewing a draft that ends in the publish dialog. Network
 * answers arrive asynchronously and RecyclerView rows appear only as the main looper runs, so
 * every step advances the looper through idleFor or waitUntil before touching views. The tall
 * screen qualifier lays out enough rows that view holders exist for the positions the tests click.
 */
package com.belrovia;

import static com.belrovia.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrovia.common.IntentConstants;
import com.belrovia.core.ui.activity.WorkoutActivity;
import com.belrovia.network.response.workout.Workouts;
import com.belrovia.ui.admin.workoutlist.AdminWorkoutListActivity;
import com.belrovia.ui.admin.workoutstage.WorkoutStagesActivity;
import com.belrovia.ui.workoutloading.DownloadWorkout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AdminTest extends AppTest {

    /**
     * Signs in, waits for the stages list, clicks the row at position and builds the admin workout
     * list from the intent that click started. The row must already be laid out, because
     * findViewHolderForAdapterPosition returns null for a row that is not.
     */
    private static AdminWorkoutListActivity openStage(int position) {
        StartApp.signIn("admin@workout-app.example", "admin123");
        WorkoutStagesActivity stages = Robolectric.buildActivity(WorkoutStagesActivity.class).setup().visible().get();
        RecyclerView list = stages.findViewById(R.id.rvWorkoutList);
        // The seeded data holds four stages; any other count makes waitUntil time out after ten
        // seconds.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // Lets the RecyclerView lay out rows for the items that just arrived, so the view holder
        // clicked below exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = nextStarted();
        return Robolectric.buildActivity(AdminWorkoutListActivity.class, next).setup().visible().get();
    }

    /**
     * Joins the tv_name text of the rows attached right now, in child order, each followed by ";",
     * so three rows give "A;B;C;". Rows without that view are skipped, and items scrolled off
     * screen never appear.
     */
    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.append(name.getText()).append(";");
            }
        }
        return names.toString();
    }

    @Test
    public void workoutListPagesAndSearchesAcrossPages() throws Exception {
        // Builds 24 workouts for stage 1: numbers 1 to 18 are named "Stretch n" and 19 to 24
        // "Cardio n". Each id is "9" followed by the number, so ids run "91" to "924".
        StringBuilder workouts = new StringBuilder("[");
        for (int i = 1; i <= 24; i++) {
            // A comma goes before every entry but the first, so the array stays valid JSON.
            workouts.append(i > 1 ? "," : "").append("{\"id\":\"9").append(i).append("\",\"name\":\"").append(i <= 18 ? "Stretch " : "Cardio ").append(i)
                    .append("\",\"sequence_no\":\"").append(i).append("\",\"status\":\"0\",\"workout_stage_id\":\"1\",\"free\":false,")
                    .append("\"json_content\":{\"workoutLevel\":\"1\",\"exercises\":[{\"exercise\":\"squat\",\"interval\":2,\"count\":2}]}}");
        }
        // Closes the array and serves it as workouts.json in place of the seeded file for this
        // check only.
        withBackendData("workouts.json", workouts + "]", () -> {
            AdminWorkoutListActivity admin = openStage(0);
            // 15 a page: the next page is fetched as the end of the list comes into view.
            waitUntil(() -> {
                // Each pass idles 50 ms so that the fetch of the next page can be posted and
                // answered; 24 is one full page of 15 plus a second page of 9.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return admin.getWorkoutsList().size() == 24;
            });

            // The query is lower case while the names start with "Stretch", so the expected 18
            // results require a match that ignores case.
            type(admin, R.id.et_search, "stretch");
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return admin.getWorkoutsList().size() == 18;
            });
            // Waiting a further 500 ms and asserting again catches a late page or a delayed search
            // that would change the list after the first match.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(18, admin.getWorkoutsList().size());
            // All 18 results must be Stretch workouts, so no Cardio entry from either page may
            // slip through.
            for (Workouts workout : admin.getWorkoutsList()) {
                assertTrue(workout.getName().startsWith("Stretch"));
            }
        });
    }

    @Test
    public void publishingAReadyWorkoutReachesTheBackend() {
        // Uses the seeded data, where the first stage holds three workouts.
        AdminWorkoutListActivity admin = openStage(0);
        RecyclerView list = admin.findViewById(R.id.rv_workout_list);
        waitUntil(() -> admin.getWorkoutsList().size() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The names come from the attached rows in display order, so this also checks the order.
        assertEquals("Level 1, day 3;Level 1, day 4;Level 1, day 5 (needs a new exercise);", names(list));
        // Publishing the first row should reach the backend as workout 103 with status 2 and then
        // drop that workout from the list, leaving two.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_publish).performClick();
        waitUntil(() -> backend.log().contains("workout 103 status 2"));
        waitUntil(() -> admin.getWorkoutsList().size() == 2);
    }

    @Test
    public void previewOfADraftEndsInThePublishDialog() throws Exception {
        // Every media source reports a 1000 ms length, so the shadow media player can prepare
        // whatever audio the workout plays.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setDurationScale is a hidden method and is reached by reflection; a scale of 0 makes
        // animations end at once.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        AdminWorkoutListActivity admin = openStage(0);
        RecyclerView list = admin.findViewById(R.id.rv_workout_list);
        waitUntil(() -> admin.getWorkoutsList().size() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Previews the second row, the draft named "Level 1, day 4".
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_preview).performClick();

        // The preview goes through the download screen first, which is built from that same
        // intent.
        Intent download = nextStarted();
        assertEquals(DownloadWorkout.class.getName(), download.getComponent().getClassName());
        Robolectric.buildActivity(DownloadWorkout.class, download).setup();
        // The one-element array lets the lambda store the intent it found.
        Intent[] play = new Intent[1];
        waitUntil(() -> (play[0] = nextStarted()) != null);
        assertEquals(WorkoutActivity.class.getName(), play[0].getComponent().getClassName());
        // The draft's exercise images must be in app storage before the workout plays.
        assertTrue(new File(admin.getFilesDir(), "Power20Prenatal/Main/images/squat_up.png").exists());

        // Thirty one-second steps run the workout's timed callbacks in order, long enough for it
        // to end and show the publish dialog.
        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class, play[0]).setup().get();
        for (int second = 0; second < 30; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // A missing fragment makes the cast return null, and the next line then throws.
        DialogFragment publish = (DialogFragment) workout.getSupportFragmentManager().findFragmentByTag("readytoPublishFragment");
        assertTrue(((TextView) publish.getView().findViewById(R.id.tvMessage)).getText().toString().contains("Level 1, day 4"));
        // Confirming must send the previewed draft, workout 104, with status 1.
        publish.getView().findViewById(R.id.tvYes).performClick();
        waitUntil(() -> backend.log().contains("workout 104 status 1"));
    }
}
