/*
 * Handles a finished query for one language's reading-progress documents by copying each into the
 * new user's collection under the same id, merging fields. It calls oneMoreDone exactly once,
 * after every write has completed, or right away when there is nothing to copy.
 */
package co.jalrinor.jalrinor.activitys

import co.jalrinor.jalrinor.FirebaseService.FirebaseService

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.SetOptions

class StartActivityCloneProgressForCloneReadingProgressClosure(
    private val activity: StartActivity,
    private val newUid: String,
    private val lang: String,
    private val oneMoreDone: () -> Unit
) : OnCompleteListener<QuerySnapshot> {

    override fun onComplete(task: Task<QuerySnapshot>) {
        // A failed query is treated like an empty one, so oneMoreDone still fires and the caller's
        // count still advances.
        val documents = if (task.isSuccessful) task.result?.documents else null
        if (documents != null && documents.size > 0) {
            // Every completion adds one, including failed writes. With 3 documents, oneMoreDone
            // runs on the third completion.
            var docsCount = 0
            // A document with null data is written as an empty map, so the copy still exists under
            // that id.
            documents.forEach { doc ->
                activity.getReadingProgresCollsRef(
                    FirebaseService.myFirebaseService.db,
                    newUid,
                    lang
                )
                    .document(
                        doc.id
                    )
                    .set(doc.data ?: mapOf<String, Any?>(), SetOptions.merge())
                    .addOnCompleteListener {
                        // reports done once every copied document has finished
                        ++docsCount; if (docsCount == documents.size) oneMoreDone()
                    }

            }
        } else
            oneMoreDone()
    }
}
