package co.jalrinor.jalrinor.Utills

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.structs.User

import com.google.firebase.firestore.SetOptions

// The user's points: the "score" field of users/{uid}, kept in User.myUser.score
object ScoreUtils {

    // gives the score from the server, or the one known here when the server can't be read
    fun getScore(done: (String) -> Unit) {
        val user = User.myUser ?: return
        FirebaseService.myFirebaseService.db.collection("users").document(user.uid).get()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    task.result?.get("score")?.let { user.score = it.toString() }
                }
                User.myUser = user
                done(user.score)
            }
    }

    fun increeseScore(points: Int) {
        getScore { score ->
            val user = User.myUser ?: return@getScore
            user.score = ((score.toIntOrNull() ?: 0) + points).toString()
            FirebaseService.myFirebaseService.db.collection("users").document(user.uid)
                .set(mapOf("score" to user.score), SetOptions.merge())
        }
    }
}
