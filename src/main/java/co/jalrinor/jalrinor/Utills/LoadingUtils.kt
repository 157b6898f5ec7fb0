/*
 * Shows and hides one non-cancelable "Loading" dialog, keeping its reference in shared singleton
 * state between the two calls.
 */
package co.jalrinor.jalrinor.Utills

import android.app.ProgressDialog
import android.content.Context

object LoadingUtils {
    private var progressDialog: ProgressDialog? = null
    fun showLoading(context: Context) {
        progressDialog = ProgressDialog(context).apply {
            setMessage("Loading")
            setCancelable(false)
            show()
        }
    }

    fun hideLoading() {
        // Null-safe, so calling it when nothing is showing does nothing.
        progressDialog?.dismiss()
        progressDialog = null
    }
}
