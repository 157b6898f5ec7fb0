/*
 * Helpers for pinning a view's ConstraintLayout params to another view's id and for showing a
 * simple OK alert dialog that reports how it was closed.
 */
package co.jalrinor.jalrinor.Utills

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

object MarginUtils {
    /**
     * Constrains all four edges to id with zero margins, so the view fills the target's bounds
     * when its size is match-constraint and centres on it otherwise.
     */
    fun createMargins(params: ConstraintLayout.LayoutParams, id: Int) {
        mapMargins(params, id)
        params.setMargins(0, 0, 0, 0)
    }

    fun mapMargins(params: ConstraintLayout.LayoutParams, id: Int) {
        params.apply {
            bottomToBottom = id
            topToTop = id
            rightToRight = id
            leftToLeft = id
        }
    }

    /**
     * callback runs both on OK and on cancel (back press or outside tap); positiveCallback runs
     * only on OK, after callback.
     */
    fun fireAlert(
        context: Context,
        title: String,
        msg: String,
        callback: () -> Unit = { /* Did nothing*/ },
        positiveCallback: (() -> Unit)? = null,
    ) {
        // The AppCompat alert theme is applied on API 21 and above; older devices use the
        // context's default dialog theme.
        val builder: AlertDialog.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlertDialog.Builder(context, androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert)
        } else {
            AlertDialog.Builder(context)
        }
        builder.setTitle(title)
            .setMessage(msg)
            .setPositiveButton(
                android.R.string.ok,
                DialogInterface.OnClickListener { dialog, which ->
                    callback.invoke()
                    positiveCallback?.invoke()
                }
            )
            .setOnCancelListener {
                callback.invoke()
            }
            .show()
    }
}
