/*
 * Drives e-mail and Facebook authentication against the "main" Firebase app for a host activity,
 * which supplies the form, the wait overlay and the handler for the signed-in user. Button setups
 * open the form or start the Facebook login, and submissions are checked for empty fields before
 * going to Firebase Auth, whose results go to listener classes built with this flow.
 * createOrUpdateUserInDb reads users/{uid} and passes the snapshot on to a listener, and
 * createUser writes the document and hands the user to userHandler.
 */
package co.talriza.simplefireauth

import android.app.Activity
import android.content.Intent
import android.view.View

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore

import java.util.concurrent.atomic.AtomicReference

// Sign up, sign in and password reset by e-mail, and Facebook login, against the "main" Firebase app.
// Every signed-in user has a document users/{uid} with name and email; userHandler gets (uid, email, name).
class AuthFlow(
    val activity: Activity,
    val popUp: PopUp,
    val waitSplash: WaitSplash,
    val userHandler: (uid: String, email: String, name: String) -> Unit
) {

    // The host's "please wait" overlay
    interface WaitSplash {
        fun show()
        fun hide()
    }

    // The host's e-mail form
    interface PopUp {
        fun createSignUp(onSignUp: (email: String, password: String, name: String) -> Unit)
        fun createSignIn(onSignIn: (email: String, password: String) -> Unit, onForgotPassword: (email: String, callback: () -> Unit) -> Unit)
        fun show()
        fun hide()
    }

    /**
     * Building an AuthFlow needs the "main" app already initialized, which
     * JalrinorApplication.onCreate does; otherwise getInstance throws IllegalStateException.
     */
    val mAuth: FirebaseAuth = FirebaseAuth.getInstance(FirebaseApp.getInstance("main"))
    val mDb: FirebaseFirestore = FirebaseFirestore.getInstance(FirebaseApp.getInstance("main"))

    /**
     * Shared by every Facebook login from this flow; onActivityResult feeds it so the registered
     * callback gets the result.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * A getter, read at each alert; it throws NullPointerException if myStringMaster is not set by
     * then.
     */
    private val strings: StringMaster
        get() = StringMaster.CREATOR.myStringMaster!!

    /**
     * Each click builds the form anew with submit handlers bound to this flow, then shows it.
     */
    fun setUpAuthWithEmail(signUpButton: View, signInButton: View) {
        signUpButton.setOnClickListener {
            popUp.createSignUp(AuthFlowSignUpSubmit(this))
            popUp.show()
        }
        signInButton.setOnClickListener {
            popUp.createSignIn(AuthFlowSignInSubmit(this), AuthFlowForgotPasswordSubmit(this))
            popUp.show()
        }
    }

    fun setUpFacebookLogin(facebookButton: View) {
        facebookButton.setOnClickListener {
            waitSplash.show()
            // Registered on every click, before the login starts; the login's result then comes
            // back through onActivityResult.
            LoginManager.getInstance().registerCallback(callbackManager, AuthFlowFacebookLoginCallback(this))
            LoginManager.getInstance().logInWithReadPermissions(activity, listOf("email", "public_profile"))
        }
    }

    // The host forwards its onActivityResult here, for the Facebook login
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Alerts for the first empty field only and stops there; an empty array passes, and a field of
     * spaces counts as filled.
     */
    fun fieldsIsNotEmpty(arr: Array<String>): Boolean {
        for (field in arr) {
            if (field.isEmpty()) {
                Utils.fireAlert(activity, strings.fields_empty_title, strings.fields_empty_msg)
                return false
            }
        }
        return true
    }

    /**
     * With any empty field nothing starts, not even the overlay; the listener is tied to activity,
     * so Tasks drops it if the activity stops first, and it is given name for the stored profile.
     */
    fun popUpSignUpWithEmail(email: String, password: String, name: String) {
        if (fieldsIsNotEmpty(arrayOf(email, password, name))) {
            waitSplash.show()
            mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, AuthFlowPopUpSignUpWithEmailClosure(this, name))
        }
    }

    fun popUpSignInWithEmail(email: String, password: String) {
        if (fieldsIsNotEmpty(arrayOf(email, password))) {
            waitSplash.show()
            // Unlike sign-up's, this listener is not tied to the activity, so it still runs after
            // the activity stops.
            mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(AuthFlowPopUpSignInWithEmailClosure(this))
        }
    }

    /**
     * Shows no overlay; on failure both the complete listener, which gets callback, and the
     * failure alert run.
     */
    fun forgotPassword(email: String, callback: () -> Unit) {
        if (email.isNotEmpty()) {
            mAuth.sendPasswordResetEmail(email)
                .addOnCompleteListener(AuthFlowForgotPasswordClosure(this, callback))
                .addOnFailureListener {
                    Utils.fireAlert(activity, strings.err_title, strings.err_msg)
                }
        } else {
            Utils.fireAlert(activity, strings.fields_empty_title, strings.email_field_empty_msg)
        }
    }

    fun firebaseAuthWithFirebase(token: AccessToken) {
        val credential = FacebookAuthProvider.getCredential(token.token)
        mAuth.signInWithCredential(credential)
            .addOnCompleteListener(activity, AuthFlowHandleAuthCredentialClosure(this))
    }

    /**
     * name is used only when the auth user has no display name: displayName "Ann" wins over name
     * "Bob", while a null or empty displayName gives "Bob", or "Anonymous" by default.
     */
    fun createOrUpdateUserInDb(inAuthPopUp: Boolean, name: String = "Anonymous") {
        val user = mAuth.currentUser
        if (user == null) {
            waitSplash.hide()
            Utils.fireAlert(activity, strings.err_title, strings.err_msg)
        } else {
            val displayName = user.displayName
            // Shared by reference with the read listener, and later read by
            // AuthFlowUserUpdateSuccess for the handler's name.
            val nameToPush = AtomicReference<String?>(if (displayName.isNullOrEmpty()) name else displayName)
            val userObj = hashMapOf<String, Any?>(
                "name" to nameToPush.get(),
                "email" to (user.email ?: ""))
            // Reads the stored profile first; the listener gets the snapshot along with userObj,
            // nameToPush and inAuthPopUp.
            mDb.collection("users").document(user.uid).get()
                .addOnCompleteListener(AuthFlowCreateOrUpdateUserInDbClosure(this, user, userObj, nameToPush, inAuthPopUp))
        }
    }

    /**
     * set replaces the whole document with userObj; the form is hidden only when inAuthPopUp, and
     * a null name reaches userHandler as "Anonymous".
     */
    fun createUser(user: FirebaseUser, userObj: HashMap<String, Any?>, name: String?, inAuthPopUp: Boolean) {
        mDb.collection("users").document(user.uid).set(userObj)
            .addOnSuccessListener {
                waitSplash.hide()
                if (inAuthPopUp) popUp.hide()
                userHandler(user.uid, user.email ?: "", name ?: "Anonymous")
            }
            .addOnFailureListener { exception ->
                waitSplash.hide()
                Utils.fireAlert(activity, strings.err_title, exception.toString())
            }
    }
}
