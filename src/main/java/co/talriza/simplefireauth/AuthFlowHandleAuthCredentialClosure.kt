/*
 * Completes sign-in with a credential. Success moves on to the flow's database step with false as
 * its argument. Failure shows an authentication alert, and the lambda given to that alert hides
 * the wait splash.
 */
package co.talriza.simplefireauth

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult

internal class AuthFlowHandleAuthCredentialClosure(val flow: AuthFlow) : OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            flow.createOrUpdateUserInDb(false)
        } else {
            Utils.fireAlert(
                flow.activity,
                StringMaster.CREATOR.myStringMaster!!.auth_fail_title,
                StringMaster.CREATOR.myStringMaster!!.auth_fail_msg) { flow.waitSplash.hide()}
        }
    }
}
