/*
 * Two-way translator screen. Text that is typed, dictated, or passed in the to_translate extra is
 * sent by startTranslate to TranslationService, and TranslationActivityStartTranslateClosure
 * writes the result into edit_to_translation. isSwitched swaps the roles of langFrom and langTo,
 * and the language pickers, microphone and TTS buttons all read it. Two TextToSpeech engines are
 * created; once onInit reports success, setUpTTSpair replaces the placeholder sound-button toasts
 * with speak handlers. Users with neither premium nor banner-free get a rectangle banner ad.
 */
package co.jalrinor.jalrinor.activitys

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.SimpleAdapter
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import co.jalrinor.jalrinor.CustomViews.AudioRecordDialog
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.Utills.Lang
import co.jalrinor.jalrinor.Utills.PermisionUtils
import co.jalrinor.jalrinor.Utills.PopUpUtills
import co.jalrinor.jalrinor.service.AudioRecordService
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.service.TTSService
import co.jalrinor.jalrinor.service.TranslationService
import co.jalrinor.jalrinor.structs.User

import com.facebook.ads.AdSize
import com.facebook.ads.AdView

import kotlinx.android.synthetic.main.activity_translation.*

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * Request code whose recogniser results onActivityResult reads; TestActivity checks the same code.
 */
const val REQ_CODE_SPEECH_INPUT = 100
/**
 * Extra key for text to translate on start; onCreate reads the same literal, so both must match.
 */
const val EXTRA_TO_TRANSLATE: String = "to_translate"
const val OCR_CODE = 101
/**
 * Map keys for the language list; the adapter getter uses the same literals.
 */
const val CUSTOM_ADAPTER_IMAGE = "image"
const val CUSTOM_ADAPTER_TEXT = "text"

class TranslationActivity : BaseActivity(), TextToSpeech.OnInitListener, AudioRecordDialog.AudioDialogListener {

    internal val ttsService by lazy { TTSService(this) }
    internal var isSwitched = false
    private var adView: AdView? = null

    internal var fromTTS: TextToSpeech? = null
    internal var toTTS: TextToSpeech? = null
    /**
     * Default source and target: the user's native and learning locales, read once when the
     * activity object is constructed.
     */
    internal var fromLocale: Locale? = User.myUser?.nativeLocale
    internal var toLocale: Locale? = User.myUser?.toLearnLocale
    /**
     * False only while text from the to_translate extra waits for its first translation; then the
     * returned language code updates langFrom and the from icon, once.
     */
    private var notBlog = true
    private val audioRecordService = AudioRecordService(this)


    /**
     * Evaluated at construction while isSwitched is still false, so langFrom starts as toLocale
     * and langTo as fromLocale.
     */
    var langFrom = if (isSwitched)
        fromLocale else toLocale
    var langTo = if (!isSwitched)
        fromLocale else toLocale


    /**
     * Runs on every resume, so the banner disappears once the user has banner-free.
     */
    private fun hideBannerIfneded() {
        if (User.myUser != null && User.myUser!!.haveBannerFree)
            bottomBannerAdd.visibility = View.GONE


    }

