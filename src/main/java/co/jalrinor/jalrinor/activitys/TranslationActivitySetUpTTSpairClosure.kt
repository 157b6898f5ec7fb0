/*
 * Speak handler for one text box. On click it points the given engine at locale, adding a matching
 * Voice from Lollipop on, then dims and disables the button. It then has activity.ttsService speak
 * the box's text and re-enables the button in the completion callback. Any exception in these
 * steps, including the NullPointerException from a null locale at say, shows the localised error
 * toast.
 */
package co.jalrinor.jalrinor.activitys

import android.os.Build
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import android.view.View
import android.widget.EditText
import android.widget.Toast

import co.jalrinor.jalrinor.service.LocalisationService.LocalService

import java.util.Locale

class TranslationActivitySetUpTTSpairClosure(private val activity: TranslationActivity, private val tts: TextToSpeech?, private val locale: Locale?, private val btn: View, private val editText: EditText) : View.OnClickListener {
    override fun onClick(view: View?) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                tts?.setLanguage(locale)
            } else {
                tts?.setLanguage(locale)
                val voice = Voice(locale?.toLanguageTag(), locale, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null)
                tts?.setVoice(voice)
            }
            btn.isEnabled = false
            btn.alpha = 0.5f
            activity.ttsService.say(activity, tts, editText.text.toString(), locale!!) {
                btn.isEnabled = true
                btn.alpha = 1.0f
            }
        } catch (e: Exception) {
            Toast.makeText(activity, LocalService.getInstance().localItem.err_msg, Toast.LENGTH_LONG).show()
        }
    }
}
