/*
 * Checks VocabularyActivity's first word group against the
 * progress/{uid}/russian/vocabulary/vocabulary_part1/status document. It covers the forgotten,
 * learned and studying counts, the word test the group starts, and how that test rewrites each
 * word's status. Going by the expectations, statuses are 0 forgotten, 1 learned and 2 studying.
 * wordTest starts the test and runs TestActivity through TestScreenTest.takeTest. It then pauses,
 * stops and restarts the controller before delivering the result, and reads back the saved list.
 */
package co.jalrinor.jalrinor

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.TestScreenTest.Companion.click
import co.jalrinor.jalrinor.TestScreenTest.Companion.settle
import co.jalrinor.jalrinor.TestScreenTest.Companion.takeTest
import co.jalrinor.jalrinor.activitys.StartActivity
import co.jalrinor.jalrinor.activitys.VocabularyActivity
import co.jalrinor.jalrinor.customDataStructs.TestElement
import co.jalrinor.jalrinor.structs.User

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VocabularyTest {

    /**
     * The group's words, split on #, in the same order as statusList, so index i of each belongs
     * together.
     */
    private val words = RuntimeEnvironment.getApplication().assets.open("russian/vocabulary/words/data/vocabulary_part1.txt")
        .readBytes().toString(Charsets.UTF_8).split("#")

    private fun status(uid: String) = FirebaseService.myFirebaseService.db.collection("progress").document(uid)
        .collection("russian").document("vocabulary").collection("vocabulary_part1").document("status")

    /** forgotten, learned, studying */
    private fun summary(v: VocabularyActivity): List<String> {
        // settle first, so the adapter has bound row 0 before it is read.
        settle()
        val row = v.findViewById<RecyclerView>(R.id.voc_rv).findViewHolderForAdapterPosition(0)!!.itemView
        // Each view's text after its first newline, which is the count alone, for example "8".
        return listOf(R.id.summary_forgot_txt, R.id.summary_learned_txt, R.id.summary_studying_txt)
            .map { row.findViewById<TextView>(it).text.toString().substringAfter("\n") }
    }

    /** Right only for the first word asked (or, with [wrongFirst], for all but it); gives it, the words asked and the saved status. */
    private fun wordTest(c: ActivityController<VocabularyActivity>, uid: String, wrongFirst: Boolean = false): Triple<String, Set<String>, List<Int>> {
        click(c.get(), R.id.voc_test_btn)
        val started = shadowOf(c.get()).nextStartedActivityForResult.intent
        val items = started.getParcelableArrayListExtra<TestElement>("TESTING_LIST")!!
        // Ten LEARN items, then ten REMEMBER items; items[10] is the first REMEMBER item and the
        // first word actually answered.
        assertEquals(List(10) { "LEARN" } + List(10) { "REMEMBER" }, items.map { it.type })
        // The != wrongFirst flips every answer: with false only items[10] is right, with true only
        // it is wrong.
        val test = takeTest(started) { (it.data == items[10].data) != wrongFirst }
        // The controller passes through pause, stop and restart so the result arrives as after
        // returning from another activity; resume then lets the activity refresh.
        c.pause().stop().restart()
        shadowOf(c.get()).receiveResult(started, shadowOf(test).resultCode, shadowOf(test).resultIntent)
        c.resume()
        // The read is started before idle() so its result is ready when used.
        val doc = status(uid).get()
        TestUsers.idle()
        @Suppress("UNCHECKED_CAST")
        return Triple(items[10].data, items.map { it.data }.toSet(), (doc.result!!.get("statusList") as List<Number>).map { it.toInt() })
    }

    @Test
    fun wordGroupShowsProgressAndTheTestChangesIt() {
        val user = TestUsers.signIn("english", "russian")
        // studying, forgotten, studying, learned, ...: each word's status differs from the next word's
        val seeded = List(30) { listOf(2, 0, 2, 1)[it % 4] }
        status(user.uid).set(mapOf("statusList" to seeded))
        val c = Robolectric.buildActivity(VocabularyActivity::class.java).setup()
        click(c.get(), R.id.btn_1)
        assertEquals(listOf("8", "7", "15"), summary(c.get()))
        val (wrong, asked, saved) = wordTest(c, user.uid, wrongFirst = true)
        // right: studying becomes learned, anything else studying; wrong: forgotten
        val next = words.mapIndexed { i, w -> if (w == wrong) 0 else if (w !in asked) seeded[i] else if (seeded[i] == 2) 1 else 2 }
        assertEquals(next, saved)
        // The summary must follow the new list, counting 0, 1 and 2 in the forgotten, learned,
        // studying order.
        assertEquals((0..2).map { s -> "${next.count { it == s }}" }, summary(c.get()))
    }

    @Test
    fun withoutProgressItLoadsFirstThenAWordKnownIsStudied() {
        val user = TestUsers.signIn("english", "russian")
        // Created but not started: pressing the group before progress has loaded only shows the
        // Loading toast.
        val c = Robolectric.buildActivity(VocabularyActivity::class.java).create()
        click(c.get(), R.id.btn_1)
        assertEquals("Loading ...", ShadowToast.getTextOfLatestToast())
        c.start().resume().visible()
        click(c.get(), R.id.btn_1)
        // With no status document, all 30 words count as forgotten.
        assertEquals(listOf("30", "0", "0"), summary(c.get()))
        val (right, _, saved) = wordTest(c, user.uid)
        // The word answered right moves from forgotten to studying.
        assertEquals(2, saved[words.indexOf(right)])
    }

    @Test
    fun withoutAUserItGoesToTheStartScreen() {
        User.myUser = null
        val v = Robolectric.buildActivity(VocabularyActivity::class.java).setup().get()
        // With no user, the activity must start StartActivity and finish itself.
        assertEquals(StartActivity::class.java.name, shadowOf(v).nextStartedActivity.component!!.className)
        assertTrue(v.isFinishing)
    }
}
