package co.jalrinor.jalrinor.Utills

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.structs.User

import com.google.firebase.firestore.SetOptions

// The user's points: the "score" field of users/{uid}, kept in User.myUser.score
object ScoreUtils {

    // gives the score from the server, or the one known here when the server can't be read
    fun getScore(done: (String) -> Unit) {
        // Without a user here, done is never called.
        val user = User.myUser ?: return
        FirebaseService.myFirebaseService.db.collection("users").document(user.uid).get()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // A missing score keeps the value known here; any other value is kept as its
                    // string.
                    task.result?.get("score")?.let { user.score = it.toString() }
                }
                User.myUser = user
                // Reached on failure as well, so a failed read still reports the local score.
                done(user.score)
            }
    }

    // reads and writes the server's score in one transaction, so that no other increase or newer points are lost
    fun increeseScore(points: Int) {
        val user = User.myUser ?: return
        val doc = FirebaseService.myFirebaseService.db.collection("users").document(user.uid)
        FirebaseService.myFirebaseService.db.runTransaction { transaction ->
            val score = transaction.get(doc).get("score")?.toString() ?: ""
            // A missing or non-numeric score counts as 0: "12" plus 5 gives "17", "abc" plus 5
            // gives "5".
            user.score = ((score.toIntOrNull() ?: 0) + points).toString()
            transaction.set(doc, mapOf("score" to user.score), SetOptions.merge())
        }
    }
}
