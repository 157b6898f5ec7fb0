/*
 * Builds a post from the signed-in user and the typed text and adds it to the Firestore "blog"
 * collection while a wait overlay covers postRoot. On success the post gets the generated document
 * id, is returned to the caller in the activity's intent with result POST_ADDED, and the activity
 * finishes. On failure it logs, shows a toast and hides the overlay so the user can retry.
 */
package co.jalrinor.jalrinor.blog.post_screen

import android.util.Log
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import co.jalrinor.jalrinor.CustomViews.WaitSplash
import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.model.PostEntity
import co.jalrinor.jalrinor.structs.User

class PostPresenter(private val activity: PostActivity) {

    /**
     * Held as a field so the asynchronous failure listener can hide the overlay that makePost
     * showed.
     */
    private var waitSplash: WaitSplash? = null
    fun makePost(text: String) {
        val me = User.myUser
        waitSplash = WaitSplash(activity, activity.findViewById<ConstraintLayout>(R.id.postRoot))
        waitSplash?.show()
        // Without a signed-in user the overlay is hidden at once and nothing is sent.
        if (me == null) waitSplash?.hide() else {
            val post = PostEntity(
                "", me.uid, me.name, text,
                System.currentTimeMillis()
            )
            sendPost(post)
        }
    }

    private fun sendPost(post: PostEntity) {
        FirebaseService.myFirebaseService.db.collection("blog")
            .add(post.toMap()).addOnSuccessListener { documentReference ->
                post.postId = documentReference.id
                activity.intent.putExtra(EXTRA_POST, post)
                activity.setResult(POST_ADDED, activity.intent)
                activity.finish()
            }.addOnFailureListener { e ->
                Log.e("POSTING_ERROR", e.message.toString())
                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG).show()
                waitSplash?.hide()
            }
    }
}
