/*
 * Runs the entry screen where a user signs up, signs in or asks for a password reset, and then
 * hands off to the next screen. The sign-up and sign-in buttons rebuild one shared AuthPopUp with
 * callback objects, which call back into this activity's methods. createOrUpdateUserInDb reads the
 * Firestore users document and passes the result to a closure; createUser writes the document and
 * then calls updateUI, which loads the full User and moves on through nextScreen. waitSplash
 * covers the screen while network calls run. cloneUserFromOldDb and cloneProgressFor copy a user's
 * profile and progress from another Firestore instance into the current one.
 */
package co.jalrinor.jalrinor.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.CustomActivities.DubbleToExitActivity
import co.jalrinor.jalrinor.CustomViews.WaitSplash
import co.jalrinor.jalrinor.CustomViews.authPopUp.AuthPopUp
import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.Utills.MarginUtils
import co.jalrinor.jalrinor.service.DailyNotificationService
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.structs.User

import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

import java.util.concurrent.atomic.AtomicReference

class StartActivity : DubbleToExitActivity() {

    lateinit var authPopUp: AuthPopUp
    /**
     * Lazy, so the auth instance is only obtained on the first auth call and not when the activity
     * is built.
     */
    internal val mAuth: FirebaseAuth by lazy(StartActivityMainAppAuthProvider)

    /**
     * Lazy because findViewById only finds root_view after setContentView, so this must not be
     * touched before onCreate has set the layout.
     */
    internal val waitSplash by lazy{
                WaitSplash(this,findViewById(R.id.root_view) as ConstraintLayout)
                }

    val imm: InputMethodManager by lazy { getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager}

