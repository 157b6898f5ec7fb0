/*
 * Click handler for from_icon. It lists every language from activity.adapter in a dialog. On a
 * pick, it sets the from icon and stores the locale in whichever variable is the current source:
 * langFrom normally, langTo when isSwitched.
 */
package co.jalrinor.jalrinor.activitys

import android.view.View

import androidx.appcompat.app.AlertDialog

import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.Utills.Lang
import co.jalrinor.jalrinor.service.LocalisationService.LocalService

class TranslationActivityPickFromLanguageClick(private val activity: TranslationActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(LocalService.getInstance().localItem.translationLanguageDialogTitleFrom)
        builder.setAdapter(activity.adapter) { di, i ->
            val locale = Lang.langArrays.second[i]
            Lang.setCountryIcon(activity, activity.findViewById(R.id.from_icon), locale)
            if (!activity.isSwitched) {
                activity.langFrom = locale
            } else
                activity.langTo = locale
        }
        builder.show()
    }
}
