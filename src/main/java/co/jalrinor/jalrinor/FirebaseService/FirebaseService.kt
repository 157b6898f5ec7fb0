/*
 * Gives access to the Firestore database of the Firebase app registered under the name "main", via
 * a lazily created shared instance and a process-wide map of document snapshots.
 */
package co.jalrinor.jalrinor.FirebaseService

import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore

class FirebaseService {

    companion object {
        val addedPosts : HashMap<String, DocumentSnapshot> = hashMapOf()
        val myFirebaseService: FirebaseService by lazy {FirebaseService()}
    }

    /**
     * Calls getInstance on each access, so the "main" app must already be initialized before this
     * is read.
     */
    val db : FirebaseFirestore get() {
        return FirebaseFirestore.getInstance(FirebaseApp.getInstance("main"))
    }

}
