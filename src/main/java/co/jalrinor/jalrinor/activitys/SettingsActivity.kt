/*
 * Shows and edits the signed-in user's settings: profile fields, game difficulty, the daily word
 * notification time, password reset, legal links and localized labels. onCreate builds the screen
 * only when User.myUser exists with a name and an email. If those two fields are missing it first
 * fetches the user from the database behind a wait splash, and it closes the screen when there is
 * no user at all. Each picker opens a dialog whose OK handler updates the on-screen label, then
 * the shared User.myUser object, then calls saveField. saveField stores the user locally and
 * merges the single changed field into the user's Firestore document. Labels are refilled from
 * LocalService on every resume.
 */
package co.jalrinor.jalrinor.activitys

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast

import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.CustomViews.WaitSplash
import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.Utills.MarginUtils
import co.jalrinor.jalrinor.service.DailyNotificationService
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.structs.User

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.SetOptions
import com.google.gson.Gson

import java.util.concurrent.atomic.AtomicReference

import kotlinx.android.synthetic.main.activity_settings.*

const val DARK_MODE = "dark_mode"
const val THEME_SETTINGS = "theme_settings"

/**
 * Picker and save methods dereference User.myUser with !!, so they rely on onCreate having
 * finished the activity whenever that user is null.
 */
class SettingsActivity : BaseActivity() {



    /**
     * Runs on every resume, so labels are refreshed from the current LocalService strings each
     * time the screen becomes visible again, not only when it is created.
     */
    override fun onResume() {
        super.onResume()
        localizeUI()
    }
    fun localizeUI(){
        title_txt.text = LocalService.instance.localItem.settings
        usr_txt.text = LocalService.instance.localItem.user_name
        age_lbl_txt.text = LocalService.instance.localItem.age
        email_lbl_txt.text = LocalService.instance.localItem.email
        reset_password_txt.text = LocalService.instance.localItem.reset_password
        subscription_plan_txt.text = LocalService.instance.localItem.subscription_plan
        about_omavii_txt.text = LocalService.instance.localItem.about_omavii
        change_language_txt.text = LocalService.instance.localItem.change_language
        select_app_theme_text.text = LocalService.instance.localItem.selectAppTheme
        log_out_txt.text = LocalService.instance.localItem.log_out
        updateWordOfTheDayTxt()
    }
    /**
     * The stored notification pair is read as hour first, minute second; for (7, 5) the button
     * shows the localized prefix followed by ": 07:05".
     */
    fun updateWordOfTheDayTxt(){
        val timeString = DailyNotificationService.shared.notificationTime.let { timeToString(it.first, it.second) }
        daily_word_btn.text = "${LocalService.instance.localItem.word_of_the_day_at}: $timeString"

    }


    /**
     * Only two entries exist, so index 0 opens the privacy policy and any other index opens the
     * terms of use.
     */
    fun aboutJalriNor(){
        val items = arrayOf<CharSequence>(
            LocalService.instance.localItem.privacypolicy,
            LocalService.instance.localItem.terms_of_use
        )
        AlertDialog.Builder(this)
            .setTitle(LocalService.instance.localItem.select_action)
            .setItems(items) { dialog, which ->
                if(which == 0){
                    ppLink()
                }else{
                    tacLink()
                }

            }.show()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // The closure is built before the user check so it can run either synchronously or later
        // from the fetch callback.
        val setScreen: () -> Unit = SettingsActivityOnCreateSetScreenClosure(this)
        if(User.myUser != null){
            // A cached user that already has both a name and an email is used as is, skipping the
            // network fetch.
            if(User.myUser?.name != null && User.myUser?.email != null){
                setScreen()
                return
            }
            // Otherwise the splash covers root_view until the fetch completes; if the fetched user
            // still lacks a name or email, the activity finishes without hiding the splash.
            val topSplash = WaitSplash(this,root_view)
            topSplash.show()
            User.fetchUserFromDb(User.myUser!!) {
                if(User.myUser?.name != null && User.myUser?.email != null){
                    setScreen()
                    topSplash.hide()
                }else{
                    finish()
                }
            }
        }else{
            // With no user there is nothing to show, so the screen closes at once.
            finish()
        }

    }

