/*
 * Completion listener for email sign-up from the pop-up. Success passes true and the name entered
 * at sign-up to the flow's database step. Failure shows an authentication alert whose lambda hides
 * the splash.
 */
package co.talriza.simplefireauth

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult

class AuthFlowPopUpSignUpWithEmailClosure(val flow: AuthFlow, val name: String) : OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            flow.createOrUpdateUserInDb(true, name)
        } else {
            Utils.fireAlert(
                flow.activity,
                StringMaster.CREATOR.myStringMaster!!.auth_fail_title,
                StringMaster.CREATOR.myStringMaster!!.auth_fail_msg) { flow.waitSplash.hide()}
        }
    }
}
