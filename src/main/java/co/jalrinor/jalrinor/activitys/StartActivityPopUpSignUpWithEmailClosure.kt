/*
 * Handles the result of an email sign-up task. On success it passes the stored name to
 * activity.createOrUpdateUserInDb. On failure it raises the localised auth-failure alert through
 * MarginUtils.fireAlert, handing it a StartActivityPopUpSignUpWithEmailHideWaitSplash built around
 * this listener.
 */
package co.jalrinor.jalrinor.activitys

import co.jalrinor.jalrinor.Utills.MarginUtils
import co.jalrinor.jalrinor.service.LocalisationService.LocalService

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult

class StartActivityPopUpSignUpWithEmailClosure(internal val activity: StartActivity, private val name: String): OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        // If sign up successful, add user to data base, else show message
        if (task.isSuccessful) {
            activity.createOrUpdateUserInDb(name)
        } else {
            MarginUtils.fireAlert(activity,
                    LocalService.getInstance().localItem.auth_fail_title,
                    LocalService.getInstance().localItem.auth_fail_msg,
                    StartActivityPopUpSignUpWithEmailHideWaitSplash(this))
        }
    }
}
