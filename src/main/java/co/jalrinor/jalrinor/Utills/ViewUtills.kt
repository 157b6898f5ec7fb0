package co.jalrinor.jalrinor.Utills

import android.view.View

object ViewUtills {

    private const val DURATION = 300L

    fun fadeIn(view: View) {
        showOrHide(view, true)
    }

    fun fadeOut(view: View) {
        showOrHide(view, false)
    }

    // fades the view in (to alpha 1) or out (then INVISIBLE); done runs when the fade ends
    fun showOrHide(view: View, show: Boolean, done: (() -> Unit)? = null) {
        if (show) {
            if (view.visibility != View.VISIBLE) {
                view.alpha = 0f
                view.visibility = View.VISIBLE
            }
            view.animate().alpha(1f).setDuration(DURATION).withEndAction { done?.invoke() }
        } else {
            view.animate().alpha(0f).setDuration(DURATION).withEndAction {
                view.visibility = View.INVISIBLE
                done?.invoke()
            }
        }
    }
}
