/*
 * Turns an alarm broadcast into a high-priority notification that opens SplashActivity. When the
 * intent carries NOTIFICATION_KEY, it picks one of two vocabulary files, chooses a random term and
 * definition pair from it, and shows the pair under the localized word-of-the-day title. If the
 * key or the extras are missing, a debugging notification is shown instead. createNotification
 * makes sure the channel exists on Android O and later, then builds the notification and posts it
 * under one fixed id.
 */
package co.jalrinor.jalrinor.dailyNotifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.Utills.AssetsUtills
import co.jalrinor.jalrinor.activitys.SplashActivity
import co.jalrinor.jalrinor.customDataStructs.ParcelablePair
import co.jalrinor.jalrinor.service.LocalisationService.LocalService

const val NOTIFICATION_KEY = "NOTIFICATION_KEY"

class NotificationReceiver : BroadcastReceiver() {
    /**
     * Kept per receiver instance and fetched lazily on first use.
     */
    private var notifManager: NotificationManager? = null
    override fun onReceive(context: Context, intent: Intent) {
        val extras = intent.extras
        if (extras != null) {
            // -1 is the default when the key is absent, so any other stored int counts as a real
            // request.
            if (extras.getInt(NOTIFICATION_KEY, -1) != -1) {
                // random() over 0..2 is inclusive, so part1 is chosen one time in three and part2
                // two times in three.
                val dataSet = if ((0..2).random() == 0) "vocabulary_part1" else "vocabulary_part2"
                // If the asset can't be loaded, a single error pair is shown so that random()
                // never gets an empty list.
                val researchTermDefinitions =
                    AssetsUtills.getLangPairFor(context, "words/data/${dataSet}") ?: arrayListOf(ParcelablePair("Error: ", "Data not found"))
                val randomlySelectedTerm = researchTermDefinitions.random()
                createNotification(LocalService.instance.localItem.word_of_the_day, context, randomlySelectedTerm)
            } else {
                createNotification("Debugging", context, ParcelablePair(NOTIFICATION_KEY, ""))
            }
        } else {
            createNotification("Debugging", context, ParcelablePair("Unable to pass data",""))

        }
    }

    fun createNotification(title: String, context: Context, pair: ParcelablePair) {
        if (notifManager == null) {
            notifManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        val channelId = context.getString(R.string.default_notification_channel_id)
        val channelName = LocalService.instance.localItem.word_of_the_day
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            var notificationChannel =
                notifManager!!.getNotificationChannel(channelId)
            // A channel is only created when missing, so later changes to its name, importance or
            // vibration don't affect an existing channel.
            if (notificationChannel == null) {
                notificationChannel = NotificationChannel(channelId, channelName, importance)
                notificationChannel.enableVibration(true)
                notificationChannel.vibrationPattern = longArrayOf(100, 100, 100, 100)
                notifManager!!.createNotificationChannel(notificationChannel)
            }
        }
        val builder =
            NotificationCompat.Builder(context, channelId)
        val notifyIntent = Intent(context, SplashActivity::class.java)
        // need to set this flags to modify exitting instance
        notifyIntent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // For example, a pair ("cat", "a small animal") becomes "cat - a small animal".
        val content = "${pair.first} - ${pair.second}"

        val pendingIntent =
            PendingIntent.getActivity(
                context,
                (System.currentTimeMillis() and 0xfffffffL).toInt(),
                notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = builder.setContentTitle(title) // required
            .setSmallIcon(R.drawable.ic_baseline_check_circle_outline_24px) // required
            .setContentText(content) // required
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setTicker(title)
            .setVibrate(longArrayOf(100, 100, 100, 100))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
        // The id is always 0, so each new notification replaces the one before it.
        notifManager!!.notify(0, notification)
    }


}
