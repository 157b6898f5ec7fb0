/*
 * Shows a generic error alert on the given activity that offers only Cancel. Pressing Cancel calls
 * done, and so does dismissing the dialog, so the caller always gets its completion however the
 * user leaves. The stored action is never run here.
 */
package co.jalrinor.jalrinor.service

import android.app.AlertDialog
import android.content.DialogInterface

import androidx.appcompat.app.AppCompatActivity

import co.jalrinor.jalrinor.R

internal class SaveUserFailureDialog(private val action: () -> Unit, private val activity: AppCompatActivity, private val done: () -> Unit) : () -> Unit {
    override fun invoke() {
        AlertDialog.Builder(activity, R.style.AlertDialogCustom)
                .setMessage("Something Went Wrong")
                .setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        done()
                    }
                }).setOnCancelListener(object : DialogInterface.OnCancelListener {
                    override fun onCancel(dialog: DialogInterface) {
                        done()
                    }
                })
                .setTitle("Ops")
                .show()
    }

}
