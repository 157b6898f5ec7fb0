/*
 * Tests SettingsActivity: its picker dialogs for name, age, difficulty and daily word time,
 * password reset, dark mode, language change, log out, and what happens without a user. open signs
 * in first and keeps the user, so database checks can use its uid. ok confirms the latest dialog
 * and idles, so database writes started by the dialog finish before the next check. Alarms are
 * read from Robolectric's AlarmManager shadow.
 */
package co.jalrinor.jalrinor

import android.app.AlarmManager
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.activitys.LanguageActivity
import co.jalrinor.jalrinor.activitys.MainActivity
import co.jalrinor.jalrinor.activitys.SettingsActivity
import co.jalrinor.jalrinor.activitys.StartActivity
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.structs.User

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.util.Calendar

/** Job 19: the settings screen and its picker dialogs. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Set by open.
     */
    private lateinit var user: User

    private fun open(): SettingsActivity {
        user = TestUsers.signIn()
        return Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    }

    /**
     * The latest dialog, cast to the AndroidX AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestUsers.idle()
    }

    private fun SettingsActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun SettingsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The alarms currently scheduled with the shadowed AlarmManager.
     */
    private fun alarms(a: SettingsActivity) = shadowOf(a.getSystemService(AlarmManager::class.java)).scheduledAlarms

    @Test
    fun nameAgeAndDifficultyAreShownAndSavedToTheDatabase() {
        val a = open()
        a.click(R.id.user_name_btn)
        // The three dialogs each set a value and then confirm with ok.
        dialog().findViewById<EditText>(R.id.string_picker)!!.setText("Bob")
        ok()
        a.click(R.id.age_btn)
        dialog().findViewById<NumberPicker>(R.id.dialog_number_picker)!!.value = 30
        ok()
        a.click(R.id.change_difficult_btn)
        dialog().findViewById<View>(R.id.diff_hard)!!.performClick()
        ok()

        assertEquals(listOf("Bob", "30", LocalService.instance.localItem.game_difficult_hard),
            listOf(a.text(R.id.name_txt), a.text(R.id.age_txt), a.text(R.id.game_diff_txt)))
        assertEquals("Bob", User.getUserFromStorage(a)!!.name)
        var fetched: User? = null
        // The callback runs after the idle below, so fetched is read only after it.
        User.fetchUserFromDb(user) { fetched = it }
        TestUsers.idle()
        // Age is stored as an Int, and the hard difficulty as 2.
        assertEquals(listOf<Any>("Bob", 30, 2), fetched!!.run { listOf(name, age, gameDifficult) })
    }

    @Test
    fun passwordResetForTheKnownEmailOnly() {
        val a = open()
        // After confirming, a second dialog reports the result.
        a.click(R.id.reset_password)
        ok()
        val message = { dialog().findViewById<TextView>(android.R.id.message)!!.text.toString() }
        assertEquals(LocalService.instance.localItem.reset_password_done_msg, message())

        // An email with no account makes the reset fail with the error message.
        User.myUser!!.email = "nobody@example.com"
        a.click(R.id.reset_password)
        ok()
        assertEquals(LocalService.instance.localItem.err_msg, message())
    }

    @Test
    fun darkModeAndTheDailyWordSwitchAndTime() {
        val a = open()
        a.click(R.id.darkModeEnabled)
        // Dark mode is saved under dark_mode in the theme_settings preferences.
        assertTrue(a.getSharedPreferences("theme_settings", 0).getBoolean("dark_mode", false))

        a.click(R.id.daily_word_btn)
        // Hour 7 and minute 30 give the zero-padded label ": 07:30" and exactly one alarm at 7:30
        // local time.
        dialog().findViewById<NumberPicker>(R.id.dialog_hour_picker)!!.value = 7
        dialog().findViewById<NumberPicker>(R.id.dialog_minute_picker)!!.value = 30
        ok()
        assertTrue(a.text(R.id.daily_word_btn).endsWith(": 07:30"))
        val at = Calendar.getInstance().apply { timeInMillis = alarms(a).single().triggerAtTime }
        assertEquals(listOf(7, 30), listOf(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)))
        val stored = FirebaseService.myFirebaseService.db.collection("users").document(user.uid).get()
        TestUsers.idle()
        // The time saved in the database matches the in-memory user.
        assertEquals(User.myUser!!.notificationTime, stored.result!!.getLong("notification_time"))

        // Switching off saves false and removes the alarm; switching on again schedules one.
        a.click(R.id.daily_word_switch)
        assertFalse(a.getSharedPreferences("NOTIFICATION_STATUS", 0).getBoolean("NOTIFICATION_STATUS", true))
        assertTrue(alarms(a).isEmpty())
        a.click(R.id.daily_word_switch)
        assertEquals(1, alarms(a).size)
    }

    @Test
    fun changeLanguageAndLogOut() {
        val a = open()
        a.click(R.id.change_language_btn)
        assertEquals(LanguageActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        a.click(R.id.log_out_btn)
        assertEquals(StartActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The app's Firebase instance is named "main"; after log out it has no current user.
        assertNull(FirebaseAuth.getInstance(FirebaseApp.getInstance("main")).currentUser)
        // Log out also removes the stored user.
        assertNull(a.getSharedPreferences("USER_DATA", 0).getString("USER_KEY", null))
        assertTrue(a.isFinishing)
    }

    @Test
    fun withoutAUserTheScreenClosesAndBackGoesHome() {
        // With no user, the screen closes as soon as it is set up.
        User.myUser = null
        assertTrue(Robolectric.buildActivity(SettingsActivity::class.java).setup().get().isFinishing)

        val a = open()
        // Back starts the home screen and closes settings.
        a.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }
}
