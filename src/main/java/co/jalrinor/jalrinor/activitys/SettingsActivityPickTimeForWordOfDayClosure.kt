/*
 * Handles confirmation of the word-of-the-day time dialog. It reads the hour and minute from the
 * two pickers, turns them into a millisecond value and saves it on the current user locally. It
 * then refreshes the label, reschedules the daily alarm and merges the value into the user's
 * Firestore document.
 */
package co.jalrinor.jalrinor.activitys

import android.content.DialogInterface
import android.widget.NumberPicker

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.service.DailyNotificationService
import co.jalrinor.jalrinor.structs.User

import com.google.firebase.firestore.SetOptions

import java.util.Calendar

internal class SettingsActivityPickTimeForWordOfDayClosure(
    private val activity: SettingsActivity,
    private val hourPicker: NumberPicker,
    private val minutePicker: NumberPicker
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {
        val hour = hourPicker.value
        val minute = minutePicker.value

        val calendar = Calendar.getInstance().apply {
            // Only hour and minute are set afterwards, so the stored millis encode a time of day
            // on the epoch day in the device's time zone.
            timeInMillis = 0      // zero out stale date
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
        }

        // This assumes a signed-in user; a null User.myUser throws here, before anything is saved.
        User.myUser!!.notificationTime = calendar.timeInMillis
        User.saveUserToStorage(activity , User.myUser!!)
        activity.updateWordOfTheDayTxt()

        DailyNotificationService.shared
            .updateAlarm(activity) { activity.showPopUpIfNeded(it) }

        // The merge keeps the document's other fields and writes only notification_time; nothing
        // observes whether the write succeeds.
        FirebaseService.myFirebaseService.db
            .collection("users")
            .document(User.myUser!!.uid)
            .set(
                mapOf("notification_time" to calendar.timeInMillis),
                SetOptions.merge()
            )
    }
}
