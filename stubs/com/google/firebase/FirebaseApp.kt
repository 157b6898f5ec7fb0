// Stand-in for Firebase's core (com.google.firebase:firebase-common), whose products can't be had here:
// named apps, each with its own auth, Firestore and Storage stand-ins. initializeApp replaces an app of
// the same name with a fresh, empty one.
package com.google.firebase

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage

class FirebaseApp private constructor() {

    internal val auth = FirebaseAuth()
    internal val firestore = FirebaseFirestore()
    internal val storage = FirebaseStorage()

    companion object {
        private const val DEFAULT_APP_NAME = "[DEFAULT]"
        private const val ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        private val apps = HashMap<String, FirebaseApp>()

        @JvmStatic
        fun initializeApp(context: Context) = initializeApp(context, FirebaseOptions(null), DEFAULT_APP_NAME)

        @JvmStatic
        fun initializeApp(context: Context, options: FirebaseOptions, name: String) =
            FirebaseApp().also { synchronized(apps) { apps[name] = it } }

        @JvmStatic
        fun getInstance() = getInstance(DEFAULT_APP_NAME)

        @JvmStatic
        fun getInstance(name: String) = synchronized(apps) { apps[name] }
            ?: throw IllegalStateException("FirebaseApp with name $name doesn't exist.")

        // An id as Firebase makes them: letters and digits
        internal fun newId(length: Int) = (1..length).map { ID_CHARS.random() }.joinToString("")
    }
}

class FirebaseOptions internal constructor(private val applicationId: String?) {

    class Builder {
        private var applicationId: String? = null

        fun setApplicationId(applicationId: String) = apply { this.applicationId = applicationId }

        fun build() = FirebaseOptions(applicationId)
    }
}
