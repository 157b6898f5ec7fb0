package co.jalrinor.jalrinor

import android.content.Intent
import android.widget.TextView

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
        ShadowChoreographer.setPaused(true) // the home screen's clouds move for ever
        mapOf("english" to "Grammar", "spanish" to "Gramática", "chinese" to "语法", "russian" to "Грамматика",
            "arabic" to "القواعد", "hindi" to "व्याकरण").forEach { (native, grammar) ->
            TestUsers.signIn(native, if (native == "english") "russian" else "english", "$native@example.com")
            val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            assertEquals(native, grammar, main.findViewById<TextView>(R.id.grammar_btn_txt).text.toString())
        }
    }
}
