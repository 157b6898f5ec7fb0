/*
 * Runs a quiz over the items passed in the TESTING_LIST extra, one at a time. bind lays out the
 * screen for the item's type, and the user answers by picking a choice button, tapping word
 * buttons or speaking. next then grades the answer, bumps count and animates to the following
 * item. Indices of correct items gather in rightAnswersList; after the last item the score grows
 * by their number and the list is returned as the result. choosedTxt and curAnswer hold the
 * pending answer and are cleared by bind and next respectively, while animIsRuning keeps next from
 * running again mid-transition.
 */
package co.jalrinor.jalrinor.activitys

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment

import co.jalrinor.jalrinor.CustomViews.AudioRecordDialog
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.Utills.PopUpUtills
import co.jalrinor.jalrinor.Utills.ScoreUtils
import co.jalrinor.jalrinor.Utills.StringUtill
import co.jalrinor.jalrinor.Utills.myRandom
import co.jalrinor.jalrinor.customDataStructs.TestElement
import co.jalrinor.jalrinor.service.AudioRecordService
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.service.TTSService
import co.jalrinor.jalrinor.structs.User

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_remember.*

const val REMEMBER_WORD = "REMEMBER_WORD"
/**
 * Key under which the list of correct item indices is put into the result intent; next spells the
 * same literal, so both must match.
 */
const val REMEMBER_RES_LIST = "REMEMBER_RES_LIST"
/**
 * Key for the ArrayList of TestElement that onCreate reads; onCreate uses the literal string, so a
 * change here must be mirrored there.
 */
const val TESTING_LIST = "TESTING_LIST"
/**
 * Result code passed to setResult when the quiz finishes.
 */
const val REMEMBER_RESULT_CODE = 21

/**
 * Also serves as the TTS init listener through onInit and as the recording dialog listener that
 * forwards taps to audioRecordService.
 */
class TestActivity : BaseActivity(), TextToSpeech.OnInitListener, AudioRecordDialog.AudioDialogListener {

    /**
     * Set true when next starts grading and cleared only after the slide animation binds the next
     * item; after the last item it stays true, so further taps on next do nothing.
     */
    private var animIsRuning = false
    /**
     * The choice button picked for the current item; null means nothing is chosen, which makes
     * next refuse REMEMBER, HEAR and EXERCISE items.
     */
    private var choosedTxt: TextView? = null
    /**
     * Index into testList of the item on screen; it only grows, up to testList.size - 1.
     */
    private var count = 0
    private var mInterstitialAd: InterstitialAd? = null
    private var testList: java.util.ArrayList<TestElement>? = null
    var tts: TextToSpeech? = null
    /**
     * Answer being collected: for BUILD, the tapped word texts appended with no separator; for
     * SAY, the recognised speech. next clears it after grading.
     */
    private var curAnswer = ""

    private val ttsService: TTSService by lazy { TTSService(this) }
    private val audioRecordService = AudioRecordService(this)

    /**
     * The four choice buttons in order first to fourth; showAnswersWithTrue fills them and
     * pickAnswer is bound to each.
     */
    private val answersBtnList = ArrayList<TextView>()
    /**
     * The five word buttons used by BUILD items; bind fills them with answer words and decoys.
     */
    private val buildBtnList = ArrayList<TextView>()
    /**
     * count values of items answered correctly, in the order answered; returned as the result
     * list.
     */
    private val rightAnswersList = ArrayList<Int>()

    // Нормализация строки для сравнения ответов
    val cleaned: (String) -> String = { str -> str.toLowerCase().filter { it.isLetterOrDigit() || it == ' ' } }

