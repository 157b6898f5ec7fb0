package co.jalrinor.jalrinor

import android.content.ClipboardManager
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog

import co.jalrinor.jalrinor.Utills.Lang
import co.jalrinor.jalrinor.activitys.TranslationActivity
import co.jalrinor.jalrinor.service.LocalisationService.LocalService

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

    private lateinit var activity: TranslationActivity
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
        ShadowToast.reset()
        click(R.id.translate_btn)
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

        click(R.id.swich_btn)
        assertEquals("", from.text.toString() + to.text)
        assertEquals("The cat is small.", translate("El gato es pequeño."))
    }

    @Test
    fun speaksEachFieldInItsLanguage() {
        ShadowTextToSpeech.addLanguageAvailability(Lang.ENGLISH)
        shadowOf(activity.fromTTS!!).onInitListener.onInit(TextToSpeech.SUCCESS) // the engine is ready
        from.setText("Good morning")
        click(R.id.from_sound)
        assertEquals("Good morning", shadowOf(activity.fromTTS!!).lastSpokenText)
        assertEquals(Lang.ENGLISH, shadowOf(activity.fromTTS!!).currentLanguage)

        // the engine lacks Spanish
        to.setText("Buenos días")
        click(R.id.to_sound)
        assertEquals(null, shadowOf(activity.toTTS!!).lastSpokenText)
        assertEquals(LocalService.instance.localItem.tts_not_supported, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPairTheTranslatorLacksGivesAnError() {
        click(R.id.to_icon)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, Lang.locales.indexOf(Lang.FRENCH), 0)
        assertEquals("", translate("The house is red."))
        assertEquals("Error, Try Again", ShadowToast.getTextOfLatestToast())
    }
}
