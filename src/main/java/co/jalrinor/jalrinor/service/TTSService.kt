/*
 * Creates TextToSpeech engines and speaks text with a completion callback. getTTS shows a setup
 * toast once, using a boolean flag kept in private shared preferences, then builds the engine with
 * the caller's init listener. say checks the locale, registers a progress listener that posts done
 * to the main looper, then speaks the text, replacing anything still playing. done is called
 * directly instead when there is no engine, the language is unavailable or speak fails.
 */
package co.jalrinor.jalrinor.service

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.widget.Toast

import co.jalrinor.jalrinor.service.LocalisationService.LocalService

import java.util.Locale

const val TTS_FIRST_USE = "TTS_FIRST_USE"

class TTSService(context: Context) {

    /**
     * The preference file and the key inside it are both named TTS_FIRST_USE.
     */
    private val prefs = context.getSharedPreferences(TTS_FIRST_USE, Context.MODE_PRIVATE)

    // The first time, tells the user which speech engine the app needs
    fun getTTS(context: Context, listener: TextToSpeech.OnInitListener): TextToSpeech {
        if (prefs.getBoolean(TTS_FIRST_USE, true)) {
            Toast.makeText(context, LocalService.instance.localItem.tts_set_up_msg, Toast.LENGTH_LONG).show()
            // Clearing the flag means later calls skip the toast.
            prefs.edit().putBoolean(TTS_FIRST_USE, false).apply()
        }
        return TextToSpeech(context, listener)
    }

    // Speaks the text; done runs on the main thread once the engine has finished (or could not speak)
    fun say(context: Context, tts: TextToSpeech?, text: String, locale: Locale, done: () -> Unit) {
        if (tts == null) {
            done()
            return
        }
        val availability = tts.isLanguageAvailable(locale)
        if (availability == TextToSpeech.LANG_MISSING_DATA || availability == TextToSpeech.LANG_NOT_SUPPORTED) {
            Toast.makeText(context, LocalService.instance.localItem.tts_not_supported, Toast.LENGTH_LONG).show()
            done()
            return
        }

        val handler = Handler(Looper.getMainLooper())
        // Replaces any earlier listener on this engine, so only the callback from the latest say
        // is kept.
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {}

            override fun onDone(utteranceId: String?) {
                handler.post(done)
            }

            override fun onStop(utteranceId: String?, interrupted: Boolean) {
                handler.post(done)
            }

            override fun onError(utteranceId: String?) {
                handler.post(done)
            }
        })
        // The text doubles as the utterance id; an ERROR result means no progress callback will
        // follow, so done runs here.
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, text) == TextToSpeech.ERROR) {
            done()
        }
    }
}
