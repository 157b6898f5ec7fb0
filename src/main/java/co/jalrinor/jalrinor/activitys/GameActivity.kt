/*
 * Runs a timed word-matching round: a row of seek words shows the second half of vocabulary pairs,
 * a grid of board words shows first halves, and the player taps a seek word and then the board
 * word that pairs with it. onCreate builds the view lists and trims them by difficulty through
 * initLists. startGame then restores the views, fills them from a vocabulary asset, wires the
 * click listeners and starts a once-a-second countdown on timerHandler. chosenWord carries the
 * selection between the two kinds of tap, and chosenPairs decides between acceptAnswer and
 * falseAnswer. The round ends in gameOver when the countdown passes zero or no seek word is left
 * enabled, showing the score and up to three lit stars.
 */
package co.jalrinor.jalrinor.activitys

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.Utills.AssetsUtills
import co.jalrinor.jalrinor.Utills.StringUtill
import co.jalrinor.jalrinor.Utills.myRandom
import co.jalrinor.jalrinor.customDataStructs.ParcelablePair
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.structs.User
import java.util.concurrent.atomic.AtomicReference

class GameActivity : BaseActivity() {

    /**
     * Difficulty codes compared against User.myUser.gameDifficult; the same values index the three
     * background views in initBg.
     */
    companion object {
        const val Easy = 0
        const val Medium = 1
        const val Hard = 2
    }

    /**
     * Text of the selected seek word, or null when none is selected; a board tap while it is null
     * only shows a toast. It is cleared after a match and at game over.
     */
    var chosenWord: String? = null
    /**
     * Seconds left on the countdown. A tick shows the value before decrementing it, so the value
     * is -1 on the tick that calls gameOver; each match adds one.
     */
    var timerCount: Long = 0
    /**
     * Grows by 5 per match, so score / 5 is the count of matched seek words used for the star
     * rating.
     */
    var score = 0
    /**
     * Views the current difficulty removes from both working lists and hides; filled by initLists.
     */
    val wordsDifficultDifference: ArrayList<TextView> = ArrayList()
    val curentWordsToSeek: ArrayList<TextView> = ArrayList()
    val curentWords: ArrayList<TextView> = ArrayList()
    /**
     * Pairs from the loaded vocabulary whose first half is shown on the board; a tap is correct
     * when an entry has the selected seek text as second and the tapped text as first.
     */
    val chosenPairs: ArrayList<ParcelablePair> = ArrayList()

    /**
     * Throws if User.myUser is null, so the user must be loaded before this activity builds its
     * views.
     */
    fun getDifficult(): Int {
        return User.myUser!!.gameDifficult
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the title follows the current localisation, not only the one at
        // creation.
        localizeUI()
    }

    fun localizeUI() {
        val view = findViewById<TextView>(R.id.title_txt)
        view.text = LocalService.getInstance().localItem.word_search
    }

    override fun onDestroy() {
        // Drops any queued countdown tick so none runs after the activity is destroyed.
        timerHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)

        configureAdds()

