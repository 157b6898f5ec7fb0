/*
 * A ClickableSpan that, when tapped, casts pair.second to a String, parses it as a Uri and starts
 * an ACTION_VIEW intent from the given activity; if second is not a String, the cast throws
 * ClassCastException.
 */
package co.jalrinor.jalrinor.activitys

import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View

import java.util.ArrayList


// Opens the link paired with this span
class StartActivityTermsLinkSpan(private val pair: Pair<*, *>,
        private val runText: String,
        private val spannableString: SpannableString,
        private val activity: StartActivity,
        private val linksList: ArrayList<*>
) : ClickableSpan() {
    override fun onClick(widget: View) {
        val uri = Uri.parse(pair.second as String)
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
