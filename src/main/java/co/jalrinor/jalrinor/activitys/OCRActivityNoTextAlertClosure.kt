/*
 * Shared dialog click listener whose onClick ignores both the dialog and the pressed button.
 */
package co.jalrinor.jalrinor.activitys

import android.content.DialogInterface

object OCRActivityNoTextAlertClosure: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }
}
