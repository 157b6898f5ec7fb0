/*
 * Click listener that starts the next round: it disables the next button, makes the pop_up overlay
 * fully opaque, then sets up a 250 ms fade to transparent and calls startGame without waiting for
 * the fade to finish.
 */
package co.jalrinor.jalrinor.activitys

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import co.jalrinor.jalrinor.R

internal class GameActivityNextRoundClick(private val activity: GameActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val nextBtn = activity.findViewById<ImageView>(R.id.go_next_btn)
        // Kept disabled until the fade's end action re-enables it, so taps during the fade cannot
        // start another round.
        nextBtn.isEnabled = false

        val overlay = activity.findViewById<ConstraintLayout>(R.id.pop_up)
        overlay.alpha = 1.0f

        val anim = activity.findViewById<ConstraintLayout>(R.id.pop_up).animate()
            .withEndAction {
                val resetBtn = activity.findViewById<ImageView>(R.id.go_next_btn)
                resetBtn.isEnabled = true

                val hiddenOverlay = activity.findViewById<ConstraintLayout>(R.id.pop_up)
                hiddenOverlay.visibility = View.GONE
            }
            .alpha(0.0f)
        anim.duration = 250L
        activity.startGame()
    }
}
