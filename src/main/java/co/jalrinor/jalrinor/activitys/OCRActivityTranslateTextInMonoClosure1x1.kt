package co.jalrinor.jalrinor.activitys

import android.content.DialogInterface

object OCRActivityTranslateTextInMonoClosure1x1 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }
}
