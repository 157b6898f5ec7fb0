/*
 * Exercises TranslationActivity for a user whose native language is Spanish and who learns
 * English. It covers translating both ways, swapping, copying, speech output, the microphone's
 * language and the error path. Before each test, open() starts TranslationStandIn, signs the user
 * in and builds the activity. translate() types into the source field, presses translate and polls
 * until the target field fills or a toast appears. One test calls TranslationService directly and
 * watches the query of its first request through a Fuel request interceptor.
 */
package co.jalrinor.jalrinor

import android.Manifest
import android.content.ClipboardManager
import android.speech.RecognizerIntent
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.Utills.Lang
import co.jalrinor.jalrinor.activitys.TranslationActivity
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.service.TranslationService
import co.jalrinor.jalrinor.structs.User

import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Request
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth

import com.google.translate.TranslationStandIn

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

/** Job 13: the translator (English <-> Spanish through the translation stand-in), swap, copy, speak. */
@RunWith(RobolectricTestRunner::class)
class TranslationTest {

    /**
     * Set in open() before every test, so every helper below can rely on it.
     */
    private lateinit var activity: TranslationActivity
    /**
     * Getters, so the views are looked up on the current activity each time.
     */
    private val from get() = activity.findViewById<EditText>(R.id.edit_from_translation)
    private val to get() = activity.findViewById<EditText>(R.id.edit_to_translation)
    private fun click(id: Int) = activity.findViewById<View>(id).performClick().also { TestUsers.idle() }

    @Before
    fun open() {
        TranslationStandIn.start()
        TestUsers.signIn("spanish", "english")
        activity = Robolectric.buildActivity(TranslationActivity::class.java).setup().get()
        TestUsers.idle()
    }

    private fun translate(text: String): String {
        from.setText(text)
        // Cleared so a toast from an earlier step can't end the wait below at once.
        ShadowToast.reset()
        click(R.id.translate_btn)
        // The reply arrives off the main thread, so it polls up to 200 times with 100 ms sleeps,
        // about 20 s; the target's text is returned even if empty.
        for (i in 1..200) {
            if (to.text.isNotEmpty() || ShadowToast.shownToastCount() > 0) break
            Thread.sleep(100); TestUsers.idle()
        }
        return to.text.toString()
    }

    @Test
    fun translatesBothWaysAndCopies() {
        assertEquals("La casa es roja.", translate("The house is red."))
        click(R.id.copy_btn)
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("La casa es roja.", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Swapping must clear both fields and reverse the direction, so Spanish becomes the
        // source.
        click(R.id.swich_btn)
        assertEquals("", from.text.toString() + to.text)
        assertEquals("The cat is small.", translate("El gato es pequeño."))
    }

    @Test
    fun speaksEachFieldInItsLanguage() {
        // Only English is declared available, so the to-field's Spanish is unsupported below.
        ShadowTextToSpeech.addLanguageAvailability(Lang.ENGLISH)
        shadowOf(activity.fromTTS!!).onInitListener.onInit(TextToSpeech.SUCCESS) // the engine is ready
        from.setText("Good morning")
        click(R.id.from_sound)
        assertEquals("Good morning", shadowOf(activity.fromTTS!!).lastSpokenText)
        assertEquals(Lang.ENGLISH, shadowOf(activity.fromTTS!!).currentLanguage)

        // the engine lacks Spanish
        to.setText("Buenos días")
        click(R.id.to_sound)
        // Nothing is spoken, and the tts_not_supported toast appears instead.
        assertEquals(null, shadowOf(activity.toTTS!!).lastSpokenText)
        assertEquals(LocalService.instance.localItem.tts_not_supported, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun opensWithNobodySignedIn() {
        // With no auth user and no User.myUser, the activity must still open and leave langFrom
        // null.
        FirebaseAuth.getInstance(FirebaseApp.getInstance("main")).signOut()
        User.myUser = null
        assertEquals(null, Robolectric.buildActivity(TranslationActivity::class.java).setup().get().langFrom)
    }

    @Test
    fun micListensInTheLanguageTranslatedFrom() {
        // Both permissions are granted first, so the mic goes straight to the recognizer.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        // Taps the mic and reads EXTRA_LANGUAGE from the recognizer intent it started; each call
        // consumes one started activity.
        fun heard() = click(R.id.mic_btn).let { shadowOf(activity).nextStartedActivityForResult.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE) }
        assertEquals(Lang.ENGLISH.toLanguageTag(), heard())
        click(R.id.swich_btn)
        assertEquals(Lang.SPANISH.toLanguageTag(), heard())
    }

    @Test
    fun theFirstRequestWaitsForTheKey() {
        // The key document is written before any request is made; its translate value k1 is what
        // the request must carry.
        FirebaseService.myFirebaseService.db.collection("keys").document("kUK03k1YfSULxDy37h7T").set(mapOf("translate" to "k1"))
        val queries = ArrayList<String>()
        // Wraps the next handler: it records each request's query string, then passes the request
        // on unchanged.
        val spy: ((Request) -> Request) -> (Request) -> Request = { next -> { r -> queries.add(r.url.query); next(r) } }
        FuelManager.instance.addRequestInterceptor(spy)
        TranslationService().translate("The house is red.", "en", "es", { _, _ -> })
        TestUsers.waitFor("the request") { queries.isNotEmpty() }
        // Removed again because FuelManager.instance is shared beyond this test.
        FuelManager.instance.removeRequestInterceptor(spy)
        // The whole query must be key=k1, so the first request carries the stored key and nothing
        // more.
        assertEquals("key=k1", queries[0])
    }

    @Test
    fun aPairTheTranslatorLacksGivesAnError() {
        click(R.id.to_icon)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, Lang.locales.indexOf(Lang.FRENCH), 0)
        // The unsupported pair leaves the target empty and shows the error toast, which also ends
        // translate's wait.
        assertEquals("", translate("The house is red."))
        assertEquals("Error, Try Again", ShadowToast.getTextOfLatestToast())
    }
}
