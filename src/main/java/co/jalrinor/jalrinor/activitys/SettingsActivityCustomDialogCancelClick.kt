/*
 * No-op Cancel listener; closing the dialog is left to default dismissal.
 */
package co.jalrinor.jalrinor.activitys

import android.content.DialogInterface

internal object SettingsActivityCustomDialogCancelClick : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {}
}
