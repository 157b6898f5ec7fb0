/*
 * Finishes an email sign-in. On success it loads the user's profile and opens the app. On failure
 * it tries to move the same account over from the default Firebase instances through a chain of
 * callbacks: sign in on the default FirebaseAuth, create the account on activity.mAuth, read the
 * users document from the default Firestore, let activity.cloneUserFromOldDb copy it, then copy
 * the profile JPEG. The direct path hides activity.waitSplash before each outcome.
 */
package co.jalrinor.jalrinor.activitys

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.FirestoreService.FirestorageService
import co.jalrinor.jalrinor.Utills.MarginUtils
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.structs.User
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.UploadTask

/**
 * Email and password are kept so the same credentials can be replayed on the default auth instance
 * and then used to create the account.
 */
internal class StartActivityPopUpSignInWithEmailClosure(val activity: StartActivity, val email: String, val password: String) : OnCompleteListener<AuthResult> {

    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            val user = activity.mAuth.getCurrentUser()
            // A successful sign-in with no current user on activity.mAuth is reported with the
            // generic error.
            if (user == null) {
                activity.waitSplash.hide()
                MarginUtils.fireAlert(activity, LocalService.getInstance().localItem.err_title, LocalService.getInstance().localItem.err_msg)
            } else {
                // Profile fields come from users/{uid} in the service's Firestore, not from the
                // auth user.
                FirebaseService.myFirebaseService.db.collection("users").document(user.uid).get()
                        .addOnCompleteListener(object : OnCompleteListener<DocumentSnapshot> {

                            override fun onComplete(task: Task<DocumentSnapshot>) {
                                if (task.isSuccessful) {
                                    val document = task.result
                                    // A missing document, or one with no data, counts as an
                                    // authentication failure and is shown with auth_fail_msg
                                    // rather than err_msg.
                                    if (document.exists() && document.data != null) {
                                        val data: Map<String, Any> = document.data!!
                                        activity.waitSplash.hide()
                                        // Absent fields become empty strings; for example, a
                                        // document holding only name=Ann yields updateUI(uid, "",
                                        // "Ann").
                                        activity.updateUI(user.uid, (data["email"] ?: "").toString(), (data["name"] ?: "").toString())
                                    } else {
                                        activity.waitSplash.hide()
                                        MarginUtils.fireAlert(activity, LocalService.getInstance().localItem.err_title, LocalService.getInstance().localItem.auth_fail_msg)
                                    }
                                }
                            }

                        })
                        .addOnFailureListener(object : OnFailureListener {

                            // Any read error on the profile document hides the splash and shows
                            // the generic error.
                            override fun onFailure(e: Exception) {
                                activity.waitSplash.hide()
                                MarginUtils.fireAlert(activity, LocalService.getInstance().localItem.err_title, LocalService.getInstance().localItem.err_msg)
                            }

                        })
            }
        } else {
            // Sign-in on activity.mAuth failed, so the same credentials are tried on the default
            // FirebaseAuth instance; success there starts migrating the account.
            FirebaseAuth.getInstance().signInWithEmailAndPassword(this.email, this.password).addOnCompleteListener(object : OnCompleteListener<AuthResult> {

                override fun onComplete(task: Task<AuthResult>) {
                    try {
                        // task.result throws when the task failed, so a rejected sign-in usually
                        // lands in the catch and fireAuthAlert; the null check covers a success
                        // that has no user.
                        val oldUid: String? = task.result?.user?.uid
                        if (!task.isSuccessful || oldUid == null) {
                            activity.waitSplash.hide()
                            MarginUtils.fireAlert(activity, LocalService.getInstance().localItem.err_title, LocalService.getInstance().localItem.err_msg)
                        } else {
                            // Creates the account on activity.mAuth with the same email and
                            // password; oldUid and the new uid are both carried into the steps
                            // below.
                            activity.mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(object : OnCompleteListener<AuthResult> {

                                override fun onComplete(task: Task<AuthResult>) {
                                    val uid: String? = if (task.isSuccessful) task.result?.user?.uid else null
                                    if (!task.isSuccessful || uid == null) {
                                        activity.fireAuthAlert(email)
                                    } else {
                                        // The users document is read from the default Firestore
                                        // under oldUid, the id issued by the default auth
                                        // instance.
                                        val oldDb: FirebaseFirestore = FirebaseFirestore.getInstance()
                                        oldDb.collection("users").document(oldUid).get().addOnSuccessListener(object : OnSuccessListener<DocumentSnapshot> {

                                            override fun onSuccess(documentSnapshot: DocumentSnapshot) {
                                                try {
                                                    // If User.parseDocument yields null, the !! throws
                                                    // here, and the catch turns this into fireAuthAlert.
                                                    val auser: User = User.parseDocument(documentSnapshot)!!
                                                    // Receives both ids and the parsed user; the
                                                    // trailing lambda it is given copies the profile
                                                    // picture.
                                                    activity.cloneUserFromOldDb(oldDb, oldUid, uid, auser) {
                                                        // Reads images/profileImages/{oldUid}.jpeg from the
                                                        // default storage; Long.MAX_VALUE sets no practical
                                                        // size cap on the bytes held in memory.
                                                        FirebaseStorage.getInstance().getReference().child("images/profileImages/" + oldUid + ".jpeg").getBytes(Long.MAX_VALUE).addOnCompleteListener(object : OnCompleteListener<ByteArray> {

                                                            override fun onComplete(task: Task<ByteArray>) {
                                                                var bytes: ByteArray? = null
                                                                if (task.isSuccessful) {
                                                                    bytes = task.result
                                                                }

                                                                // A failed or missing download leaves bytes null,
                                                                // and the user goes on without a copied picture.
                                                                if (bytes != null) {
                                                                    val metadata: StorageMetadata = StorageMetadata.Builder().setContentType("image/jpeg").build()
                                                                    FirestorageService.myFirestorageService.storage.getReference().child("images/profileImages/" + uid + ".jpeg").putBytes(bytes, metadata).addOnCompleteListener(object : OnCompleteListener<UploadTask.TaskSnapshot> {

                                                                        // Runs whether the upload succeeded or failed, using
                                                                        // the email and name from the parsed users document.
                                                                        override fun onComplete(task: Task<UploadTask.TaskSnapshot>) {
                                                                            activity.updateUI(uid, auser.email, auser.name)
                                                                        }

                                                                    })
                                                                } else {
                                                                    activity.updateUI(uid, auser.email, auser.name)
                                                                }
                                                            }

                                                        })
                                                    }
                                                } catch (e: Exception) {
                                                    activity.fireAuthAlert(email)
                                                }
                                            }
                                        }).addOnFailureListener(object : OnFailureListener {

                                            // A failed read of the users document under oldUid
                                            // ends in the same fireAuthAlert as the other
                                            // migration failures.
                                            override fun onFailure(e: Exception) {
                                                activity.fireAuthAlert(email)
                                            }
                                        })
                                    }
                                }
                            })
                        }
                    } catch (e: Exception) {
                        activity.fireAuthAlert(email)
                    }
                }
            })
        }
    }

}
