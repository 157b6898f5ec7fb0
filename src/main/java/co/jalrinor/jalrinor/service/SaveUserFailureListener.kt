/*
 * Reacts to a failed user write by offering Retry or Cancel. Retry runs whatever the shared
 * reference holds, which is the SaveUserAttempt itself. That starts a new write with its own pair
 * of listeners, so retries can repeat without limit. Cancel or dismissing the dialog calls the
 * action's done.
 */
package co.jalrinor.jalrinor.service

import android.app.AlertDialog
import android.content.DialogInterface

import co.jalrinor.jalrinor.R

import com.google.android.gms.tasks.OnFailureListener

internal class SaveUserFailureListener(
        private val attempt: SaveUserAttempt
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        // While the activity is finishing no dialog is shown, and done is then never called on
        // this path.
        if (!attempt.action.activity.isFinishing) {
            AlertDialog.Builder(attempt.action.activity, R.style.AlertDialogCustom)
                    .setMessage("Error: your device cant connect to The server")
                    .setPositiveButton("retry", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            // The reference is read at click time, so it runs its current value.
                            attempt.retry.get()()
                        }
                    })
                    .setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            attempt.action.done()
                        }
                    })
                    .setOnCancelListener(object : DialogInterface.OnCancelListener {
                        override fun onCancel(dialog: DialogInterface) {
                            attempt.action.done()
                        }
                    })
                    .setTitle("Ops")
                    .show()
        }
    }

}