    /**
     * time is an epoch time in milliseconds. The dialog appears when that time is less than 120
     * seconds ahead, which includes times already past because the difference is then negative.
     * For example, now + 90000 ms gives 90, which is below 120, so the title reports 90s. Division
     * truncates toward zero.
     */
    internal fun showPopUpIfNeded(time: Long){
        if (((time - System.currentTimeMillis()) / 1000).toInt() < 120){
            androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle("next notification time is ${(time - System.currentTimeMillis()) / 1000}s after now")
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    internal fun setTextToDiff(){
        // Codes 0 and 1 map to easy and medium; every other value, including out-of-range ones,
        // shows the hard label.
        findViewById<TextView>(R.id.game_diff_txt).text = when (User.myUser!!.gameDifficult) {
            0 ->{ LocalService.instance.localItem.game_difficult_easy}
            1 ->{ LocalService.instance.localItem.game_mifficult_medium }
            else ->{ LocalService.instance.localItem.game_difficult_hard }
        }
    }

    override fun onBackPressed() {
        // Back always opens MainActivity and finishes this screen, rather than returning to
        // whichever activity was below it.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Returns the inflated view so callers can look up its widgets and read them later from
     * onOkClicked. The title is set only when titleRes is non-null, and Cancel uses a listener
     * that does nothing, leaving the dialog's default dismissal.
     */
    fun createCustomDialog(layoutRes: Int, titleRes: String?, onOkClicked: () -> Unit): View {
        val builder: androidx.appcompat.app.AlertDialog.Builder = androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialogCustom)
        val dialogView: View = layoutInflater.inflate(layoutRes, null)
        titleRes?.let { builder.setTitle(it) }
        builder.setView(dialogView)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->  onOkClicked() }
        builder.setNegativeButton(android.R.string.cancel, SettingsActivityCustomDialogCancelClick)
        val alertDialog: androidx.appcompat.app.AlertDialog = builder.create()
        alertDialog.show()
        return dialogView
    }

    fun pickDiff() {
        // Difficulty picked in the dialog, shared with the option listeners.
        val currentlySelectedDif = AtomicReference<Int?>(User.myUser!!.gameDifficult)
        // Inflate and set the layout for the dialog.
        val dialogView: View = createCustomDialog(R.layout.diff_picker_dialog, null) {
            // Runs only on OK; after Cancel the selection is never applied, so User.myUser keeps
            // its old difficulty.
            User.myUser!!.gameDifficult = currentlySelectedDif.get()!!
            saveField("game_difficult", currentlySelectedDif.get())
            setTextToDiff()
        }
        val getView: (Int) -> View = SettingsActivityPickDiffGetViewClosure(dialogView)
        // The list order easy, medium, hard makes each view's index equal the difficulty codes 0,
        // 1 and 2 used by setTextToDiff, and each option listener receives that index.
        val selectedDifficultLayouts = arrayListOf<View>(
            getView(R.id.diff_easy),
            getView( R.id.diff_medium),
            getView(R.id.diff_hard)
        )
        val refreshDifficult: () -> Unit = SettingsActivityPickDiffRefreshBtnsClosure(selectedDifficultLayouts, currentlySelectedDif)

        selectedDifficultLayouts.forEachIndexed { index, linearLayout -> linearLayout.setOnClickListener(SettingsActivityPickDiffOptionClick(index, currentlySelectedDif, refreshDifficult)) }
        // Invoked once after the listeners are attached, before any option has been clicked.
        refreshDifficult()
    }

    fun pickName() {
        // Declared before the dialog so the OK lambda can capture it; the lambda only runs on
        // click, after the assignment below has stored the EditText found in the returned view.
        var userInput: EditText? = null
        userInput = createCustomDialog(R.layout.string_picker_dialog,LocalService.instance.localItem.pick_name) {
            // Whatever text is present, even an empty string, becomes the new name.
            val userValue = userInput?.text.toString()
            findViewById<TextView>(R.id.name_txt).text = userValue
            User.myUser!!.name = userValue
            saveField("name", userValue)
        }.findViewById<EditText>(R.id.string_picker)

    }
    fun pickAge() {
        val builder: androidx.appcompat.app.AlertDialog.Builder = androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialogCustom)
        val numberPickerView: View =  layoutInflater.inflate(R.layout.number_picker_dialog, null)
        builder.setTitle(LocalService.instance.localItem.pick_age)
        builder.setView(numberPickerView)

        // Ages run from 14 to 99 without wrapping, and the picker always starts at 14 rather than
        // at the user's current age.
        val numberPicker = setUpNumberPicker(numberPickerView, R.id.dialog_number_picker, 99, 14, 14, false)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            val userValue = numberPicker.value
            findViewById<TextView>(R.id.age_txt).text = userValue.toString()
            User.myUser!!.age = userValue
            saveField("age", userValue)
        }
        builder.setNegativeButton(android.R.string.cancel, SettingsActivityPickAgeCancelClick)
        val alertDialog: androidx.appcompat.app.AlertDialog = builder.create()
        alertDialog.show()
        currentFocus?.clearFocus()
    }

    /**
     * The whole user is written to local storage before the remote write. SetOptions.merge updates
     * only this one field in the users document named by the uid, leaving its other stored fields
     * intact. After that write succeeds, the user is also serialized with Gson into the USER_DATA
     * preferences under USER_KEY, and any exception there shows an error toast.
     */
    fun saveField(field: String, value: Any?){
        User.saveUserToStorage(this, User.myUser!!)
        val myMap = hashMapOf<String, Any?>()
        myMap[field] = value
        FirebaseService.myFirebaseService.db.collection("users").document(User.myUser!!.uid).set(myMap, SetOptions.merge()).addOnSuccessListener {
            try {
                val mPrefs: SharedPreferences = getSharedPreferences("USER_DATA", Context.MODE_PRIVATE)
                val gson = Gson()
                val user = User.myUser!!
                val prefsEditor = mPrefs.edit()
                prefsEditor.putString("USER_KEY", gson.toJson(user).toString())
                prefsEditor.apply()
            }catch (e: Exception) {
                Toast.makeText(this@SettingsActivity, "Error.", Toast.LENGTH_LONG).show()
            }
        }

    }
    /**
     * The range is set before the value because NumberPicker keeps its value inside the current
     * range, so assigning selected first could be altered by the old limits. wrapSelectorWheel
     * defaults to true.
     */
    fun setUpNumberPicker(parent: View, id: Int, max: Int, min: Int, selected: Int, wrapSelectorWheel: Boolean = true): NumberPicker {

        return parent.findViewById<NumberPicker>(id).apply {

            this.maxValue = max
            this.minValue = min
            this.wrapSelectorWheel = wrapSelectorWheel
            this.value = selected
        }
    }

    /**
     * Hours use 0 to 23 and minutes 0 to 59, both wrapping, and each starts at the current
     * notification time. OK hands both pickers and this activity to the separate closure that
     * handles the choice.
     */
    fun pickTimeForWordOfDay(){
        val builder: androidx.appcompat.app.AlertDialog.Builder = androidx.appcompat.app.AlertDialog.Builder(
            this, R.style.AlertDialogCustom)
        val timePickerView: View = layoutInflater.inflate(R.layout.time_picker_dialog, null)
        builder.setView(timePickerView)

        val timePair = DailyNotificationService.shared.notificationTime
        val hPicker = setUpNumberPicker(timePickerView, R.id.dialog_hour_picker, 23, 0, timePair.first)
        val mPicker = setUpNumberPicker(timePickerView, R.id.dialog_minute_picker, 59, 0, timePair.second)
        builder.setPositiveButton(android.R.string.ok, SettingsActivityPickTimeForWordOfDayClosure(this, hPicker, mPicker))
        builder.setNegativeButton(android.R.string.cancel, SettingsActivityPickTimeForWordOfDayCancelClick)
        val alertDialog: androidx.appcompat.app.AlertDialog = builder.create()
        alertDialog.show()
        currentFocus?.clearFocus()
    }

    fun tacLink(){
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://company.example/termsandconditions"))
        startActivity(intent)
    }
    fun ppLink(){
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://company.example/privacypolicy"))
        startActivity(intent)
    }
    /**
     * Asks for confirmation before sending a reset email to the user's stored address.
     */
    internal fun resetPasswordAlert(){
        androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialogCustom)
            .setTitle(LocalService.instance.localItem.are_you_sure)
            .setPositiveButton(LocalService.instance.localItem.reset_password) { _, _ ->
                resetPassword(User.myUser!!.email)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * A blank address shows the error alert without contacting Firebase, and auth uses the
     * FirebaseApp named main. The complete listener returns early if the activity is finishing and
     * otherwise reports only success. Failures are shown by the failure listener, and any
     * exception thrown while showing either alert is swallowed.
     */
    private fun resetPassword(email:String) {
        if(email.isNotBlank()){

            FirebaseAuth.getInstance(FirebaseApp.getInstance("main"))
                .sendPasswordResetEmail(email)
                .addOnCompleteListener { task ->
                    if (isFinishing) return@addOnCompleteListener
                    try {
                        if (task.isSuccessful) {
                            MarginUtils.fireAlert(this,LocalService.instance.localItem.reset_password_done_title,LocalService.instance.localItem.reset_password_done_msg)
                        }
                    }catch (err: Exception){
                    }
                }
                .addOnFailureListener { err ->
                    try {
                        MarginUtils.fireAlert(this,LocalService.instance.localItem.err_title,LocalService.instance.localItem.err_msg)
                    }catch (err: Exception){}
                }
        }else{
            MarginUtils.fireAlert(this,LocalService.instance.localItem.err_title,LocalService.instance.localItem.err_msg)
        }
    }

    /**
     * Pads single-digit parts with a leading zero: 5 becomes 05 and 12 stays 12.
     */
    fun normalizeTime(timePart: Int): String = if (timePart < 10) "0$timePart" else timePart.toString()


    /**
     * For hour 9 and minute 30 this yields 09:30.
     */
    fun timeToString(hour: Int, minute: Int) = "${normalizeTime(hour)}:${normalizeTime(minute)}"
}
