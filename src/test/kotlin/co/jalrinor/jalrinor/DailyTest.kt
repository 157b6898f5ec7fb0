/*
 * Robolectric tests for the daily word notification and the daily goal. Each test signs a test
 * user in and drives SplashActivity, MainActivity or VocabularyActivity through their lifecycles.
 * It then checks alarms, notifications, the completion dialog, on-screen progress and the goal
 * document kept in Firestore. The choreographer is paused in frames() and the main looper is
 * advanced by hand through settle(), so posted work and animations run only when a test lets time
 * pass. Goal state lives in DailyTask preferences that carry over between tests, so noGoalLeft
 * clears them after each test and dailyGoalPickedCountedAndCompleted clears them again before it
 * starts.
 */
package co.jalrinor.jalrinor

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.activitys.MainActivity
import co.jalrinor.jalrinor.activitys.SplashActivity
import co.jalrinor.jalrinor.activitys.VocabularyActivity
import co.jalrinor.jalrinor.dailyGoals.DailyGoalFragment
import co.jalrinor.jalrinor.dailyGoals.DailyTask

import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowAlertDialog

import java.time.Duration
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DailyTest {

    /**
     * The application and the alarm manager shadow are getters, read on each use, so every test
     * sees the application of its own run rather than one captured when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Before
    fun frames() = ShadowChoreographer.setPaused(true) // the home screen's clouds move for ever: frames only as time goes by

    @After
    fun noGoalLeft() = DailyTask.clearTaskPrefs() // kept in the first Application FacebookSdk met, for the tests after

    /** Frames as well as posts: a drawn screen holds the posts back until its next frame. */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    @Test
    fun dailyWordScheduledAndPosted() {
        TestUsers.signIn("english", "russian")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The splash screen must have scheduled an alarm; the !! fails the test if none is
        // pending.
        val alarm = alarms.peekNextScheduledAlarm()!!
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtMs }
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY))
        // The first trigger must fall at 9 o'clock no earlier than now and at most one
        // INTERVAL_DAY ahead, which means the next 9 o'clock rather than a past one.
        assertTrue(alarm.triggerAtMs - System.currentTimeMillis() in 0..AlarmManager.INTERVAL_DAY)
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.intervalMs)
        // Firing the alarm by hand delivers its pending intent, and settle then lets the resulting
        // work post the notification.
        alarms.fireAlarm(alarm)
        settle()
        // single() fails if no notification or more than one was posted.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Word of the day", posted.extras.getString(Notification.EXTRA_TITLE))
        // The text is split on " - ", and destructuring takes its first two parts as the word and
        // its translation.
        val (word, translation) = posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().split(" - ")
        // Both vocabulary parts of each language are split on "#" and zipped by position, so a
        // Russian entry pairs with the English entry at the same index; the notification must show
        // one of these pairs.
        val pairs = (1..2).flatMap { part ->
            val read = { lang: String -> app.assets.open("$lang/vocabulary/words/data/vocabulary_part$part.txt").reader().readText().split("#") }
            read("russian").zip(read("english"))
        }
        assertTrue("$word - $translation", word to translation in pairs)
    }

    @Test
    fun dailyWordSwitchedOffSchedulesNothing() {
        TestUsers.signIn("english", "russian")
        // The switch is written with commit, which is synchronous, before the splash screen
        // starts, so the screen reads it as off and must schedule no alarm.
        app.getSharedPreferences("NOTIFICATION_STATUS", Context.MODE_PRIVATE).edit().putBoolean("NOTIFICATION_STATUS", false).commit()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    /** A words test in VocabularyActivity with [right] answers remembered, as TestActivity hands them back. */
    private fun learnWords(right: List<Int>) {
        // The vocabulary screen is set up and settled, then btn_1 and voc_test_btn start the test
        // for a result.
        val voc = Robolectric.buildActivity(VocabularyActivity::class.java, Intent(app, VocabularyActivity::class.java)).setup().get()
        settle()
        voc.findViewById<View>(R.id.btn_1).performClick()
        voc.findViewById<View>(R.id.voc_test_btn).performClick()
        // This gives the intent of the started test, and receiveResult answers it with request
        // code 21 and the REMEMBER_RES_LIST in place of running TestActivity.
        val test = shadowOf(voc).nextStartedActivityForResult
        shadowOf(voc).receiveResult(test.intent, 21, Intent().putExtra("REMEMBER_RES_LIST", ArrayList(right)))
        settle()
    }

    /** The goal kept for the user in Firestore, daily_task_data/{uid}/daily_tasks/{today}. */
    private fun storedGoal(uid: String) = FirebaseService.myFirebaseService.db.collection("daily_task_data").document(uid)
        .collection("daily_tasks").document(DailyTask.getDateString()).get().result

    @Test
    fun dailyGoalPickedCountedAndCompleted() {
        // signIn returns the user whose uid keys the goal document that storedGoal reads.
        val me = TestUsers.signIn("english", "russian")
        DailyTask.clearTaskPrefs()
        val home = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        settle()
        // With no goal kept, the home screen shows the goal fragment at once; a click on its root
        // view dismisses it unpicked, so no goal exists for today.
        home.get().supportFragmentManager.findFragmentByTag("daily_goal_fragment")!!.requireView().performClick() // not now
        settle()
        assertNull(DailyTask.getTodayTask())
        // The button reopens the picker under the same fragment tag.
        home.get().findViewById<View>(R.id.dailyGoalButton).performClick()
        settle()
        val picker = home.get().supportFragmentManager.findFragmentByTag("daily_goal_fragment") as DailyGoalFragment
        picker.requireView().findViewById<View>(R.id.daily_vocabulary_btn).performClick()
        settle() // the word goals fade in
        picker.requireView().findViewById<View>(R.id.wordsTask5).performClick()
        settle()
        assertEquals("Learn words: 0/5", home.get().findViewById<TextView>(R.id.progress_txt).text.toString())
        // The goal is stored with string values: type "words", requested "5", progress "0".
        assertEquals(listOf("words", "5", "0"), listOf("dailyTaskType", "requestedInfo", "progressInfo").map { storedGoal(me.uid)[it] })
        // The home screen is paused and stopped while the vocabulary screen is in front, as it
        // would be on a device.
        home.pause().stop()
        // Three remembered words give 3 of 5, which is short of the goal, so no completion dialog
        // may appear.
        learnWords(listOf(10, 11, 12))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // Ten more words bring the count past five, so the dialog shows; the stored progress is
        // then expected to read "5" rather than 13.
        learnWords((10..19).toList())
        val dialog = ShadowAlertDialog.getLatestAlertDialog()!!
        assertTrue(dialog.isShowing)
        assertEquals("You have completed your daily goal, keep it up", dialog.findViewById<TextView>(R.id.textView4).text)
        // Restarting and resuming makes the home screen refresh its progress text to the tick.
        home.restart().resume()
        assertEquals("Learn words: ✓", home.get().findViewById<TextView>(R.id.progress_txt).text.toString())
        assertEquals(listOf("5", true), listOf(storedGoal(me.uid)["progressInfo"], storedGoal(me.uid)["taskStatus"]))
    }

    @Test
    fun yesterdaysGoalIsNotTodays() {
        TestUsers.signIn("english", "russian")
        // The date string for 24 hours before now is used, so the goal belongs to the previous
        // day.
        val yesterday = DailyTask.getDateString(Date(System.currentTimeMillis() - AlarmManager.INTERVAL_DAY))
        DailyTask.setTodayTask(DailyTask(yesterday, "words", false, "5", "3", "Learn words")) // still held after midnight
        val home = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        settle()
        assertNotNull(home.supportFragmentManager.findFragmentByTag("daily_goal_fragment")) // today's goal is asked for
    }

    @Test
    fun wordsDoNotCountForAPostsGoal() {
        TestUsers.signIn("english", "russian")
        // A posts goal dated today is kept with 0 of 1 done.
        DailyTask.setTodayTask(DailyTask(DailyTask.getDateString(), "posts", false, "1", "0", "Post on the blog"))
        // Learning ten words must leave a posts goal untouched: there is no dialog, and the home
        // screen still shows 0/1.
        learnWords((10..19).toList())
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        val home = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        assertEquals("Post on the blog: 0/1", home.findViewById<TextView>(R.id.progress_txt).text.toString())
    }
}
