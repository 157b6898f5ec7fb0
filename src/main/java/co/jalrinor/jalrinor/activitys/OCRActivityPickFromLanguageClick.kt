package co.jalrinor.jalrinor.activitys

import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog

import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.Utills.Lang

class OCRActivityPickFromLanguageClick(val activity: OCRActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        // Creating dialog for selecting the language from where to translate to another
        val builder = AlertDialog.Builder(activity).apply {
            setTitle(activity.getString(R.string.translationLanguageDialogTitleFrom))
            setAdapter(activity.adapter) { _, which ->
                // Update the view language for from-value
                val fromLang = Lang.langArrays.second[which]
                activity.apply {
                    Lang.setCountryIcon(this, findViewById<ImageView>(R.id.from_s_img), fromLang)
                    // Icon and fromLocale change together, so the shown flag matches the source
                    // language.
                    fromLocale = fromLang
                }
            }
        }
        builder.show()
    }
}
