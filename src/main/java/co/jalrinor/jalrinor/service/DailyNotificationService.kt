package co.jalrinor.jalrinor.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import co.jalrinor.jalrinor.dailyNotifications.NOTIFICATION_KEY
import co.jalrinor.jalrinor.dailyNotifications.NotificationReceiver
import co.jalrinor.jalrinor.structs.User

import java.util.Calendar

// Schedules the daily "word of the day" notification
class DailyNotificationService {

    companion object {
        val shared = DailyNotificationService()

        private const val REMINDER_REQUEST_CODE = 101
        private const val DEFAULT_HOUR = 9
    }

    // (hour, minute) of the user's notification time; User.notificationTime keeps it as ms of a local time of day
    val notificationTime: Pair<Int, Int>
        get() {
            // No user or no stored time gives the default 09:00.
            val time = User.myUser?.notificationTime ?: return Pair(DEFAULT_HOUR, 0)
            val calendar = Calendar.getInstance()
            // Only hour and minute in the device's time zone are kept; a value for 18:30 local
            // gives (18, 30).
            calendar.timeInMillis = time
            return Pair(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
        }

    // Sets a daily alarm at the notification time, unless the user switched the notification off;
    // done gets the time of the next notification in ms
    fun updateAlarm(context: Context, done: (Long) -> Unit) {
        val enabled = context.getSharedPreferences("NOTIFICATION_STATUS", Context.MODE_PRIVATE)
            .getBoolean("NOTIFICATION_STATUS", true)
        // Switched off means no alarm is set and done is not called; an alarm set earlier stays as
        // it is.
        if (!enabled) return

        val (hour, minute) = notificationTime
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // A time already passed today, or exactly now, moves to tomorrow; e.g. 09:00 at 10:15
        // becomes 09:00 tomorrow.
        if (calendar.timeInMillis <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Repeats daily from that first time; an alarm with the same PendingIntent replaces any
        // earlier one.
        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP,
            calendar.timeInMillis,
            AlarmManager.INTERVAL_DAY,
            getReminderIntent(context, REMINDER_REQUEST_CODE)
        )
        done(calendar.timeInMillis)
    }

    fun removeReminder(context: Context, requestCode: Int) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(getReminderIntent(context, requestCode))
    }

    private fun getReminderIntent(context: Context, requestCode: Int): PendingIntent {
        val intent = Intent(context, NotificationReceiver::class.java)
        intent.putExtra(NOTIFICATION_KEY, requestCode)
        // The request code is both the PendingIntent's code and an extra, so removeReminder with
        // the same code cancels this alarm.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
