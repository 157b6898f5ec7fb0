/*
 * These tests check that the interface follows the native language. They cover MainActivity's
 * grammar label in six languages, Lang's three-letter codes and name strings, and the Hindi label
 * on LanguageActivity for Spanish and Chinese speakers. Each pass signs in with its own email.
 */
package co.jalrinor.jalrinor

import android.content.Intent
import android.widget.TextView

import co.jalrinor.jalrinor.Utills.Lang
import co.jalrinor.jalrinor.activitys.LanguageActivity
import co.jalrinor.jalrinor.activitys.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class LocalisationTest {

    @Test
    fun mainScreenSpeaksTheNativeLanguage() {
        // Pausing the choreographer stops frames from running unless time is advanced.
        ShadowChoreographer.setPaused(true) // the home screen's clouds move for ever
        // English speakers learn Russian and all others learn English, so the native and learned
        // languages always differ.
        mapOf("english" to "Grammar", "spanish" to "Gramática", "chinese" to "语法", "russian" to "Грамматика",
            "arabic" to "القواعد", "hindi" to "व्याकरण").forEach { (native, grammar) ->
            TestUsers.signIn(native, if (native == "english") "russian" else "english", "$native@example.com")
            val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            // The native language is the assertion message, which names the failing pass.
            assertEquals(native, grammar, main.findViewById<TextView>(R.id.grammar_btn_txt).text.toString())
        }
    }

    @Test
    fun eachLanguageHasItsOwnNameAndCode() {
        // Each language maps to its own three-letter ISO code.
        assertEquals(listOf("jpn", "urd", "kor", "deu", "fra", "spa"),
            listOf(Lang.JAPANESE, Lang.URDU, Lang.KOREAN, Lang.GERMAN, Lang.FRENCH, Lang.SPANISH).map { Lang.getISOThreeChars(it) })
        assertEquals("spanish", Lang.getLangStringFrom(Lang.SPANISH))
        // The Hindi label is written in the reader's native language: Hindi in Spanish, 印地语 in
        // Chinese.
        mapOf("spanish" to "Hindi", "chinese" to "印地语").forEach { (native, hindi) ->
            TestUsers.signIn(native, "english", "$native@example.com")
            val a = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
            assertEquals(hindi, a.findViewById<TextView>(R.id.hindi_txt).text.toString())
        }
    }
}
