/*
 * Runs the grammar screen for the user's learned language. It reads three comma-separated lists
 * from assets to decide which of the alphabet, lessons and exercises buttons appear. Tapping one
 * swaps the main UI for a RecyclerView of list items. Picking an item, or starting practice,
 * builds TestElement lists that go to TestingUtills.fireTesting or to TestActivity. currTestList
 * is a buffer shared by those flows: each one fills it, hands it on, then clears it. onBackPressed
 * closes the open layers one at a time, newest first.
 */
package co.jalrinor.jalrinor.activitys

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.Utills.AssetsUtills
import co.jalrinor.jalrinor.Utills.Lang
import co.jalrinor.jalrinor.Utills.PermisionUtils
import co.jalrinor.jalrinor.Utills.TestingUtills
import co.jalrinor.jalrinor.Utills.ViewUtills
import co.jalrinor.jalrinor.Utills.myRandom
import co.jalrinor.jalrinor.adapters.AlphabetAdapter
import co.jalrinor.jalrinor.adapters.AlphabetElement
import co.jalrinor.jalrinor.adapters.SimplestAdapter
import co.jalrinor.jalrinor.customDataStructs.ParcelablePair
import co.jalrinor.jalrinor.customDataStructs.ParcelableTriple
import co.jalrinor.jalrinor.customDataStructs.TestElement
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.service.MediaPlayerService
import co.jalrinor.jalrinor.structs.User

import kotlinx.android.synthetic.main.activity_gramma.*

class GrammaActivity : BaseActivity() {

