/*
 * Function object that copies one vocabulary status document, chosen by language and key, from the
 * old database to the new user in the current database. It merges the fields and then calls
 * progressCalback.
 */
package co.jalrinor.jalrinor.activitys

import co.jalrinor.jalrinor.FirebaseService.FirebaseService

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

class StartActivityCloneProgressForCloneVocabularyProgressClosure(
    private val activity: StartActivity,
    private val oldDb: FirebaseFirestore,
    private val uid: String,
    private val newUid: String
) : (String, String, () -> Unit) -> Unit {

    override fun invoke(lang: String, vocKey: String, progressCalback: () -> Unit) {
        activity
            .getVocStatusDocRef(oldDb, uid, lang, vocKey)
            .get()
            .addOnCompleteListener { task ->
                (if (task.isSuccessful) task.result else null)?.data?.let {
                    // The callback runs once the write completes, whether it succeeded or not. A
                    // failed read or a missing document skips the write and calls back directly.
                    activity
                        .getVocStatusDocRef(FirebaseService.myFirebaseService.db, newUid, lang, vocKey)
                        .set(it, SetOptions.merge())
                        .addOnCompleteListener { progressCalback() }
                } ?: progressCalback()
            }
    }
}
