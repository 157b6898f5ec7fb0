/*
 * Drives AuthFlow's email sign-up, sign-in and password-reset screens through an AuthPopUp form in
 * a bare AppCompatActivity, then checks Firebase auth, the users collection and the completion
 * callback. Each test instance builds its own activity, layout, two buttons and form as field
 * initializers. The init block wires AuthFlow to the form and a WaitSplash through anonymous
 * adapters, then setUpAuthWithEmail binds the two buttons. A test clicks one button, fills fields
 * by id, presses the shared confirm button and idles the main looper. It then reads the newest
 * AlertDialog's message or the form's state.
 */
package co.jalrinor.jalrinor

import android.app.AlertDialog
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import co.jalrinor.jalrinor.CustomViews.WaitSplash
import co.jalrinor.jalrinor.CustomViews.authPopUp.AuthPopUp
import co.jalrinor.jalrinor.FirebaseService.FirebaseService

import co.talriza.simplefireauth.AuthFlow

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/** co.talriza.simplefireauth: AuthFlow's sign-up, sign-in and forgotten password in a plain host activity (job 26). */
@RunWith(RobolectricTestRunner::class)
class SimpleFireAuthTest {

    /**
     * A getter, so each use asks FirebaseAuth again for the instance of the app named "main"
     * instead of holding one.
     */
    private val auth get() = FirebaseAuth.getInstance(FirebaseApp.getInstance("main"))
    /**
     * Every (uid, email, name) triple the flow hands to its completion lambda, in order; tests
     * compare the whole list, so an empty list means nothing was handed over.
     */
    private val handed = ArrayList<Triple<String, String, String>>()
    /**
     * Field initializers run in declaration order: the activity must exist before root, and root
     * before the buttons and the form are built against it.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val root = ConstraintLayout(activity).also { activity.setContentView(it) }
    private val signUpButton = Button(activity).also { root.addView(it) }
    private val signInButton = Button(activity).also { root.addView(it) }
    /**
     * The form gets an empty lambda of its own; AuthFlow supplies the real sign-up and sign-in
     * callbacks through createSignUp and createSignIn.
     */
    private val form = AuthPopUp(activity, root) {}

    init {
        val splash = WaitSplash(activity, root)
        // AuthFlow reaches the form and the splash only through its PopUp and WaitSplash
        // interfaces, so each override forwards one call unchanged.
        val flow = AuthFlow(activity, object : AuthFlow.PopUp {
            override fun createSignUp(onSignUp: (String, String, String) -> Unit) = form.createSignUp(onSignUp)
            override fun createSignIn(onSignIn: (String, String) -> Unit, onForgotPassword: (String, () -> Unit) -> Unit) =
                form.createSignIn(onSignIn, onForgotPassword)
            override fun show() = form.show()
            override fun hide() = form.hide()
        }, object : AuthFlow.WaitSplash {
            override fun show() = splash.show()
            override fun hide() = splash.hide()
        }) { uid, email, name -> handed.add(Triple(uid, email, name)) }
        flow.setUpAuthWithEmail(signUpButton, signInButton)
    }

    /**
     * Sets only the fields given and leaves the others as they were, so a test can correct one
     * field and resubmit; idle() then runs the queued auth and Firestore callbacks before the
     * caller asserts.
     */
    private fun submit(vararg fields: Pair<Int, String>) {
        for ((id, text) in fields) root.findViewById<EditText>(id).setText(text)
        root.findViewById<TextView>(R.id.auth_confirm_btn).performClick()
        TestUsers.idle()
    }

    /**
     * Text of the message view of the most recent AlertDialog, which is where the flow reports
     * refusals and the reset notice.
     */
    private fun alert() = ShadowAlertDialog.getLatestAlertDialog().let {
        it.findViewById<TextView>(android.R.id.message).text.toString()
    }

    @Test
    fun signUpStoresUserAndHandsItOver() {
        signUpButton.performClick()
        // The empty name must be refused before any account is made, which the null currentUser
        // then confirms.
        submit(R.id.auth_name_edit to "", R.id.auth_email_edit to "bob@example.com", R.id.auth_password_edit to "secret1")
        assertEquals("You have left a field empty. Please fill all fields", alert())
        assertNull(auth.currentUser)
        // Only the name is filled now; email and password keep their earlier text, so this
        // submission is complete.
        submit(R.id.auth_name_edit to "Bob")
        val uid = auth.currentUser!!.uid
        // result is read straight after get(), relying on the document written during sign-up
        // being available once the looper has been idled.
        val doc = FirebaseService.myFirebaseService.db.collection("users").document(uid).get().result!!.data
        assertEquals(mapOf("name" to "Bob", "email" to "bob@example.com"), doc)
        assertEquals(listOf(Triple(uid, "bob@example.com", "Bob")), handed)
        assertFalse(form.visible)
    }

    @Test
    fun signInHandsOverKnownUserAndRefusesWrongPassword() {
        // TestUsers.signIn creates Ann with password secret1; signing out leaves the form's
        // sign-in as the only way back in.
        val user = TestUsers.signIn()
        auth.signOut()
        signInButton.performClick()
        submit(R.id.auth_email_edit to user.email, R.id.auth_password_edit to "wrong")
        assertEquals("Please verify your credentials", alert())
        assertEquals(emptyList<Any>(), handed)
        // The email keeps its text from the failed try, and only the password is corrected.
        submit(R.id.auth_password_edit to "secret1")
        assertEquals(listOf(Triple(user.uid, user.email, "Ann")), handed)
        assertFalse(form.visible)
    }

    @Test
    fun forgotPasswordResetsKnownEmailOnly() {
        val user = TestUsers.signIn()
        signInButton.performClick()
        root.findViewById<TextView>(R.id.auth_forgot_btn).performClick()
        // An address with no account gets the generic error, while the known one below gets the
        // reset notice.
        submit(R.id.auth_email_edit to "nobody@example.com")
        assertEquals("An Error happen. Please Try Again", alert())
        submit(R.id.auth_email_edit to user.email)
        assertEquals("Check your E-mail for instructions on how to reset your password", alert())
        // Confirming the notice must return the form to its sign-in state, whose title reads
        // Login.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestUsers.idle()
        assertEquals("Login", root.findViewById<TextView>(R.id.auth_title).text.toString())
    }
}
