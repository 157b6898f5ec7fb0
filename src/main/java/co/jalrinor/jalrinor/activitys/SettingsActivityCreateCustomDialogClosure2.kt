package co.jalrinor.jalrinor.activitys

import android.content.DialogInterface

internal object SettingsActivityCreateCustomDialogClosure2 : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {}
}
