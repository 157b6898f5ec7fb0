/*
 * A single shared dialog click listener whose handler does nothing with the click.
 */
package co.jalrinor.jalrinor.activitys

import android.content.DialogInterface

object OCRActivityTranslateTextInMonoOkClick : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }
}
