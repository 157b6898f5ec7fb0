/*
 * Shows two horizontal lists of short stories: a bookshelf built from an asset list file, and the
 * user's own books rebuilt from Firestore progress documents whose ids match bookshelf names.
 * Tapping an item opens a listening pop-up and hands a copy of the list to a self-referencing
 * track callback, while buttons on that screen seek, change speed, or open the story's text or
 * translation read from assets in a second pop-up. While listening, curStoryProgress is filled by
 * a Handler loop every 100 ms, and saveStory moves the story to the front of the user list and
 * merges progress and lastOpen into Firestore. Both pop-ups are hidden by translating them down by
 * screenHeight, which is measured on the first layout, and they count as open only while their
 * translationY is exactly 0.
 */
package co.jalrinor.jalrinor.activitys

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.Utills.AssetsUtills
import co.jalrinor.jalrinor.Utills.ScoreUtils
import co.jalrinor.jalrinor.adapters.ReadingAdapter
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.service.MediaPlayerService
import co.jalrinor.jalrinor.structs.User

import com.google.firebase.firestore.SetOptions

import kotlinx.android.synthetic.main.activity_reading.*

import java.util.concurrent.atomic.AtomicReference

class ReadingActivity : BaseActivity() {
    private fun seekPlayerTo(dur: Int) {
        // The play button's alpha acts as an enabled flag here and in closeListeningPopUp, so any
        // alpha other than exactly 1 ignores the seek.
        if(play_btn.alpha != 1f)
            return
        audioService.seekBy(dur)
    }

    private fun hideBannerIfneded() {
        val myUser = User.myUser
        myUser?.haveBannerFree
    }

    override fun onResume() {
        super.onResume()
        localizeUI()
        hideBannerIfneded()
    }

    /**
     * Fraction of the current story reached. 0 means there is nothing for saveStory to store, and
     * it is reset to 0 once the listening pop-up has slid away.
     */
    var curStoryProgress = 0f


    var currStory: ReadingElement? = null

