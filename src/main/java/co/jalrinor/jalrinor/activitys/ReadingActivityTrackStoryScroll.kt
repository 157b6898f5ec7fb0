/*
 * When run, adds a scroll listener to the scroll view. While popUpClosed is true, it stores the
 * scroll position as a fraction in curStoryProgress and shifts progress_hider right by that
 * fraction of its width.
 */
package co.jalrinor.jalrinor.activitys

import android.widget.ImageView
import android.widget.ScrollView

import co.jalrinor.jalrinor.R

internal class ReadingActivityTrackStoryScroll(private val activity: ReadingActivity) : Runnable {
    override fun run() {
        activity.findViewById<ScrollView>(R.id.scroll_view)
            .viewTreeObserver
            .addOnScrollChangedListener {
                if (!activity.popUpClosed) {
                    // The fraction is scrollY divided by the content height minus the visible
                    // height, which is the screen height less 56dp. For example, scrollY 500,
                    // content 2000 and visible 1000 give 0.5.
                    val maxScroll =
                        activity.findViewById<ScrollView>(R.id.scroll_view).scrollY.toFloat() / (activity.findViewById<ScrollView>(R.id.scroll_view).getChildAt(0).height.toFloat() - (activity.screenHeight - 56 * activity.resources.displayMetrics.density))
                    activity.curStoryProgress = maxScroll
                    activity.findViewById<ImageView>(R.id.progress_hider).translationX =
                        activity.findViewById<ImageView>(R.id.progress_hider).width * activity.curStoryProgress
                }
            }
    }
}
