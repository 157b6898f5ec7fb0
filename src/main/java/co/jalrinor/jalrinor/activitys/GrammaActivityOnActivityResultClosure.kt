/*
 * Runnable that waits one second, then slides the bee_alert layout 320 dp sideways over 200 ms.
 */
package co.jalrinor.jalrinor.activitys

import android.os.Handler

import androidx.constraintlayout.widget.ConstraintLayout

import co.jalrinor.jalrinor.R

internal class GrammaActivityOnActivityResultClosure(private val activity: GrammaActivity) : Runnable {
    override fun run() {
        val delayHandler = Handler()

        // Density turns dp into pixels: at density 2 this is 640 px.
        delayHandler.postDelayed({
            activity.findViewById<ConstraintLayout>(R.id.bee_alert).animate()
                .translationX(320 * activity.resources.displayMetrics.density)
                .duration = 200
        }, 1000)
    }
}
