package com.belrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrovia.ui.workoutcompletion.WorkoutCompletionActivity;
import com.belrovia.ui.workouthistory.WorkoutHistoryActivity;
import com.belrovia.ui.workouthistory.custom.CalendarView;
import com.belrovia.ui.workout_success.WorkoutSuccessActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.threeten.bp.LocalDate;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CompletionTest extends AppTest {

    @Test
    public void finishedWorkoutIsPostedAndTodayIsMarked() {
        DownloadTest.download();
        Robolectric.buildActivity(WorkoutSuccessActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        WorkoutCompletionActivity completion = follow(WorkoutCompletionActivity.class);
        MaterialCalendarView calendar = completion.findViewById(R.id.calendarWidget);
        waitUntil(() -> !calendar.getSelectedDates().isEmpty());

        assertEquals(CalendarDay.from(LocalDate.now()), calendar.getSelectedDates().get(0));
        assertEquals("You did 1 workout(s) in the past 30 days. Aim to workout 16 times within 30 days",
                ((TextView) completion.findViewById(R.id.workout_text)).getText().toString());
        assertFalse(Power20Application.Companion.getPrefs().getHasPendingWorkout());
        assertTrue(backend.log().contains("POST /api/WorkoutCompletions -> 200"));
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void historyShowsEachMonthWithItsWorkoutDays() throws Exception {
        LocalDate today = LocalDate.now();
        LocalDate lastMonth = today.minusMonths(1).withDayOfMonth(10);
        String users = DownloadTest.read(new File("stubs/backend/data/users.json")).replace("\"stage\": \"BEGINNER_LEVEL_1\"",
                "\"stage\": \"BEGINNER_LEVEL_1\", \"completions\": [{\"workoutId\": \"101\", \"date\": \"" + lastMonth + "T09:00:00.000Z\"},"
                        + " {\"workoutId\": \"102\", \"date\": \"" + today + "T09:00:00.000Z\"}]");
        withBackendData("users.json", users, () -> {
            StartApp.signIn("demo@workout-app.example", "demo123");
            WorkoutHistoryActivity history = Robolectric.buildActivity(WorkoutHistoryActivity.class).setup().visible().get();
            RecyclerView months = history.findViewById(R.id.rv_workout_history);
            waitUntil(() -> months.getAdapter() != null && months.getAdapter().getItemCount() == 2);
            shadowOf(Looper.getMainLooper()).idle();
            CalendarView thisMonth = (CalendarView) months.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.calendar_view);
            CalendarView previous = (CalendarView) months.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.calendar_view);
            assertEquals(CalendarDay.from(today), thisMonth.getSelectedDates().get(0));
            assertEquals(today.withDayOfMonth(1), thisMonth.getCurrentMonth());
            assertEquals(CalendarDay.from(lastMonth), previous.getSelectedDates().get(0));
            assertEquals(lastMonth.withDayOfMonth(1), previous.getCurrentMonth());
        });
    }
}
