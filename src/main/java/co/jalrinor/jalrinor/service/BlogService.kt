/*
 * Writes both sides of a subscription into the blog-data collection, and shows a yes/no dialog
 * before an action.
 */
package co.jalrinor.jalrinor.service

import android.content.Context

import androidx.appcompat.app.AlertDialog

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.R

import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.SetOptions

object BlogService {

    // Subscribes to the author, or unsubscribes when already subscribed; the author's followers count goes with it.
    // Merged sets, so that blog-data documents that don't exist yet are created.
    fun changeSubscription(authorId: String, myUserId: String, isCurrentlySubscribed: Boolean) {
        val db = FirebaseService.myFirebaseService.db
        // Subscribing stores the time as the map value; unsubscribing uses FieldValue.delete,
        // which in a merged set removes that key.
        val value: Any = if (!isCurrentlySubscribed) System.currentTimeMillis() else FieldValue.delete()
        db.collection("blog-data")
            .document(myUserId)
            .set(hashMapOf("subscriptions" to hashMapOf(authorId to value)), SetOptions.merge())
        // The followers increment is applied by the server, so concurrent changes don't overwrite
        // each other's counts.
        db.collection("blog-data")
            .document(authorId)
            .set(hashMapOf("subscribed_by" to hashMapOf(myUserId to value),
                "followers" to FieldValue.increment(if (!isCurrentlySubscribed) 1L else -1L)), SetOptions.merge())
    }

    fun showDialog(context: Context, message: String, onConfirm: () -> Unit) {
        // No only closes the dialog; onConfirm runs only for yes.
        AlertDialog.Builder(context, R.style.SubscriptionAlertDialogStyle)
            .setMessage(message)
            .setPositiveButton(R.string.yes) { dialog, which -> onConfirm() }
            .setNegativeButton(R.string.no) { dialog, which -> }
            .show()
    }
}
