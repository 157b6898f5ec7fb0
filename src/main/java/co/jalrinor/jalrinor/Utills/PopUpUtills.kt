/*
 * Shows a titled alert dialog with an action button that runs an optional callback, and a cancel
 * button that only closes the dialog.
 */
package co.jalrinor.jalrinor.Utills

import android.app.Activity
import android.app.AlertDialog
import android.os.Build

object PopUpUtills {
    fun showAlertDialog(activity: Activity, title: String, text: String, actionTxt: String, action: (() -> Unit)? = null) {
        // Showing a dialog on a finishing or destroyed activity can fail, so nothing is shown
        // then.
        if (!activity.isFinishing && !activity.isDestroyed)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert)
            } else {
                android.app.AlertDialog.Builder(activity)
            }
                .setMessage(text)
                .setTitle(title)
                .setPositiveButton(
                    actionTxt
                ) { dialog, which ->
                    action?.invoke()
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }
}
