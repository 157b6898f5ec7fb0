/*
 * Click listener for one option: stores its index in pickedMode first, then calls refreshBtns, so
 * the buttons are redrawn with the new pick.
 */
package co.jalrinor.jalrinor.activitys

import android.view.View

import java.util.concurrent.atomic.AtomicReference

internal class SettingsActivityPickDiffOptionClick(private val index: Int, private val pickedMode: AtomicReference<Int?>, private val refreshBtns:(Function0<Unit>)) : View.OnClickListener {
  override fun onClick(v: View?) {
    pickedMode.set(index)
    refreshBtns()
  }
}
