/*
 * Re-arms the stored reminder whenever this receiver gets a broadcast, doing nothing if the
 * context or the saved alarm is null.
 */
package com.belrovia.ui.reminders.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.belrovia.Power20Application

class ServiceStarter : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val alarm = Power20Application.prefs!!.alarmNotification
        if(context!=null&&alarm!=null){
            AlarmReceiver.setReminderAlarm(context, alarm)
        }
    }
}
