/*
 * Cancel listener for the age picker that ignores the click.
 */
package co.jalrinor.jalrinor.activitys

import android.content.DialogInterface

internal object SettingsActivityPickAgeCancelClick : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {}
}
