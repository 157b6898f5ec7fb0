package co.jalrinor.jalrinor.activitys

import android.view.View

// Fades out the view we click on
object ProfileActivityConfigureShopFadeOutClick : View.OnClickListener {
    override fun onClick(view: View) {
        // Fades to 0 over 200 ms; HideViewRunnable runs only after the fade ends.
        view.animate()
            .alpha(0f)
            .withEndAction(HideViewRunnable(view))
            .duration = 200
    }
}
