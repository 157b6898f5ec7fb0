/*
 * Reacts to a completed Task<Void>: on success it passes localized reset-password title and
 * message strings, plus a lambda calling calback, to MarginUtils.fireAlert on the given
 * StartActivity.
 */
package co.jalrinor.jalrinor.activitys

import co.jalrinor.jalrinor.Utills.MarginUtils
import co.jalrinor.jalrinor.service.LocalisationService.LocalService

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class StartActivityForgotPasswordClosure(
    private val activity: StartActivity,
    private val calback: () -> Unit
) : OnCompleteListener<Void> {

    /**
     * A failed task falls to the else branch and returns Unit, so nothing is shown and calback is
     * never handed on.
     */
    override fun onComplete(task: Task<Void>) =
        if (task.isSuccessful) MarginUtils.fireAlert(
            activity, LocalService.instance.localItem.reset_password_done_title,
            LocalService.instance.localItem.reset_password_done_msg,
            { calback() }
        ) else Unit
}
