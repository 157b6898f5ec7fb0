/*
 * Writes the action's update map into the current user's document in "users" with merge, so fields
 * that are absent from the map keep their values. A failure hands this attempt to a listener that
 * can start it again through the shared retry reference.
 */
package co.jalrinor.jalrinor.service

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.structs.User

import com.google.firebase.firestore.SetOptions

import java.util.concurrent.atomic.AtomicReference

internal class SaveUserAttempt(
        val action: SaveUserAction,
        val retry: AtomicReference<() -> Unit>
) : () -> Unit {
    override fun invoke() {
        FirebaseService.myFirebaseService.db.collection("users")
                .document(User.myUser!!.uid)
                .set(action.update, SetOptions.merge())
                .addOnFailureListener(SaveUserFailureListener(this))
                .addOnSuccessListener(SaveUserSuccessListener(this))
    }
}
