/*
 * Handles the read of the user's document in the users collection. If that document exists with a
 * non-empty name and email, updateUI gets the stored values. If it exists but one of them is
 * missing or empty, the document is updated with userObj, and then updateUI gets the auth email
 * and nameToPush. If the document is absent or has no data, createUser is called instead. A failed
 * read triggers none of these.
 */
package co.jalrinor.jalrinor.activitys

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.Utills.MarginUtils
import co.jalrinor.jalrinor.service.LocalisationService.LocalService

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentSnapshot

import java.util.concurrent.atomic.AtomicReference

class StartActivityCreateOrUpdateUserInDbClosure(
    private val activity: StartActivity,
    private val user: FirebaseUser,
    private val userObj: HashMap<String, Any>,
    private val nameToPush: AtomicReference<String?>
) :
    OnCompleteListener<DocumentSnapshot> {

    override fun onComplete(task: Task<DocumentSnapshot>) {
        if (task.isSuccessful) {
            val document = task.result
            if (document.exists() && document.data != null) {
                val data = document.data!!
                // A missing field becomes an empty string, and any other value is passed through
                // toString. So a stored name of null sends the flow into the update branch.
                val name = if (data["name"] == null) "" else
                    data["name"].toString()
                val email = if (data["email"] == null) "" else
                    data["email"].toString()
                if (name.isNotEmpty() && email.isNotEmpty())
                    // This branch uses the stored email and name rather than the auth ones, and it
                    // does not hide waitSplash here.
                    activity.updateUI(user.uid, email, name)
                else
                    FirebaseService
                        .myFirebaseService
                        .db
                        .collection("users")
                        .document(user.uid)
                        .update(userObj)
                        .addOnSuccessListener {
                            // The splash is hidden before updateUI, which then receives the auth
                            // email, or an empty string when that email is null.
                            activity.waitSplash.hide()
                            activity.updateUI(
                                user.uid,
                                user.email ?: "",
                                nameToPush.get() as String
                            )
                        }
                        .addOnFailureListener {
                            activity.waitSplash.hide()
                            // On a failed update only the error alert is shown, and updateUI is
                            // not called.
                            MarginUtils.fireAlert(activity, LocalService.instance.localItem.err_title, it.toString())
                        } }
            else
                activity.createUser(user, userObj, nameToPush.get() as String) } }
}
