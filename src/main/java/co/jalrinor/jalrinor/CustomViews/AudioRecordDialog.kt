package co.jalrinor.jalrinor.CustomViews

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import co.jalrinor.jalrinor.service.LocalisationService.LocalService

// Asks to tap for recording; the tap goes to the hosting activity
class AudioRecordDialog : DialogFragment() {

    interface AudioDialogListener {
        fun onRecordBtnClicked(dialog: DialogFragment)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity())
            .setMessage(LocalService.instance.localItem.tap_to_mic)
            .setPositiveButton(LocalService.instance.localItem.tap_to_start_recording) { _, _ ->
                (activity as? AudioDialogListener)?.onRecordBtnClicked(this)
            }
            .create()
    }
}
