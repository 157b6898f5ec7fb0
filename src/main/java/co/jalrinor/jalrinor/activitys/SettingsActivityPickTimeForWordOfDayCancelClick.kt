/*
 * Cancel listener for the word-of-day time picker; clicks do nothing.
 */
package co.jalrinor.jalrinor.activitys

import android.content.DialogInterface

internal object SettingsActivityPickTimeForWordOfDayCancelClick : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {}
}
