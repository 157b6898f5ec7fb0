/*
 * Tests for LanguageActivity. A tap on a native language reveals the to-learn list, and a second
 * tap saves both choices to the user's Firestore document and to local storage. The activity then
 * either starts MainActivity marked as a first visit or, when opened with PICKED_LANG, only
 * finishes. pick drives the two taps and waits, and stored reads the saved document back.
 */
package co.jalrinor.jalrinor

import android.content.Intent
import android.os.Looper
import android.view.View

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.activitys.FIRST_TIME_KEY
import co.jalrinor.jalrinor.activitys.LanguageActivity
import co.jalrinor.jalrinor.activitys.MainActivity
import co.jalrinor.jalrinor.activitys.PICKED_LANG
import co.jalrinor.jalrinor.structs.User

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import java.time.Duration

/** LanguageActivity: the native language, then the one to learn (job 5). */
@RunWith(RobolectricTestRunner::class)
class LanguageTest {

    private fun pick(intent: Intent, native: Int, learn: Int): LanguageActivity {
        val a = Robolectric.buildActivity(LanguageActivity::class.java, intent).setup().get()
        a.findViewById<View>(native).performClick()
        // One second of looper time lets the to-learn panel appear before its visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.to_learn_layout).visibility)
        a.findViewById<View>(learn).performClick()
        // The save is read only after TestUsers.idle has run.
        TestUsers.idle()
        return a
    }

    private fun stored(uid: String) = FirebaseService.myFirebaseService.db.collection("users").document(uid).get().result!!

    @Test
    fun newUserPicksLanguagesThenMainScreen() {
        // Empty languages give a user who has not chosen yet, as on first sign-in.
        val user = TestUsers.signIn("", "")
        val app = RuntimeEnvironment.getApplication()
        val a = pick(Intent(app, LanguageActivity::class.java), R.id.spanish_native_btn, R.id.english_to_learn_btn)
        val doc = stored(user.uid)
        assertEquals(listOf("spanish", "english"), listOf(doc["nativeLanguage"], doc["languageToLearn"]))
        // The first save writes a positive creationDate.
        assertTrue(doc.getLong("creationDate")!! > 0)
        val kept = User.getUserFromStorage(app)!!
        assertEquals(listOf("spanish", "english"), listOf(kept.nativeLanguage, kept.languageToLearn))
        val next = shadowOf(a).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra(FIRST_TIME_KEY, false))
        assertTrue(a.isFinishing)
    }

    @Test
    fun changingLanguagesFromMainScreenOnlyFinishes() {
        val user = TestUsers.signIn("english", "russian")
        // The local user holds creationDate 5, yet the stored value must stay 0 after the change,
        // so changing languages does not write the local date.
        User.myUser!!.creationDate = 5L
        val intent = Intent(RuntimeEnvironment.getApplication(), LanguageActivity::class.java).putExtra(PICKED_LANG, true)
        val a = pick(intent, R.id.russian_native_btn, R.id.arabic_to_learn_btn)
        val doc = stored(user.uid)
        assertEquals(listOf("russian", "arabic", 0L), listOf(doc["nativeLanguage"], doc["languageToLearn"], doc["creationDate"]))
        assertNull(shadowOf(a).nextStartedActivity)
        assertTrue(a.isFinishing)
    }

    @Test
    fun retryAfterFailedFirstSaveStillSendsCreationDate() {
        val user = TestUsers.signIn("", "")
        val users = FirebaseService.myFirebaseService.db.collection("users")
        // Deleting the document makes the first save fail, which raises the error toast.
        users.document(user.uid).delete()  // the first save fails: no document to update yet
        val a = pick(Intent(RuntimeEnvironment.getApplication(), LanguageActivity::class.java), R.id.spanish_native_btn, R.id.english_to_learn_btn)
        assertEquals("Error. Please Try Again", ShadowToast.getTextOfLatestToast())
        // The document is restored from user.toMap, then a second tap on the same language retries
        // the save.
        users.document(user.uid).set(user.toMap())
        a.findViewById<View>(R.id.english_to_learn_btn).performClick()
        TestUsers.idle()
        // The retried save must still write creationDate and start MainActivity as a first visit.
        assertTrue(stored(user.uid).getLong("creationDate")!! > 0)
        assertTrue(shadowOf(a).nextStartedActivity.getBooleanExtra(FIRST_TIME_KEY, false))
    }
}
