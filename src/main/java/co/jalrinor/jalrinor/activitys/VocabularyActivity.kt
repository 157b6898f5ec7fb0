/*
 * Lists the user's vocabulary in a popup RecyclerView: two word groups and a phrase list are read
 * from assets, and each entry gets a progress status from Firestore documents under
 * progress/{uid}/{languageToLearn}/vocabulary. Both adapters share dataList, whose slot 0 holds a
 * summary row (progress -1) with counts, so row i+1 matches status index i. A test starts from the
 * test button (words) or a phrase row click, and runTesting turns curListForTest plus distractors
 * into TestElements. A REMEMBER_RESULT_CODE result is routed to updatePhrases or updateWords,
 * which update the status list, merge it into Firestore and redraw the rows. currWordsGroup and
 * currPhraseGroup record the open group and are kept in shared preferences across pause and
 * resume.
 */
package co.jalrinor.jalrinor.activitys

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.Utills.AssetsUtills
import co.jalrinor.jalrinor.Utills.TestingUtills
import co.jalrinor.jalrinor.Utills.ViewUtills
import co.jalrinor.jalrinor.adapters.PROGRESS
import co.jalrinor.jalrinor.adapters.PhrasesAdapter
import co.jalrinor.jalrinor.adapters.VocabularyItem
import co.jalrinor.jalrinor.adapters.VocabularySummaryAdapter
import co.jalrinor.jalrinor.customDataStructs.ParcelablePair
import co.jalrinor.jalrinor.customDataStructs.TestElement
import co.jalrinor.jalrinor.dailyGoals.DailyGoalsService
import co.jalrinor.jalrinor.dailyGoals.DailyTaskType
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.structs.User

import com.google.firebase.firestore.SetOptions

const val TESTING_TYPE = "TESTING_TYPE"

class VocabularyActivity : BaseActivity() {

    /**
     * Toggled by sortData. When true, refreshAdapter shows a sorted copy, and dataList itself
     * keeps its load order, which the index-based status updates depend on.
     */
    private var sorted = false
    val dataList = arrayListOf<VocabularyItem>()

    /**
     * Unsorted mode hands dataList itself to the adapter. Sorted mode copies rows 1 onward, sorts
     * the copy with the comparator, then puts the summary row back at the front so the header
     * stays on top.
     */
    fun refreshAdapter() {
        if (!sorted) {
            vocAdapter.setDataList(dataList)
            vocAdapter.notifyDataSetChanged()
        } else {
            val listCopy = arrayListOf<VocabularyItem>()
            (1 until dataList.size).forEach { index ->
                listCopy.add(dataList[index])
            }
            // Sorted mode needs a non-empty dataList, because the summary row is read from slot 0.
            val itemTitle = dataList[0]
            listCopy.sortWith(VocabularyActivityRefreshAdapterClosure)
            listCopy.add(0, itemTitle)
            vocAdapter.setDataList(listCopy)
            vocAdapter.notifyDataSetChanged()
        }

    }

    /**
     * Reached from the adapter's sort control through VocabularySummaryAdapter's callback.
     */
    fun sortData() {
        sorted = !sorted
        refreshAdapter()
    }

    /**
     * Built lazily over the same dataList instance, so in-place edits to dataList appear after
     * notifyDataSetChanged.
     */
    private val vocAdapter: VocabularySummaryAdapter by lazy {
        VocabularySummaryAdapter(
            this,
            dataList,
            VocabularyActivityCopyToClipboard(this),
            VocabularyActivitySortClick(this)
        )
    }

    /**
     * Shares dataList with vocAdapter; only one of the two adapters is attached to voc_rv at a
     * time.
     */
    private val phrasesAdapter: PhrasesAdapter by lazy {
        PhrasesAdapter(
            this,
            dataList,
            VocabularyActivityPhraseClick(this)
        )

    }

