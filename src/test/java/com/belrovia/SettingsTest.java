/*
 * Checks the settings screens and the reminder alarms behind them. The tests cover each settings
 * entry opening its screen, the reminder setup posting and scheduling an alarm, the alarm receiver
 * posting a notification and rescheduling, the boot receiver rescheduling, a name change, and a
 * cancellation reason being submitted. Reminder state goes through the preferences from
 * Power20Application. Robolectric's shadows of AlarmManager and NotificationManager record alarms
 * and notifications, which the tests then read back.
 */
package com.belrovia;

import static com.belrovia.AccountTest.click;
import static com.belrovia.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrovia.preference.Preferences;
import com.belrovia.ui.aboutus.AboutUs;
import com.belrovia.ui.cancelsubscription.CancelSubscriptionActivity;
import com.belrovia.ui.choosepreganency.instruction.InstructionMessageActivity;
import com.belrovia.ui.faq.FaqActivity;
import com.belrovia.ui.feedback.FeedbackActivity;
import com.belrovia.ui.myaccount.MyAccountActivity;
import com.belrovia.ui.reminders.ReminderActivity;
import com.belrovia.ui.reminders.receiver.AlarmReceiver;
import com.belrovia.ui.reminders.receiver.ServiceStarter;
import com.belrovia.ui.settings.SettingsActivity;
import com.belrovia.ui.soundoptions.SoundOptionsActivity;
import com.belrovia.ui.WarningActivity;
import com.belrovia.ui.workouthistory.WorkoutHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void eachEntryOpensItsScreen() {
        StartApp.signIn("demo@workout-app.example", "demo123");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The two arrays run in parallel: the entry at index i must open the screen at index i.
        int[] entries = {R.id.my_account, R.id.reminders, R.id.sound_options, R.id.workout_history, R.id.faq,
                R.id.about_us, R.id.tvWarning, R.id.feedback};
        Class<?>[] screens = {MyAccountActivity.class, ReminderActivity.class, SoundOptionsActivity.class,
                WorkoutHistoryActivity.class, FaqActivity.class, AboutUs.class, WarningActivity.class, FeedbackActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(settings, entries[i]);
            // nextStarted takes each intent off the queue, so every iteration sees only the screen
            // its own click started.
            Intent next = nextStarted();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Building each screen from its intent checks that it starts with what settings
            // passed. The cast is unchecked because the array holds Class<?>.
            Robolectric.buildActivity((Class<? extends android.app.Activity>) screens[i], next).setup();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void reminderForTwoDaysIsPostedAndScheduled() {
        StartApp.signIn("demo@workout-app.example", "demo123");
        // The MESSAGE extra names the level the reminder screen is opened for.
        ReminderActivity reminder = Robolectric.buildActivity(ReminderActivity.class,
                new Intent().putExtra("MESSAGE", "BEGINNER_LEVEL_1")).setup().visible().get();
        // Accepting shows the list of days; the idle lets it lay out before rows are clicked.
        click(reminder, R.id.ll_accept);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView days = reminder.findViewById(R.id.rv_days);
        // Five clicks are expected to leave two days selected (see the assertion at the end), so
        // the clicks do not simply add days.
        for (int day : new int[]{0, 2, 4, 5, 6}) {
            days.findViewHolderForAdapterPosition(day).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        click(reminder, R.id.ll_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 7:30 and presses the positive button, so the time reaches the screen through the
        // dialog's listener.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(reminder, R.id.tvNext);
        follow(InstructionMessageActivity.class);

        // The settings POST is sent asynchronously after next is pressed, so the test waits for it
        // in the backend log.
        waitUntil(() -> backend.log().contains("POST /api/Users/notificationSettings -> 200"));
        AlarmManager alarms = (AlarmManager) reminder.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(2, Power20Application.Companion.getPrefs().getAlarmNotification().selectedDayCount());
    }

    @Test
    public void firedReminderPostsANotification() {
        StartApp.signIn("demo@workout-app.example", "demo123");
        Preferences prefs = Power20Application.Companion.getPrefs();
        com.belrovia.ui.reminders.model.Alarm alarm = new com.belrovia.ui.reminders.model.Alarm(null, System.currentTimeMillis(),
                new java.util.ArrayList<>());
        // Turns off the reminder day at index 3 before storing the alarm.
        alarm.getReminderDays().set(3, false);
        prefs.setNotificationAlarm(alarm);
        Context app = RuntimeEnvironment.getApplication();
        // Clears any alarm already set, so the alarm checked below is the one onReceive schedules.
        AlarmReceiver.Companion.cancelReminderAlarm(app);
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        // The next reminder day is scheduled again.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id the receiver uses when posting it.
        Notification notification = shadowOf(manager).getNotification(AlarmReceiver.NOTIFICATION_ID);
        assertNotNull(notification);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
    }

    @Test
    public void bootSchedulesTheStoredReminderAgain() {
        StartApp.signIn("demo@workout-app.example", "demo123");
        Power20Application.Companion.getPrefs().setNotificationAlarm(new com.belrovia.ui.reminders.model.Alarm(null,
                System.currentTimeMillis(), new java.util.ArrayList<>()));
        Context app = RuntimeEnvironment.getApplication();
        // Delivers the boot broadcast straight to the receiver, which must schedule the stored
        // reminder again.
        new ServiceStarter().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void changedNameIsSentAndShown() {
        StartApp.signIn("demo@workout-app.example", "demo123");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // Switches the name field to editing before typing.
        click(account, R.id.ivEdit);
        type(account, R.id.etUsername, "Dana");
        click(account, R.id.btnSave);
        // The stored user changes only after the backend answers, so the test waits on it.
        waitUntil(() -> "Dana".equals(Power20Application.Companion.getPrefs().getUser2().getFirst_name()));
        assertEquals("Dana", ((EditText) account.findViewById(R.id.etUsername)).getText().toString());
        assertTrue(backend.log().contains("POST /api/Users/updateUsername -> 200"));

        // Saved with the name cleared, only the stage goes out, and the progress ends with it.
        long stageSaves = backend.log().stream().filter(line -> line.endsWith("/workoutStage -> 200")).count();
        type(account, R.id.etUsername, "");
        click(account, R.id.btnSave);
        waitUntil(() -> backend.log().stream().filter(line -> line.endsWith("/workoutStage -> 200")).count() > stageSaves);
        waitUntil(() -> account.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void chosenCancelReasonIsSubmitted() {
        StartApp.signIn("demo@workout-app.example", "demo123");
        // Posts a subscription first, so the user has one to cancel.
        PlanTest.subscribe();
        CancelSubscriptionActivity cancel = Robolectric.buildActivity(CancelSubscriptionActivity.class).setup().visible().get();
        RecyclerView reasons = cancel.findViewById(R.id.rv_reason_list);
        // The adapter appears once the reasons have loaded.
        waitUntil(() -> reasons.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Taps the second reason, which the backend is expected to log as reason 2.
        AccountTest.tap(reasons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.holder_reason));
        click(cancel, R.id.submit);
        // Cancelled: the store's subscription page opens for the user to end the payments there.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        // After submitting, the app opens the store's subscription page so payments can be ended
        // there.
        assertEquals("https://play.google.com/store/account/subscriptions", next[0].getDataString());
        assertTrue(backend.log().stream().anyMatch(line -> line.endsWith("for reason 2")));
    }
}
