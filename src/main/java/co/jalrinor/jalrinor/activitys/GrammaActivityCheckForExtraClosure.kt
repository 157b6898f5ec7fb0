/*
 * Click listener that passes its stored string to the given action and ignores the clicked view.
 */
package co.jalrinor.jalrinor.activitys

import android.view.View

internal class GrammaActivityCheckForExtraClosure(
    private val listenerAction: (String) -> Any?,
    private val listStr: String
) : View.OnClickListener {

    override fun onClick(v: View?) {
        listenerAction(listStr)
    }

}