    /**
     * Pairs of (position in curListForTest, dataList row) for a words test. The test-button
     * closure fills it, and updateWords reads it and then sets it to null.
     */
    var curListForTestHelp: ArrayList<Pair<Int, Int>>? = null
    /**
     * Pairs under test. For phrases they come from the clicked group's asset; their count drives
     * the grade in updatePhrases.
     */
    var curListForTest: ArrayList<ParcelablePair>? = null


    //*****************************************************************************************************************
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vocabulary)

        // Returning here, before the Firestore queries, keeps User.myUser!! from being reached
        // with no user.
        if (User.myUser == null) {
            User.logOut(this)
            return
        }

        // The three fetches are asynchronous. Until a group's array arrives, it stays null and its
        // button only shows a "Loading ..." toast.
        getStatusArrayFor("phrases") {
            phrasesStatusArray = it
        }
        getStatusArrayFor("vocabulary_part1") {
            wordsFirstStatusArray = it
        }
        getStatusArrayFor("vocabulary_part2") {
            wordsSecStatusArray = it
        }


        findViewById<AppCompatImageView>(R.id.back_btn).setOnClickListener {
            goBack()
        }
        findViewById<RecyclerView>(R.id.voc_rv).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.voc_rv).adapter = vocAdapter

        findViewById<RelativeLayout>(R.id.btn_1).setOnClickListener {
            getVocabularyFor("vocabulary_part1", wordsFirstStatusArray)
        }
        findViewById<RelativeLayout>(R.id.btn_2).setOnClickListener {
            getVocabularyFor("vocabulary_part2", wordsSecStatusArray)
        }
        findViewById<RelativeLayout>(R.id.btn_3).setOnClickListener {
            getPrashesData()
        }

    }

    //****************************************************************************************************************

    var popUpIsShown = false
    /**
     * While the popup is open, back closes the popup; only a back press with no popup finishes the
     * activity.
     */
    fun goBack() {
        if (popUpIsShown)
            hidePopUp()
        else
            finish()
    }

    override fun onBackPressed() {
        goBack()
    }

    /**
     * The service is cast to a nullable type, so a missing clipboard is skipped, but the toast
     * still shows.
     */
    fun copyStrToClip(str: String) {
        val  clipboard: ClipboardManager? =
            this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText("Copied Text", str)
        clipboard?.setPrimaryClip(clip)
        Toast.makeText(this,"Word copied to clipboard",Toast.LENGTH_SHORT).show()
    }

    //***************************PopUp***************************************
    private var currWordsGroup :String? = null
    /**
     * Index into phrasesStatusArray for the phrase group under test, set as the clicked row minus
     * one.
     */
    private var currPhraseGroup :Int? = null
    /**
     * Clearing both group markers stops a later test result from being applied to a group whose
     * popup is closed.
     */
    private fun hidePopUp() {
        currWordsGroup = null
        currPhraseGroup = null
        ViewUtills.fadeOut(findViewById<ConstraintLayout>(R.id.voc_pop_up))
        ViewUtills.fadeIn(findViewById<LinearLayout>(R.id.main_btns))
        ViewUtills.fadeOut(findViewById<AppCompatImageView>(R.id.voc_test_btn))
        popUpIsShown = false
    }

    private fun showPopUp() {
        ViewUtills.fadeIn(findViewById<ConstraintLayout>(R.id.voc_pop_up))
        ViewUtills.fadeOut(findViewById<LinearLayout>(R.id.main_btns))
        popUpIsShown = true
    }

    //****************************************************************************************************************
    private var wordsFirstStatusArray: ArrayList<Int>? = null
    private var wordsSecStatusArray: ArrayList<Int>? = null
    internal var phrasesStatusArray: ArrayList<Int>? = null

    /**
     * Reads the statusList field from the given path's status document. A missing document,
     * missing field, failed task or cancellation all give an empty list. An exception inside the
     * handler is caught without calling done, so the target array stays null.
     */
    private fun getStatusArrayFor(path: String, done: (ArrayList<Int>) -> Unit) {
        FirebaseService.myFirebaseService.
            db.collection("progress").
            document(User.myUser!!.uid).
            collection(User.myUser!!.languageToLearn).
            document("vocabulary").
            collection(path).
            document("status").
            get().addOnCompleteListener {
                // A result that arrives after the activity started finishing is dropped.
                if (this.isFinishing)
                    return@addOnCompleteListener
                try {
                    if (it.isSuccessful && it.result != null) {
                        if (it.result!!.data == null) done(arrayListOf())
                        else {
                            val tempData = it.result!!.data!!
                            val tempArr: ArrayList<Int> = arrayListOf()
                            (tempData["statusList"] ?: arrayListOf<Long>()).let { resultArray ->
                                (resultArray as ArrayList<Long>).forEach { num -> tempArr.add(num.toFloat().toInt()) }
                                done(tempArr)
                            }
                        }
                    } else done(arrayListOf())
                } catch (e: Exception) {

                }
            }.addOnCanceledListener(VocabularyActivityGetStatusArrayForCanceled(done))
    }

    /**
     * Builds the summary row: progress -1 and a Triple of (rows not counted as LEARN or STUDY,
     * LEARN count, STUDY count). Example: 10 item rows and statuses [LEARN, STUDY, LEARN] give
     * ("7", "2", "1"). Rows with progress -1, such as an existing header, are left out of the
     * first count.
     */
    private fun setStatusTitle(statusList: ArrayList<Int>?): VocabularyItem {
        if (statusList != null) {
            var learn = 0
            var study = 0
            for (status in statusList) {
                if (status == PROGRESS.LEARN) learn += 1
                else if (status == PROGRESS.STUDY) study += 1
            }
            // The LEARN and STUDY counts come from statusList, so entries beyond the rows present
            // still reduce the first count.
            return VocabularyItem(-1, Triple((dataList.count { it.progress != -1 } - learn - study).toString(), learn.toString(), study.toString()))
        }
        return VocabularyItem(-1, Triple((dataList.size).toString(), "0", "0"))
    }

    /**
     * Copies statusList[i] onto dataList[i + extra]; use extra = 1 when the header already sits in
     * slot 0. Rows past the end of statusList keep their progress, and a null list marks every row
     * FORGOT. The header is then replaced if present or inserted at slot 0.
     */
    private fun updateStatus(statusList: ArrayList<Int>?, extra: Int = 0) {
        // With an empty list there is no slot 0 to hold the header.
        if (dataList.size <= 0 )
            return
        if (statusList != null) {
            (0 until dataList.size -  extra).forEach {
                if (statusList.size > it) {
                    dataList[it + extra].progress = statusList[it]
                }
            }
        }
        else
            (0 until dataList.size - extra).forEach{
                dataList[it + extra].progress = PROGRESS.FORGOT
            }
        if (dataList[0].progress == -1)
            dataList[0] = setStatusTitle(statusList)
        else
            dataList.add(0, setStatusTitle(statusList))
    }

    /**
     * The test button is shown before the null check, so it appears even while the group is still
     * loading.
     */
    private fun getVocabularyFor(filename: String, statusList: ArrayList<Int>?) {
        ViewUtills.fadeIn(findViewById<AppCompatImageView>(R.id.voc_test_btn))
        if (statusList == null) {
            Toast.makeText(this, "Loading ...", Toast.LENGTH_LONG).show()
            return
        }
        // Set before any test can start, so a words result can be tied to this group in
        // updateWords.
        currWordsGroup = filename
        showPopUp()
        dataList.clear()
        // Each asset pair becomes Triple(first, "", second). Rows past the end of the status list
        // start as FORGOT, and the summary row is added last.
        AssetsUtills.getLangPairFor(this, "words/data/$filename").let {
            if (it == null) {
                hidePopUp();
                AssetsUtills.dataNotFound(this)
                return
            }
            it.indices.forEach { it1 ->
                if (statusList.size <= it1)
                    dataList.add(
                        VocabularyItem(
                            PROGRESS.FORGOT,
                            Triple(it[it1].first, "", it[it1].second)
                        )
                    )
                else
                    dataList.add(
                        VocabularyItem(
                            statusList[it1],
                            Triple(it[it1].first, "", it[it1].second)
                        )
                    )
            }
            if (dataList[0].progress == -1)
                dataList[0] = setStatusTitle(statusList)
            else
                dataList.add(0, setStatusTitle(statusList))
        }
        // The adapter is set again because the phrase view may have swapped in phrasesAdapter.
        findViewById<RecyclerView>(R.id.voc_rv).adapter = vocAdapter
        vocAdapter.notifyDataSetChanged()
        findViewById<AppCompatImageView>(R.id.voc_test_btn).setOnClickListener(VocabularyActivityGetVocabularyForClosure(this))
    }


    /**
     * Phrase groups are tested by tapping a row rather than the test button, so the button is
     * hidden here.
     */
    private fun getPrashesData() {
        ViewUtills.fadeOut(findViewById<AppCompatImageView>(R.id.voc_test_btn))
        if (phrasesStatusArray == null) {
            Toast.makeText(this, "Loading ...", Toast.LENGTH_LONG).show()
            return
        }
        AssetsUtills.getListOfPhrases(this).let {
            if (it == null) {
                AssetsUtills.dataNotFound(this)
                hidePopUp()
                return
            }
            dataList.clear()
            // The third field of each phrase Triple is used by onPhraseClicked as the asset file
            // name of that group.
            it.indices.forEach { it1 ->
                if (phrasesStatusArray == null)
                    dataList.add(
                        VocabularyItem(
                            PROGRESS.FORGOT,
                            Triple(it[it1].first, it[it1].second, it[it1].third)
                        )
                    )
                else {
                    if (phrasesStatusArray!!.size > it1)
                        dataList.add(
                            VocabularyItem(
                                phrasesStatusArray!![it1],
                                Triple(it[it1].first, it[it1].second, it[it1].third)
                            )
                        )
                    else
                        dataList.add(
                            VocabularyItem(
                                PROGRESS.FORGOT,
                                Triple(it[it1].first, it[it1].second, it[it1].third)
                            )
                        )
                }
            }
        }

        // extra is 0 because no header exists yet; the statuses are applied again and the summary
        // row is inserted at slot 0.
        updateStatus(phrasesStatusArray)

        findViewById<RecyclerView>(R.id.voc_rv).adapter = phrasesAdapter
        phrasesAdapter.notifyDataSetChanged()
        showPopUp()
    }

    //***************************************************************
    fun onPhraseClicked(pos: Int) {
        if (pos < 0)
            return
        curListForTest = AssetsUtills.getLangPairFor(
            this,
            "phrases/data/" + dataList[pos].data.third
        )
        // Pairs from up to two neighbouring phrase groups are used for the test
        val fakePhraseList = arrayListOf<ParcelablePair>()
        if (dataList.size-1 > pos + 2) {
            (1..2).forEach { step ->
                (AssetsUtills.getLangPairFor(
                    this,
                    "phrases/data/" + dataList[pos + step].data.third
                ))?.forEach {
                    fakePhraseList.add(it)
                }
            }
        } else if (pos - 2 > 0) {
            (1..2).forEach { step ->
                (AssetsUtills.getLangPairFor(
                    this,
                    "phrases/data/" + dataList[pos - step].data.third
                ))?.forEach {
                    fakePhraseList.add(it)
                }
            }
        } else if (dataList.size - 1 > pos + 1) {
            (AssetsUtills.getLangPairFor(
                this,
                "phrases/data/" + dataList[pos + 1].data.third
            ) ?: return).forEach {
                fakePhraseList.add(it)
            }

        } else if (pos - 1 > 0) {
            (AssetsUtills.getLangPairFor(
                this,
                "phrases/data/" + dataList[pos - 1].data.third
            ) ?: return).forEach {
                fakePhraseList.add(it)
            }
        }
        if (fakePhraseList.size == 0) {
            AssetsUtills.dataNotFound(this)
            return
        }
        // Subtracting one skips the header, so row 3 maps to status index 2.
        currPhraseGroup = pos-1
        runTesting(fakePhraseList)
    }


    /**
     * Adds one LEARN element for every pair in curListForTest, then one REMEMBER element for each,
     * in the same order. With 10 pairs, indexes 0-9 are LEARN and 10-19 are REMEMBER.
     * curListForTest must be non-null before this call.
     */
    fun runTesting(fakePhraseList: ArrayList<ParcelablePair>) {
        val usePairsList = ArrayList<TestElement>()
        val addToUsePairsList: (String) -> Unit =
            VocabularyActivityRunTestingFillListForClosure(this, fakePhraseList, usePairsList)
        addToUsePairsList("LEARN")
        addToUsePairsList("REMEMBER")
        TestingUtills.fireTesting(this, usePairsList)
    }


    private val WORDS_KEY = "WORDS_KEY"
    private val PHRASES_KEY = "PHRASES_KEY"


    /**
     * Holds the open-group markers between onPause and onResume.
     */
    private val testTypeSP by lazy { getSharedPreferences("TESTING_TYPE", Context.MODE_PRIVATE) }


    override fun onPause() {
        super.onPause()
        // An empty string and -1 stand for no open group, so hidePopUp's cleared state is saved
        // too.
        testTypeSP.edit {
            putString(WORDS_KEY, currWordsGroup?:"")
            putInt(PHRASES_KEY, currPhraseGroup ?:-1)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only a real saved value is restored; a stored empty string or -1 never clears a marker
        // that is already in memory.
        testTypeSP.getString(WORDS_KEY, "").let {
            if (!it.isNullOrEmpty())
                currWordsGroup = it
        }
        testTypeSP.getInt(PHRASES_KEY, -1).let {
            if (it >= 0)
                currPhraseGroup = it
        }
        localizeUI()
    }

    fun localizeUI() {
        findViewById<TextView>(R.id.title_txt).text = LocalService.getInstance().localItem.vocabulary
        findViewById<TextView>(R.id.voc_1_txt).text = LocalService.getInstance().localItem.vocabulary_npart_1
        findViewById<TextView>(R.id.voc_2_txt).text = LocalService.getInstance().localItem.vocabulary_npart_2
        findViewById<TextView>(R.id.voc_3_txt).text = LocalService.getInstance().localItem.vocabulary_npart_3
    }

    /**
     * Grades the whole group from the size of the result list. If at most 3 pairs are missing from
     * it, the group is LEARN; otherwise a list of 6 or more gives STUDY, and anything less gives
     * FORGOT. Example with 10 pairs: 8 gives LEARN, 6 gives STUDY and 4 gives FORGOT.
     */
    fun updatePhrases(arr: ArrayList<Int>) {
        val learntNum = when {

            (curListForTest!!.size - arr.size) <= 3 -> PROGRESS.LEARN
            (arr.size >= 6) -> PROGRESS.STUDY
            else -> PROGRESS.FORGOT
        }

        // A short list is padded with FORGOT until currPhraseGroup is a valid index. Example: size
        // 2 and group 4 adds 3 entries, which gives size 5.
        if (phrasesStatusArray != null) {
            if (phrasesStatusArray!!.size > currPhraseGroup!!)
                phrasesStatusArray!![currPhraseGroup!!] = learntNum
            else {
                (phrasesStatusArray!!.size - 1 until currPhraseGroup!!).forEach { i ->
                    phrasesStatusArray!!.add(PROGRESS.FORGOT)
                }
                phrasesStatusArray!![currPhraseGroup!!] = learntNum
            }
        } else {
            // With no list yet, it is created with currPhraseGroup + 1 FORGOT entries before the
            // grade is stored.
            phrasesStatusArray = arrayListOf()
            (0..currPhraseGroup!!).forEach {
                phrasesStatusArray!!.add(PROGRESS.FORGOT)
            }
            phrasesStatusArray!![currPhraseGroup!!] = learntNum
        }
        var statusMap = hashMapOf<String, Any?>()
        statusMap["statusList"] = phrasesStatusArray!!
        // A merge write replaces only statusList in the document. No completion is awaited,
        // because the local list is already updated.
        FirebaseService.myFirebaseService.
            db.collection("progress").
            document(User.myUser!!.uid).
            collection(User.myUser!!.languageToLearn).
            document("vocabulary").
            collection("phrases").
            document("status").set(statusMap, SetOptions.merge())
        // extra is 1 here because the header is already in slot 0.
        updateStatus(phrasesStatusArray, 1)
        phrasesAdapter.notifyDataSetChanged()
    }


    /**
     * For each (test position, row) pair, a matching test position + 10, which is that pair's
     * REMEMBER index from runTesting, promotes the row. STUDY becomes LEARN, anything else becomes
     * STUDY, and the daily words goal is counted. An unmatched pair sets the row to FORGOT.
     * Example: pair (2, 5) with 12 present and status[4] == STUDY gives LEARN at index 4.
     */
    fun updateWords(arr: ArrayList<Int>) {
        var tempNormWordsList = arrayListOf<Pair<Int, Int>>()
        // Any group other than vocabulary_part1 selects the second array. The chosen list is the
        // cached field object, so it is edited in place.
        val statusList = if (currWordsGroup == "vocabulary_part1")  wordsFirstStatusArray else wordsSecStatusArray

        // When the cached array is null, no pairs are graded, and an empty list is what gets
        // written.
        if (statusList != null)
            curListForTestHelp!!.forEach {
                if (arr.contains(it.first+10)) {
                    if (statusList.size > it.second-1 && statusList[it.second-1] == PROGRESS.STUDY)
                        tempNormWordsList.add(it.second to PROGRESS.LEARN)
                    else
                        tempNormWordsList.add(it.second to PROGRESS.STUDY)
                    DailyGoalsService.taskProgressIncrement(DailyTaskType.WORDS, this)
                }
                else {
                    tempNormWordsList.add(it.second to PROGRESS.FORGOT)
                }
            }
        val savedStatusList: ArrayList<Int>
        if (statusList != null) {
            tempNormWordsList.forEach {
                // Row n maps to status index n - 1. A short list is padded with FORGOT first; for
                // example, size 3 and row 6 add 3 entries.
                if (statusList.size <= it.first-1)
                    (statusList.size-1 until it.first-1).forEach {
                        statusList.add(PROGRESS.FORGOT)
                    }
                statusList[it.first-1] = it.second
            }
            savedStatusList = statusList
        } else {
            savedStatusList = arrayListOf()
            tempNormWordsList.forEach {
                (savedStatusList.size-1 until it.first-1).forEach {
                    savedStatusList.add(PROGRESS.FORGOT)
                }
                savedStatusList[it.first-1] = it.second
            }
        }

        var statusMap = hashMapOf<String, Any?>()
        statusMap["statusList"] = savedStatusList

        FirebaseService.myFirebaseService.
            db.collection("progress").
            document(User.myUser!!.uid).
            collection(User.myUser!!.languageToLearn).
            document("vocabulary").
            collection(currWordsGroup!!).
            document("status").
            set(statusMap, SetOptions.merge())
        // refreshAdapter is used here instead of a plain notify so the sorted view stays sorted.
        updateStatus(savedStatusList, 1)
        refreshAdapter()
        // Clearing the helper means a repeated result cannot grade the same words again, because
        // onActivityResult requires it non-null.
        curListForTestHelp = null
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A phrase group takes priority. A words result needs both the group name and the helper
        // list, and anything else only shows a toast.
        if (resultCode == REMEMBER_RESULT_CODE && data != null) {
            val arr = data.getIntegerArrayListExtra("REMEMBER_RES_LIST")
            if (currPhraseGroup != null) updatePhrases(arr)
            else if (!currWordsGroup.isNullOrEmpty() && curListForTestHelp != null) updateWords(arr)
            else {
                Toast.makeText(this, "unable to connect with server", Toast.LENGTH_LONG).show()
            }
        }
    }
}