    // Shared buffer for startExercise, startLesson and startPractice; each clears it right after
    // handing it off, so the next flow starts with an empty list.
    private val currTestList: ArrayList<TestElement> = ArrayList()
    // One player for the activity: every alphabet tap resets and reuses it, and onDestroy releases
    // it.
    private var audioService = MediaPlayerService()

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from a test resets the title to the localized grammar
        // text.
        localizeUI()
    }

    override fun onDestroy() {
        // Released before super so the player is freed while the activity still exists.
        audioService.release()
        super.onDestroy()
    }

    fun localizeUI(){
        with(findViewById<TextView>(R.id.title_txt)){
            this.text = LocalService.getInstance().localItem.grammar
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gramma)
        findViewById<AppCompatImageView>(R.id.back_btn).setOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.btn_2).setOnClickListener { startPractice() }
        val practiceTxt: TextView = findViewById(R.id.practice_txt)
        practiceTxt.setText(LocalService.getInstance().localItem.practice)
        // Each path is prefixed by the learned language; User.myUser must be set, or the !! throws
        // here.
        val aLearnList = AssetsUtills.readFile(this, User.myUser!!.languageToLearn + "/gramma/learning/learning_list")
        val aExerciseList = AssetsUtills.readFile(this, User.myUser!!.languageToLearn + "/gramma/practice/practice_list")
        val aAlphabetList = AssetsUtills.readFile(this, User.myUser!!.languageToLearn + "/gramma/alphabet/list")

        // A null or empty list hides that button and its divider; otherwise the button gets its
        // label and a click that passes the list string to the matching show function.
        checkForExtra(aAlphabetList, btn_4, alphabet_txt, LocalService.getInstance().localItem.alphabet, ::showAlphabet, divider_3)
        checkForExtra(aLearnList, btn_1, lessons_txt, LocalService.getInstance().localItem.lessons, ::showLessons, divider_1)
        checkForExtra(aExerciseList, btn_3, exercise_txt, LocalService.getInstance().localItem.exercises, ::showExercises, divider_2)
        web_close_btn.setOnClickListener { ViewUtills.showOrHide(web_layout, false) }

        // English speakers learning Mandarin get btn_1 turned into a phrases button. It is made
        // visible even if the lessons list was empty and hid it.
        if (User.myUser!!.nativeLocale == Lang.ENGLISH
                && User.myUser!!.toLearnLocale == Lang.MANDARIN) {
            with(btn_1) {
                this.visibility = View.VISIBLE
            }
            with(divider_1) {
                this.visibility = View.VISIBLE
            }
            with(lessons_txt) {
                this.text = LocalService.getInstance().localItem.phrases
            }

            // Must come after the checkForExtra call for btn_1 so this listener replaces the
            // lessons one.
            btn_1.setOnClickListener(GrammaActivityShowPhrasesClick(this))
            phrases_first.setOnClickListener { startPhrasesPracticeFor("Chinese phrases 1.txt") }
            phrases_sec.setOnClickListener { startPhrasesPracticeFor("Chinese phrases 2.txt") }
            phrases_third.setOnClickListener { startPhrasesPracticeFor("Chinese phrases 3.txt") }
        }

        // The layout manager is set once; setUpAdapterAndShow only swaps adapters later.
        list_rv.layoutManager = LinearLayoutManager(this)

        if (User.myUser!!.languageToLearn != "english") {
            with(title_txt) {
                this.text = LocalService.getInstance().localItem.phrases
            }
        }
    }

    private fun checkForExtra(listStr: String?, btn: RelativeLayout, txt: TextView, title: String, listenerAction: (String) -> Unit, divider: View? = null) {
        if (listStr == null || listStr.isEmpty()) {
            with(btn) { this.visibility = View.GONE }
            if (divider != null) divider.visibility = View.GONE
        } else {
            txt.setText(title)
            btn.setOnClickListener(GrammaActivityCheckForExtraClosure(listenerAction, listStr))
        }
    }

    // Entries look like "X-y", split on "-" into the pair (X, y). An entry without "-" throws on
    // data[1], shows a toast and is skipped, which shifts the positions of every later letter.
    private fun showAlphabet(list: String) {
        title_txt.setText(LocalService.getInstance().localItem.alphabet)
        var alphabetList: List<String> = ArrayList(list.split(","))
        val lettersList: MutableList<Pair<String, String>> = ArrayList()

        for (e: String in alphabetList) {
            val data: List<String> = e.split("-")
            try {
                lettersList.add(Pair(data[0], data[1]))
            } catch (exception: Exception) {
                Toast.makeText(this, exception.toString(), Toast.LENGTH_SHORT).show()
            }
        }

        // group the letters by four per row
        val aAdapterList = ArrayList<AlphabetElement>()
        // Packs pairs into rows of up to four: the first pair opens a row and the next three fill
        // its free slots. With six letters: L1–L4 make a full row that is added, then L5 opens a
        // row and L6 fills secChar. The loop ends with that row unfinished, so it is added after
        // the loop.
        var toAdd: AlphabetElement? = null
        for (e: Pair<String, String> in lettersList) {
            if (toAdd == null) {
                toAdd = AlphabetElement(e)
                continue
            }

            when {
                toAdd.secChar == null -> toAdd.secChar = e
                toAdd.thirdChar == null -> toAdd.thirdChar = e
                toAdd.fourthChar == null -> toAdd.fourthChar = e
            }

            if (toAdd.fourthChar != null) {
                aAdapterList.add(toAdd)
                toAdd = null
            }
        }
        if (toAdd != null) {
            aAdapterList.add(toAdd)
        }

        // Prefix handed to AlphabetAdapter, e.g. "ic_english_alphabet_" when the learned language
        // is "english".
        val res = "ic_${User.myUser!!.languageToLearn}_alphabet_"
        // The callback index is 1-based: it = 1 plays lettersList[0].second + ".mp3". Reset comes
        // first so the reused player can take a new source. Any failure, including an index past
        // the list, only shows the toast.
        val alphabetAdapter = AlphabetAdapter(aAdapterList, res) {
            try {
                val afd = assets.openFd(User.myUser!!.languageToLearn + "/gramma/alphabet/data/" + lettersList[it - 1].second + ".mp3")
                audioService.reset()
                audioService.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                afd.close()
                audioService.prepare()
                audioService.start()
            } catch (e: Exception) {
                Toast.makeText(this , "No data found ", Toast.LENGTH_SHORT).show()
            }

        }
        setUpAdapterAndShow(alphabetAdapter)
    }

    private fun showExercises(exerciseList: String) {
        title_txt.setText(LocalService.getInstance().localItem.exercises)
        setUpAdapterAndShow(getSimplestAdapter(exerciseList, ::startExercise))
    }

    private fun showLessons(lessonsList: String) {
        title_txt.setText(LocalService.getInstance().localItem.lessons)
        setUpAdapterAndShow(getSimplestAdapter(lessonsList, ::startLesson))

    }

    // Each comma-separated item becomes one row, and its text is what the callback receives.
    fun getSimplestAdapter(listStr: String, callback: (String) -> Unit): SimplestAdapter {
        var exerciseList: ArrayList<String> = ArrayList(listStr.split(","))
        return SimplestAdapter(exerciseList, callback)
    }

    // The fades swap the main buttons for the list. onBackPressed checks list_rv.alpha == 1f to
    // know the list is showing.
    private fun setUpAdapterAndShow(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        list_rv.adapter = adapter
        list_rv.adapter?.notifyDataSetChanged()
        ViewUtills.fadeOut(back_btn)
        ViewUtills.fadeOut(gramma_main_ui)
        ViewUtills.fadeIn(list_rv)
    }

    // The file is split into chunks on "###" and each chunk into fields on "#". "a#b#c#d" becomes
    // EXERCISE("a", "b", ("c", "d", "")). Chunks with fewer than four fields throw and are skipped
    // silently. A missing file calls dataNotFound and returns.
    private fun startExercise(exerciseName: String) {
        val exerciseList: ArrayList<String>? = AssetsUtills.getContentListDividedBy(this, "###", User.myUser!!.languageToLearn + "/gramma/practice/data/" + exerciseName + ".txt")
            ?: return AssetsUtills.dataNotFound(this)

        for (line: String in exerciseList!!) {
            val parsed = line.split("#")
            try {
                currTestList.add(TestElement("EXERCISE", parsed[0], parsed[1], ParcelableTriple(parsed[2], parsed[3], "")))
            } catch (e: Exception) {

            }
        }
        TestingUtills.fireTesting(this, currTestList)
        currTestList.clear()
    }

    // Names containing "html" open asset folder name/name in the WebView, and its layer is shown
    // after a 100 ms delay. Any other name is read as text, split on "###" into LESSON elements,
    // and sent to TestActivity under "TESTING_LIST".
    private fun startLesson(lessonFileName: String) {
        if (lessonFileName.contains("html")) {
            web.setBackgroundColor(Color.TRANSPARENT)
            web.loadUrl("file:///android_asset/" + User.myUser!!.languageToLearn + "/gramma/learning/data/" + lessonFileName + "/" + lessonFileName)
            val h = Handler()

            h.postDelayed({
                ViewUtills.showOrHide(web_layout, true)
            }, 100)
        } else {
            val lessonContent: ArrayList<String>? = AssetsUtills.getContentListDividedBy(this, "###", User.myUser!!.languageToLearn + "/gramma/learning/data/" + lessonFileName + ".txt")
                ?: return AssetsUtills.dataNotFound(this)
            lessonContent!!.forEach {
                currTestList.add(TestElement("LESSON", it, "", ParcelableTriple("", "", "")))
            }
            val b = Bundle()
            b.putParcelableArrayList("TESTING_LIST", currTestList)
            val i = Intent(this, TestActivity::class.java)
            i.putExtras(b)
            startActivity(i)
            currTestList.clear()
        }
    }

    // Unlike the other asset paths, this one carries no language prefix. The first loop draws ten
    // phrases as LEARN elements, with first as data, third as translation and the whole triple as
    // fakeData. A null draw returns without starting any test.
    private fun startPhrasesPracticeFor(filename: String) {
        val phrases = AssetsUtills.getTripleContent(this, "gramma/extra_phrases/$filename") ?: return AssetsUtills.dataNotFound(this)
        val done: ArrayList<Triple<String, String, String>> = ArrayList()
        val elements: ArrayList<TestElement> = ArrayList()
        var currPhrase: Triple<String, String, String>
        for (i in 0..9) {
            currPhrase = AssetsUtills.getRandomElementFromArray(done, phrases) ?: return
            elements.add(TestElement("LEARN", currPhrase.first, currPhrase.third,
                    ParcelableTriple(currPhrase.first, currPhrase.second, currPhrase.third)))
        }
        var place: String
        var currTripple: Triple<String, String, String>?
        // only the elements added above, not the ones appended in this loop
        for (index in 0 until elements.size) {
            val currElement: TestElement = elements[index]
            done.clear()
            done.add(Triple(currElement.fakeData.first, currElement.fakeData.second, currElement.fakeData.third))

            currTripple = AssetsUtills.getRandomElementFromArray(done, phrases) ?: return
            place = currTripple.third ?: return
            currTripple = AssetsUtills.getRandomElementFromArray(done, phrases) ?: return
            val fst: String = currTripple.third ?: return
            currTripple = AssetsUtills.getRandomElementFromArray(done, phrases) ?: return
            val sec: String = currTripple.third ?: return

            elements.add(TestElement("REMEMBER", currElement.data, currElement.translation,
                    ParcelableTriple(place, fst, sec)))
        }

        TestingUtills.fireTesting(this, elements)
    }

    // Layers close in this order: web view, then phrases (main_btns shown again once it hides),
    // then the list (fades reversed, title restored). Only with none of them open does the
    // activity close.
    override fun onBackPressed() {
        when {
            web_layout.visibility == View.VISIBLE -> ViewUtills.showOrHide(web_layout, false)
            phrases_layout.visibility != View.INVISIBLE -> ViewUtills.showOrHide(phrases_layout, false) { ViewUtills.showOrHide(main_btns, true) }
            list_rv.alpha == 1f -> {
                ViewUtills.fadeIn(back_btn)
                ViewUtills.fadeIn(gramma_main_ui)
                ViewUtills.fadeOut(list_rv)
                title_txt.text = LocalService.getInstance().localItem.grammar
            }
            else -> super.onBackPressed()
        }
    }

    // If a permission check fails, this returns early; onRequestPermissionsResult calls it again
    // after a grant. Vocabulary comes from part 1 or part 2, the values in the range 1 until 3.
    fun startPractice() {
        if (!PermisionUtils.isStoragePermissionGranted(this)) return
        if (!PermisionUtils.isMicPermissionGranted(this)) return
        var wordsPairs: ArrayList<ParcelablePair> = AssetsUtills.getLangPairFor(this, "words/data/vocabulary_part" + myRandom.random(1 until 3)) ?: ArrayList()
        val phrasesTriples: ArrayList<Triple<String, String, String>> = AssetsUtills.getListOfPhrases(this) ?: ArrayList()
        val getRandFrom: (ArrayList<ParcelablePair>) -> ParcelablePair = GrammaActivityStartPracticeGetRandFromClosure
        // Positions 1 and 5 are BUILD, 3 and 8 are SAY, 6 is HEAR, and the rest are REMEMBER. That
        // gives ten elements: 2 BUILD, 2 SAY, 1 HEAR and 5 REMEMBER.
        for (i in 0..9) {
            when (i) {
                1, 5 -> {
                    // The placeholder lets the lambda below refer to tryToFiil, since a captured
                    // var must be set before it is used. The lambda then calls itself again
                    // whenever the translation is longer than 14 characters, with no retry limit.
                    var tryToFiil: () -> TestElement = GrammaActivityStartPracticeEmptyElement
                    // retries until the phrase translation is short enough
                    tryToFiil = {
                        val currRandInt: Int = myRandom.random(0 until phrasesTriples.size)
                        val curList: ArrayList<ParcelablePair> = AssetsUtills.getLangPairFor(this, "phrases/data/" + phrasesTriples[currRandInt].third) ?: ArrayList()
                        val curPair: ParcelablePair = getRandFrom(curList)

                        val wannaEl: TestElement = fillWithElement(curPair, curList, "BUILD")
                        if (wannaEl.translation.length > 14) tryToFiil() else wannaEl
                    }
                    currTestList.add(tryToFiil())
                }
                3, 8 -> currTestList.add(fillWithElement(getRandFrom(wordsPairs), wordsPairs, "SAY"))
                6 -> currTestList.add(fillWithElement(getRandFrom(wordsPairs), wordsPairs, "HEAR"))
                else -> currTestList.add(fillWithElement(getRandFrom(wordsPairs), wordsPairs, "REMEMBER"))
            }
        }
        TestingUtills.fireTesting(this, currTestList)
        currTestList.clear()
    }


    // tmp is a fresh list shared only by the three getter calls for this element. The three
    // results fill the fakeData slots, with e's first and second as data and translation.
    fun fillWithElement(e: ParcelablePair, arr: ArrayList<ParcelablePair>, type: String): TestElement {
        val tmp = ArrayList<String>()
        val wrongAnswersGetter: () -> String = GrammaActivityFillWithElementGetRandElementClosure(arr, tmp)
        return TestElement(type, e.first, e.second, ParcelableTriple(wrongAnswersGetter(), wrongAnswersGetter(), wrongAnswersGetter()))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty result array, as when the request is cancelled, is ignored.
        if (grantResults.size == 0) return
        val granded = (grantResults[0] == PackageManager.PERMISSION_GRANTED)
        when (requestCode) {
            // Either grant reruns startPractice, which checks both permissions again, so the other
            // check runs next.
            PermisionUtils.REQUEST_STORAGE_PERMISSION ->
                if (granded) startPractice()
            PermisionUtils.REQUEST_MIC_PERMISSION ->
                if (granded) startPractice()
        }
    }

    // The score line shows the size of "REMEMBER_RES_LIST" over a fixed 10, e.g. 7 entries gives
    // "…\n7/10". A missing extra makes res!! throw. The alert then slides to translationX 0 in 200
    // ms.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == REMEMBER_RESULT_CODE && data != null) {
            val res: ArrayList<Int>? = data.getIntegerArrayListExtra("REMEMBER_RES_LIST")
            alert_txt.text= LocalService.getInstance().localItem.your_score_is+"\n"+ res!!.size+"/10"
            bee_alert.animate().translationX(0f).withEndAction(GrammaActivityOnActivityResultClosure(this)).setDuration(200)
        }
    }
}
