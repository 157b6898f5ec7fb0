package co.jalrinor.jalrinor.CustomViews

import androidx.fragment.app.DialogFragment

// The recording dialog: the screens that record implement its listener
class AudioRecordDialog : DialogFragment() {

    interface AudioDialogListener {
        fun onRecordBtnClicked(dialog: DialogFragment)
    }
}
