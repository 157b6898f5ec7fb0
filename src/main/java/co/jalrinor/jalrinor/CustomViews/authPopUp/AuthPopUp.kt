/*
 * One inflated form is reused for three modes: setUpForm shows or hides its fields, and each
 * create call sets the texts, hints and button listeners, and what the back action does. show and
 * hide attach the form to the root or detach it, and visible reads that state. The sign-in form
 * leads to the forgotten-password form through its link. That form leads back to sign-in on back,
 * or once onForgot calls its onSent callback.
 */
package co.jalrinor.jalrinor.CustomViews.authPopUp

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.service.LocalisationService.LocalService

// The email form over the start screen: sign up, sign in and the forgotten password
class AuthPopUp(activity: Activity, private val root: ConstraintLayout, private val onHideKeyboard: () -> Unit) {

    /**
     * Inflated against root only to get matching layout params; show attaches it later.
     */
    private val popUp: View = LayoutInflater.from(activity).inflate(R.layout.auth_pop_up, root, false)
    private val title: TextView = popUp.findViewById(R.id.auth_title)
    private val nameEdit: EditText = popUp.findViewById(R.id.auth_name_edit)
    private val emailEdit: EditText = popUp.findViewById(R.id.auth_email_edit)
    private val passwordEdit: EditText = popUp.findViewById(R.id.auth_password_edit)
    private val passwordHint: TextView = popUp.findViewById(R.id.auth_password_hint)
    private val forgotBtn: TextView = popUp.findViewById(R.id.auth_forgot_btn)
    private val confirmBtn: TextView = popUp.findViewById(R.id.auth_confirm_btn)

    val visible: Boolean get() = popUp.parent != null

    /**
     * Set by each create call; it stays null until one of them runs, so before then a tap outside
     * the form does nothing.
     */
    var onBackPressed: (() -> Unit)? = null

    init {
        // a tap outside the form acts as the back key
        popUp.setOnClickListener { onBackPressed?.invoke() }
    }

    /**
     * These are read when the button is tapped, so they hold what the user typed at that moment.
     */
    private val email get() = emailEdit.text.toString()
    private val password get() = passwordEdit.text.toString()

    private fun setUpForm(titleText: String, confirmText: String, withName: Boolean, withPassword: Boolean, withForgot: Boolean) {
        title.text = titleText
        confirmBtn.text = confirmText
        nameEdit.visibility = if (withName) View.VISIBLE else View.GONE
        passwordEdit.visibility = if (withPassword) View.VISIBLE else View.GONE
        passwordHint.visibility = if (withName) View.VISIBLE else View.GONE
        forgotBtn.visibility = if (withForgot) View.VISIBLE else View.GONE
    }

    fun createSignUp(onSignUp: (email: String, password: String, name: String) -> Unit) {
        val localItem = LocalService.instance.localItem
        setUpForm(localItem.create_account, localItem.sign_up_final, withName = true, withPassword = true, withForgot = false)
        nameEdit.hint = localItem.sign_up_name
        emailEdit.hint = localItem.sign_up_email
        passwordEdit.hint = localItem.sign_up_password
        passwordHint.text = localItem.sign_up_password_length
        // setOnClickListener replaces the previous listener, so only the current mode's action
        // runs.
        confirmBtn.setOnClickListener {
            onHideKeyboard()
            onSignUp(email, password, nameEdit.text.toString())
        }
        onBackPressed = ::hide
    }

    fun createSignIn(onSignIn: (email: String, password: String) -> Unit, onForgot: (email: String, onSent: () -> Unit) -> Unit) {
        val localItem = LocalService.instance.localItem
        setUpForm(localItem.login, localItem.next, withName = false, withPassword = true, withForgot = true)
        emailEdit.hint = localItem.email
        passwordEdit.hint = localItem.password
        forgotBtn.text = localItem.forgot
        // Passes both callbacks on so the forgotten-password form can rebuild this sign-in form
        // later.
        forgotBtn.setOnClickListener { createForgotPassword(onSignIn, onForgot) }
        confirmBtn.setOnClickListener {
            onHideKeyboard()
            onSignIn(email, password)
        }
        onBackPressed = ::hide
    }

    // asks for the email only; once the reset email is sent, the sign-in form comes back
    private fun createForgotPassword(onSignIn: (email: String, password: String) -> Unit, onForgot: (email: String, onSent: () -> Unit) -> Unit) {
        val localItem = LocalService.instance.localItem
        setUpForm(localItem.email_forgot_title, localItem.reset_password, withName = false, withPassword = false, withForgot = false)
        emailEdit.hint = localItem.email
        confirmBtn.setOnClickListener {
            onHideKeyboard()
            // onSent brings the sign-in form back; if onForgot never calls it, the form stays on
            // the email step.
            onForgot(email) { createSignIn(onSignIn, onForgot) }
        }
        onBackPressed = { createSignIn(onSignIn, onForgot) }
    }

    fun show() {
        if (popUp.parent == null) root.addView(popUp)
    }

    fun hide() {
        // The keyboard is hidden before the form goes; removing a form that isn't attached leaves
        // root as it was.
        onHideKeyboard()
        root.removeView(popUp)
    }
}
