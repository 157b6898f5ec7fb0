/*
 * Click handler that hides the main button row with ViewUtills.showOrHide and passes showing the
 * phrases layout as that call's callback.
 */
package co.jalrinor.jalrinor.activitys

import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.Utills.ViewUtills

internal class GrammaActivityShowPhrasesClick(private val activity: GrammaActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        ViewUtills.showOrHide(activity.findViewById<LinearLayout>(R.id.main_btns), false) {
            ViewUtills.showOrHide(activity.findViewById<ConstraintLayout>(R.id.phrases_layout), true)
        }
    }
}
