/*
 * Lists the current user's notes for the language they are learning, read from the Firestore path
 * user_notes/{uid}/{languageToLearn}, in a horizontal RecyclerView. Notes are edited in a pop-up
 * panel that slides up from below the screen. Two parallel lists are kept in step: fetchedData
 * holds (id, title, text) for lookups and writes, while usersNotesList holds (title, text, bitmap)
 * for the adapter, so every insert or removal must touch both at the same index. Opening the
 * pop-up sets curNoteUid, which saveNote then uses as the document id to write.
 */
package co.jalrinor.jalrinor.activitys

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.Utills.KeyboardUtills
import co.jalrinor.jalrinor.adapters.FrontsAdapter
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.structs.User
import kotlinx.android.synthetic.main.activity_writing.*

class WritingActivity : BaseActivity() {
    // Stays 0 until the first layout pass measures the root view; hidePopUp slides the panel down
    // by this amount.
    var screenHeight = 0
    // The bitmap slot is always null in the code shown here.
    val usersNotesList = ArrayList<Triple<String,String,Bitmap?>>()
    private val adapter:FrontsAdapter =
        FrontsAdapter(this,usersNotesList,{ noteClick(it)},{noteDelete(it)})
    // Index-aligned with usersNotesList: entry i in both lists describes the same note.
    val fetchedData = ArrayList<Triple<String,String,String>>()
    // Empty until openNotePopUp runs; saveNote writes to the document with this id.
    var curNoteUid:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_writing)
        findViewById<EditText>(R.id.postTitle).setText(LocalService.getInstance().localItem.new_note)
        findViewById<AppCompatImageView>(R.id.back_btn).setOnClickListener {
            finish()
        }
        val bar = findViewById<ProgressBar>(R.id.booksProgressBar)
        bar.indeterminateDrawable
            .setColorFilter(ContextCompat.getColor(
                this,
                R.color.accent
            ), PorterDuff.Mode.MULTIPLY)
        findViewById<ImageView>(R.id.btn_share).setOnClickListener(){
            shareNote()
            // Disabling the button for 500 ms keeps quick repeated taps from opening several
            // choosers.
            findViewById<ImageView>(R.id.btn_share).isEnabled = false
            Handler().postDelayed({
                findViewById<ImageView>(R.id.btn_share).isEnabled = true
            },500)
        }
        // On the first layout pass, remember the screen height and park the note pop-up below it
        root_view.viewTreeObserver.addOnGlobalLayoutListener {
            if (screenHeight == 0) {
                screenHeight = root_view.height
                note_pop_up.translationY = screenHeight.toFloat()
            }
        }


        fab.setOnClickListener {
            var s = ""
            // With two notes loaded, for example, the suggested title becomes new_note + " (2)".
            if(usersNotesList.size > 0 ) s = " (${usersNotesList.size})"
            // A fresh Firestore document id is used as the uid of the new note
            openNotePopUp(
                title = LocalService.getInstance().localItem.new_note+s,
                text = "",
                uid = FirebaseService.myFirebaseService.db.collection("fake_data").document().id
            )
        }
        user_books_rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        user_books_rv.adapter = adapter


        // The postText view works as the save button.
        findViewById<TextView>(R.id.postText).setOnClickListener {
            saveNote()
        }
        loadUserBookshelf()
    }
    override fun onResume() {
        super.onResume()
        localizeUI()
    }

    fun localizeUI() {
        findViewById<TextView>(R.id.beginer_title).text = LocalService.getInstance().localItem.your_notes
        findViewById<EditText>(R.id.note_txt).hint = LocalService.getInstance().localItem.enter_text
        findViewById<TextView>(R.id.postText).text = LocalService.getInstance().localItem.save
    }
    fun shareNote(){
        try {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                findViewById<EditText>(R.id.postTitle).text.toString() + "\n" + findViewById<EditText>(R.id.note_txt).text
            )
            shareIntent.type = "text/plain"
            startActivity(Intent.createChooser(shareIntent, "Share or Save your note"))
        }catch (e:Exception){
            Toast.makeText(this,"Unable to share note",Toast.LENGTH_LONG).show()
        }
    }

    fun noteClick(pos:Int) {
        try {
            // The triple holds (id, title, text), so the order is rearranged to match the title,
            // text, uid parameters; an out-of-range position shows the error toast instead.
            openNotePopUp(fetchedData[pos].second, fetchedData[pos].third, fetchedData[pos].first)
        }catch (e:Exception){
            Toast.makeText(this,LocalService.getInstance().localItem.err_msg,Toast.LENGTH_LONG).show()
        }
    }

    fun noteDelete(pos: Int) {
        val builder = if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            AlertDialog.Builder(
                this,
                android.R.style.Theme_Material_Dialog_Alert
            )

        }else AlertDialog.Builder(this)

        builder.setMessage(LocalService.getInstance().localItem.delete_note)
            .setPositiveButton(android.R.string.yes) { dialog, which ->

                FirebaseService.myFirebaseService.db.collection("user_notes").document(User.myUser!!.uid).collection(User.myUser!!.languageToLearn).document(fetchedData[pos].first).delete()
                // The same index is removed from both lists to keep them aligned.
                fetchedData.removeAt(pos)
                usersNotesList.removeAt(pos)
                adapter.notifyDataSetChanged()
            }
            .setNegativeButton(android.R.string.no, null).show()
    }

    override fun onBackPressed() {
        // Only a translation of exactly 0 counts as open, so a press during the slide animation
        // still closes the activity.
        if(!(note_pop_up.translationY == 0F)) {
            super.onBackPressed()
        }else{
            val builder = if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
                AlertDialog.Builder(
                    this,
                    android.R.style.Theme_Material_Dialog_Alert
                )

            }else AlertDialog.Builder(this)

            builder.setMessage(LocalService.getInstance().localItem.progress_will_lost_msg)
                .setPositiveButton(android.R.string.ok) { dialog, which ->
                    hidePopUp()
                }
                .setNegativeButton(android.R.string.cancel, null).show()
        }
    }
    fun openNotePopUp(
        title: String,
        text: String,
        uid:String
    ) {
        // The panel animates up to its laid-out position over 500 ms.
        note_pop_up.animate().translationY(0F).duration = 500
        findViewById<EditText>(R.id.note_txt).setText(text)
        findViewById<EditText>(R.id.postTitle).setText(title)
        curNoteUid = uid
        // Places the cursor after the last character so typing continues at the end of the note.
        findViewById<EditText>(R.id.note_txt).setSelection(findViewById<EditText>(R.id.note_txt).text.length)
    }

    private fun loadUserBookshelf() {
        FirebaseService.myFirebaseService.db.collection("user_notes").document(User.myUser!!.uid).collection(User.myUser!!.languageToLearn).get()
            .addOnCompleteListener { task ->
                if(isFinishing)return@addOnCompleteListener
                try {
                    if (task.isSuccessful && task.result != null) {
                        var dat = task.result!!.documents
                        // Newest notes first; left unsorted if a timestamp is missing
                        try {
                            // sortedBy sorts in ascending order, and asReversed then puts the
                            // largest timestamp first.
                            dat = dat.sortedBy { it["timestamp"]!! as Long }.asReversed()
                        } catch (e: Exception) {
                        }
                        for (d in dat) {
                            // Documents without data are skipped; a missing title or text field
                            // turns into the string "null" through toString.
                            if (d.data != null) {



                                fetchedData.add(Triple(d.id, d["title"].toString(), d["text"].toString()))
                                usersNotesList.add(Triple(d["title"].toString(),d["text"].toString(),null))

                            }
                        }
                        // The progress bar is hidden only on success; on failure it stays visible
                        // and the list stays empty.
                        booksProgressBar.visibility = View.GONE
                        adapter.notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                }
            }
    }



    fun hidePopUp() {
        findViewById<EditText>(R.id.postTitle).clearFocus()
        // If screenHeight is still 0 because no layout pass has run, the panel does not move.
        note_pop_up.animate().translationY(screenHeight.toFloat()).duration = 500
    }

    // Saving hides the panel first and then replaces the whole document, because set without merge
    // overwrites it. The local copy of the note is moved to the front of both lists, which matches
    // the newest-first order of loadUserBookshelf without a reload.
    fun saveNote() {
        KeyboardUtills.hideKeyboard(this)
        hidePopUp()
        val data: MutableMap<String, Any> = HashMap()
        val title = findViewById<EditText>(R.id.postTitle).text.toString()
        val text = findViewById<EditText>(R.id.note_txt).text.toString()
        data["title"] = title
        data["text"] = text

        // Stored so that the next load can sort notes newest first.
        data["timestamp"] = System.currentTimeMillis()
        FirebaseService.myFirebaseService.db.collection("user_notes").document(User.myUser!!.uid).collection(User.myUser!!.languageToLearn).document(curNoteUid).set(
            data
        )
        for(i in fetchedData) {
            if(i.first == curNoteUid) {
                // The entry is removed from usersNotesList first, so indexOf can still find it in
                // fetchedData; the break stops iteration over the list that was just changed.
                usersNotesList.removeAt(fetchedData.indexOf(i))
                fetchedData.remove(i)
                break
            }
        }
        // Example: after the note at index 2 is saved, it is removed there and reinserted at index
        // 0, and a new note simply becomes index 0.
        fetchedData.add(0, Triple(curNoteUid, title, text))
        usersNotesList.add(0,Triple(title,text,null))

        adapter.notifyDataSetChanged()
    }



}
