package co.jalrinor.jalrinor.service

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.speech.RecognizerIntent

import co.jalrinor.jalrinor.activitys.REQ_CODE_SPEECH_INPUT

import java.util.Locale

// Speech input through the system recognizer. The text comes back to the activity's
// onActivityResult with request code REQ_CODE_SPEECH_INPUT; onNoInternetError gets null
// when no recognizer can be started.
class AudioRecordService(private val activity: Activity) {

    private var locale: Locale? = null
    private var onNoInternetError: ((String?) -> Unit)? = null

    fun recordVoice(locale: Locale, onNoInternetError: (String?) -> Unit) {
        this.locale = locale
        this.onNoInternetError = onNoInternetError
        recordBtnClick()
    }

    fun recordBtnClick() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        locale?.let { intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, it.toLanguageTag()) }
        try {
            activity.startActivityForResult(intent, REQ_CODE_SPEECH_INPUT)
        } catch (e: ActivityNotFoundException) {
            onNoInternetError?.invoke(null)
        }
    }
}
