/*
 * Robolectric tests for GameActivity, a word-search game that pairs seek words with grid cells.
 * Each test sets the user's difficulty, starts the activity and finds the visible seek words and
 * grid cells through their numbered resource ids. It taps pairs and reads the score, timer and
 * stars from the views. The right answer for a seek word comes from the same vocabulary assets the
 * game reads, with English and Russian entries paired by position. The main looper is advanced by
 * hand to run out the round timer.
 */
package co.jalrinor.jalrinor

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import co.jalrinor.jalrinor.activitys.GameActivity
import co.jalrinor.jalrinor.structs.User

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import java.time.Duration

/** Job 15: the word-search game at each difficulty, its score and stars. */
@RunWith(RobolectricTestRunner::class)
class GameTest {

    /**
     * Ids prefix1 to prefixN are looked up by name, so numbered views such as word_1 to word_29
     * are found without listing them; only VISIBLE ones are kept, which is how each difficulty's
     * sizes are counted.
     */
    private fun GameActivity.shown(prefix: String, n: Int) = (1..n)
        .map { findViewById<TextView>(resources.getIdentifier("$prefix$it", "id", packageName)) }
        .filter { it.visibility == View.VISIBLE }

    private fun GameActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Stars lit in the game-over pop-up. */
    private fun GameActivity.stars() = listOf(R.id.game_star_1, R.id.game_star_2, R.id.game_star_3)
        .count { shadowOf(findViewById<ImageView>(it).drawable).createdFromResId == R.drawable.game_bg_hexagon_on }

    /** English word to its Russian pair, from the game's own vocabulary files. */
    private fun GameActivity.pairOf(seek: TextView): String {
        fun words(lang: String) = (1..2).flatMap { assets.open("$lang/vocabulary/words/data/vocabulary_part$it.txt").reader().readText().split("#") }
        // The !! fails the test if the seek word's text is not an English entry in the vocabulary
        // files.
        return words("english").zip(words("russian")).toMap()[seek.text.toString()]!!
    }

    /** Picks the seek word, then taps its pair (or, if not right, another word) in the grid. */
    private fun GameActivity.tap(seek: TextView, right: Boolean = true): TextView {
        seek.performClick()
        // When right is false, the first visible cell whose text differs from the pair is tapped
        // instead.
        return shown("word_", 29).first { (it.text == pairOf(seek)) == right }.also { it.performClick() }
    }

    @Test
    fun everyWordFoundGivesFullScoreAndThreeStarsAtEachDifficulty() {
        TestUsers.signIn("english", "russian")
        // withIndex gives difficulty 0, 1 and 2, each paired with its expected seek count and grid
        // size: 3 and 7, 6 and 15, 9 and 27.
        for ((difficulty, sizes) in listOf(3 to 7, 6 to 15, 9 to 27).withIndex()) {
            User.myUser!!.gameDifficult = difficulty
            val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
            val seek = game.shown("seek_word_txt", 9)
            assertEquals(sizes, seek.size to game.shown("word_", 29).size)
            seek.forEach { game.tap(it) }
            assertEquals(View.VISIBLE, game.findViewById<View>(R.id.pop_up).visibility)
            // Each word found is worth 5 points, so 3 words score 15 and 9 words score 45.
            assertEquals("${5 * seek.size}", game.text(R.id.score_pop_up_txt))
            assertEquals(3, game.stars())
        }
    }

    @Test
    fun wrongPairsAndTimeOutScoreLess() {
        TestUsers.signIn("english", "russian")
        User.myUser!!.gameDifficult = GameActivity.Easy
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        val grid = game.shown("word_", 29)
        // Tapping a grid cell before any seek word is picked only raises a toast.
        grid[0].performClick()
        assertEquals("Please, Select a Word", ShadowToast.getTextOfLatestToast())

        val seek = game.shown("seek_word_txt", 9)
        // A wrong pair turns the tapped cell red and adds nothing; the right pair after it adds 5.
        assertEquals(Color.RED, game.tap(seek[0], right = false).currentTextColor)
        assertEquals("0", game.text(R.id.score_txt))
        game.tap(seek[1])
        assertEquals("5", game.text(R.id.score_txt))

        // After 30 seconds the round has ended with one of three words found, so the pop-up shows
        // 5 and a single star.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(View.VISIBLE, game.findViewById<View>(R.id.pop_up).visibility)
        assertEquals("5", game.text(R.id.score_pop_up_txt))
        assertEquals(1, game.stars())

        // Starting the next round resets the score to 0.
        game.findViewById<View>(R.id.go_next_btn).performClick()
        assertEquals("0", game.text(R.id.score_txt))
    }

    @Test
    fun nextRoundStartedAtOnceRunsOneTimer() {
        TestUsers.signIn("english", "russian")
        User.myUser!!.gameDifficult = GameActivity.Easy
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        game.shown("seek_word_txt", 9).forEach { game.tap(it) }
        game.findViewById<View>(R.id.go_next_btn).performClick() // the last round's tick is still queued
        // Only one timer counting from the new round must give 00:12 after 3.5 seconds; a tick
        // left queued from the finished round that also counted would show less.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        assertEquals("00:12", game.text(R.id.time_txt))
    }
}
