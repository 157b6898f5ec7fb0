// Stand-in for Firebase Auth (com.google.firebase:firebase-auth), a Google sign-in service that can't be had
// here: the accounts of each FirebaseApp, kept in memory. An email account signs in with the password it was
// made with; a credential (Facebook's) signs in to the account made for it on its first use.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp

class FirebaseAuth internal constructor() {

    private class Account(val user: FirebaseUser, val password: String?)

    private val accounts = HashMap<String, Account>()

    // The app reads both currentUser and getCurrentUser(), as the Java API allows
    @get:JvmName("currentUser")
    var currentUser: FirebaseUser? = null
        private set

    fun getCurrentUser() = currentUser

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        if (email in accounts) {
            return Tasks.forException(Exception("The email address is already in use by another account."))
        }
        return signIn(Account(FirebaseUser(FirebaseApp.newId(28), email, null), password).also { accounts[email] = it })
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val account = accounts[email]
            ?: return Tasks.forException(Exception("There is no user record corresponding to this identifier."))
        if (account.password != password) {
            return Tasks.forException(Exception("The password is invalid or the user does not have a password."))
        }
        return signIn(account)
    }

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> =
        signIn(accounts.getOrPut(credential.key) { Account(FirebaseUser(FirebaseApp.newId(28), null, null), null) })

    fun sendPasswordResetEmail(email: String): Task<Void> =
        if (email in accounts) Tasks.forResult<Void>(null)
        else Tasks.forException(Exception("There is no user record corresponding to this identifier."))

    fun signOut() {
        currentUser = null
    }

    private fun signIn(account: Account): Task<AuthResult> {
        currentUser = account.user
        return Tasks.forResult(AuthResult(account.user))
    }

    companion object {
        @JvmStatic
        fun getInstance() = getInstance(FirebaseApp.getInstance())

        @JvmStatic
        fun getInstance(app: FirebaseApp) = app.auth
    }
}

class FirebaseUser internal constructor(val uid: String, val email: String?, val displayName: String?)

class AuthResult internal constructor(val user: FirebaseUser?)

class AuthCredential internal constructor(internal val key: String)

object FacebookAuthProvider {
    @JvmStatic
    fun getCredential(accessToken: String): AuthCredential = AuthCredential("facebook.com:$accessToken")
}