    fun configureAds() {
        // Ads are shown only to a loaded user with neither premium nor banner-free.
        if (User.myUser == null || User.myUser!!.havePremium) {
            return
        }
        if (User.myUser != null && User.myUser!!.haveBannerFree) {
            return
        }
        bottomBannerAdd.visibility = View.VISIBLE
        adView = AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250)
        bottomBannerAdd.addView(adView)
        adView?.loadAd()
    }

    override fun onResume() {
        super.onResume()
        localizeUI()
        hideBannerIfneded()
    }

    fun localizeUI() {
        title_icon.text = LocalService.getInstance().localItem.translation
        translate_txt.text = LocalService.getInstance().localItem.translate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_translation)
        configureAds()

        TranslationService.myTranslationService



        back_btn.setOnClickListener { finish() }
        camera_btn.setOnClickListener {
            if (!PermisionUtils.haveCameraAccess(this))
                return@setOnClickListener
            startActivityForResult(Intent(this, OCRActivity::class.java), OCR_CODE)
        }
        fromTTS = ttsService.getTTS(this, this)
        toTTS = ttsService.getTTS(this, this)


        // Placeholder toasts stay until onInit succeeds and setUpTTSpair installs the speak
        // handlers.
        from_sound.setOnClickListener {
            Toast.makeText(this, "TTS will be ready in second Try again!", Toast.LENGTH_LONG).show()
        }


        to_sound.setOnClickListener {
            Toast.makeText(this, "TTS will be ready in second Try again!", Toast.LENGTH_LONG).show()

        }
        clear_btn.setOnClickListener {
            edit_to_translation.text.clear()
            edit_from_translation.text.clear()
        }
        copy_btn.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val text = "Copied Text"
            val clip = ClipData.newPlainText(text, edit_to_translation.text)
            clipboard?.setPrimaryClip(clip)
            Toast.makeText(this, "Text copied to clipboard", Toast.LENGTH_SHORT).show()
        }

        // Enter on key down translates and consumes the event; other keys fall through to normal
        // editing.
        edit_from_translation.setOnKeyListener { _, keyCode, event ->
            if (event != null && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                startTranslate()
                return@setOnKeyListener true
            }
            false
        }
        translate_btn.setOnClickListener { startTranslate() }

        mic_btn.setOnClickListener {
            if (fromLocale == null || toLocale == null)
                return@setOnClickListener
            // Dictation uses the current source language: langTo when switched, langFrom
            // otherwise; a null one cancels the tap.
            recordVoice((if (isSwitched) langTo else langFrom) ?: return@setOnClickListener)
        }



        from_icon.setOnClickListener(TranslationActivityPickFromLanguageClick(this))

        to_icon.setOnClickListener(TranslationActivityPickToLanguageClick(this))

        // Text handed in through the extra is shown and translated after 250 ms; notBlog false
        // lets the returned language replace langFrom once.
        if (!intent.getStringExtra("to_translate").isNullOrBlank()) {
            edit_from_translation.setText(intent.getStringExtra("to_translate") ?: "")
            notBlog = false
            Handler().postDelayed({
                startTranslate()
            }, 250)
        }
        swich_btn.setOnClickListener {
            // Flipping clears both fields and creates fresh TTS engines, so the sound buttons can
            // be rewired for the swapped locales.
            if (langFrom != null) {
                isSwitched = !isSwitched
                edit_to_translation.text.clear()
                edit_from_translation.text.clear()
                fromTTS = ttsService.getTTS(this, this)
                toTTS = ttsService.getTTS(this, this)
            } else
                Toast.makeText(this, LocalService.getInstance().localItem.langSwitchError, Toast.LENGTH_LONG).show()


        }
        edit_from_translation.setOnClickListener {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
    }

    /**
     * A new adapter is built on each access, with one row per entry in Lang.langArrays pairing the
     * name with the icon of the locale at the same index. Dialog position i therefore maps to
     * Lang.langArrays.second[i].
     */
    internal val adapter: SimpleAdapter? get() {
        val data = ArrayList<HashMap<String, Any>>()
        for (i in 0 until Lang.langArrays.first.size) {
            val map = HashMap<String, Any>()
            map["text"] = Lang.langArrays.first[i]
            map["image"] = Lang.getLanguageIconId(Lang.langArrays.second[i])
            data.add(map)
        }
        return SimpleAdapter(
            this,
            data,
            R.layout.dialog_item_language,
            arrayOf("text", "image"),
            intArrayOf(R.id.languageText, R.id.languageIcon)
        )
    }

    private fun recordVoice(locale: Locale) {
        // Both permissions must already be granted; otherwise it returns, and
        // onRequestPermissionsResult calls it again when a grant arrives.
        if (!PermisionUtils.isStoragePermissionGranted(this)) return
        if (!PermisionUtils.isMicPermissionGranted(this)) return
        audioRecordService.recordVoice(locale, onNoInternetError = {
            if (it == null)
                PopUpUtills.showAlertDialog(
                    this,
                    LocalService.getInstance().localItem.err_title,
                    LocalService.getInstance().localItem.stt_no_internet,
                    getString(android.R.string.ok)
                )
            else setRecordedText(it)
        })
    }

    private fun setRecordedText(text: String) {
        edit_from_translation.setText(text)
        // Moves the cursor to the end of the dictated text before translation starts.
        edit_from_translation.setSelection(edit_from_translation.text.toString().length)
        startTranslate()
    }

    override fun onRecordBtnClicked(dialog: DialogFragment) {
        audioRecordService.recordBtnClick()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_CODE_SPEECH_INPUT) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                val result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                // Only the top recogniser result is used.
                setRecordedText(result!![0])
            }
        }
    }

    private fun startTranslate() {
        progressBar.alpha = 1f
        // Source code: langFrom normally and langTo when switched, possibly null. Target: langTo
        // normally and langFrom when switched, falling back to toLocale or fromLocale. The
        // trailing lambda acts only for extra-supplied text: a non-blank value other than 'null'
        // becomes langFrom and sets the from icon, once.
        val translationService = TranslationService.myTranslationService
        translationService.translate(
            edit_from_translation.text.toString(),
            if (!isSwitched)
                Lang.getISOTwoCharsNullable(langFrom)
            else
                Lang.getISOTwoCharsNullable(langTo),
            Lang.getISOTwoChars(
                if (isSwitched)
                    langFrom ?: fromLocale!!
                else
                    langTo ?: toLocale!!
            ), TranslationActivityStartTranslateClosure(this)
        ) {
            if (!it.isNullOrBlank() && it != "null") {
                if (!notBlog) {
                    Log.d("TRANSLATE_SUCCESS", it)
                    val lang = Lang.getLocaleFromChars(it)
                    langFrom = lang
                    notBlog = true
                    Lang.setCountryIcon(this, from_icon, lang)
                }

            }
        }
    }

    override fun onDestroy() {
        fromTTS?.stop()
        fromTTS?.shutdown()
        toTTS?.stop()
        toTTS?.shutdown()
        adView?.destroy()
        super.onDestroy()
    }

    private fun setUpTTSpair(
        editText: EditText, btn: View, tts: TextToSpeech?, locale: Locale?, icon: ImageView
    ) {
        // The icon is updated only when no returned language is pending from extra-supplied text.
        if (notBlog && locale != null) {
            Lang.setCountryIcon(this, icon, locale)
        }
        btn.setOnClickListener(TranslationActivitySetUpTTSpairClosure(this, tts, locale, btn, editText))
    }

    override fun onInit(status: Int) {

        if (status == TextToSpeech.SUCCESS) {

            // When switched, the to box speaks langFrom with fromTTS and the from box speaks
            // langTo with toTTS, matching the swapped direction.
            if (!isSwitched) {
                setUpTTSpair(edit_from_translation, from_sound, fromTTS, langFrom ?: fromLocale, from_icon)
                setUpTTSpair(edit_to_translation, to_sound, toTTS, langTo ?: toLocale, to_icon)
            } else {
                setUpTTSpair(edit_to_translation, to_sound, fromTTS, langFrom ?: fromLocale, to_icon)
                setUpTTSpair(edit_from_translation, from_sound, toTTS, langTo ?: fromLocale, from_icon)
            }
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first grant result is checked; an empty array, as on a cancelled request, does
        // nothing.
        if (grantResults.isEmpty())
            return
        val grantResult = grantResults[0] == PackageManager.PERMISSION_GRANTED
        if (requestCode == PermisionUtils.REQUEST_CAMERA_PERMISSION) {
            if (grantResult) {
                // Camera granted: opens the OCR screen, as the camera button would.
                startActivityForResult(Intent(this, OCRActivity::class.java), OCR_CODE)
            }
        } else if (requestCode == PermisionUtils.REQUEST_STORAGE_PERMISSION) {
            if (grantResult)
                // Storage and mic grants both retry recordVoice with the current source language,
                // which checks the other permission again.
                recordVoice((if (isSwitched) langTo else langFrom) ?: return)

        } else if (requestCode == PermisionUtils.REQUEST_MIC_PERMISSION) {
            if (grantResult)
                recordVoice((if (isSwitched) langTo else langFrom) ?: return)
        }
    }

}
