/*
 * Handles the read of the users document keyed by the signed-in uid. A stored profile with both
 * name and email goes to the flow's userHandler. A partial profile is updated with userObj, and a
 * missing one is created through the flow.
 */
package co.talriza.simplefireauth

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentSnapshot
import java.util.concurrent.atomic.AtomicReference

internal class AuthFlowCreateOrUpdateUserInDbClosure(
    val flow: AuthFlow,
    val user: FirebaseUser,
    val userObj: HashMap<String, Any?>,
    val nameToPush: AtomicReference<String?>,
    val inAuthPopUp: Boolean
) : OnCompleteListener<DocumentSnapshot> {
    override fun onComplete(task: Task<DocumentSnapshot>) {
        if (task.isSuccessful) {
            val doc = task.result
            if (doc.exists() && doc.data != null) {
                val documentData = doc.data!!
                // Missing or null fields become empty strings. A document with name "Ann" and no
                // email therefore counts as incomplete and takes the update branch.
                val name = documentData.get("name")?.toString() ?: ""
                val email = documentData.get("email")?.toString() ?: ""
                // A complete stored profile is handed over as is; otherwise the stored one is updated
                if (name.isNotEmpty() && email.isNotEmpty()) {
                    flow.userHandler(user.uid, email, name)
                } else {
                    // Both update listeners receive this closure, which gives them flow, user and
                    // the other fields.
                    flow.mDb.collection("users").document(user.uid)
                        .update(userObj)
                        .addOnSuccessListener(AuthFlowUserUpdateSuccess(this))
                        .addOnFailureListener(AuthFlowUserUpdateFailure(this))
                }
            } else {
                // No document or no data: creation gets the value nameToPush holds at the moment
                // this listener runs.
                flow.createUser(user, userObj, nameToPush.get(), inAuthPopUp)
            }
        }
    }
}
