/*
 * Lazily binds one Firebase Storage instance to the app named "main" and builds storage references
 * for profile images kept as JPEG files.
 */
package co.jalrinor.jalrinor.FirestoreService

import com.google.firebase.FirebaseApp
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference

class FirestorageService {

    companion object {
        val myFirestorageService: FirestorageService by lazy {FirestorageService()}

        /**
         * For example, userId "abc" gives the reference images/profileImages/abc.jpeg.
         */
        fun getUserImageRef(userId: String): StorageReference {
            return myFirestorageService.storage.reference.child("images/profileImages/$userId.jpeg")
        }
    }

    val storage: FirebaseStorage by lazy {
        FirebaseStorage.getInstance(FirebaseApp.getInstance("main"))
    }

}
