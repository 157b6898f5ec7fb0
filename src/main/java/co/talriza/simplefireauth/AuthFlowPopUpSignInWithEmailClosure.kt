/*
 * Handles the result of an email sign-in from the pop-up. On success it reads the users document
 * for the current uid and hands its email and name to the flow. If a profile exists, it then
 * closes the pop-up. Failures hide the wait splash and show an alert, either directly or through
 * the lambda passed to the alert.
 */
package co.talriza.simplefireauth

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.firestore.DocumentSnapshot

internal class AuthFlowPopUpSignInWithEmailClosure(val flow: AuthFlow) : OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            val user = flow.mAuth.currentUser
            // A successful task without a current user is reported as a generic error rather than
            // an authentication failure.
            if (user == null) {
                flow.waitSplash.hide()
                Utils.fireAlert(
                    flow.activity,
                    StringMaster.CREATOR.myStringMaster!!.err_title,
                    StringMaster.CREATOR.myStringMaster!!.err_msg)
            } else {
                // No profile is created or updated here, so a missing document is reported as an
                // error.
                flow.mDb.collection("users").document(user.uid).get()
                    .addOnCompleteListener(object : OnCompleteListener<DocumentSnapshot> {
                        override fun onComplete(task: Task<DocumentSnapshot>) {
                            if (task.isSuccessful) {
                                val doc = task.result
                                if (doc.exists() && doc.data != null) {
                                    val data = doc.data!!
                                    flow.waitSplash.hide()
                                    // Absent fields become empty strings. A document holding only
                                    // name "Ann" passes email "" and name "Ann", in that order
                                    // after the uid.
                                    flow.userHandler(user.uid, (data["email"] ?: "").toString(), (data["name"] ?: "").toString())
                                    // The pop-up is hidden only on this path, after userHandler
                                    // returns.
                                    flow.popUp.hide()
                                } else {
                                    flow.waitSplash.hide()
                                    Utils.fireAlert(
                                        flow.activity,
                                        StringMaster.CREATOR.myStringMaster!!.err_title,
                                        StringMaster.CREATOR.myStringMaster!!.auth_fail_msg)
                                }
                            }
                        }
                    })
                    .addOnFailureListener {
                        // Read failures are reported here. The completion listener above does
                        // nothing with unsuccessful tasks.
                        flow.waitSplash.hide()
                        Utils.fireAlert(
                            flow.activity,
                            StringMaster.CREATOR.myStringMaster!!.err_title,
                            StringMaster.CREATOR.myStringMaster!!.err_msg)
                    }
            }
        } else {
            // On authentication failure the splash is hidden by the lambda given to the alert, not
            // directly.
            Utils.fireAlert(
                flow.activity,
                StringMaster.CREATOR.myStringMaster!!.auth_fail_title,
                StringMaster.CREATOR.myStringMaster!!.auth_fail_msg) { flow.waitSplash.hide()}
        }
    }
}
