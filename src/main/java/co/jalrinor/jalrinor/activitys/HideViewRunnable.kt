/*
 * Runnable that hides the given view with GONE, so it takes no layout space.
 */
package co.jalrinor.jalrinor.activitys

import android.view.View

class HideViewRunnable(private val view: View) : Runnable {
    override fun run() {
        view.visibility = View.GONE
    }
}
