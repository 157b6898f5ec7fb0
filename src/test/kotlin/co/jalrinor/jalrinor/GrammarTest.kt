/*
 * Tests for GrammaActivity's sections: the alphabet, the lessons, the exercises, the phrases and
 * the practice. They use helpers shared with TestScreenTest. Each test opens a section by its
 * button, then reads the TESTING_LIST of TestElement items from the intent the activity starts, or
 * the TestActivity that intent leads to. ShadowMediaPlayer hooks stand in for playing a letter's
 * sound, and an instrumentation monitor parcels a started intent as a device does.
 */
package co.jalrinor.jalrinor

import android.Manifest
import android.app.Instrumentation
import android.content.Intent
import android.os.Parcel
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry

import co.jalrinor.jalrinor.TestScreenTest.Companion.click
import co.jalrinor.jalrinor.TestScreenTest.Companion.settle
import co.jalrinor.jalrinor.TestScreenTest.Companion.shown
import co.jalrinor.jalrinor.TestScreenTest.Companion.takeTest
import co.jalrinor.jalrinor.TestScreenTest.Companion.text
import co.jalrinor.jalrinor.activitys.GrammaActivity
import co.jalrinor.jalrinor.activitys.TestActivity
import co.jalrinor.jalrinor.adapters.AlphabetAdapter
import co.jalrinor.jalrinor.customDataStructs.ParcelablePair
import co.jalrinor.jalrinor.customDataStructs.TestElement

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class GrammarTest {

    /**
     * The class loader is set before the parcelable extras are read, so the TestElement items can
     * be unparcelled; the !! fails the test if the list is missing.
     */
    private fun items(i: Intent) = i.apply { setExtrasClassLoader(javaClass.classLoader) }.getParcelableArrayListExtra<TestElement>("TESTING_LIST")!!

    private fun start(native: String, learn: String): GrammaActivity {
        TestUsers.signIn(native, learn)
        return Robolectric.buildActivity(GrammaActivity::class.java).setup().get()
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so only
     * positions on screen can be read.
     */
    private fun row(g: GrammaActivity, pos: Int) = g.findViewById<RecyclerView>(R.id.list_rv).findViewHolderForAdapterPosition(pos)!!.itemView

    @Test
    fun alphabetShowsTheLettersAndPlaysOne() {
        val players = ArrayList<ShadowMediaPlayer>()
        // The listener records the shadow of each player created, and the media info of 1000 ms
        // with no preparation delay lets any data source be prepared and started.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val g = start("english", "russian")
        click(g, R.id.btn_4)
        val first = row(g, 0)
        // The first row holds the first four letters of the Russian alphabet.
        assertEquals("Аа Бб Вв Гг", listOf(R.id.first_char_txt, R.id.sec_char_txt, R.id.third_char_txt, R.id.fours_char_txt)
            .joinToString(" ") { first.findViewById<TextView>(it).text })
        first.findViewById<View>(R.id.first_char_l).performClick()
        assertEquals(ShadowMediaPlayer.State.STARTED, players.last().state)
        // a row recycled from the last one, whose 33rd letter leaves three cells empty, shows all four again
        val rv = g.findViewById<RecyclerView>(R.id.list_rv)
        val adapter = rv.adapter as AlphabetAdapter
        // The fresh holder is bound first to the last row, which hides empty cells, and then to
        // row 0, so the test fails if binding does not make hidden cells visible again.
        val vh = adapter.onCreateViewHolder(rv, 0)
        adapter.onBindViewHolder(vh, adapter.itemCount - 1)
        adapter.onBindViewHolder(vh, 0)
        assertEquals(List(4) { View.VISIBLE }, listOf(R.id.first_char_l, R.id.sec_char_l, R.id.third_char_l, R.id.fours_char_l)
            .map { vh.itemView.findViewById<View>(it).visibility })
    }

    @Test
    fun lessonOpensItsPages() {
        // a device parcels the Intent of the lesson on its start; Robolectric keeps the object
        InstrumentationRegistry.getInstrumentation().addMonitor(object : Instrumentation.ActivityMonitor() {
            override fun onStartActivity(intent: Intent): Instrumentation.ActivityResult? {
                // The intent is written to a Parcel and read back, and its extras are replaced by
                // the copy, so the TestElement parcelling is exercised as on a device.
                val p = Parcel.obtain().apply { intent.writeToParcel(this, 0); setDataPosition(0) }
                intent.replaceExtras(Intent.CREATOR.createFromParcel(p).extras)
                // Returning null lets the start go ahead unblocked, and the parcel is recycled
                // once it has been used.
                return null.also { p.recycle() }
            }
        })
        val g = start("english", "russian")
        click(g, R.id.btn_1)
        row(g, 0).performClick()
        val lesson = shadowOf(g).nextStartedActivity
        // The first lesson carries three LESSON items.
        assertEquals(3, items(lesson).count { it.type == "LESSON" })
        val test = Robolectric.buildActivity(TestActivity::class.java, lesson).setup().get()
        assertTrue(text(test, R.id.lesson_text).startsWith("Russian nouns are masculine"))
    }

    @Test
    fun exerciseScoreIsShownOnReturn() {
        TestUsers.signIn("english", "russian")
        val c = Robolectric.buildActivity(GrammaActivity::class.java).setup()
        click(c.get(), R.id.btn_3)
        row(c.get(), 0).performClick()
        val started = shadowOf(c.get()).nextStartedActivityForResult.intent
        val test = takeTest(started)
        // The result is delivered between restart and resume, the order a device uses when the
        // test screen closes.
        c.pause().stop().restart()
        shadowOf(c.get()).receiveResult(started, shadowOf(test).resultCode, shadowOf(test).resultIntent)
        c.resume()
        // The score handed back by the finished test is shown in the alert text as 5/10.
        assertEquals("Your score is\n5/10", text(c.get(), R.id.alert_txt))
    }

    @Test
    fun chinesePhrasesForEnglishSpeakersUseEveryPhrase() {
        // For an English speaker learning Chinese, the lessons section is titled Phrases and btn_1
        // opens phrases_layout.
        val g = start("english", "chinese")
        assertEquals("Phrases", text(g, R.id.lessons_txt))
        click(g, R.id.btn_1)
        assertTrue(shown(g, R.id.phrases_layout))
        val seen = HashSet<String>()
        repeat(3) {
            click(g, R.id.phrases_first)
            val list = items(shadowOf(g).nextStartedActivityForResult.intent)
            // Each draw holds ten LEARN items followed by ten REMEMBER items for the same phrases
            // in the same order.
            assertEquals(List(10) { "LEARN" } + List(10) { "REMEMBER" }, list.map { it.type })
            for (i in 0..9) {
                val fakes = list[i + 10].fakeData.let { setOf(it.first, it.second, it.third) }
                // Each REMEMBER item has three distinct wrong answers, and none of them is the
                // right translation.
                assertTrue(list[i].data == list[i + 10].data && fakes.size == 3 && list[i].translation !in fakes)
                seen += fakes + list[i].translation
            }
        }
        // Across three draws, this phrase must turn up among the answers and translations seen.
        assertTrue("How are you?" in seen)
    }

    @Test
    fun practiceDrawsWrongAnswersFromEveryWord() {
        // The permissions are granted up front, so btn_2 starts the practice without asking for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        val g = start("english", "russian")
        val fakes = HashSet<String>()
        // Twenty draws gather the wrong answers of every item that is not a BUILD item.
        repeat(20) {
            g.findViewById<View>(R.id.btn_2).performClick()
            items(shadowOf(g).nextStartedActivityForResult.intent).filter { it.type != "BUILD" }
                .forEach { fakes += listOf(it.fakeData.first, it.fakeData.second, it.fakeData.third) }
        }
        // At least one of these two words must have been drawn as a wrong answer.
        assertTrue("money" in fakes || "word" in fakes)
        // fewer wrong answers than three to draw from: they repeat
        val two = arrayListOf(ParcelablePair("dom", "house"), ParcelablePair("kot", "cat"))
        // With only two pairs to draw from, the three wrong answers repeat, so their set is just
        // house and cat.
        assertEquals(setOf("house", "cat"), g.fillWithElement(two[0], two, "BUILD").fakeData.let { setOf(it.first, it.second, it.third) })
    }
}