    /**
     * Does nothing when no view has focus; focus is cleared first so the field does not keep focus
     * once the keyboard is gone.
     */
    fun hideKeyboard() {
        val view = this.currentFocus
        if (view != null) {

            view.clearFocus()
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the labels reread the current LocalService item each time the
        // screen comes back.
        localizeUI()
    }

    fun localizeUI() {
        (this.findViewById(R.id.under_title) as TextView).text = LocalService.instance.localItem.textUnderTitle
        (this.findViewById(R.id.sign_up_btn) as TextView).text = LocalService.instance.localItem.pickLanguageToLearn
        (this.findViewById(R.id.sign_in_btn) as TextView).text = LocalService.instance.localItem.alreadyHaveAnAccount
        // setUpTerms also runs in onCreate, so on first start the terms label is built twice, once
        // there and once here.
        setUpTerms()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // authPopUp must be set here before any back press, because onBackPressed reads this
        // lateinit field. The trailing lambda hides the keyboard.
        authPopUp =  AuthPopUp(this, findViewById(R.id.root_view) as ConstraintLayout){
            hideKeyboard()
        }

        // The SDK is initialised before activateApp, which depends on it.
        FacebookSdk.sdkInitialize(this.applicationContext)
        AppEventsLogger.activateApp(this)

        (this.findViewById(R.id.sign_up_btn) as TextView).setOnClickListener {
                // Each tap rebuilds the popup's content with a new callback object before showing
                // it, so the sign-up and sign-in forms can share one popup.
                authPopUp.createSignUp(
                        StartActivityOnSignUp(this)
                )
                authPopUp.show()
        }

        (this.findViewById(R.id.sign_in_btn) as TextView).setOnClickListener {
                    authPopUp.createSignIn(StartActivityOnSignIn(this),
                            StartActivityOnForgotPassword(this)
                            )
                    authPopUp.show()
        }

        setUpTerms()
    }

    override fun onBackPressed() {
        // While the popup is open, back goes only to its handler. If that handler is null, the
        // press is dropped and the activity stays open.
        if (authPopUp.visible){
            authPopUp.onBackPressed?.invoke()
        } else {
            super.onBackPressed()
        }

    }

    /**
     * An empty email shows an alert and makes no network call. When a request fails, both the
     * completion closure and the failure alert receive it.
     */
    fun forgotPassword(email : String, calback : () -> Unit){
        hideKeyboard()
        if(email.isNotEmpty()){
            mAuth.sendPasswordResetEmail(email).addOnCompleteListener(StartActivityForgotPasswordClosure(this, calback))
            .addOnFailureListener {
                MarginUtils.fireAlert(this, LocalService.instance.localItem.err_title ,
                        LocalService.instance.localItem.err_msg )
            }
        } else {
            MarginUtils.fireAlert(this, LocalService.instance.localItem.fields_empty_title,
                    LocalService.instance.localItem.email_field_empty_msg)
        }
    }

    fun setUpTerms() {
        // Each pair holds the label to find in the terms text and the URL it links to.
        val terms = arrayListOf(Pair("Terms of Use", "https://brand.example/termsandconditions"), Pair("Privacy Policy" ,"https://brand.example/privacypolicy"))
        val textToClr: String = getString(R.string.termsConds)
        val str: SpannableString = SpannableString(textToClr)
        for (pair in terms) {
            // indexOf links only the first occurrence, and a label missing from the string
            // resource is skipped. If the text were "By continuing you agree to Terms of Use", the
            // span would cover indices 27 to 39.
            val ofStart: Int = textToClr.indexOf(pair.first)
            if (ofStart == -1) continue
            val ofEnd: Int = ofStart + pair.first.length
            // The link span covers [ofStart, ofEnd). LinkMovementMethod on the label is needed for
            // taps to reach these spans.
            str.setSpan(StartActivityTermsLinkSpan(pair, textToClr, str, this, terms), ofStart, ofEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        (this.findViewById(R.id.termsLabel) as TextView).text = str
        (this.findViewById(R.id.termsLabel) as TextView).movementMethod = LinkMovementMethod.getInstance()
    }



    /**
     * Starts from the auth uid, email and name with empty language fields. fetchUserFromDb fills
     * the full record and its callback goes on to nextScreen.
     */
    fun updateUI(uid: String, email:String, name: String) {
        Log.d("lol", "uid $uid, $email")
        authPopUp.hide()
        waitSplash.show()
        val userToFetch =  User(uid, email, name, "", "")
        User.fetchUserFromDb(userToFetch) {
                user ->
            this.nextScreen(user)
        }

    }

    fun nextScreen(user: User) {
        waitSplash.hide()
        val intent : Intent
        // Both languages must be set to reach MainActivity. A user with only a native language, or
        // with neither, goes to LanguageActivity.
        if (user.nativeLanguage.isNotEmpty() && user.languageToLearn.isNotEmpty()){
            LocalService.instance.currLocalisationItem = null
            intent = Intent(this, MainActivity::class.java)
            // The flags clear the back stack, so back from the main screen cannot return here. The
            // LanguageActivity path relies on finish() below instead.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        } else {
            intent = Intent(this, LanguageActivity::class.java)
        }

        // The user is stored in memory and in storage before the next screen starts, and only then
        // is the daily alarm updated.
        User.myUser = user
        User.saveUserToStorage(this, user)
        DailyNotificationService.shared.updateAlarm(this, StartActivityIgnoreAlarmUpdate)

        startActivity(intent)
        finish()

    }

    /**
     * Stops at the first empty entry and shows one alert. Whitespace counts as filled, and an
     * empty array passes.
     */
    fun fieldsIsNotEmpty (arr : Array<String>): Boolean{
        for (a in arr){
            if (a.isEmpty()){
                MarginUtils.fireAlert(this, LocalService.instance.localItem.fields_empty_title,
                        LocalService.instance.localItem.fields_empty_msg)
                return false
            }
        }
        return true
    }

    /**
     * The splash is shown only after both fields pass the check, and nothing in this method hides
     * it again.
     */
    fun popUpSignInWithEmail(email : String, password : String){
        if (fieldsIsNotEmpty(arrayOf(email, password))){
            waitSplash.show()
            mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(StartActivityPopUpSignInWithEmailClosure(this, email, password))
        }
    }

    /**
     * The alert gets two callbacks: the first hides the splash and the second opens a mail draft
     * naming the failing email.
     */
    fun fireAuthAlert(email: String){
        MarginUtils.fireAlert(this, LocalService.instance.localItem.auth_fail_title,
                LocalService.instance.localItem.auth_fail_msg + "\nPlease contact us: \ncontact@brand.example",
                {
                    waitSplash.hide()
                }, {
            composeEmail("contact@brand.example", "Auth Error for: $email")
        })
    }

    /**
     * The message/rfc822 type points the chooser at mail apps. Any exception from startActivity
     * becomes a toast rather than a crash.
     */
    fun composeEmail(addresses: String, subject: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(addresses))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, "")
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."))
        } catch (e: Exception) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
        }

    }


    /**
     * The activity-scoped listener is removed when the activity stops, unlike the unscoped
     * listener used for sign-in.
     */
    fun popUpSignUpWithEmail(email : String, password : String, name : String){
        if (fieldsIsNotEmpty(arrayOf(email, password, name))) {
            waitSplash.show()
            mAuth.createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener (this, StartActivityPopUpSignUpWithEmailClosure(this, name))
        }
    }

    /**
     * The default name is used only when the auth user has no display name. With no signed-in
     * user, this hides the splash and shows an error.
     */
    fun createOrUpdateUserInDb(name: String = "Anonymous") {

        val user = mAuth.currentUser

        if (user == null){
            waitSplash.hide()
            MarginUtils.fireAlert(this, LocalService.instance.localItem.err_title,
                    LocalService.instance.localItem.err_msg)
        } else {

            // An empty display name with name "Ana" gives "Ana", and a display name "Bo" gives
            // "Bo". The reference is shared with the closure below.
            val nameToPush = AtomicReference<String?>(if (user.displayName == null || user.displayName!!.isEmpty())name else user.displayName ?: "anonymous")
            val userObj = hashMapOf<String, Any>(
                    "name" to (nameToPush.get() as String),
                    "email" to (user.email ?: "") )

            val mFirebaseService = FirebaseService.myFirebaseService
            val db =  mFirebaseService.db // Access a Cloud Firestore instance from your Activity
            // Reads the user's document by uid and passes the result to the closure, together with
            // the user, the field map and the name.
            db.collection("users").document(user.uid).get().addOnCompleteListener(StartActivityCreateOrUpdateUserInDbClosure(this, user, userObj, nameToPush))
        }
    }


    /**
     * set without merge replaces the whole document. On success the splash is hidden, then
     * updateUI shows it again while the profile loads.
     */
    fun createUser(user: FirebaseUser, userObj : HashMap<String, Any>, nameToPush: String): (Unit) {
        val mFirebaseService = FirebaseService.myFirebaseService
        val db =  mFirebaseService.db // Access a Cloud Firestore instance from your Activity
        db.collection("users").document(user.uid).set(userObj)
                .addOnSuccessListener {
                    waitSplash.hide()
                    updateUI(user.uid,user.email ?: "", nameToPush)
                }
                .addOnFailureListener {
                    // Error adding document
                    exception ->
                    waitSplash.hide()
                    MarginUtils.fireAlert(this, LocalService.instance.localItem.err_title , exception.toString())
                }

    }

    /**
     * Merges into newUid's document in the current database, so fields missing from
     * userFromDb.toMap() are kept. oldDb and uid go on to the closure.
     */
    fun cloneUserFromOldDb(oldDb : FirebaseFirestore, uid :String, newUid : String,
                                   userFromDb : User,
                                   calback : () -> Unit){
        val mFirebaseService = FirebaseService.myFirebaseService
        val db =  mFirebaseService.db
        db.collection("users").document(newUid).set(userFromDb.toMap(), SetOptions.merge())
                .addOnCompleteListener(
                        StartActivityCloneUserFromOldDbClosure(this, calback, oldDb, uid, newUid)
                )

    }

    /**
     * Starts four copies at once: vocabulary_part1, vocabulary_part2, phrases and the reading
     * collection. Each one reports through ifDoneCalback, which shares the doneCount that starts
     * at 0.
     */
    fun cloneProgressFor(oldDb : FirebaseFirestore, uid : String, newUid : String, lang : String, progressCalback : () -> Unit){
        val clone : (voc : String, docId : String, calback : () -> Unit) -> Unit = StartActivityCloneProgressForCloneVocabularyProgressClosure(this, oldDb, uid, newUid )
        val doneCount = AtomicReference<Int?>(0)
        val ifDoneCalback = StartActivityCloneProgressForOneMoreDoneClosure(doneCount, progressCalback)
        clone(lang, "vocabulary_part1", StartActivityCloneProgressForVocabularyPart1Done(ifDoneCalback))
        clone(lang, "vocabulary_part2", StartActivityCloneProgressForVocabularyPart2Done(ifDoneCalback))
        clone(lang, "phrases", StartActivityCloneProgressForPhrasesDone(ifDoneCalback))

        val oldReadingCollsRef =  getReadingProgresCollsRef(oldDb, uid, lang)

        oldReadingCollsRef.get().addOnCompleteListener(
                StartActivityCloneProgressForCloneReadingProgressClosure(this, newUid, lang, ifDoneCalback)
        )

    }
    /**
     * With uid "u1", lang "es" and "phrases", this gives progress/u1/es/vocabulary/phrases/status.
     */
    fun getVocStatusDocRef(db: FirebaseFirestore, uid: String, lang: String, VocName: String): DocumentReference {
        return db.collection("progress").document(uid)
                .collection(lang).document("vocabulary").collection(VocName).document("status")
    }

    /**
     * Gives progress/{uid}/{lang}/reading/short_stories, the collection whose documents hold
     * reading progress.
     */
    fun getReadingProgresCollsRef(db: FirebaseFirestore, uid: String, lang: String): CollectionReference {
        return db.collection("progress").document(uid)
                .collection(lang).document("reading").collection("short_stories")
    }


}
