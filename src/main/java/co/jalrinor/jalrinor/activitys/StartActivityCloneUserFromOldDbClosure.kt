/*
 * Once the upload task succeeds, moves a user's data from the old database to newUid. For each of
 * four languages it starts cloneProgressFor and copies the user_notes documents with the same ids
 * and merged fields. calback fires after all four cloneProgressFor completions. On failure an
 * auth-failure alert is shown, and its action hides waitSplash.
 */
package co.jalrinor.jalrinor.activitys

import android.widget.Toast

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.Utills.MarginUtils
import co.jalrinor.jalrinor.service.LocalisationService.LocalService

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

class StartActivityCloneUserFromOldDbClosure(
    private val activity: StartActivity,
    private val calback: () -> Unit,
    private val oldDb: FirebaseFirestore,
    private val uid: String,
    private val newUid: String
) : OnCompleteListener<Void> {

    override fun onComplete(uploadTask: Task<Void>) {
        if (uploadTask.isSuccessful) {
            // The toast appears before any copying starts, because completion is only signalled
            // later through calback.
            Toast
                .makeText(
                    activity, "Wait a few seconds,\nDon't close the app",
                    Toast.LENGTH_LONG
                )
                .show()
            // Shared by all four progress callbacks. The value 4 matches the four entries of the
            // language list below, so changing that list means changing this number too.
            var count = 0
            // calls back once the progress of all four languages is cloned
            val checkIfDone: () -> Unit = {
                count++; if (count == 4) calback()
            }
            for (lang in arrayListOf("english", "russian", "chinese", "arabic")) {
                activity.cloneProgressFor(oldDb, uid, newUid, lang) { checkIfDone() }
                // Note copies are not counted by checkIfDone, so calback may run before they
                // finish. A failed notes read copies nothing and reports nothing.
                oldDb
                    .collection("user_notes")
                    .document(uid)
                    .collection(lang)
                    .get()
                    .addOnSuccessListener { snapshot ->
                        snapshot.documents.forEach { note ->
                            FirebaseService
                                .myFirebaseService
                                .db
                                .collection("user_notes")
                                .document(newUid)
                                .collection(lang)
                                .document(note.id)
                                .set(note.data ?: mapOf<String, Any?>(), SetOptions.merge())
                        }
                    }
            }
        } else MarginUtils.fireAlert(
            activity,
            LocalService.instance.localItem.auth_fail_title,
            LocalService.instance.localItem.auth_fail_msg,
            { activity.waitSplash.hide() }
        )
    }
}
