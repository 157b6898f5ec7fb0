/*
 * Fills in the settings screen once its views exist: it shows the current user's name, email and
 * age, hooks each settings row up to the matching activity action or screen, and restores two
 * switches from shared preferences. The dark-mode switch and the daily-word switch each save to
 * their own preferences file. The daily-word switch also schedules or cancels the daily
 * notification through DailyNotificationService. Both switch states are restored before their
 * listeners are attached.
 */
package co.jalrinor.jalrinor.activitys

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.edit

import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.service.DailyNotificationService
import co.jalrinor.jalrinor.structs.User

internal class SettingsActivityOnCreateSetScreenClosure(private val activity: SettingsActivity) : Function0<Unit> {
    override fun invoke() {
        // User.myUser must be non-null before invoke runs; this and every later !! on it throws
        // otherwise.
        activity.findViewById<TextView>(R.id.name_txt).text = User.myUser!!.name
        activity.findViewById<TextView>(R.id.email_txt).text = User.myUser!!.email
        val resetBtn = activity.findViewById<LinearLayout>(R.id.reset_password)
        resetBtn.setOnClickListener {
            activity.resetPasswordAlert()
        }
        val infoBtn = activity.findViewById<LinearLayout>(R.id.about_btn)
        infoBtn.setOnClickListener {
            activity.aboutJalriNor()
        }
        val changeLayout = activity.findViewById<LinearLayout>(R.id.change_language_btn)
        changeLayout.setOnClickListener {
            activity.startActivity(
                Intent(
                    activity,
                    LanguageActivity::class.java
                )
            )
        }

        val logOutBtn = activity.findViewById<LinearLayout>(R.id.log_out_btn)
        logOutBtn.setOnClickListener {
            User.logOut(activity)
        }

        val planBtn = activity.findViewById<LinearLayout>(R.id.subscription_btn)
        planBtn.setOnClickListener {
            activity.startActivity(
                Intent(
                    activity,
                    PlanActivity::class.java
                )
            )
        }

        val pickAge = activity.findViewById<LinearLayout>(R.id.age_btn)
        pickAge.setOnClickListener {
            activity.pickAge()
        }

        val pickName = activity.findViewById<LinearLayout>(R.id.user_name_btn)
        pickName.setOnClickListener {
            activity.pickName()
        }


        val diffBtn = activity.findViewById<LinearLayout>(R.id.change_difficult_btn)
        diffBtn.setOnClickListener {
            activity.pickDiff()
        }
        activity.findViewById<TextView>(R.id.age_txt).text = User.myUser!!.age.toString()
        activity.setTextToDiff()


        val darkModeSwitch = activity.findViewById<Switch>(R.id.darkModeEnabled)
        val prefs = activity.getSharedPreferences(THEME_SETTINGS, Context.MODE_PRIVATE)

        // With no stored value, dark mode reads as off.
        darkModeSwitch.isChecked = prefs.getBoolean(DARK_MODE, false)
        val dailyWord = activity.findViewById<Switch>(R.id.daily_word_switch)

        val sharedPref =
            activity.getSharedPreferences("NOTIFICATION_STATUS", Context.MODE_PRIVATE)
        // The daily word defaults to on when nothing has been stored yet, and it lives in a
        // preferences file separate from the theme one.
        dailyWord.isChecked = sharedPref.getBoolean("NOTIFICATION_STATUS", true)

        // Listeners are attached only after isChecked is restored above; attaching them first
        // would make the restore itself write preferences and, for the daily word, reschedule the
        // alarm.
        activity.findViewById<Switch>(R.id.darkModeEnabled)
            .setOnCheckedChangeListener { _, isChecked ->
                activity.getSharedPreferences(THEME_SETTINGS, Context.MODE_PRIVATE).edit {
                    putBoolean(
                        DARK_MODE,
                        isChecked
                    )
                }
            }

        // The text row opens the time picker whether or not the switch is on.
        activity.findViewById<TextView>(R.id.daily_word_btn).setOnClickListener {
            activity.pickTimeForWordOfDay()
        }
        activity.findViewById<Switch>(R.id.daily_word_switch)
            .setOnCheckedChangeListener { _, isChecked ->
                activity.getSharedPreferences("NOTIFICATION_STATUS", Context.MODE_PRIVATE).edit {
                    putBoolean(
                        "NOTIFICATION_STATUS",
                        isChecked
                    )
                }
                // Turning the switch on reschedules the alarm and passes the callback result to
                // the activity's pop-up; turning it off removes the reminder with id 101.
                if (isChecked){
                    DailyNotificationService.shared.updateAlarm(activity) {
                        activity.showPopUpIfNeded(it)
                        }
                } else {
                    DailyNotificationService.shared.removeReminder(activity, 101)
                }
            }
    }
}
