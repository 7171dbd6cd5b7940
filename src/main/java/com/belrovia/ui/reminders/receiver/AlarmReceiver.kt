/*
 * Schedules one exact wake-up broadcast for a weekly reminder and, when it fires, posts a
 * notification and schedules the next occurrence. setReminderAlarm cancels any pending reminder,
 * moves forward day by day from the stored reminder time to the first selected weekday that is
 * still in the future, writes that time back into the Alarm and hands it to AlarmManager.
 * Scheduling, cancelling and the notification's tap intent all use request code NOTIFICATION_ID
 * with an identical intent, so each new schedule replaces the previous one. onReceive reads the
 * Alarm from preferences, so the chain continues only while one is stored there.
 */
package com.belrovia.ui.reminders.receiver

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.belrovia.BuildConfig
import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.ui.reminders.model.Alarm
import com.belrovia.ui.splash.SplashActivity

import java.util.Calendar

class AlarmReceiver : BroadcastReceiver() {

    companion object {
        const val NOTIFICATION_ID = 10
        const val CHANNEL_ID = "Prenatal"
        fun setReminderAlarm(context: Context?, alarm: Alarm) {
            cancelReminderAlarm(context)
            val nextAlarmTime = getTimeForNextAlarm(alarm)
            // The chosen time is written back, so the next call starts its search from this
            // occurrence.
            alarm.reminderTimeInMillis=nextAlarmTime.timeInMillis
            val intent = Intent(context, AlarmReceiver::class.java)
            val pendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val mAlarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            when {
                // Below KitKat, set is already exact; from KitKat on, setExact is needed for the
                // same timing.
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT -> mAlarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmTime.timeInMillis, pendingIntent)
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, nextAlarmTime.timeInMillis, pendingIntent)
            }
        }

        /**
         * function to get the time in millis for the next set alarm.
         */
        private fun getTimeForNextAlarm(alarm: Alarm): Calendar {
            // The stored time must be non-null; the !! throws otherwise.
            val millis = alarm.reminderTimeInMillis
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = millis!!
            val timeInMillis = System.currentTimeMillis()
            val weekdayIndex = getStartIndexFromTime(calendar)
            val days = alarm.reminderDays
            var i = 0
            var flagAlarm = false
            // Day index and calendar advance together, one day per step, for at most seven steps.
            // For example, with a stored time of Wednesday 08:00 (index 3), a current time of
            // Wednesday 09:00 and only Friday (index 5) selected: Wednesday fails, so the calendar
            // moves to Thursday, which also fails, then to Friday, where the index is 5 and the
            // time is in the future, so Friday 08:00 is returned. If nothing matches, the start
            // time comes back moved seven days ahead.
            do {
                val index = (i + weekdayIndex) % 7
                if (days[index] && calendar.timeInMillis > timeInMillis) {
                    flagAlarm = true
                }
                if (!flagAlarm) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1)
                }
                i++
            } while (!flagAlarm && i < 7)
            return calendar
        }

        /**
         * Maps the calendar's weekday to an index into reminderDays, with Sunday as 0 and Monday
         * to Saturday as 1 to 6. Any value not listed, including Sunday, falls through to 0.
         */
        private fun getStartIndexFromTime(calendar: Calendar): Int {
            var day = 0
            val index = calendar.get(Calendar.DAY_OF_WEEK)
            when (index) {
                Calendar.MONDAY -> day = 1
                Calendar.TUESDAY -> day = 2
                Calendar.WEDNESDAY -> day = 3
                Calendar.THURSDAY -> day = 4
                Calendar.FRIDAY -> day = 5
                Calendar.SATURDAY -> day = 6
            }
            return day
        }
        fun cancelReminderAlarm(context: Context?) {
            val intent = Intent(context, AlarmReceiver::class.java)
            val sender = PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(sender)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val mNotificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val splashIntent = Intent(context, SplashActivity::class.java)
        splashIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        val viewPendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, splashIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel with an ID that already exists does not add a second one, so
            // repeating this on each broadcast is harmless.
            val channel = NotificationChannel(CHANNEL_ID, "Power20", NotificationManager.IMPORTANCE_DEFAULT)
            mNotificationManager.createNotificationChannel(channel)
        }
        // The build's flavor picks the title text.
        var flavor=BuildConfig.FLAVOR
        val alarm = Power20Application.prefs!!.alarmNotification
        val remoteViews = RemoteViews(context.packageName, R.layout.custom_notification)
        // A flavor that is not listed gets an empty title line.
        remoteViews.setTextViewText(R.id.notification_title, when (flavor) {
            "beginnerWorkout" -> "Do a Beginner's Workout today to reach your goal of ${alarm?.selectedDayCount()} days a week."
            "FullbodyWorkout" -> "Do a Power 20 Full Body Workout today to reach your goal of ${alarm?.selectedDayCount()} days a week."
            "prenatalfree" -> "Do a Prenatal & Postnatal Workout today to reach your goal of ${alarm?.selectedDayCount()} days a week."
            else -> ""
        })

        val mBuilder = NotificationCompat.Builder(context)
        mBuilder.setSmallIcon(R.mipmap.ic_launcher)
        mBuilder.setContentTitle(context.getString(R.string.app_name))
        mBuilder.setCustomContentView(remoteViews)
        mBuilder.setVibrate(longArrayOf(1000, 500, 1000, 500, 1000, 500))
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        mBuilder.setContentIntent(viewPendingIntent)
        mBuilder.setAutoCancel(true)
        mBuilder.setChannelId(CHANNEL_ID)
        // Reusing NOTIFICATION_ID replaces any earlier reminder notification instead of stacking
        // them.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build())
        // The next reminder day is scheduled from this one and stored, so the reminder repeats.
        alarm?.let {
            setReminderAlarm(context, it)
            // Saving after scheduling stores the reminderTimeInMillis that setReminderAlarm just
            // advanced.
            Power20Application.prefs!!.setNotificationAlarm(it)
        }
    }


}
