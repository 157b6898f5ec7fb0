/*
 * Sets each difficulty view's alpha from its list index: the index matching the shared picked
 * value is fully opaque, the rest are 0.3, and a null pick dims them all.
 */
package co.jalrinor.jalrinor.activitys

import android.view.View

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference

internal class SettingsActivityPickDiffRefreshBtnsClosure(private val diffArr: ArrayList<View>, private val pickedMode: AtomicReference<Int?>) :
    Function0<Unit> {
    override fun invoke() {
        // Highlights the picked difficulty, dims the others
        diffArr.forEachIndexed { i, view ->
            view.alpha = if (i == pickedMode.get()) 1F else 0.3F
        }
    }
}
