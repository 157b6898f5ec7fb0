package co.jalrinor.jalrinor.activitys

import android.graphics.Color
import android.widget.TextView

// Shakes the wrong answer left, right and back to the middle, then restores its color
internal class GameActivityFalseAnswerClosure(
    private val activity: GameActivity,
    private val view: TextView,
    private val distance: Float
) :
    () -> Unit {
    override fun invoke() {
        activity.animateFalse(
            view,
            (-1 * distance)
        ) {
            activity.animateFalse(
                view,
                distance
            ) {
                activity.animateFalse(view, (-0f)) {
                    view.setTextColor(Color.WHITE)
                }
            }
        }
    }
}
