/*
 * Completion listener for a password reset request.
 */
package co.talriza.simplefireauth

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class AuthFlowForgotPasswordClosure(val flow: AuthFlow, val callback: () -> Unit) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            // Only success shows an alert, and the caller's callback is passed to it inside a
            // lambda. A failed task shows nothing and never invokes the callback.
            Utils.fireAlert(
                flow.activity,
                StringMaster.CREATOR.myStringMaster!!.reset_password_done_title,
                StringMaster.CREATOR.myStringMaster!!.reset_password_done_msg) { callback.invoke() }
        }
    }
}
