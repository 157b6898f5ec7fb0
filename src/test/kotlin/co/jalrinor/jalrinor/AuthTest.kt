/*
 * Robolectric tests that drive StartActivity's e-mail authentication through its real form views.
 * Each one starts from a cleared User.myUser and localisation, fills fields by id, clicks confirm
 * and lets TestUsers.idle run the pending work. It then checks the stored users document, the
 * started activity, User.myUser or the text of the latest alert dialog. Two shadows of
 * DocumentReference.get make chosen reads fail, either every read on the main database or any read
 * under progress/, while every other read runs the real method through a reflector.
 */
package co.jalrinor.jalrinor

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.activitys.LanguageActivity
import co.jalrinor.jalrinor.activitys.MainActivity
import co.jalrinor.jalrinor.activitys.StartActivity
import co.jalrinor.jalrinor.activitys.StartActivityCloneProgressForCloneReadingProgressClosure
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.structs.User

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/** StartActivity: sign-up, sign-in and the forgotten password through the AuthPopUp form (jobs 2-4). */
@RunWith(RobolectricTestRunner::class)
class AuthTest {

    /**
     * Auth of the "main" app, which the form signs into; FirebaseAuth.getInstance() without an app
     * gives the default one, used below for the old project.
     */
    private val auth get() = FirebaseAuth.getInstance(FirebaseApp.getInstance("main"))

    /**
     * Clears the global user and localisation first, so state left by an earlier test cannot steer
     * StartActivity; setup() takes the activity through create, start and resume.
     */
    private fun start(): StartActivity {
        User.myUser = null
        LocalService.instance.currLocalisationItem = null
        return Robolectric.buildActivity(StartActivity::class.java).setup().get()
    }

    /** Opens the form with [button], types the texts into the fields given by id, and confirms. */
    private fun submit(a: StartActivity, button: Int?, vararg fields: Pair<Int, String>) {
        // A null button leaves the open form as it is, so a second submit can retry with only the
        // password changed.
        button?.let { a.findViewById<TextView>(it).performClick() }
        for ((id, text) in fields) a.findViewById<EditText>(id).setText(text)
        // idle comes after confirm, so the auth and database callbacks have finished before the
        // caller asserts.
        a.findViewById<TextView>(R.id.auth_confirm_btn).performClick()
        TestUsers.idle()
    }

