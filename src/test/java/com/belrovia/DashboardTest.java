/*
 * Follows the dashboard and the onboarding that leads to it. The tests cover a new user's sign-in
 * through level choice, reminders and instructions, the start button for an unpaid and then a paid
 * user, and the prompt for a pending workout. Each step clicks a view and brings up the screen the
 * app started through follow, which fails if a different screen starts. chooseSecondLevel is
 * package-visible and static so another test can reuse it from the level screen.
 */
package com.belrovia;

import static com.belrovia.AccountTest.click;
import static com.belrovia.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrovia.core.ui.activity.WorkoutActivity;
import com.belrovia.ui.beginner_workout_stages.FirstLevelActivity;
import com.belrovia.ui.choosepreganency.instruction.InstructionMessageActivity;
import com.belrovia.ui.dashboard.DashboardActivity;
import com.belrovia.ui.plan.PlanActivity;
import com.belrovia.ui.reminders.ReminderActivity;
import com.belrovia.ui.sigin.LoginActivity;
import com.belrovia.ui.workoutloading.DownloadWorkout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTest {

    @Test
    public void newUserChoosesALevelAndTheDashboardShowsIt() {
        // Signs in through the login screen rather than StartApp.signIn, because the sign-in
        // itself must lead a new user to level choice.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, "new@workout-app.example");
        type(login, R.id.password, "new123");
        click(login, R.id.signin);
        chooseSecondLevel(follow(FirstLevelActivity.class));
    }

    /** Chooses the second level, no reminders, and checks the dashboard and the stored stage. */
    static void chooseSecondLevel(FirstLevelActivity level) {
        // Idling lays out the option rows, so position 1, the second option, has a view holder.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = level.findViewById(R.id.rvOptions);
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(level, R.id.btnSubmit);

        ReminderActivity reminder = follow(ReminderActivity.class);
        // Declining reminders before pressing next means no reminder days get set.
        click(reminder, R.id.ll_deny);
        click(reminder, R.id.tvNext);
        InstructionMessageActivity instruction = follow(InstructionMessageActivity.class);
        // The instruction screen must show the text that belongs to the second option.
        assertEquals(level.getString(R.string.beginner_first_level_second_option_info),
                ((TextView) instruction.findViewById(R.id.tvInstruction)).getText().toString());
        click(instruction, R.id.tvNextButton);

        DashboardActivity dashboard = follow(DashboardActivity.class);
        assertEquals(dashboard.getString(R.string.beginner_first_level_second_option_dashboard),
                ((TextView) dashboard.findViewById(R.id.tvMessage)).getText().toString());
        // The week count loads asynchronously; "0" is expected for a user with no workouts.
        waitUntil(() -> "0".equals(((TextView) dashboard.findViewById(R.id.tvWeekCount)).getText().toString()));
        // The chosen level must be stored as the first stage entry of the saved user.
        assertEquals("BEGINNER_LEVEL_2",
                Power20Application.Companion.getPrefs().getUser2().getUserWorkoutStage().get(0).getOnboard_stage());
    }

    @Test
    public void startWorkoutOpensThePlanForAnUnpaidUserAndTheDownloadForAPaidOne() {
        // The demo user starts unpaid, so the first start leads to the plan screen.
        StartApp.signIn("demo@workout-app.example", "demo123");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        click(dashboard, R.id.start_workout);
        follow(PlanActivity.class);

        // The subscription is posted straight to the backend, and the same dashboard is clicked
        // again. The choice of next screen is therefore made at click time, not when the dashboard
        // was created.
        PlanTest.subscribe();
        click(dashboard, R.id.start_workout);
        follow(DownloadWorkout.class);
    }

    @Test
    public void pendingWorkoutIsOfferedBeforeANewOne() {
        StartApp.signIn("demo@workout-app.example", "demo123");
        // The flag is set before the dashboard is built, so the start click finds a pending
        // workout.
        Power20Application.Companion.getPrefs().setHasPendingWorkout(true);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        click(dashboard, R.id.start_workout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(dashboard.getString(R.string.pending_workout_message), AccountTest.alertText());
        dialog.findViewById(R.id.tv_alert_positive).performClick();
        // Accepting resumes the pending workout directly in the workout screen, with no download
        // step.
        assertEquals(WorkoutActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
