/*
 * Robolectric tests of WritingActivity, the notes page. Each test signs in a user, seeds one note
 * in that user's notes collection, starts the activity and idles the main looper. It then drives
 * the screen with clicks and typing and checks two things: the documents read back from the same
 * collection, and the tile titles the RecyclerView shows.
 */
package co.jalrinor.jalrinor

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.activitys.WritingActivity
import co.jalrinor.jalrinor.adapters.FrontsAdapter
import co.jalrinor.jalrinor.adapters.FrontsProgressAdapter

import com.google.firebase.firestore.CollectionReference

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.time.Duration

/** Job 12: the notes page, notes kept in user_notes/{uid}/{learned language}. */
@RunWith(RobolectricTestRunner::class)
class WritingTest {

    private lateinit var activity: WritingActivity
    private lateinit var notes: CollectionReference

    @Before
    fun open() {
        val user = TestUsers.signIn("english", "russian")
        notes = FirebaseService.myFirebaseService.db.collection("user_notes").document(user.uid).collection("russian")
        // Written before the activity is built so that it shows up on first load; its timestamp of
        // 1 keeps it older than any note the tests create, so it lists last.
        notes.document("old").set(mapOf("title" to "Old", "text" to "first", "timestamp" to 1L))
        activity = Robolectric.buildActivity(WritingActivity::class.java).setup().get()
        TestUsers.idle()
    }

    /**
     * Idles the main looper after the click so that queued saves, reloads and dialogs finish
     * before the next assertion.
     */
    private fun click(id: Int) = activity.findViewById<View>(id).performClick().also { TestUsers.idle() }
    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * Reads the task result directly, so the write must already be done; notes sharing a title
     * would collapse into one map entry.
     */
    private fun saved() = notes.get().result.documents.associate { it["title"] to it["text"] }
    /**
     * Presses OK on whichever dialog opened last, then idles so its work runs.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick().also { TestUsers.idle() }

    private fun tiles(): List<View> {
        val rv = activity.findViewById<RecyclerView>(R.id.user_books_rv)
        // A RecyclerView under Robolectric has no child views until it is measured and laid out;
        // the 2000x400 size leaves room for every item, so no view holder below is null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 2000, 400)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById(R.id.front) }
    }
    /**
     * The title TextView is a sibling of the front view, found through their shared parent.
     */
    private fun titles() = tiles().map { (it.parent as View).findViewById<TextView>(R.id.title_txt).text.toString() }

    @Test
    fun noteAddedEditedAndDeleted() {
        click(R.id.fab)
        assertEquals("New Note (1)", text(R.id.postTitle))
        type(R.id.postTitle, "Shopping")
        type(R.id.note_txt, "milk")
        // This click saves the open note; the assertions below expect newest first.
        click(R.id.postText)
        assertEquals(mapOf("Old" to "first", "Shopping" to "milk"), saved())
        assertEquals(listOf("Shopping", "Old"), titles())

        tiles()[0].performClick()
        assertEquals("milk", text(R.id.note_txt))
        type(R.id.postTitle, "Shop")
        type(R.id.note_txt, "milk, bread")
        click(R.id.postText)
        // The renamed note replaces its document instead of adding one, so "Shopping" is gone.
        assertEquals(mapOf("Old" to "first", "Shop" to "milk, bread"), saved())
        assertEquals(listOf("Shop", "Old"), titles())
        tiles()[0].performClick()
        assertEquals("milk, bread", text(R.id.note_txt))

        // A long press on the second tile, which is "Old", asks before deleting it.
        tiles()[1].performLongClick()
        confirm()
        assertEquals(mapOf("Shop" to "milk, bread"), saved())
        assertEquals(listOf("Shop"), titles())
    }

    @Test
    fun reboundTileShowsOnlyItsOwnTitleOrPicture() {
        // The explicit type arguments make the list hold Bitmap?, so the text tile can carry null.
        val items = arrayListOf(Triple("Pic", "", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)), Triple<String, String, Bitmap?>("Text", "", null))
        for (adapter in listOf(FrontsAdapter(activity, items, {}), FrontsProgressAdapter(activity, items, arrayListOf(0f, 0f), {}))) {
            val vh = adapter.onCreateViewHolder(activity.findViewById(R.id.user_books_rv), 0)
            // Binds the text tile and then the picture tile into one holder, as recycling does, so
            // state left by one binding would show up in the next.
            adapter.onBindViewHolder(vh, 1)
            adapter.onBindViewHolder(vh, 0)
            assertEquals(View.GONE, vh.title.visibility)
            adapter.onBindViewHolder(vh, 1)
            assertNull((vh.front.drawable as BitmapDrawable?)?.bitmap)
        }
    }

    @Test
    fun backWithANoteOpenAsksAndSavesNothing() {
        click(R.id.fab)
        // Advances the looper clock by one second so that delayed posts run before typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        type(R.id.note_txt, "draft")
        activity.onBackPressed()
        confirm()
        assertEquals(mapOf("Old" to "first"), saved())
        // Confirming discards the draft and keeps the page open.
        assertEquals(false, activity.isFinishing)
    }
}
