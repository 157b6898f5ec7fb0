/*
 * Completion callback passed to TranslationService.translate, receiving the result text or null
 * and an HTTP status code. It hides the progress bar 400 ms later in every case. A non-null result
 * is written into edit_to_translation; otherwise a toast appears, a special one for 503
 * unavailable and a generic one for any other code.
 */
package co.jalrinor.jalrinor.activitys

import android.os.Handler
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast

import co.jalrinor.jalrinor.R

import java.net.HttpURLConnection

class TranslationActivityStartTranslateClosure(private val activity: TranslationActivity) : (String?, Int) -> Unit {

    override fun invoke(res: String?, statusCode: Int) {
        val handler = Handler()
        handler.postDelayed(Runnable {
            val bar = activity.findViewById<ProgressBar>(R.id.progressBar)
            bar.alpha = 0.0f
        }, 400)
        // An empty string still counts as a result and clears the output box.
        if (res != null)
            activity.findViewById<EditText>(R.id.edit_to_translation).setText(res)
        else {
            when (statusCode) {
                HttpURLConnection.HTTP_UNAVAILABLE -> Toast.makeText(activity, "sorry server unavailable,\nplease try later", Toast.LENGTH_LONG).show()
                else -> Toast.makeText(activity, "Error, Try Again", Toast.LENGTH_LONG).show()

            }

        }
    }
}
