/*
 * Sets up the listening screen for the track at a given position in a list of reading elements,
 * then fetches and prepares that track's audio. Each call first puts the controls into a loading
 * state, points the activity's current story at the chosen element and loads its front image. It
 * then registers a completion listener on the shared audio service, which enables the continue and
 * repeat controls. Next it requests the audio's download URL from Firebase Storage and, once
 * playback is ready, leaves the player paused at the start offset and starts progress updates.
 */
package co.jalrinor.jalrinor.activitys

import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.FirestoreService.FirestorageService
import co.jalrinor.jalrinor.Utills.AssetsUtills
import co.jalrinor.jalrinor.Utills.ScoreUtils

import com.google.android.gms.tasks.OnCompleteListener

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference

/**
 * setUpFront is read only when a track ends, so its content may be set after this object is built;
 * start is the seek offset used after loading.
 */
internal class ReadingActivityOnTrackSelectedClosure(
    private val activity: ReadingActivity,
    private val list: ArrayList<ReadingElement>,
    private val setUpFront: AtomicReference<((Int) -> Unit)?>,
    private val start: Int
) : (Int) -> Unit {
    override fun invoke(pos: Int) {
        // Moves the progress-bar cover back to the start position.
        activity.findViewById<ImageView>(R.id.progress_bar_hider).translationX = 0F
        activity.findViewById<ImageView>(R.id.play_btn).alpha = 0.5F
        // Until the audio is ready, tapping play only shows a toast; this handler is replaced once
        // playback is prepared or the track completes.
        activity.findViewById<ImageView>(R.id.play_btn).setOnClickListener {
            Toast.makeText(
            activity,
            "downloading ...",
            Toast.LENGTH_LONG
        ).show()
        }
        activity.findViewById<ImageView>(R.id.play_btn).setImageDrawable(
            ContextCompat.getDrawable(activity, R.drawable.listening_play))
        activity.findViewById<TextView>(R.id.continue_btn).isEnabled = false
        activity.findViewById<TextView>(R.id.continue_btn).background = ContextCompat.getDrawable(
            activity,
            R.drawable.green_btn_stroke
        )
        // Both fields point to the same element, so the non-null assertions below depend on
        // list[pos] being non-null.
        activity.lastTrackPlayed =
            list[pos]
        activity.currStory =
            activity.lastTrackPlayed
        activity.findViewById<ImageView>(R.id.front_img)
            .setImageBitmap(
                AssetsUtills.loadImg(
                    activity,
                    activity.lastTrackPlayed!!.frontImgPath
                )
            )
        // The translation button is shown only when reading the translation file returns something
        // other than null.
        if (AssetsUtills.readFile(
                activity,
                activity.currStory!!.txtTranslationPath
            ) == null
        ) activity.findViewById<ImageView>(R.id.translation_btn).visibility =
            View.GONE else activity.findViewById<ImageView>(
            R.id.translation_btn
        ).visibility = View.VISIBLE
        // The listener is registered before the download starts, so it is in place before playback
        // can begin.
        activity.audioService.setOnCompletionListener(MediaPlayer.OnCompletionListener {
            if (activity.isFinishing) {
                return@OnCompletionListener
            }
            // Replaces the progress callback with an empty function so the finished track no
            // longer updates it.
            activity.refreshProgress = {}
            ScoreUtils.increeseScore(3)
            // Stops and saves the current track, zeroes its progress, then reruns setup for curpos
            // through whatever function setUpFront holds, or does nothing if it holds null.
            val reset: (Int) -> Unit = { curpos ->
                activity.resetSpeed()
                activity.audioService.stop()
                activity.saveStory()
                activity.curStoryProgress = 0f
                setUpFront.get()?.invoke(curpos)
            }

            // enable the end-of-track controls
            activity.findViewById<TextView>(R.id.continue_btn).isEnabled = true
            activity.findViewById<TextView>(R.id.continue_btn).background =
                ContextCompat.getDrawable(activity, R.drawable.green_btn_filled)
            activity.findViewById<ImageView>(R.id.play_btn).setImageDrawable(
                ContextCompat.getDrawable(activity, R.drawable.listening_repeat))
            activity.findViewById<ImageView>(R.id.play_btn)
                .setOnClickListener { reset.invoke(pos) }
            activity.findViewById<TextView>(R.id.continue_btn).setOnClickListener {
                // On the last index the popup closes; otherwise, for example, pos 2 in a list of 5
                // moves to track 3.
                if (pos == list.size - 1) {
                    activity.closeListeningPopUp()
                } else {
                    activity.saveStory()
                    reset.invoke(pos + 1)
                }
            }
        })
        // Storage path is "audio/" followed by the element's mp3DataPath.
        val reference = FirestorageService.myFirestorageService
            .storage.getReference("audio/" + list[pos].mp3DataPath)
        reference.downloadUrl
            .addOnCompleteListener (OnCompleteListener<Uri> { task ->
                if (activity.isFinishing) {
                    return@OnCompleteListener
                }
                try {
                    // A successful task with no URL is reported as a connection failure.
                    if (task.isSuccessful && task.result == null) {
                        Toast.makeText(
                            activity,
                            R.string.unable_to_connect,
                            Toast.LENGTH_LONG
                        )
                            .show()
                        return@OnCompleteListener
                    }
                    // This inner catch covers exceptions thrown while starting playSound; the
                    // outer catch swallows anything else, such as task.result throwing for a
                    // failed task.
                    try {
                        activity.audioService.playSound(
                            task.result.toString(),
                            asynk = true,
                            done = {
                                //update ui as not loading
                                it?.let {
                                    // A non-null value passed to done is treated as a load error.
                                    Toast.makeText(
                                        activity,
                                        R.string.unable_to_connect,
                                        Toast.LENGTH_LONG
                                    )
                                        .show()
                                    return@playSound
                                }
                                if (activity.listeningPopUpClosed) {
                                    return@playSound
                                }
                                activity.findViewById<ImageView>(R.id.play_btn).alpha =
                                    1F
                                activity.findViewById<ImageView>(R.id.play_btn)
                                    .setOnClickListener { activity.playOrPause() }
                                activity.audioService.start()
                                activity.audioService.pause()
                                activity.audioService.seekTo(start)
                                activity.listenToProgress()
                            }
                        )
                    } catch (ise: Exception) {
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.err_msg),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e: Exception) {
                }
            })
    }
}