    private val bookShelfList = ArrayList<ReadingElement>()
    private val userBooksList = ArrayList<ReadingElement>()
    /**
     * Kept index-aligned with userBooksList: entry i is the progress of userBooksList[i], so every
     * insert or removal must touch both lists at the same index.
     */
    private val progressList = ArrayList<Float>()
    /**
     * Both adapters hold these list instances, so the lists are changed in place and followed by
     * notifyDataSetChanged. Only the user adapter gets progress values.
     */
    private val bookShelfAdapter = ReadingAdapter(this, bookShelfList, { onTrackSelected(bookShelfList, it) }, null)
    private val userAdapter = ReadingAdapter(this, userBooksList, { onTrackSelected(userBooksList, it) }, progressList)
    fun localizeUI(){
        beginer_title.text = LocalService.instance.localItem.your_books
        bookshelf_title.text = LocalService.instance.localItem.bookshelf
        title_txt.text = LocalService.instance.localItem.listen_to_the_audio
        continue_btn.text = LocalService.instance.localItem.my_continue
        story_title.text = LocalService.instance.localItem.short_story
    }
    internal var popUpClosed = true
    internal var listeningPopUpClosed = true
    fun resetSpeed(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            speed_up_btn.alpha = 1f
            speed_down_btn.alpha = 1f
            audioService.playbackParams =
                audioService.playbackParams.setSpeed(1f)
        }
    }

    fun setPlaySpeed(playSpeed: Float, view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(play_btn.alpha == 0.5f) return
            // Toggles the pressed look: a button at full alpha dims to 0.6 to mark its speed as
            // active. For example, at speed 1 tapping down sets 0.7 and dims it; tapping down
            // again matches the current speed, so it returns to 1 and full alpha.
            val alpha = if(view.alpha == 1.0f) .6f else 1f
            // choosing the active speed again goes back to normal speed
            val speed = if (audioService.playbackParams.speed == playSpeed) 1f else playSpeed
            val playing = audioService.isPlaying
            audioService.playbackParams =
                audioService.playbackParams.setSpeed(speed)
            speed_up_btn.alpha = 1f
            speed_down_btn.alpha = 1f
            view.alpha = alpha
            // Setting a non-zero speed on a MediaPlayer can start playback, so a player that was
            // paused is paused again.
            if(!playing)
                audioService.pause()
        }

    }
    internal var audioService = MediaPlayerService()
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reading)
        configureAdds()
        // PlaybackParams speed control needs API 23, so the speed buttons are shown and wired only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            speed_down_btn.visibility = View.VISIBLE
            speed_up_btn.visibility = View.VISIBLE
        (speed_down_btn).setOnClickListener {
            setPlaySpeed(0.7f, speed_down_btn)
        }
        (speed_up_btn).setOnClickListener {
            setPlaySpeed(1.5f, speed_up_btn)
        }
        }
        booksProgressBar.indeterminateDrawable
            .setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY)
        back_btn.setOnClickListener {
            finish()
        }
        close_btn.setOnClickListener {
            closePopUp()
        }

        l_close_btn.setOnClickListener { closeListeningPopUp() }

        play_btn.setOnClickListener {
            playOrPause()
        }

        skip_btn.setOnClickListener {
            seekPlayerTo(15000)
        }

        reverse_btn.setOnClickListener {
            seekPlayerTo(-15000)
        }

        reading_btn.setOnClickListener {
            currStory?.let { openStoryText(it) }
        }

        translation_btn.setOnClickListener {
            currStory?.let { openStoryTranslation(it) }
        }

        // Fires on every layout, but the zero check measures the height once and parks the reading
        // pop-up just below the screen.
        root_view.viewTreeObserver.addOnGlobalLayoutListener {
            if(screenHeight == 0) {
                screenHeight = root_view.height
                reading_pop_up.translationY = screenHeight.toFloat()
            }
        }

        // getData must fill bookShelfList synchronously before the asynchronous Firestore callback
        // in loadUserBookshelf matches names against it.
        getData()
        loadUserBookshelf()
        bookshelf_rv.setUpRv(bookShelfAdapter)
        user_books_rv.setUpRv(userAdapter)
        scroll_view.post(ReadingActivityTrackStoryScroll(this))
    }

    var screenHeight: Int = 0

    /**
     * Entries are comma-separated, each with name$textBase$imageBase. For example, "A$b$c" gives
     * name A, text data/short_stories/b.txt, audio data/listening/b, translation
     * data/translation/<native>/b.txt and image c.jpg.
     */
    private fun getData(){
        val data = AssetsUtills.readFile(
            this,
            "${User.myUser!!.languageToLearn}/reading/short_stories_list.txt"
        ) ?: return AssetsUtills.dataNotFound(this)
        val booksSplited = data.split(',')
        // An entry with fewer than three fields throws and ends the loop, keeping the entries
        // parsed so far. The not-found notice appears only if nothing was parsed.
        val error = try {
            for (title in booksSplited){
                val name = title.split('$')[0]
                val textName = title.split('$')[1]
                val imageName = "${title.split('$')[2]}.jpg"
                val parentPath = "${User.myUser!!.languageToLearn}/reading"
                val txtDataPath = "$parentPath/data/short_stories/$textName.txt"
                val audioPath = "$parentPath/data/listening/$textName"

                val translationTxtPath = "$parentPath/data/translation/${User.myUser!!.nativeLanguage}/$textName.txt"
                bookShelfList.add(ReadingElement(name, txtDataPath, translationTxtPath, audioPath, imageName))
            }
            null
        } catch (e: Exception){
            e
        }
        if(bookShelfList.isEmpty() && error != null) {
            AssetsUtills.dataNotFound(this)
        }


    }

    private fun RecyclerView.setUpRv(adapter: ReadingAdapter){
        layoutManager = LinearLayoutManager(
                this@ReadingActivity,
                LinearLayoutManager.HORIZONTAL,
                false
        )
        this.adapter = adapter
    }

    private fun loadUserBookshelf(){
        FirebaseService.myFirebaseService.db.collection("progress").document(User.myUser!!.uid)
            .collection(User.myUser!!.languageToLearn).document("reading")
            .collection("short_stories").get().addOnCompleteListener task@ {
                // The query can complete after the activity is finishing, when its views should
                // not be touched.
                if(isFinishing) return@task
                try {
                    val result = if(it.isSuccessful && it.result != null) it.result!!.documents else return@task
                    val userList = result.mapNotNull {
                        var progress: Pair<String, Pair<Float, Long>>? = null
                        // Documents without data are dropped. A missing field becomes the text
                        // "null", whose conversion throws into the empty catch, which leaves both
                        // lists empty and the spinner showing.
                        if(it.data != null) {
                            progress = Pair(it.id, Pair(
                                    "${it.get("progress")}".toFloat(),
                                    "${it.get("lastOpen")}".toLong()
                            ))
                        }
                        progress
                    }.sortedWith(ReadingActivityLastOpenComparator()).asReversed()

                    // Each progress entry appends every bookshelf book with the same name together
                    // with its progress, which keeps progressList aligned.
                    userList.forEach {result ->
                        for (book in bookShelfList) {
                            if (book.name == result.first) {
                                progressList.add(result.second.first)
                                userBooksList.add(book)
                            }
                        }
                    }

                    booksProgressBar.visibility = View.GONE
                    userAdapter.notifyDataSetChanged()
                } catch (e: Exception){
                }
            }
    }

    private fun openReadPopUp(){
        popUpClosed = false
        scroll_view.scrollY = 0
        reading_pop_up.animate().translationY(0f).setDuration(500)
    }

    private fun fillReadPopUpWith(title: String, storyText: String){
        story_title.text = title
        story_text.text = storyText
        // An empty text also covers a file that readFile could not return.
        if(storyText.isEmpty())
            AssetsUtills.dataNotFound(this)
    }

    private fun openStoryText(book: ReadingElement){
        openReadPopUp()
        currStory = book
        val storyText = AssetsUtills.readFile(this, book.txtDataPath)
        fillReadPopUpWith(book.name, storyText ?: "")
    }

    private fun openStoryTranslation(book: ReadingElement){
        openReadPopUp()
        currStory = book
        val storyText = AssetsUtills.readFile(this, book.txtTranslationPath)
        fillReadPopUpWith(book.name, storyText ?: "")
    }

    /**
     * Skips when no story is set or no progress was recorded. A new story goes to the front and
     * adds 3 to the score once; a known one moves to the front with fresh progress, e.g. [A,B,C]
     * with C current becomes [C,A,B]. The merge write updates only these two fields of the
     * document named after the story.
     */
    fun saveStory(){
        if(currStory == null || curStoryProgress == 0f) return
        if(!userBooksList.contains(currStory!!)) {
            userBooksList.add(0, currStory!!)
            progressList.add(0, curStoryProgress)
            ScoreUtils.increeseScore(3)
        }
        else {
            val index = userBooksList.indexOf(currStory!!)
            userBooksList.removeAt(index)
            userBooksList.add(0, currStory!!)

            progressList.removeAt(index)
            progressList.add(0, curStoryProgress)
        }

        userAdapter.notifyDataSetChanged()
        user_books_rv.scrollToPosition(0)

        val progMap: MutableMap<String, Any> = HashMap()
        progMap["lastOpen"] = System.currentTimeMillis()
        progMap["progress"] = curStoryProgress
        FirebaseService.myFirebaseService.db.collection("progress").document(User.myUser!!.uid)
            .collection(User.myUser!!.languageToLearn).document("reading")
            .collection("short_stories").document(currStory!!.name)
            .set(progMap, SetOptions.merge())
    }

    /**
     * Saves before resetting the play button, scroll position and progress cover, then slides the
     * reading pop-up below the screen.
     */
    private fun closePopUp(){
        saveStory()

        popUpClosed = true
        play_btn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.listening_play))
        continue_btn.background = ContextCompat.getDrawable(this, R.drawable.green_btn_stroke)
        scroll_view.scrollY = 0
        progress_hider.translationX = 0f
        reading_pop_up.animate().translationY(screenHeight.toFloat()).setDuration(500)
    }


    /**
     * Stores "name,position" under LAST_TRACK in the preferences file of the same name, only when
     * a track was recorded.
     */
    override fun onPause() {
        super.onPause()
        saveStory()
        lastTrackPlayed?.let {
            this@ReadingActivity.getSharedPreferences(LAST_TRACK, Context.MODE_PRIVATE).edit()
                    .putString(
                            LAST_TRACK,
                            "${it.name},${audioService.currentPosition}"
                    ).apply()
        }
    }
    override fun onDestroy() {
        // Removing pending callbacks stops the progress loop before the player is released.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        audioService.release()
        super.onDestroy()
    }
    override fun onBackPressed() {
        // Opening animates the pop-up to exactly 0, so during an animation neither check matches
        // and back falls through to the default.
        if (reading_pop_up.translationY == 0f) {
            closePopUp()
            return
        }
        if (listening_pop_up.translationY == 0f) {
            closeListeningPopUp()
            return
        }
        super.onBackPressed()
    }
    var lastTrackPlayed: ReadingElement? = null

    /**
     * Saving and stopping happen only when the play button is at full alpha.
     */
    fun closeListeningPopUp() {
        listeningPopUpClosed = true
        if(play_btn.alpha == 1.0f) {
            saveStory()
            audioService.stop()
        }

        // Clearing the handler stops the progress loop, because each run reposts through handler?.
        handler = null
        lastTrackedPosition = audioService.currentPosition
        play_btn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.listening_play))
        continue_btn.background = ContextCompat.getDrawable(this, R.drawable.green_btn_stroke)
        // Progress is cleared only after the slide ends, after saveStory above has already used
        // it.
        listening_pop_up.animate().translationY(screenHeight.toFloat()).setDuration(500).withEndAction {
            curStoryProgress = 0f
        }
    }
    fun playOrPause() {
        if(audioService.isPlaying) {
            audioService.pause()
            play_btn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.listening_play))
        }
        else {
            audioService.start()
            play_btn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.listening_pause))
        }
    }
    /**
     * The list is copied so that saveStory reordering userBooksList does not change the list the
     * track callback walks. Each selection creates a new Handler for the progress loop.
     */
    private fun onTrackSelected(toDeepList: ArrayList<ReadingElement>, clickedPos: Int, start: Int = 0){
        listeningPopUpClosed = false
        val list = toDeepList.map {
            it
        } as ArrayList<ReadingElement>
        handler = Handler()
        listening_pop_up.animate().translationY(0f).setDuration(500)

        // the track callback gets a reference to itself
        val onTrackPlayed = AtomicReference<((Int) -> Unit)?>(null)
        onTrackPlayed.set(ReadingActivityOnTrackSelectedClosure(this, list, onTrackPlayed, start))

        // Starts the chain at the tapped position.
        onTrackPlayed.get()!!.invoke(clickedPos)
    }

    /**
     * Does nothing until listenToProgress replaces it.
     */
    var refreshProgress: () -> Unit = ReadingActivityRefreshProgressNoOp
    fun listenToProgress() {
        // Every 100 ms, copies non-zero player progress so a reset to 0 keeps the last value, and
        // shifts the bar cover by progress times width (0.25 of 400 px gives 100 px), then reposts
        // itself while the handler is set.
        refreshProgress = {
            if(audioService.progress != 0f)
                curStoryProgress = audioService.progress

            progress_bar_hider.translationX = (audioService.progress * (progress_bar_hider.measuredWidth)).toFloat()
            handler?.postDelayed(ReadingActivityRefreshProgressRunnable(refreshProgress), 100)
        }

        handler?.postDelayed(ReadingActivityRefreshProgressRunnable(refreshProgress), 100)
    }

    var handler: Handler? = null
    var lastTrackedPosition = 0
    val LAST_TRACK = "LAST_TRACK"

    fun configureAdds(){
    }
}