    /**
     * Reads title and message of the newest dialog; it must be an AlertDialog with both views
     * present, or the cast or !! throws.
     */
    private fun alert(): Pair<String, String> {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        return Pair(dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString(),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    /**
     * Every sign-up here types the password "secret1".
     */
    private fun signUp(a: StartActivity, name: String, email: String) = submit(a, R.id.sign_up_btn,
        R.id.auth_name_edit to name, R.id.auth_email_edit to email, R.id.auth_password_edit to "secret1")

    /**
     * After sign-up the users document holds exactly name and email, LanguageActivity is started,
     * and User.myUser carries the new uid.
     */
    @Test
    fun signUpMakesAccountAndUserThenLanguageScreen() {
        val a = start()
        signUp(a, "Bob", "bob@example.com")
        val uid = auth.currentUser!!.uid
        val doc = FirebaseService.myFirebaseService.db.collection("users").document(uid).get().result!!.data!!
        assertEquals(mapOf("name" to "Bob", "email" to "bob@example.com"), doc)
        assertEquals(LanguageActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals(uid, User.myUser!!.uid)
    }

    /**
     * ann's account exists but is signed out; an empty name alerts before any network call, and
     * ann's address gives the authorization alert, leaving nobody signed in and no screen started.
     */
    @Test
    fun signUpRefusesEmptyFieldAndTakenEmail() {
        TestUsers.signIn(email = "ann@example.com")
        auth.signOut()
        val a = start()
        signUp(a, "", "bob@example.com")
        assertEquals(Pair("Fields is required", "You have left a field empty. Please fill all fields"), alert())
        signUp(a, "Ann", "ann@example.com")
        assertEquals(Pair("Authorization failed", "Please verify your credentials"), alert())
        assertNull(auth.currentUser)
        assertNull(shadowOf(a).nextStartedActivity)
    }

    /**
     * A wrong password alerts and starts nothing; the retry keeps the open form, opens
     * MainActivity and loads the profile's language to learn, "english".
     */
    @Test
    fun signInOpensMainScreenAndWrongPasswordAlerts() {
        val user = TestUsers.signIn("russian", "english")
        auth.signOut()
        val a = start()
        submit(a, R.id.sign_in_btn, R.id.auth_email_edit to user.email, R.id.auth_password_edit to "wrong")
        assertEquals("Authorization failed", alert().first)
        assertNull(shadowOf(a).nextStartedActivity)
        submit(a, null, R.id.auth_password_edit to "secret1")
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals("english", User.myUser!!.languageToLearn)
    }

    /**
     * The forgot button switches the sign-in form; an empty, an unknown and a known e-mail each
     * give their own alert, and OK on the last brings back the "Login" title.
     */
    @Test
    fun forgotPasswordResetsKnownEmailOnly() {
        val user = TestUsers.signIn()
        val a = start()
        a.findViewById<TextView>(R.id.sign_in_btn).performClick()
        a.findViewById<TextView>(R.id.auth_forgot_btn).performClick()
        submit(a, null, R.id.auth_email_edit to "")
        assertEquals(Pair("Fields is required", "Email field is empty. Please enter your E-mail"), alert())
        submit(a, null, R.id.auth_email_edit to "nobody@example.com")
        assertEquals(Pair("Oops", "An Error happen. Please Try Again"), alert())
        submit(a, null, R.id.auth_email_edit to user.email)
        assertEquals(Pair("Done", "Check your E-mail for instructions on how to reset your password"), alert())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestUsers.idle()
        assertEquals("Login", a.findViewById<TextView>(R.id.auth_title).text.toString())
    }

    /** The main database offline: its document reads fail, as Firestore's do without a connection. */
    @Implements(DocumentReference::class)
    class OfflineMainDb {
        /**
         * The shadowed DocumentReference; its private firestore field tells which database it
         * belongs to.
         */
        @RealObject lateinit var real: DocumentReference

        @Implementation
        fun get(): Task<DocumentSnapshot> =
            if (ReflectionHelpers.getField<Any>(real, "firestore") === FirebaseService.myFirebaseService.db)
                Tasks.forException(Exception("offline")) else reflector(RealGet::class.java, real).get()
    }

    @ForType(DocumentReference::class)
    interface RealGet { @Direct fun get(): Task<DocumentSnapshot> }

    /** Signs in with an account of the old project only, which must lead on to picking languages. */
    private fun oldProjectSignIn(): Pair<StartActivity, String> {
        // Creates the account and its users document in the default app only, so the main app has
        // neither.
        val old = FirebaseAuth.getInstance().createUserWithEmailAndPassword("old@example.com", "secret1").result!!.user!!.uid
        FirebaseFirestore.getInstance().collection("users").document(old).set(mapOf("name" to "Old", "email" to "old@example.com"))
        val a = start()
        submit(a, R.id.sign_in_btn, R.id.auth_email_edit to "old@example.com", R.id.auth_password_edit to "secret1")
        // Sign-in with old-project credentials must end on LanguageActivity; reading
        // nextStartedActivity also consumes that intent.
        assertEquals(LanguageActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        return a to old
    }

    /**
     * With main-db reads failing, the LanguageActivity start consumed in oldProjectSignIn must be
     * the only one, so a second start shows up here as a non-null intent.
     */
    @Test
    @Config(shadows = [OfflineMainDb::class], instrumentedPackages = ["com.google.firebase.firestore"])
    fun oldProjectSignInWithUserUnreadOpensNextScreenOnce() {
        val (a, _) = oldProjectSignIn()
        assertNull(shadowOf(a).nextStartedActivity)
    }

    /**
     * The terms label has exactly two clickable spans once setup has run resume.
     */
    @Test
    fun termsLabelKeepsItsLinksAfterResume() {
        val label = start().findViewById<TextView>(R.id.termsLabel)
        assertEquals(2, (label.text as Spanned).getSpans(0, label.text.length, ClickableSpan::class.java).size)
    }

    /**
     * Stores game_difficult as the double 1.0; signing in must still go on, here to
     * LanguageActivity.
     */
    @Test
    fun profileWithUnreadableNumberStillSignsIn() {
        val user = TestUsers.signIn("russian", "english")
        FirebaseService.myFirebaseService.db.collection("users").document(user.uid).update("game_difficult", 1.0)
        auth.signOut()
        val a = start()
        submit(a, R.id.sign_in_btn, R.id.auth_email_edit to user.email, R.id.auth_password_edit to "secret1")
        assertEquals(LanguageActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    /**
     * The address already belongs to a main-app account with password "other1"; signing in with
     * the old project's password must alert and start nothing.
     */
    @Test
    fun oldProjectSignInWithEmailTakenInMainAlerts() {
        auth.createUserWithEmailAndPassword("old@example.com", "other1")
        auth.signOut()
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("old@example.com", "secret1")
        val a = start()
        submit(a, R.id.sign_in_btn, R.id.auth_email_edit to "old@example.com", R.id.auth_password_edit to "secret1")
        assertEquals("Authorization failed", alert().first)
        assertNull(shadowOf(a).nextStartedActivity)
    }

    /** The old project's progress unreadable: its reads fail, as Firestore's do without the rights. */
    @Implements(DocumentReference::class)
    class UnreadableOldProgress {
        @RealObject lateinit var real: DocumentReference

        /**
         * Fails every read whose path starts with "progress/", in any database; all other reads
         * take the real get.
         */
        @Implementation
        fun get(): Task<DocumentSnapshot> = if (ReflectionHelpers.getField<String>(real, "path").startsWith("progress/"))
            Tasks.forException(Exception("denied")) else reflector(RealGet::class.java, real).get()
    }

    /**
     * With old progress unreadable, sign-in still reaches LanguageActivity inside
     * oldProjectSignIn; the reading-progress closure, given a failed task, must then call its done
     * callback exactly once.
     */
    @Test
    @Config(shadows = [UnreadableOldProgress::class], instrumentedPackages = ["com.google.firebase.firestore"])
    fun oldProjectSignInWithProgressUnreadOpensNextScreen() {
        val (a, old) = oldProjectSignIn()
        var readingDone = 0  // the old reading progress unread as well
        // The closure is called directly with a failed task, apart from the sign-in flow.
        StartActivityCloneProgressForCloneReadingProgressClosure(a, old, "english") { readingDone++ }.onComplete(Tasks.forException(Exception("denied")))
        assertEquals(1, readingDone)
    }
}
