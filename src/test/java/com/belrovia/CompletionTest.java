/*
 * Checks what follows a finished workout and the workout history screen. A finished workout is
 * posted, after which the completion screen counts workouts and marks today. History shows one
 * calendar per month with its workout days marked. A failed history load hides its progress bar
 * without crashing the app. usersWithWorkoutsOn rewrites the seeded users with completion dates,
 * which withBackendData then serves. Calendars are checked by drawing them into a bitmap under
 * native graphics and reading one pixel inside the day's cell, which is what marked does.
 */
package com.belrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrovia.ui.workoutcompletion.WorkoutCompletionActivity;
import com.belrovia.ui.workouthistory.WorkoutHistoryActivity;
import com.belrovia.ui.workouthistory.custom.CalendarView;
import com.belrovia.ui.workout_success.WorkoutSuccessActivity;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.threeten.bp.LocalDate;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompletionTest extends AppTest {

    /** Whether the calendar, as drawn, marks that day of the month it shows (a grid a week a row, under a title row). */
    static boolean marked(MaterialCalendarView calendar, LocalDate day) {
        // The calendar must already have a size, because a zero width or height makes createBitmap
        // throw.
        Bitmap drawn = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
        calendar.draw(new Canvas(drawn));
        // The ISO day of week, taken modulo 7, puts Sunday in column 0. Adding the day of the
        // month minus one gives the day's grid index. Example: a month starting on Wednesday
        // (value 3) puts day 10 at index 3 + 9 = 12, which is row 1, column 5.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // Splits the height into seven bands: the title row plus six week rows.
        int tile = calendar.getHeight() / 7;
        // Samples the middle of the day's column, one fifth of a band below the top of its row
        // (the +1 skips the title). Any pixel that is not fully transparent counts as a mark. For
        // index 12, that is column 5 at y = 2 × tile + tile / 5.
        return drawn.getPixel((int) ((cell % 7 + 0.5f) * calendar.getWidth() / 7f), (cell / 7 + 1) * tile + tile / 5) != 0;
    }

    /** The seeded users, the demo user with a workout done on each of these days, the first at the day's last second. */
    private static String usersWithWorkoutsOn(LocalDate... days) throws Exception {
        StringBuilder done = new StringBuilder();
        for (LocalDate day : days) {
            // The first day gets 23:59:59 UTC and the others 09:00. The test is by reference, so
            // only the first argument object gets the late time.
            done.append(done.length() > 0 ? "," : "").append("{\"workoutId\": \"101\", \"date\": \"").append(day).append(day == days[0] ? "T23:59:59.000Z\"}" : "T09:00:00.000Z\"}");
        }
        // Every user whose stage text matches exactly gets the same completions list inserted
        // after its stage.
        return DownloadTest.read(new File("stubs/backend/data/users.json")).replace("\"stage\": \"BEGINNER_LEVEL_1\"",
                "\"stage\": \"BEGINNER_LEVEL_1\", \"completions\": [" + done + "]");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void finishedWorkoutIsPostedAndTodayIsMarked() throws Exception {
        // A completion 40 days back lies outside the 30-day count.
        withBackendData("users.json", usersWithWorkoutsOn(LocalDate.now().minusDays(40)), () -> {
            DownloadTest.download();
            // The success screen moves on by itself; the 2.5 s of idling lets its timer fire
            // before follow looks for the completion screen.
            Robolectric.buildActivity(WorkoutSuccessActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            WorkoutCompletionActivity completion = follow(WorkoutCompletionActivity.class);
            TextView count = completion.findViewById(R.id.workout_text);
            // The count text arrives from the backend, so the test waits for it before comparing.
            waitUntil(() -> count.getText().toString().startsWith("You did"));
            shadowOf(Looper.getMainLooper()).idle();

            // The workout of 40 days ago is not counted.
            assertEquals("You did 1 workout(s) in the past 30 days. Aim to workout 16 times within 30 days", count.getText().toString());
            // Today's completion comes from the workout just downloaded and finished, and is the
            // only one counted.
            assertTrue(marked(completion.findViewById(R.id.calendarWidget), LocalDate.now()));
            assertEquals(View.GONE, completion.findViewById(R.id.ll_share).getVisibility());
            // The pending flag that the download set must be cleared once the completion is
            // posted.
            assertFalse(Power20Application.Companion.getPrefs().getHasPendingWorkout());
        });
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void historyShowsEachMonthWithItsWorkoutDays() throws Exception {
        LocalDate today = LocalDate.now();
        // Day 10 exists in every month, so this date and the following day are always valid.
        LocalDate lastMonth = today.minusMonths(1).withDayOfMonth(10);
        withBackendData("users.json", usersWithWorkoutsOn(lastMonth, today), () -> {
            StartApp.signIn("demo@workout-app.example", "demo123");
            WorkoutHistoryActivity history = Robolectric.buildActivity(WorkoutHistoryActivity.class).setup().visible().get();
            RecyclerView months = history.findViewById(R.id.rv_workout_history);
            // Expects exactly two months, the current one at position 0 and the previous one at
            // position 1; the tall screen keeps both laid out.
            waitUntil(() -> months.getAdapter() != null && months.getAdapter().getItemCount() == 2);
            shadowOf(Looper.getMainLooper()).idle();
            CalendarView thisMonth = (CalendarView) months.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.calendar_view);
            CalendarView previous = (CalendarView) months.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.calendar_view);
            assertTrue(marked(thisMonth, today));
            assertTrue(marked(previous, lastMonth));
            // The following day must stay unmarked, which shows that marked reads the day's own
            // cell rather than any drawn pixel.
            assertFalse(marked(previous, lastMonth.plusDays(1)));
        });
    }

    @Test
    public void historyThatCannotBeLoadedEndsItsProgress() {
        // Signs in first, so that only the history request meets the unreachable server.
        StartApp.signIn("demo@workout-app.example", "demo123");
        // Nothing listens on port 1: the request fails with no message from the server.
        System.setProperty("server.url", "http://127.0.0.1:1");
        // What would end the app on a device: an exception that reaches the main thread's handler.
        List<Throwable> crashes = new ArrayList<>();
        // Keeps the old handler so the finally block can restore it for later tests on this
        // thread.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            WorkoutHistoryActivity history = Robolectric.buildActivity(WorkoutHistoryActivity.class).setup().get();
            // The progress bar leaving the screen shows the failure path ran to its end.
            waitUntil(() -> history.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
            assertEquals(0, crashes.size());
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
            // Points the app back at the shared backend for the rest of the class.
            System.setProperty("server.url", backend.url());
        }
    }
}