        findViewById<AppCompatImageView>(R.id.back_btn).setOnClickListener{ finish() }
        // Attaching a listener makes the popup and its background clickable, so taps on them are
        // consumed there rather than reaching the board beneath.
        findViewById<ConstraintLayout>(R.id.pop_up).setOnClickListener(GameActivityPopUpIgnoreClick)
        findViewById<ImageView>(R.id.go_home_btn).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.go_next_btn).setOnClickListener(GameActivityNextRoundClick(this))
        findViewById<ImageView>(R.id.pop_up_bg).setOnClickListener(GameActivityPopUpBackgroundIgnoreClick)

        // initLists must run before startGame, which reads the seek, board and difficulty lists it
        // fills.
        initLists(getDifficult())
        initBg()
        startGame()
    }

    private fun configureAdds() {
        val myUser = User.myUser
        // Loads an ad only when a user is present and lacks premium; a null user is tolerated
        // here, unlike in getDifficult.
        if ( myUser != null && !myUser.havePremium ) {
            loadRewardedVideoAd()
        }
    }

    private fun loadRewardedVideoAd() {
    }

    private fun initBg() {
        val backgrounds = arrayListOf<ImageView>(
                    findViewById<ImageView>(R.id.hexagons_bg_e),
                    findViewById<ImageView>(R.id.hexagons_bg_m),
                    findViewById<ImageView>(R.id.hexagons_bg_h)
                )
        // Only the background whose index equals the difficulty code is shown, e.g. Medium (1)
        // shows hexagons_bg_m; a code outside 0..2 leaves all three invisible.
        for ((i, background) in backgrounds.withIndex()) {
            background.visibility = if (i == getDifficult()) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Starts or restarts a round with the lists from initLists. The difficulty views are taken out
     * of both lists before restoring, so they stay hidden while the rest become visible, opaque
     * and enabled again after the previous round's fades and disables.
     */
    internal fun startGame() {
        curentWordsToSeek.removeAll(wordsDifficultDifference)
        curentWords.removeAll(wordsDifficultDifference)

        for (view in wordsDifficultDifference) {
            view.visibility = View.INVISIBLE
        }

        restoreList(curentWordsToSeek)
        restoreList(curentWords)

        // Backgrounds are reset first, then texts and chosenPairs are refilled, then the listeners
        // are attached. setOnClickListener replaces any earlier listener, so repeated rounds do
        // not stack them.
        unselectWord()
        fillWithWords()
        setUpListeners()

        // Start time is 15, 20 or 25 seconds by difficulty, and any other code gets 25. On Easy
        // the ticks show 0:15 down to 0:00 and the 17th tick ends the round, about 16 seconds in
        // when no match adds time.
        timerCount = when (getDifficult()) {
            Easy -> {
                15
            }
            Medium -> {
                20
            }
            else -> {
                25
            }
        }
        score = 0
        findViewById<TextView>(R.id.score_txt).text = score.toString()
        startTimer()
    }

    /**
     * Undoes what a round does to a view: acceptAnswer fades and disables seek words and fades
     * board words.
     */
    private fun restoreList(list: ArrayList<TextView>) {
        for (view in list) {
            view.visibility = View.VISIBLE
            view.alpha = 1.0f
            view.isEnabled = true
        }
    }

    private fun startTimer() {
        // The placeholder is overwritten at once, because the new timer is invoked right after it
        // is built.
        findViewById<TextView>(R.id.time_txt).text = "00:00"
        // A tick still queued from the last round is dropped, so one loop runs
        timerHandler.removeCallbacksAndMessages(null)
        // Ticks once a second by posting whatever timer is current; replacing the timer stops the loop
        timer = {
            if (timerCount >= 0) {
                findViewById<TextView>(R.id.time_txt).text = DateUtils.formatElapsedTime(timerCount)

                timerHandler.postDelayed(timer, DateUtils.SECOND_IN_MILLIS)
            } else {
                gameOver()
            }

            timerCount-- }
        timer()
    }

    private fun gameOver() {
        // Returns early while the activity is finishing, so a late tick or a last match after
        // finish() shows no popup.
        if (isFinishing) {
            return
        }
        // Shows the result popup with a 250 ms fade-in, puts the score on it, and swaps in the
        // stopped timer so the countdown loop ends.
        var showProgress: () -> Unit = {
            findViewById<ConstraintLayout>(R.id.pop_up).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.pop_up).alpha = 0.0f
            findViewById<ConstraintLayout>(R.id.pop_up).animate().alpha(1.0f).setDuration(250)

            findViewById<TextView>(R.id.score_pop_up_txt).text = score.toString()

            timer = GameActivityGameOverStoppedTimer

            val progress = score / 5.0f / curentWordsToSeek.size

            val scoreInt = when {
                // progress is the fraction of seek words matched (score / 5 / seek count). With
                // Medium's 6 seek words, 3 matches give 15 / 5 / 6 = 0.5 and two stars; three
                // stars need more than 0.9, which on Easy's 3 seek words means all of them.
                progress > 0.9 -> {
                    3
                }
                progress >= 0.5 -> {
                    2
                }
                progress >= 0.1 -> {
                    1
                }
                else -> {
                    0
                }
            }

            val stars = arrayListOf<ImageView>(
                findViewById(R.id.game_star_1),
                findViewById(R.id.game_star_2),
                findViewById(R.id.game_star_3))

            for (s in stars) {
                // All stars are turned off first so a previous round's lit stars do not remain;
                // the first scoreInt are then lit, and none are lit for 0, since 0..-1 is empty.
                s.setImageResource(R.drawable.game_bg_hexagon_off)
            }

            for (i in 0..(scoreInt - 1)) {
                stars[i].setImageResource(R.drawable.game_bg_hexagon_on)
            }

            chosenWord = null
        }
        // The lambda also nulls chosenWord, so board taps after the popup appears only produce the
        // toast.
        showProgress()
    }

    /**
     * Resets every seek word to the bordered background; the selection itself lives in chosenWord,
     * not in the views.
     */
    private fun unselectWord() {
        for (view in curentWordsToSeek) {
            view.background = ContextCompat.getDrawable(this, R.drawable.game_word_bordered)
        }
    }

    private fun setUpListeners() {
        for (e in curentWordsToSeek) {
            // Each tap clears all highlights first. Tapping the selected word again deselects it,
            // and any other word becomes the only selection. Matching is by text, so seek words
            // with equal text act as one selection.
            e.setOnClickListener {
                unselectWord()
                if (chosenWord == e.text.toString()) {
                    chosenWord = null
                    e.background = ContextCompat.getDrawable(this, R.drawable.game_word_bordered)
                } else {
                    chosenWord = e.text.toString()
                    e.background = ContextCompat.getDrawable(this, R.drawable.game_word_selected)
                }
            }
        }


        for (view in curentWords) {
            view.setOnClickListener {

                // Every pair is scanned, and any matching entry makes the tap correct, so a board
                // word can match through any of several pairs that share its text.
                if ( chosenWord != null ) {

                    var chosenWordFounded = false

                    for ( pair in chosenPairs ) {
                        if ( pair.second == chosenWord && view.text == pair.first ) {
                            chosenWordFounded = true
                        }
                    }

                    if ( chosenWordFounded ) {
                        acceptAnswer(view)
                    } else {
                        falseAnswer(view)
                    }

                } else {
                    Toast.makeText(this, "Please, Select a Word", Toast.LENGTH_LONG).show()
                }

            }
        }
    }

    /**
     * Starts a 100 ms slide of the view to distance. Separately, done is run after the same 100 ms
     * through a Handler on the current thread, not from the animation's end action.
     */
    fun animateFalse(e: View, distance: Float, done: () -> Unit) {
        e.animate().translationX(distance).withEndAction (GameActivityAnimateFalseNoOpEndAction).setDuration(100)
        Handler().postDelayed(done, 100)
    }

    private fun falseAnswer(e: TextView) {
        // Offsets are density-independent units converted to pixels, e.g. density 2.0 gives 8 px
        // for the first move and 4 px for the second.
        val density = resources.displayMetrics.density
        val trunslationIntens = 4 * density

        e.setTextColor(Color.RED)

        // The closure is handed the activity, the view and the offset, and animateFalse runs it
        // after 100 ms.
        animateFalse(e, trunslationIntens, GameActivityFalseAnswerClosure(this, e, trunslationIntens))
        e.animate().translationX(2 * density).withEndAction(GameActivityFalseAnswerNoOpEndAction).setDuration(100)
    }

    /**
     * Handles a correct board tap. It fades the tapped word out over 500 ms, dims and disables
     * each seek word with the selected text, and checks whether any other seek word is still
     * enabled.
     */
    fun acceptAnswer(acceptedTxt: TextView) {
        acceptedTxt.animate().alpha(0.0f).withEndAction( GameActivityAcceptAnswerClosure(acceptedTxt) ).setDuration(500)

        var allFinished = true
        for (view in curentWordsToSeek) {
            if (view.text == chosenWord) {
                view.animate().withEndAction {
                    unselectWord()
                }
                        .alpha(0.4f).setDuration(500)

                // Disabled at once rather than when the fade ends, so the matched seek word can't
                // be selected again and counts as finished in later checks.
                view.isEnabled = false
            } else {
                if (view.isEnabled) {
                    allFinished = false
                }
            }
        }

        // The loop above reads chosenWord, so it is cleared only afterwards.
        chosenWord = null

        // A match adds one second to the countdown and shows it at once instead of waiting for the
        // next tick.
        timerCount++
        findViewById<TextView>(R.id.time_txt).text = DateUtils.formatElapsedTime(timerCount)
        score += 5
        findViewById<TextView>(R.id.score_txt).text = score.toString()

        // Ends the round early once no seek word is left enabled; e.g. the third match on Easy's
        // three seek words gives 15 points and three stars.
        if (allFinished) {
            gameOver()
        }
    }

    private fun fillWithWords() {
        // The range 1 until 3 holds only 1 and 2, so one of two vocabulary parts is loaded.
        val wNum = myRandom.random(1 until 3)
        val array = AssetsUtills.getLangPairFor(this, "words/data/vocabulary_part$wNum") ?: ArrayList<ParcelablePair>()

        // A missing or empty asset returns before chosenPairs is cleared, so the board texts and
        // chosenPairs from the previous round stay as they were.
        if ( array.isEmpty() ) {
            return
        } else {
            val randomWords: ArrayList<ParcelablePair> = ArrayList()

            val randomSeekWords: ArrayList<ParcelablePair> = ArrayList()

            // Pairs are cut in place before anything is shown, so board texts, seek texts and
            // chosenPairs all hold the same cut strings that the click handler compares.
            for ( pair in array ) {
                pair.first = StringUtill.cutFromTo(pair.first, '(', ')')
                pair.second = StringUtill.cutFromTo(pair.second, '(', ')')
            }

            //start fillin list
            for (view in curentWords) {
                // randomWords is shared across the whole loop and handed to the picker with the
                // full list; a null pick leaves the view without text.
                val s = getRandWord(randomWords, array)?.first

                view.text = s
            }

            randomWords.clear()

            // chosenPairs is rebuilt from the texts actually placed on the board, so it holds
            // every array entry whose first matches one of them, including several entries with
            // the same first.
            val chosenEnterdItems = ArrayList<String>()

            for (item in curentWords) {
                chosenEnterdItems.add(item.text.toString())
            }

            chosenPairs.clear()

            for (item in array) {
                if ( chosenEnterdItems.contains( item.first ) ) {
                    chosenPairs.add(item)
                }
            }

            for (view in curentWordsToSeek) {

                // Seek words are drawn from chosenPairs, so when the picker returns an entry each
                // seek text is the second of a pair whose first is on the board.
                val item = AssetsUtills.getRandomElementFromArray(randomSeekWords, chosenPairs)

                view.text = item?.second
            }
        }
    }

    /**
     * Returns a pair for one board view, or null, by invoking the closure built over randomWords
     * and wordsArray.
     */
    private fun getRandWord(randomWords: ArrayList<ParcelablePair>, wordsArray: ArrayList<ParcelablePair>): ParcelablePair? {
        // The picker receives the holder it is stored in, so it can call itself again
        val tryToGetShort = AtomicReference<(() -> ParcelablePair?)?>(GameActivityGetRandWordNoPick)
        // The value set at construction only fills the holder until this line replaces it, and the
        // !! below relies on that replacement.
        tryToGetShort.set(GameActivityGetRandWordClosure(randomWords, wordsArray, tryToGetShort))
        return tryToGetShort.get()!!.invoke()
    }

    /**
     * Current tick function: startTimer replaces it with the countdown and gameOver with a stopped
     * one, and each tick posts whichever value it holds at that moment.
     */
    var timer: () -> Unit = GameActivityTimerClosure
    /**
     * Created with the activity, so it posts to the thread that constructed it; startTimer and
     * onDestroy clear all of its queued messages.
     */
    private val timerHandler = Handler()

    fun initLists(difficult: Int) {
        // The lists are cleared and rebuilt, so calling this again does not duplicate views; the
        // seek row has 9 views and the board has 29.
        curentWordsToSeek.clear()
        curentWords.clear()

        curentWordsToSeek.addAll(
                arrayListOf<TextView>(
                        findViewById<TextView>(R.id.seek_word_txt1),
                        findViewById<TextView>(R.id.seek_word_txt2),
                        findViewById<TextView>(R.id.seek_word_txt3),
                        findViewById<TextView>(R.id.seek_word_txt4),
                        findViewById<TextView>(R.id.seek_word_txt5),
                        findViewById<TextView>(R.id.seek_word_txt6),
                        findViewById<TextView>(R.id.seek_word_txt7),
                        findViewById<TextView>(R.id.seek_word_txt8),
                        findViewById<TextView>(R.id.seek_word_txt9)
                )
        )

        curentWords.addAll(
                arrayListOf<TextView>(
                        findViewById<TextView>(R.id.word_1),
                        findViewById<TextView>(R.id.word_2),
                        findViewById<TextView>(R.id.word_3),
                        findViewById<TextView>(R.id.word_4),
                        findViewById<TextView>(R.id.word_5),
                        findViewById<TextView>(R.id.word_6),
                        findViewById<TextView>(R.id.word_7),
                        findViewById<TextView>(R.id.word_8),
                        findViewById<TextView>(R.id.word_9),
                        findViewById<TextView>(R.id.word_10),
                        findViewById<TextView>(R.id.word_11),
                        findViewById<TextView>(R.id.word_12),
                        findViewById<TextView>(R.id.word_13),
                        findViewById<TextView>(R.id.word_14),
                        findViewById<TextView>(R.id.word_15),
                        findViewById<TextView>(R.id.word_16),
                        findViewById<TextView>(R.id.word_17),
                        findViewById<TextView>(R.id.word_18),
                        findViewById<TextView>(R.id.word_19),
                        findViewById<TextView>(R.id.word_20),
                        findViewById<TextView>(R.id.word_21),
                        findViewById<TextView>(R.id.word_22),
                        findViewById<TextView>(R.id.word_23),
                        findViewById<TextView>(R.id.word_24),
                        findViewById<TextView>(R.id.word_25),
                        findViewById<TextView>(R.id.word_26),
                        findViewById<TextView>(R.id.word_27),
                        findViewById<TextView>(R.id.word_28),
                        findViewById<TextView>(R.id.word_29)
                )
        )

        wordsDifficultDifference.clear()

        // A difficulty code outside the three cases removes nothing.
        when (difficult) {
            Easy -> {
                // Easy removes 6 seek words and 22 board words, leaving 3 seek words and 7 board
                // words.
                wordsDifficultDifference.addAll(
                        arrayListOf<TextView>(

                        findViewById<TextView>(R.id.seek_word_txt2),
                        findViewById<TextView>(R.id.seek_word_txt4),
                        findViewById<TextView>(R.id.seek_word_txt6),
                        findViewById<TextView>(R.id.seek_word_txt7),
                        findViewById<TextView>(R.id.seek_word_txt8),
                        findViewById<TextView>(R.id.seek_word_txt9),

                        findViewById<TextView>(R.id.word_1),
                        findViewById<TextView>(R.id.word_4),
                        findViewById<TextView>(R.id.word_8),
                        findViewById<TextView>(R.id.word_11),
                        findViewById<TextView>(R.id.word_12),
                        findViewById<TextView>(R.id.word_13),
                        findViewById<TextView>(R.id.word_14),
                        findViewById<TextView>(R.id.word_15),
                        findViewById<TextView>(R.id.word_16),
                        findViewById<TextView>(R.id.word_17),
                        findViewById<TextView>(R.id.word_18),
                        findViewById<TextView>(R.id.word_19),
                        findViewById<TextView>(R.id.word_20),
                        findViewById<TextView>(R.id.word_21),
                        findViewById<TextView>(R.id.word_22),
                        findViewById<TextView>(R.id.word_23),
                        findViewById<TextView>(R.id.word_24),
                        findViewById<TextView>(R.id.word_25),
                        findViewById<TextView>(R.id.word_26),
                        findViewById<TextView>(R.id.word_27),
                        findViewById<TextView>(R.id.word_28),
                        findViewById<TextView>(R.id.word_29)
                    )
                )
            }

            Medium -> {
                // Medium removes 3 seek words and 14 distinct board words, leaving 6 seek words
                // and 15 board words.
                wordsDifficultDifference.addAll(
                    arrayListOf<TextView>(
                        findViewById<TextView>(R.id.seek_word_txt7),
                        findViewById<TextView>(R.id.seek_word_txt8),
                        findViewById<TextView>(R.id.seek_word_txt9),

                        findViewById<TextView>(R.id.word_1),
                        findViewById<TextView>(R.id.word_15),
                        findViewById<TextView>(R.id.word_18),
                        findViewById<TextView>(R.id.word_19),
                        findViewById<TextView>(R.id.word_20),
                        findViewById<TextView>(R.id.word_21),
                        findViewById<TextView>(R.id.word_20),
                        findViewById<TextView>(R.id.word_23),
                        findViewById<TextView>(R.id.word_24),
                        findViewById<TextView>(R.id.word_25),
                        findViewById<TextView>(R.id.word_26),
                        findViewById<TextView>(R.id.word_27),
                        findViewById<TextView>(R.id.word_28),
                        findViewById<TextView>(R.id.word_29),
                        findViewById<TextView>(R.id.word_22)
                    )
                )
            }

            Hard -> {
                // Hard keeps all 9 seek words and removes two board words, leaving 27.
                wordsDifficultDifference.addAll(
                    arrayListOf<TextView>(
                        findViewById<TextView>(R.id.word_18),
                        findViewById<TextView>(R.id.word_19)
                    )
                )
            }
        }
    }
}
