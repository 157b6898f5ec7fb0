/*
 * Opens a dialog listing the activity's adapter rows; picking one stores the language at that
 * index in Lang.langArrays.second as the activity's toLocale, which the OCR callback uses as the
 * target language, and shows its icon in to_s_img.
 */
package co.jalrinor.jalrinor.activitys

import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog

import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.Utills.Lang

class OCRActivityPickToLanguageClick(val activity: OCRActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Creating the alert dialog for selecting language to translate into
        val builder = AlertDialog.Builder(activity).apply {
            setTitle(activity.getString(R.string.translationLanguageDialogTitleTo))
            // which is the picked row's index, so the adapter rows must be in the same order as
            // Lang.langArrays.second.
            setAdapter(activity.adapter) { _, which ->
                // Update the view for to-language
                val toLang = Lang.langArrays.second[which]
                activity.apply {
                    Lang.setCountryIcon(this, findViewById<ImageView>(R.id.to_s_img), toLang)
                    toLocale = toLang
                }
            }
        }
        builder.show()
    }
}
