/*
 * Runnable that hides the given text view while its layout space stays reserved.
 */
package co.jalrinor.jalrinor.activitys

import android.view.View
import android.widget.TextView

internal class GameActivityAcceptAnswerClosure(private val acceptedTxt: TextView) : Runnable {
    override fun run() {
        acceptedTxt.visibility = View.INVISIBLE
    }

}
