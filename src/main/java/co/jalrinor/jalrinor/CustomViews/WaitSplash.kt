/*
 * Builds one dimmed full-size layer with a centred spinner once, then adds it to the given root or
 * removes it.
 */
package co.jalrinor.jalrinor.CustomViews

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import co.jalrinor.jalrinor.R

// A full-screen "please wait" overlay over the root layout: it blocks touches until hidden
class WaitSplash(context: Context, private val root: ConstraintLayout) {

    private val splash = FrameLayout(context).apply {
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setBackgroundColor(ContextCompat.getColor(context, R.color.wait_splash_bg))
        // Being clickable, the layer takes the touches, so views beneath it don't get them.
        isClickable = true
        // The elevation lifts the layer above siblings with less elevation, so it stays on top.
        elevation = context.resources.getDimension(R.dimen.wait_splash_elevation)
        addView(ProgressBar(context), FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun show() {
        // A view can have only one parent, so a second show before hide would throw; the check
        // makes it a no-op.
        if (splash.parent == null) root.addView(splash)
    }

    fun hide() {
        root.removeView(splash)
    }
}