    /**
     * Only for a loaded user without premium: it creates and loads the interstitial, and reloads
     * it after each dismissal so one is ready the next time next wants to show it.
     */
    fun configureAdds() {
        if (User.CREATOR.myUser != null && !User.CREATOR.myUser!!.havePremium)
        {
            mInterstitialAd = InterstitialAd(this, "YOUR_PLACEMENT_ID")
            mInterstitialAd?.loadAd()
            mInterstitialAd?.setAdListener(object: InterstitialAdListener {
                override fun onInterstitialDismissed(ad: Ad?) {
                    mInterstitialAd?.loadAd()
                }

                override fun onAdClicked(ad: Ad?) {}
                override fun onAdLoaded(ad: Ad?) {}
                override fun onError(ad: Ad?, adError: AdError) {}
                override fun onInterstitialDisplayed(ad: Ad?) {}
                override fun onLoggingImpression(ad: Ad?) {}

            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Labels are re-read from LocalService on every resume, so they reflect its current values
        // each time the screen returns.
        localizeUI()
    }

    fun localizeUI() {
        findViewById<TextView>(R.id.next_btn).text = LocalService.instance.localItem.my_continue
        findViewById<TextView>(R.id.alert_txt).text = LocalService.instance.localItem.nice_one_nkeep_it_up
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remember)

        configureAdds()

        // No extras means no list: finish is requested here, and the null check below also
        // returns, so no view setup runs.
        if (intent.extras == null) finish()
        // The class loader must be set before the Parcelable list is read so that TestElement
        // instances can be unparcelled.
        intent.setExtrasClassLoader(TestElement::class.java.classLoader)
        testList = intent.extras?.getParcelableArrayList<TestElement>("TESTING_LIST")

        if (testList == null) {
            finish()
            return
        }

        // tts is kept so onInit can set its language and onDestroy can stop and release it.
        tts = ttsService.getTTS(this,this)

        sound_btn.setOnClickListener { sayText(sound_btn, remember_txt.text.toString()) }
        next_btn.setOnClickListener { next() }
        mic_btn.setOnClickListener { recordVoice() }
        sound_l_btn.setOnClickListener {
            // The listen button speaks the current item's data from testList[count] rather than
            // the visible text, because HEAR items blank remember_txt.
            sayText(sound_l_btn, testList!![count].data)
        }

        answersBtnList.add(findViewById<TextView>(R.id.first_btn))
        answersBtnList.add(findViewById<TextView>(R.id.sec_btn))
        answersBtnList.add(findViewById<TextView>(R.id.third_btn))
        answersBtnList.add(findViewById<TextView>(R.id.fours_btn))

        // Tapping a choice only highlights it; grading waits for next.
        for (btn in answersBtnList) {
            btn.setOnClickListener { pickAnswer(btn) }
        }

        buildBtnList.add(findViewById<TextView>(R.id.b_first_txt))
        buildBtnList.add(findViewById<TextView>(R.id.b_sec_txt))
        buildBtnList.add(findViewById<TextView>(R.id.b_third_txt))
        buildBtnList.add(findViewById<TextView>(R.id.t_first_txt))
        buildBtnList.add(findViewById<TextView>(R.id.t_sec_txt))

        // Each build button appends its word once, then stays dimmed and unclickable until bind
        // resets it.
        for (view in buildBtnList) { setUpBtnInBuildList(view) }

        back_btn.setOnClickListener { tryToFinish() }

        // Shows the first item; later items are bound by next.
        bind(testList!![0])
    }

    private fun recordVoice() {
        // A null result from the recorder shows the no-internet alert; any text is taken as the
        // SAY answer and graded at once.
        audioRecordService.recordVoice(User.myUser!!.toLearnLocale) { s -> s?.let(::acceptRecordedText) ?: PopUpUtills.showAlertDialog(this, LocalService.instance.localItem.err_title, LocalService.instance.localItem.stt_no_internet, getString(android.R.string.ok))}
    }

    private fun acceptRecordedText(text : String) {
        curAnswer = text
        // Speech answers skip the continue button: a recording goes straight to grading via next.
        next()
    }

    override fun onRecordBtnClicked(dialog: DialogFragment) {
        audioRecordService.recordBtnClick()
    }

    //Кнопки в блоке собирания фразы
    fun setUpBtnInBuildList(btn: TextView)
    {
        // Adds a copy of the tapped word to res_build_l, appends it to curAnswer with no space,
        // and dims and disables the button so each word is used once; e.g. tapping 'I' then 'am'
        // gives curAnswer 'Iam'.
        btn.setOnClickListener {
            val word = TextView(this)
            word.text = btn.text
            res_build_l.addView(word)
            curAnswer += btn.text
            btn.isClickable = false
            btn.alpha = 0.5f
        }
    }

    private fun sayText(btn: View, text: String)
    {
        // The button is dimmed and disabled while speaking so repeated taps cannot queue more
        // speech; the completion callback passed to say restores it.
        btn.isEnabled = false
        btn.alpha = 0.5f
        ttsService.say(this, tts, text, User.myUser!!.toLearnLocale) {
            btn.isEnabled = true
            btn.alpha = 1f
        }
    }

    private fun tryToFinish()
    {
        // Both branches show the same confirm dialog, except that Lollipop and later use the
        // Material alert theme. OK finishes without setting a result, and Cancel keeps the quiz.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            val dialog = AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)

            dialog.setMessage(LocalService.instance.localItem.progress_will_lost_msg)
                    .setPositiveButton(android.R.string.ok) { dialog, which ->
                        finish()
                    }
                    .setNegativeButton(android.R.string.cancel, null).show()
        }
        else {
            val dialog = AlertDialog.Builder(this)

            dialog.setMessage(LocalService.instance.localItem.progress_will_lost_msg)
                    .setPositiveButton(android.R.string.ok) { dialog, which ->
                        finish()
                    }
                    .setNegativeButton(android.R.string.cancel, null).show()
        }
    }

    /**
     * Back goes through the same confirmation as back_btn instead of leaving at once.
     */
    override fun onBackPressed() { tryToFinish() }

    override fun onDestroy() {
        // Stops and releases the TTS engine and destroys the ad before the activity is torn down.
        tts?.stop()
        tts?.shutdown()
        mInterstitialAd?.destroy()
        super.onDestroy()
    }

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
            {
                tts?.setLanguage(User.myUser!!.toLearnLocale)
            }
            else {
                // From Lollipop, a Voice named by the locale's language tag is also set, with
                // normal quality and latency and no network requirement.
                tts?.setLanguage(User.myUser!!.toLearnLocale)
                var voice = Voice(User.myUser!!.toLearnLocale.toLanguageTag(),
                        User.myUser!!.toLearnLocale,
                        Voice.QUALITY_NORMAL,
                        Voice.LATENCY_NORMAL,
                        false,
                        null)
                tts?.voice = voice
            }
        }
    }

    private fun refreshAnswers()
    {
        // Restores a choice button to the unselected look: white bubble, deep blue text and light
        // font.
        fun refreshTxt(v: TextView) {
                v.background = ContextCompat.getDrawable(this, R.drawable.bouble_white)
                v.setTextColor(ContextCompat.getColor(this, R.color.new_deep_blue))
                v.typeface = ResourcesCompat.getFont(this, R.font.roboto_light)
        }

        refreshTxt(findViewById(R.id.first_btn))
        refreshTxt(findViewById(R.id.sec_btn))
        refreshTxt(findViewById(R.id.third_btn))
        refreshTxt(findViewById(R.id.fours_btn))
    }

    private fun pickAnswer(txtView: TextView)
    {
        // Clears any previous selection first, so only one choice is highlighted at a time.
        refreshAnswers()

        txtView.background = ContextCompat.getDrawable(this, R.drawable.bouble_blue_stroke)
        choosedTxt = txtView
        txtView.typeface = ResourcesCompat.getFont(this, R.font.roboto)
    }

    // Логика окончания/перехода на следующий вопрос
    fun next(withoutAnim: Boolean = false) {

        // Ignored while a transition runs, so double taps cannot grade one item twice or skip an
        // item.
        if (animIsRuning) return

        // Choice-based items need a selected button before grading; BUILD, SAY and other types
        // pass through even with no answer.
        if (choosedTxt == null)
        {
            if (testList!![count].type == "REMEMBER") {
                Toast.makeText(this, LocalService.instance.localItem.choose_answer, Toast.LENGTH_LONG).show()
                return
            }

            if (testList!![count].type == "HEAR")
            {
                Toast.makeText(this, LocalService.instance.localItem.choose_answer, Toast.LENGTH_LONG).show()
                return
            }

            if (testList!![count].type == "EXERCISE")
            {
                Toast.makeText(this, LocalService.instance.localItem.choose_answer, Toast.LENGTH_LONG).show()
                return
            }
        }

        // Progress counts the item being graded: with count 2 of 10 items, the bar gets 30% of
        // close_btn's width, and grading the last item fills it.
        val width = close_btn.width
        val progress = (count + 1) / testList!!.size.toFloat()
        val startColor = Color.parseColor("#00951E")
        val endColor = Color.parseColor("#00E426")
        updateProgressBar(progress_bar, width, progress, startColor, endColor, this)

        val element = testList!![count]
        // Set before grading so that the transition below can clear it once the next item is
        // bound.
        animIsRuning = true

        when {
            element.type == "BUILD" -> {
                // Spaces are stripped from the right answer because curAnswer joins words without
                // them. cleaned lowercases and keeps only letters, digits and spaces, so 'I am.'
                // becomes 'iam', and taps 'I' and 'am' give 'Iam', then 'iam': a match.
                val rightAnswer = cleaned(testList!![count].translation.replace(" ", ""))

                if (cleaned(curAnswer) == rightAnswer) {
                    alert_txt.text = LocalService.instance.localItem.nice_one_nkeep_it_up
                    rightAnswersList.add(count)
                } else {
                    alert_txt.text = LocalService.instance.localItem.dont_worry
                }

                // Slides the feedback panel in over 200 ms, then empties curAnswer for the next
                // item.
                bee_alert.animate().translationX(0f).withEndAction { curAnswer = "" }.duration = 200
            }

            element.type == "SAY" -> {
                // With withoutAnim true, a SAY item is counted as correct without comparing
                // speech.
                if (withoutAnim)
                {
                    rightAnswersList.add(count)
                }
                else {
                    // Both sides pass through cleaned, so case and punctuation are ignored:
                    // 'Hello, world!' matches 'hello world'.
                    val said = cleaned(curAnswer)
                    val rightAnswer = cleaned(testList!![count].data)

                    if (said == rightAnswer) {
                        rightAnswersList.add(count)
                        mic_btn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.exercise_mic_big_true))
                    } else {
                        mic_btn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.exercise_mic_big_false))
                    }
                }

                curAnswer = ""
            }
        }

        // Choice grading turns the picked button green if its text equals the translation;
        // otherwise it turns red and the button holding the translation is also shown green.
        // choosedTxt is non-null here because next already returned for these types when nothing
        // was picked.
        if (element.type == "REMEMBER" || element.type == "HEAR" || element.type == "EXERCISE") {
            val font = ResourcesCompat.getFont(this, R.font.roboto)
            choosedTxt!!.typeface = font
            choosedTxt!!.setTextColor(Color.WHITE)

            if (choosedTxt!!.text == element.translation) {
                choosedTxt!!.background = ContextCompat.getDrawable(this, R.drawable.bouble_green_stroke)
                rightAnswersList.add(count)
            } else {
                choosedTxt!!.background = ContextCompat.getDrawable(this, R.drawable.bouble_red_stroke)

                fun checkTxt(v: TextView) {
                    if (v.text == element.translation) {
                        v.background = ContextCompat.getDrawable(this, R.drawable.bouble_green_stroke)
                        v.setTextColor(Color.WHITE)
                        v.typeface = font

                    }
                }


                checkTxt(findViewById(R.id.first_btn))
                checkTxt(findViewById(R.id.sec_btn))
                checkTxt(findViewById(R.id.third_btn))
                checkTxt(findViewById(R.id.fours_btn))
            }
        }

        if (count < testList!!.size - 1) {
            // After the increment, count values 5, 10, 15 and so on show the interstitial to
            // non-premium users when it is loaded, so an ad can appear every five items.
            count++

            if (count % 5 == 0 && mInterstitialAd?.isAdLoaded == true && User.CREATOR.myUser != null && !User.CREATOR.myUser!!.havePremium) mInterstitialAd?.show()

            val element = testList!![count]

            // The panel slides left by its own width over delay ms, then jumps right by its width
            // instantly, and the next item is bound; withoutAnim makes delay 0, so the switch
            // happens at once.
            val delay = if (withoutAnim) 0L else 250L
            Handler().postDelayed({

                bee_alert.animate().translationX(bee_alert.width.toFloat() * -1f).withEndAction {

                    bee_alert.animate().translationX(bee_alert.width.toFloat()).withEndAction {
                        bind(element)
                        animIsRuning = false
                    }.duration = 0
                }.duration = delay

            }, delay)
        } else {
            // Last item: the score grows by the number of correct items, and after 250 ms the
            // index list is returned with REMEMBER_RESULT_CODE and the activity finishes.
            // animIsRuning stays true until then.
            ScoreUtils.increeseScore(rightAnswersList.size)

            Handler().postDelayed({
                val intent = Intent()
                intent.putExtra("REMEMBER_RES_LIST", (rightAnswersList as Serializable))
                setResult(REMEMBER_RESULT_CODE, intent)
                finish()
            }, 250)
        }
    }

    /**
     * True when the shown text contains both '(' and ')'; bind and the pynin button use it to
     * choose between the full text and the cut text.
     */
    val textHaveBraces: Boolean get() { return remember_txt.text.contains("(") && remember_txt.text.contains(")") }

    fun bind(curTest: TestElement)
    {
        // A new item starts with no choice selected and every choice button in its default look.
        choosedTxt = null
        refreshAnswers()

        (pynin_btn).setOnClickListener {
            // Toggles remember_txt: text that still holds brackets is replaced by
            // StringUtill.cutFromTo(data, '(', ')'), otherwise the full data is shown again.
            // REMEMBER items toggle only when languageToLearn is 'chinese'.
            if (curTest.type != "REMEMBER" || User.myUser!!.languageToLearn == "chinese") {
                if (textHaveBraces) remember_txt.text = StringUtill.cutFromTo(curTest.data, '(', ')')
                else remember_txt.text = curTest.data
            }
        }

        // SAY reuses the test_remember title; LESSON, EXERCISE, TOEFL and GRE use fixed English
        // titles, and unknown types show 'Test'.
        title_txt.text = when (curTest.type) {
            "LESSON" -> "Lesson"
            "EXERCISE" -> "Exercise"
            "TOEFL" -> "TOEFL"
            "GRE" -> "GRE"
            "REMEMBER" -> LocalService.instance.localItem.test_remember
            "SAY" -> LocalService.instance.localItem.test_remember
            "HEAR" -> LocalService.instance.localItem.test_listen
            "BUILD" -> LocalService.instance.localItem.test_build
            "LEARN" -> LocalService.instance.localItem.test_learn
            else -> "Test"
        }

        // Every optional control is reset before the type-specific branch below turns on what it
        // needs.
        mic_btn.visibility = View.INVISIBLE
        sound_l_btn.visibility = View.INVISIBLE
        sound_btn.visibility = View.VISIBLE
        sound_btn.visibility = View.VISIBLE

        botom_build_l.visibility = View.INVISIBLE
        top_build_l.visibility = View.INVISIBLE
        res_build_l.visibility = View.INVISIBLE

        transcription_txt.visibility = View.INVISIBLE
        mic_btn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.exercise_mic_big))
        remember_txt.text = curTest.data

        // The pynin button is transparent when the data has no bracketed part; this is checked
        // before the Chinese branch below changes remember_txt.
        if (!textHaveBraces) {
            pynin_btn.alpha = 0f
        }
        else
        {
            pynin_btn.alpha = 1f
        }

        scroll_view.visibility = View.GONE
        pynin_btn.visibility = View.GONE
        // For learners of Chinese the button is shown and the text starts in its cut form.
        if (User.myUser!!.languageToLearn == "chinese") {
            pynin_btn.visibility = View.VISIBLE
            remember_txt.text = StringUtill.cutFromTo(curTest.data, '(', ')')
        }

        // Layout per item type; types not listed keep the reset state set above.
        when (curTest.type) {
            "LESSON" -> {
                pynin_btn.visibility = View.GONE
                scroll_view.visibility = View.VISIBLE
                (remember_txt).text = ""
                (sound_btn).visibility = View.INVISIBLE
                lesson_text.text = curTest.data

                showOrHideTranslation(false)
                showOrHideTestAnswers(false)
            }

            "EXERCISE" -> {
                pynin_btn.visibility = View.GONE
                scroll_view.visibility = View.VISIBLE
                (remember_txt).text = ""
                (sound_btn).visibility = View.INVISIBLE
                lesson_text.text = curTest.data

                showOrHideTranslation(false)
                showOrHideTestAnswers(true)
            }

            "LEARN" -> {
                translation_txt.text = curTest.translation

                // The transcription line appears only when fakeData.second is non-empty.
                if (curTest.fakeData.second != "") {
                    transcription_txt.visibility = View.VISIBLE
                    transcription_txt.text = LocalService.instance.localItem.transcription + curTest.fakeData.second
                }

                showOrHideTestAnswers(false)
                showOrHideTranslation(true)
            }

            "TOEFL" -> {
                showOrHideTranslation(true)
                translation_txt.text = "${curTest.fakeData.first}\n\n\n\n${curTest.fakeData.second}"
                transcription_txt.text = curTest.fakeData.third
                transcription_txt.visibility = View.VISIBLE
            }

            "GRE" -> {
                showOrHideTranslation(false)
                // GRE shifts sound_btn up by 16 dp; pynin_btn copies this offset at the end of
                // bind.
                sound_btn.translationY = -16f * resources.displayMetrics.density
                transcription_txt.text = curTest.translation
                transcription_txt.visibility = View.VISIBLE
            }

            "REMEMBER" -> {
                showOrHideTestAnswers(true)
                showOrHideTranslation(false)
            }

            "HEAR" -> {
                pynin_btn.visibility = View.GONE
                sound_l_btn.visibility = View.VISIBLE
                sound_btn.visibility = View.INVISIBLE

                remember_txt.text = ""
                showOrHideTestAnswers(true)
                showOrHideTranslation(false)
            }

            "SAY" -> {
                pynin_btn.visibility = View.GONE
                showOrHideTestAnswers(false)
                showOrHideTranslation(false)

                sound_btn.visibility = View.INVISIBLE
                mic_btn.visibility = View.VISIBLE
            }

            "BUILD" -> {
                showOrHideTranslation(false)
                showOrHideTestAnswers(false)

                botom_build_l.visibility = View.VISIBLE
                top_build_l.visibility = View.VISIBLE
                res_build_l.visibility = View.VISIBLE
                // Removes word views left in the result row by the previous BUILD item.
                res_build_l.removeAllViews()

                fun BindDefButtons() {
                    for (view in buildBtnList) {
                        view.text = ""
                        view.isClickable = true
                        view.alpha = 1f
                    }
                }

                // each word goes to a free button picked at random, so the answer's words come mixed
                fun BindFillButtons(words: List<String>) {
                    // An empty string placed in a button leaves it blank and still free for a
                    // later word.
                    for (word in words) {
                        for (view in buildBtnList.shuffled()) {
                            if (view.text == "") {
                                view.text = word
                                break
                            }
                        }
                    }
                }

                BindDefButtons()

                // Five buttons are filled. Slots 0 to 4 take the answer's words in order, each
                // dropped into a random free button. Slots beyond the answer's word count take
                // decoys from the three fakeData strings. Answer words past the fifth get no
                // button.
                val list = cleaned(curTest.translation).split(" ")
                val fakeList = curTest.fakeData.first.split(" ").map { cleaned(it) }.toMutableList()
                curTest.fakeData.second.split(" ").forEach { fakeList.add(cleaned(it)) }
                curTest.fakeData.third.split(" ").forEach { fakeList.add(cleaned(it)) }

                val usedFakeWords = mutableListOf<String>()

                for (i in 0..4) {
                    if (list.size > i) BindFillButtons(listOf(list[i]))
                    else {
                        // getRand starts as a placeholder so the lambda assigned below can call
                        // itself. It redraws while the drawn decoy was already used, for at most
                        // fakeList.size draws, then accepts a repeat; with three decoys all used,
                        // it returns a repeat on the third draw. An empty fakeList yields an empty
                        // string.
                        var getRand: () -> String = { "" }
                        var tries = 0
                        // Случайное слово-обманка, которое ещё не выводилось
                        getRand = {
                            tries++
                            val word = if (fakeList.isEmpty()) "" else fakeList[myRandom.random(0 until fakeList.size)]
                            if (usedFakeWords.contains(word) && tries < fakeList.size) getRand()
                            else {
                                usedFakeWords.add(word)
                                word
                            }
                        }
                        BindFillButtons(listOf(getRand()))
                    }
                }
            }
        }

        // pynin_btn follows whatever vertical offset sound_btn got in the branches above.
        pynin_btn.translationY = sound_btn.translationY
    }

    private fun showOrHideTestAnswers(show: Boolean)
    {
        test_layout.visibility = if (show) { View.VISIBLE } else { View.INVISIBLE }
        // With the choice block visible, sound_btn moves up 16 dp; when it is hidden, sound_btn
        // returns to 0.
        sound_btn.translationY = if (show) { -16 * resources.displayMetrics.density }  else { 0f }

        if (show)
        {
            // Picks which of the four slots holds the right answer.
            val random = myRandom.random(0..3)

            when (random) {
                0 -> showAnswersWithTrue(findViewById(R.id.first_btn))
                1 -> showAnswersWithTrue(findViewById(R.id.sec_btn))
                2 -> showAnswersWithTrue(findViewById(R.id.third_btn))
                3 -> {
                    // Slot 3 is used only when a third fake exists; otherwise the answer goes to
                    // the first button, so hidden empty fakes end up at the bottom instead of
                    // leaving a gap above the answer.
                    val btn = testList!![count].fakeData.third.length.let { if (it > 0) { R.id.fours_btn } else { R.id.first_btn } }
                    showAnswersWithTrue(findViewById(btn))
                }
            }
        }
    }

    private fun showOrHideTranslation(show: Boolean)
    {
        separator.alpha = if (show) { 1F } else { 0F }
        translation_txt.visibility = if (show) { View.VISIBLE } else { View.INVISIBLE }
    }

    //Показать ответы
    private fun showAnswersWithTrue(trueBtn: TextView)
    {
        // The right answer goes to trueBtn and the other buttons get the fakes in order. fakeKey
        // advances only past non-empty fakes, so after the first empty fake every later button
        // repeats it and is hidden. For example, fakes ('a', '', '') with trueBtn first give sec
        // 'a' and hide the third and fourth buttons.
        trueBtn.text = testList!![count].translation

        val fakeData = testList!![count].fakeData
        val listOfFakes = ArrayList<String>().apply { add(fakeData.first); add(fakeData.second); add(fakeData.third); }
        var fakeKey = 0

        for (i in 0..(answersBtnList.size - 1)) {
            if (answersBtnList[i] != trueBtn) {
                answersBtnList[i].text = listOfFakes[fakeKey]
                if (answersBtnList[i].text.isEmpty()) { answersBtnList[i].visibility = View.INVISIBLE } else { fakeKey++; answersBtnList[i].visibility = View.VISIBLE}
            } else {
                continue
            }
        }
    }

    //Логика обновления прогрессбара
    private fun updateProgressBar(view: View, totalWidth: Int, progress: Float, from: Int, to: Int, context: Context) {
        // Sizes the view to the filled part, e.g. totalWidth 400 and progress 0.3 give 120 px, and
        // draws a rounded gradient bitmap of that size as its background. The gradient runs from
        // the start colour to the blend at progress, so its far end moves toward the end colour as
        // the quiz advances.
        val width = (totalWidth * progress).toInt()

        val layoutParams = view.layoutParams
        layoutParams.width = width
        view.layoutParams = layoutParams

        val paint = Paint()
        val mBitmap = Bitmap.createBitmap(width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mBitmap)
        val linearGradient = LinearGradient(0f, 0f, width.toFloat(), 0f,
                from,
                blendColors(from, to, progress),
                Shader.TileMode.MIRROR)

        paint.shader = linearGradient
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), view.height.toFloat()), 6f, 6f, paint)

        view.background = BitmapDrawable(context.resources, mBitmap)
    }

    private fun blendColors(from: Int, to: Int, ratio: Float): Int {
        // Mixes each channel linearly: ratio 0 gives from and 1 gives to; e.g. red 0 to 200 at
        // 0.25 gives 50. Alpha is dropped, since Color.rgb returns an opaque colour.
        val inverseRatio = 1f - ratio

        val r = Color.red(to) * ratio + Color.red(from) * inverseRatio
        val g = Color.green(to) * ratio + Color.green(from) * inverseRatio
        val b = Color.blue(to) * ratio + Color.blue(from) * inverseRatio

        return Color.rgb(r.toInt(), g.toInt(), b.toInt())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Speech recogniser results: the first recognised string is graded as the answer.
        if (requestCode == REQ_CODE_SPEECH_INPUT) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                val result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                acceptRecordedText(result[0])
            }
        }
    }
}
