/*
 * Shows a themed alert with an OK button; the callback runs when OK is pressed and also when the
 * dialog is cancelled instead, so either way out proceeds.
 */
package co.talriza.simplefireauth

import android.app.AlertDialog
import android.content.Context

object Utils {
    fun fireAlert(context: Context, title: String, msg: String, callback: () -> Unit = {}) {
        AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton(android.R.string.ok) { dialog, which -> callback.invoke() }
            .setOnCancelListener { callback.invoke() }
            .show()
    }
}
