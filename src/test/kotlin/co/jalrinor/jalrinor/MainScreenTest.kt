/*
 * Drives MainActivity under Robolectric with a signed-in user and no saved daily task, checking
 * where each button leads, the daily goal picker and progress line, the first-run guide, and the
 * two word tests. start builds the activity with setup and then calls settle. settle advances the
 * main looper in 16 ms steps, so choreographer frames and posted work both run. Any click that
 * posts work needs another settle before its result is checked. user runs before each test and
 * pauses the choreographer, so the moving home screen only produces frames when looper time is
 * advanced.
 */
package co.jalrinor.jalrinor

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView

import co.jalrinor.jalrinor.activitys.*
import co.jalrinor.jalrinor.blog.blog_screen.BlogPagerActivity
import co.jalrinor.jalrinor.customDataStructs.TestElement
import co.jalrinor.jalrinor.dailyGoals.DailyGoalFragment
import co.jalrinor.jalrinor.dailyGoals.DailyTask
import co.jalrinor.jalrinor.service.LocalisationService.LocalService

import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * A getter, so every use reads the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * With first set, the FIRST_TIME_KEY extra is added; firstRunGuide depends on it to get the
     * welcome panel instead of the goal picker.
     */
    private fun start(first: Boolean = false): MainActivity {
        val intent = Intent(app, MainActivity::class.java)
        if (first) intent.putExtra("FIRST_TIME_KEY", true)
        // settle runs after setup, so fragments added by posts exist before any assertion looks
        // for them.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { settle() }
    }

    /** Frames as well as posts: a drawn screen holds the posts back until its next frame. */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Only VISIBLE counts: INVISIBLE and GONE views both read as not shown.
     */
    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Before
    fun user() {
        ShadowChoreographer.setPaused(true) // the home screen's clouds move for ever: frames only as time goes by
        // Runs before each test, so every activity is built with this user already set.
        TestUsers.signIn("english", "russian")
        // Each test starts without a stored task unless it saves one, so the picker logic sees a
        // clean state.
        DailyTask.clearTaskPrefs()
    }

    @Test
    fun eachButtonOpensItsScreen() {
        // Each button is paired with the activity class it must start, and the pairs are checked
        // one click at a time.
        val main = start()
        mapOf(R.id.gramma_btn to GrammaActivity::class.java, R.id.game_btn to GameActivity::class.java,
            R.id.reading_btn to ReadingActivity::class.java, R.id.translation_btn to TranslationActivity::class.java,
            R.id.bee_btn to ProfileActivity::class.java, R.id.vocabulary_btn to VocabularyActivity::class.java,
            R.id.blogButton to BlogPagerActivity::class.java, R.id.countries_btn to LanguageActivity::class.java,
            R.id.settings_btn to SettingsActivity::class.java).forEach { (id, screen) ->
            main.findViewById<View>(id).performClick()
            // nextStartedActivity takes the oldest intent not yet read, so reading it right after
            // each click keeps intents and buttons aligned.
            val next = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            // Only the countries button must also carry PICKED_LANG set to true.
            if (id == R.id.countries_btn) assertTrue(next.getBooleanExtra("PICKED_LANG", false))
        }
        // After these clicks the home screen is finishing.
        assertTrue(main.isFinishing)
    }

    @Test
    fun dailyGoalPanel() {
        // yesterday's goal is not today's: the picker opens with a preset
        DailyTask("01-01-2000", "words", false, "5", "2", "Learn words").saveToPrefs()
        // The stored task is dated in the past, so start sees no task for today and shows the
        // picker.
        val main = start()
        // The cast fails the test if no fragment has this tag.
        val picker = main.supportFragmentManager.findFragmentByTag("daily_goal_fragment") as DailyGoalFragment
        // The preset is either the words goal or the blog goal; the visible panel decides which
        // option is tapped: 10 words or 2 posts.
        val words = picker.requireView().findViewById<View>(R.id.dailyGoalWords).visibility == View.VISIBLE
        picker.requireView().findViewById<View>(if (words) R.id.wordsTask10 else R.id.postTask2).performClick()
        settle()
        val item = LocalService.instance.localItem
        // Example: if the words panel was shown, the line reads the localised learn_words label
        // followed by ": 0/10".
        assertEquals(if (words) "${item.learn_words}: 0/10" else "${item.post_on_blog}: 0/2", main.text(R.id.progress_txt))
        // The home button matching the chosen goal gets its highlight.
        assertTrue(main.shown(if (words) R.id.vocabulary_btn_highlight else R.id.blogButton_btn_highlight))
        // Choosing an option removes the picker.
        assertNull(main.supportFragmentManager.findFragmentByTag("daily_goal_fragment"))
        // a goal reached: a tick, and the button says so
        DailyTask.setTodayTask(DailyTask(DailyTask.getDateString(), "words", true, "5", "5", "Learn words"))
        val done = start()
        // The label is the task's stored title, followed by a tick instead of a count.
        assertEquals("Learn words: ✓", done.text(R.id.progress_txt))
        assertNull(done.supportFragmentManager.findFragmentByTag("daily_goal_fragment"))
        done.findViewById<View>(R.id.dailyGoalButton).performClick()
        // With the goal done, the goal button only shows a toast.
        assertEquals("Daily goal is completed!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun firstRunGuide() {
        // On a first run the welcome panel is shown and the goal picker is held back.
        val main = start(first = true)
        assertTrue(main.shown(R.id.welcome_cl))
        assertNull(main.supportFragmentManager.findFragmentByTag("daily_goal_fragment"))
        // The start button opens the guide with its first two hints.
        main.findViewById<View>(R.id.start_learging_btn).performClick()
        assertTrue(main.shown(R.id.guide_bg) && main.shown(R.id.grammar_hint) && main.shown(R.id.reading_hint))
        // Each pass takes two taps on the background: the first hides the current hints (checked
        // after settle), the second shows the next row's hint. After both rows, two more taps
        // close the guide.
        val rows = listOf(R.id.account_hint, R.id.translate_hint)
        for (row in rows) {
            main.findViewById<View>(R.id.guide_bg).performClick()
            settle()
            assertFalse(main.shown(R.id.grammar_hint))
            main.findViewById<View>(R.id.guide_bg).performClick()
            assertTrue(main.shown(row))
        }
        main.findViewById<View>(R.id.guide_bg).performClick()
        main.findViewById<View>(R.id.guide_bg).performClick()
        assertFalse(main.shown(R.id.guide_bg))
    }

    @Test
    fun greAndToeflTests() {
        val main = start()
        for ((btn, kind) in listOf(R.id.gre_btn to "GRE", R.id.toefl_btn to "TOEFL")) {
            // Builds a map from each word to its answer. The asset is split on '#', only parts
            // with '|' are kept, and each is split on '|' into key and value. Example:
            // "word|meaning#" gives word to meaning.
            val file = app.assets.open(if (kind == "GRE") "english/gre/GRE.txt" else "english/toefl/Toefl.txt")
                .reader().readText().split("#").filter { "|" in it }.map { it.split("|") }.associate { it[0] to it[1] }
            main.findViewById<View>(btn).performClick()
            // Test buttons start their screen for a result, so the intent is read from
            // nextStartedActivityForResult.
            val intent = shadowOf(main).nextStartedActivityForResult.intent
            val list = intent.getParcelableArrayListExtra<TestElement>(TESTING_LIST)!!
            // The list must hold ten different words.
            assertEquals(10, list.map { it.data }.distinct().size)
            // The first kind must carry the asset answer as its translation, the second as the
            // first fakeData entry.
            list.forEach { assertEquals(file[it.data], if (kind == "GRE") it.translation else it.fakeData.first) }
            // Starting TestActivity with the same intent must show the kind as title and the first
            // word as the prompt.
            val test = Robolectric.buildActivity(TestActivity::class.java, intent).setup().get()
            assertEquals(kind, test.findViewById<TextView>(R.id.title_txt).text)
            assertEquals(list[0].data, test.findViewById<TextView>(R.id.remember_txt).text)
        }
    }
}
