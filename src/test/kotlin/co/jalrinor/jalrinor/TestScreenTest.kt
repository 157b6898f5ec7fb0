/*
 * Runs TestActivity over TestElement lists passed under TESTING_LIST, answering as a user would.
 * It checks what each item type shows, the result the activity finishes with and the score in the
 * users document. The companion's helpers are shared with VocabularyTest. click and settle advance
 * the main looper by two seconds of clock after each press. pick taps the first visible, non-empty
 * answer button whose text passes a predicate, and score reads the REMEMBER_RES_LIST integers from
 * the result intent. takeTest walks the items in order and presses next once per item.
 */
package co.jalrinor.jalrinor

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.Utills.ScoreUtils
import co.jalrinor.jalrinor.activitys.TestActivity
import co.jalrinor.jalrinor.customDataStructs.ParcelableTriple
import co.jalrinor.jalrinor.customDataStructs.TestElement
import co.jalrinor.jalrinor.service.LocalisationService.LocalService

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TestScreenTest {

    companion object {
        /**
         * The four answer buttons, in the order pick tries them.
         */
        private val answers = listOf(R.id.first_btn, R.id.sec_btn, R.id.third_btn, R.id.fours_btn)

        /**
         * Advancing the clock, not only draining the queue, also runs callbacks posted with a
         * delay of up to two seconds.
         */
        fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { settle() }

        fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

        fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

        fun pick(a: Activity, ok: (String) -> Boolean) =
            answers.first { shown(a, it) && text(a, it).isNotEmpty() && ok(text(a, it)) }.let { a.findViewById<View>(it).performClick() }

        /**
         * Null until the activity has set a result, which is how a test left early is told apart
         * from a finished one.
         */
        fun score(a: Activity) = shadowOf(a).resultIntent?.getIntegerArrayListExtra("REMEMBER_RES_LIST")

        /** Goes through TestActivity as a user: the right answer where [right] says so, a wrong one elsewhere. */
        fun takeTest(intent: Intent, right: (TestElement) -> Boolean = { true }): Activity {
            val test = Robolectric.buildActivity(TestActivity::class.java, intent).setup().get()
            // An answer is picked only when test_layout is visible, but next is pressed for every
            // item, including those that show no answers.
            for (e in intent.getParcelableArrayListExtra<TestElement>("TESTING_LIST")!!) {
                // Picks the translation when right(e) is true and any other non-empty answer when
                // false; for example, right false on "dom" taps cat, dog or tree, never house.
                if (shown(test, R.id.test_layout)) pick(test) { (it == e.translation) == right(e) }
                click(test, R.id.next_btn)
            }
            return test
        }
    }

    /**
     * a, b and c fill the ParcelableTriple, the extra parts each type reads, such as wrong answers
     * or a transcription.
     */
    private fun item(type: String, data: String, translation: String, a: String = "", b: String = "", c: String = "") =
        TestElement(type, data, translation, ParcelableTriple(a, b, c))

    private fun intent(vararg items: TestElement) =
        Intent(RuntimeEnvironment.getApplication(), TestActivity::class.java).putParcelableArrayListExtra("TESTING_LIST", arrayListOf(*items))

    private fun start(vararg items: TestElement) = Robolectric.buildActivity(TestActivity::class.java, intent(*items)).setup().get()

    @Test
    fun rightAndWrongAnswersGiveTheResultAndTheScore() {
        val user = TestUsers.signIn()
        // Only the first item, "dom", is answered right.
        val test = takeTest(intent(item("REMEMBER", "dom", "house", "cat", "dog", "tree"), item("REMEMBER", "kot", "cat", "dog", "sun", "milk"))) { it.data == "dom" }
        assertTrue(test.isFinishing && shadowOf(test).resultCode == 21)
        // REMEMBER_RES_LIST holds the indices of the items answered right, here only item 0.
        assertEquals(listOf(0), score(test))
        val doc = FirebaseService.myFirebaseService.db.collection("users").document(user.uid).get()
        TestUsers.idle()
        // One right answer adds one point to the score, which is stored as a string.
        assertEquals("1", doc.result!!.get("score").toString())
    }

    @Test
    fun scoreIncreasesCloseTogetherAllCount() {
        val user = TestUsers.signIn()
        val doc = FirebaseService.myFirebaseService.db.collection("users").document(user.uid)
        // The merge keeps Ann's other fields and sets score to the string "10".
        doc.set(mapOf("score" to "10"), com.google.firebase.firestore.SetOptions.merge())
        // Two increases with no idling between them must both count: 10 + 3 + 2 = 15, so neither
        // may overwrite the other.
        ScoreUtils.increeseScore(3)
        ScoreUtils.increeseScore(2)
        TestUsers.idle()
        assertEquals("15", doc.get().result!!.get("score"))
    }

    @Test
    fun eachKindShowsItsParts() {
        TestUsers.signIn()
        // Seven items, one per type, in the order the checks below step through them.
        val t = start(item("LESSON", "Nouns have genders.", ""), item("LEARN", "dom", "house", b = "dom"), item("HEAR", "kot", "cat", "dog", "sun", "milk"),
            item("EXERCISE", "_ dom", "nov", "nova", "novo"), item("SAY", "mama", "mom"), item("GRE", "abate", "to lessen"), item("TOEFL", "oak", "", "tree", "acorns", "[ouk]"))
        // Taps the given answer if there is one, then always presses next.
        fun next(answer: String? = null) = answer?.let { a -> pick(t) { it == a } }.also { click(t, R.id.next_btn) }
        // LESSON shows only its text, with no answer buttons and no translation.
        assertTrue(text(t, R.id.lesson_text) == "Nouns have genders." && !shown(t, R.id.test_layout) && !shown(t, R.id.translation_txt))
        next()
        assertTrue(text(t, R.id.translation_txt) == "house" && text(t, R.id.transcription_txt).endsWith("dom"))
        next()
        // HEAR leaves the word unwritten and offers a sound button with the answers.
        assertTrue(text(t, R.id.remember_txt).isEmpty() && shown(t, R.id.sound_l_btn) && shown(t, R.id.test_layout))
        next("cat")
        // The visible answers are the translation and the two non-empty extras; the empty third
        // extra shows no button, or "" would join the set.
        assertEquals(setOf("nov", "nova", "novo"), answers.filter { shown(t, it) }.map { text(t, it) }.toSet())
        next("nov")
        // SAY offers the microphone instead of answer buttons.
        assertTrue(shown(t, R.id.mic_btn) && !shown(t, R.id.test_layout))
        next()
        assertEquals("to lessen", text(t, R.id.transcription_txt))
        next()
        // The two views are joined with a space before comparing, so only their combined text is
        // pinned, not where one ends.
        assertEquals("tree\n\n\n\nacorns [ouk]", text(t, R.id.translation_txt) + " " + text(t, R.id.transcription_txt))
        next()
        // Only HEAR (index 2) and EXERCISE (index 3) were answered, both right.
        assertEquals(listOf(2, 3), score(t))
    }

    @Test
    fun builtPhraseAndSpokenWordAreChecked() {
        TestUsers.signIn()
        // Two equal BUILD items and a SAY: the first BUILD is built in order, the second in
        // reverse, and SAY is answered by voice.
        val t = start(item("BUILD", "ya doma", "I am home", "we go"), item("BUILD", "ya doma", "I am home", "we go"), item("SAY", "mama", "mom"))
        val chips = listOf(R.id.b_first_txt, R.id.b_sec_txt, R.id.b_third_txt, R.id.t_first_txt, R.id.t_sec_txt).map { t.findViewById<TextView>(it) }
        // the answer's words are not laid out in their order
        val build = item("BUILD", "ya doma", "I am home", "we go")
        // t.bind redraws the screen for an equal item up to five times; any stops at the first
        // layout whose first three chips differ from i, am, home, and fails only if all five
        // match.
        assertTrue((1..5).any { t.bind(build); chips.take(3).map { it.text.toString() } != listOf("i", "am", "home") })
        for (words in listOf(listOf("i", "am", "home"), listOf("home", "am", "i"))) {
            // The chips show the translation's words in lower case and are tapped by text, in the
            // listed order.
            for (w in words) chips.first { it.text == w }.performClick()
            click(t, R.id.next_btn)
        }
        click(t, R.id.mic_btn)
        // Returns the recognizer's result for the intent the mic started; "Mama" must count as
        // "mama", since item 2 is expected among the right answers.
        shadowOf(t).receiveResult(shadowOf(t).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("Mama")))
        settle()
        // Item 1, built in reverse order, is the one missing.
        assertEquals(listOf(0, 2), score(t))
    }

    @Test
    fun noAnswerIsRefusedAndLeavingAsks() {
        TestUsers.signIn()
        val t = start(item("REMEMBER", "dom", "house", "cat", "dog", "tree"), item("LEARN", "kot", "cat"))
        // next with no answer chosen must stay on the item and show the choose_answer toast.
        click(t, R.id.next_btn)
        assertEquals(LocalService.instance.localItem.choose_answer, ShadowToast.getTextOfLatestToast())
        click(t, R.id.back_btn)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(LocalService.instance.localItem.progress_will_lost_msg, dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming the leave dialog finishes the activity with no result set, so score is null.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(t.isFinishing && score(t) == null)
    }
}
