/*
 * Click listener singleton whose onClick ignores every click it receives.
 */
package co.jalrinor.jalrinor.activitys

import android.view.View

internal object GameActivityPopUpBackgroundIgnoreClick : View.OnClickListener {
    override fun onClick(v: View?) { }
}
