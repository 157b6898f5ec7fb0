/*
 * Click listener singleton whose onClick ignores every click it receives.
 */
package co.jalrinor.jalrinor.activitys

import android.view.View

internal object GameActivityPopUpIgnoreClick : View.OnClickListener {
    override fun onClick(v: View?) { }
}
