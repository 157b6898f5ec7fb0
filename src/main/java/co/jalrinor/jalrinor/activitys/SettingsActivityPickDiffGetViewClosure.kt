/*
 * Looks up a view by id inside the layout captured at construction.
 */
package co.jalrinor.jalrinor.activitys

import android.view.View

internal class SettingsActivityPickDiffGetViewClosure(private val layout: View) : Function1<Int, View> {
    override fun invoke(id: Int): View = layout.findViewById(id)
}
