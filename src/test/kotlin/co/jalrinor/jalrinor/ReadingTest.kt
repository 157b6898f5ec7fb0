/*
 * Tests ReadingActivity: the bookshelf, a story's text and translation, audio playback, and the
 * reading progress and score saved to the database. open signs in, seeds one story with half its
 * progress, puts each named audio file in Storage, and makes every track report 10 s before
 * building the activity. Playback time passes only when play advances the main looper. With speed
 * fixed at 1, looper seconds are track seconds. covers forces the lists to lay out at a fixed
 * size, so every item has a bound view to read or click.
 */
package co.jalrinor.jalrinor

import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.FirestoreService.FirestorageService
import co.jalrinor.jalrinor.activitys.ReadingActivity
import co.jalrinor.jalrinor.structs.User

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer

import java.time.Duration

/** Job 11: the bookshelf, a story's audio, text and translation, the progress in progress/{uid}/{learned}/reading. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ReadingTest.ShadowSpeedMediaPlayer::class])
class ReadingTest {

    /** The player's speed, which Robolectric's MediaPlayer lacks. */
    @Implements(MediaPlayer::class)
    class ShadowSpeedMediaPlayer : ShadowMediaPlayer() {
        /**
         * Speed fixed at 1, so a looper second equals a second of audio.
         */
        @Implementation protected fun getPlaybackParams() = PlaybackParams().setSpeed(1f)
    }

    private lateinit var controller: ActivityController<ReadingActivity>
    private lateinit var activity: ReadingActivity
    private lateinit var user: User
    /**
     * The story progress documents live under progress, then the user's uid, then english, reading
     * and short_stories.
     */
    private val stories get() = FirebaseService.myFirebaseService.db.collection("progress").document(user.uid)
        .collection("english").document("reading").collection("short_stories")

    /** Each story's audio is put in the Storage stand-in; the player takes it to last 10 s. */
    private fun open(vararg audio: String) {
        user = TestUsers.signIn("spanish", "english")
        // One story already in progress: half read, with lastOpen 1.
        stories.document("At the Market").set(mapOf("progress" to 0.5, "lastOpen" to 1L))
        // Each file's bytes are just its name; only its presence at the listening path matters.
        for (name in audio) FirestorageService.myFirestorageService.storage.getReference("audio/english/reading/data/listening/$name")
            .putBytes(name.toByteArray())
        // Every source reports a 10000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10000, 0) }
        controller = Robolectric.buildActivity(ReadingActivity::class.java).setup()
        activity = controller.get()
        TestUsers.idle()
    }

    private fun click(id: Int) = activity.findViewById<View>(id).performClick().also { TestUsers.idle() }
    private fun play(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * Read as Number, so an integer or a double stored value both work.
     */
    private fun progress(name: String) = (stories.document(name).get().result["progress"] as Number).toDouble()
    private fun score() = FirebaseService.myFirebaseService.db.collection("users").document(user.uid).get().result["score"]

    private fun covers(rv: Int): List<View> {
        val list = activity.findViewById<RecyclerView>(rv)
        // A fixed 2000x400 size, with measure before layout, binds all items. An unbound position
        // would return null and fail the !!.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 2000, 400)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }
    private fun titles(rv: Int) = covers(rv).map { it.findViewById<TextView>(R.id.title_txt).text.toString() }
    /**
     * The click goes to the cover's front view.
     */
    private fun pick(pos: Int) = covers(R.id.bookshelf_rv)[pos].findViewById<View>(R.id.front).performClick().also { TestUsers.idle() }

    @Test
    fun storyWithTranslationAndProgressSaved() {
        open("my_cat")
        // The bookshelf lists every story; the user's list holds only stories with a progress
        // document.
        assertEquals(listOf("My Cat", "At the Market"), titles(R.id.bookshelf_rv))
        assertEquals(listOf("At the Market"), titles(R.id.user_books_rv))

        pick(0)
        click(R.id.translation_btn)
        assertEquals("My Cat", text(R.id.story_title))
        assertTrue(text(R.id.story_text).startsWith("Tengo una gata."))
        click(R.id.close_btn)

        click(R.id.play_btn)
        // 5 of 10 s played, so the saved progress is 0.5 within 0.05.
        play(5)
        click(R.id.l_close_btn)
        assertEquals(0.5, progress("My Cat"), 0.05)
        // The story just played moves to the front of the user's list.
        assertEquals(listOf("My Cat", "At the Market"), titles(R.id.user_books_rv))
        // Opening a new story gives 3 points.
        assertEquals("3", score())
    }

    @Test
    fun finishedTrackScoresAndContinuesToTheNextStory() {
        open("my_cat", "at_the_market")
        pick(0)
        click(R.id.play_btn)
        // 11 s passes the 10 s end, so the track finishes.
        play(11)
        click(R.id.continue_btn)
        click(R.id.reading_btn)
        assertTrue(text(R.id.story_text).startsWith("On Sunday Anna"))
        click(R.id.close_btn)
        click(R.id.l_close_btn)
        // the finished story saved, the next one left as it was; 3 points for the end, 3 for a new story
        assertEquals(1.0, progress("My Cat"), 0.05)
        // Zero tolerance: the next story's progress must be left exactly as seeded.
        assertEquals(0.5, progress("At the Market"), 0.0)
        assertEquals("6", score())
    }

    @Test
    fun leavingWhileATrackPlaysReleasesThePlayer() {
        open("my_cat")
        pick(0)
        click(R.id.play_btn)
        play(2)
        click(R.id.back_btn)
        // The lifecycle is driven through destroy; END means the player was released.
        controller.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.audioService).state)
    }
}
