/*
 * A two-step language picker. Tapping a native language stores it in selectedLanguage and
 * cross-fades from the native panel to the to-learn panel. Tapping a target language then writes
 * both choices, plus a creation timestamp when none exists, to the user's Firestore document. On
 * success the app updates User.myUser, saves it locally as JSON and clears the cached localisation
 * item. It then opens MainActivity as a new task unless the intent set PICKED_LANG, and finishes.
 * Back reverses the panel switch while a native language is held.
 */
package co.jalrinor.jalrinor.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import co.jalrinor.jalrinor.CustomViews.WaitSplash
import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.structs.User
import com.google.gson.Gson
import org.json.JSONException

/**
 * Intent extra passed to MainActivity, set true when this run assigned a creation date.
 */
const val FIRST_TIME_KEY = "FIRST_TIME_KEY"
/**
 * Boolean extra read from this activity's own intent; when true, the activity only finishes after
 * saving and starts nothing.
 */
const val PICKED_LANG = "PICKED_LANG"

class LanguageActivity : BaseActivity() {
    /**
     * Lazy so that findViewById runs on first use, after setContentView has inflated root_view.
     */
    val waitSplash : WaitSplash by lazy {WaitSplash(this, findViewById(R.id.root_view))}
    /**
     * An empty string means no native language is chosen yet; onBackPressed uses this to decide
     * between leaving and returning to the native panel.
     */
    var selectedLanguage: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)

        findViewById<ConstraintLayout>(R.id.english_native_btn).setOnClickListener {
            LangToLearn("english")
        }

        findViewById<ConstraintLayout>(R.id.russian_native_btn).setOnClickListener {
            LangToLearn("russian")
        }

        findViewById<ConstraintLayout>(R.id.mandarin_native_btn).setOnClickListener {
            LangToLearn("chinese")
        }

        findViewById<ConstraintLayout>(R.id.spanish_native_btn).setOnClickListener {
            LangToLearn("spanish")
        }

        findViewById<ConstraintLayout>(R.id.arabic_native_btn).setOnClickListener {
            LangToLearn("arabic")
        }

        findViewById<ConstraintLayout>(R.id.hindi_native_btn).setOnClickListener {
            LangToLearn("hindi")
        }


        findViewById<ConstraintLayout>(R.id.english_to_learn_btn).setOnClickListener {
            startLearning("english")
        }

        findViewById<ConstraintLayout>(R.id.russian_to_learn_btn).setOnClickListener {
            startLearning("russian")
        }
        findViewById<ConstraintLayout>(R.id.mandarin_to_learn_btn).setOnClickListener {
            startLearning("chinese")
        }
        findViewById<ConstraintLayout>(R.id.arabic_to_learn_btn).setOnClickListener {
            startLearning("arabic")
        }

        // The to-learn panel starts non-clickable; switchLayouts sets it clickable only after its
        // fade-in completes.
        findViewById<ConstraintLayout>(R.id.to_learn_layout).isClickable = false

    }

    override fun onResume() {
        super.onResume()
        // Relabelling on every resume keeps the text in line with whatever localItem LocalService
        // currently holds.
        loclizeUI()
    }

    fun loclizeUI() {
        findViewById<TextView>(R.id.select_title).text = LocalService.getInstance().localItem.select_your_language

        findViewById<TextView>(R.id.to_learn_title).text = LocalService.getInstance().localItem.select_a_language

        findViewById<TextView>(R.id.mandarin_txt).text = LocalService.getInstance().localItem.mandarin
        findViewById<TextView>(R.id.english_txt).text = LocalService.getInstance().localItem.english
        findViewById<TextView>(R.id.russian_txt).text = LocalService.getInstance().localItem.russian
        findViewById<TextView>(R.id.arabic_txt).text = LocalService.getInstance().localItem.arabic

        findViewById<TextView>(R.id.english_txt_2).text = LocalService.getInstance().localItem.english
        findViewById<TextView>(R.id.mandarin_txt_2).text = LocalService.getInstance().localItem.mandarin
        findViewById<TextView>(R.id.arabic_txt_2).text = LocalService.getInstance().localItem.arabic
        findViewById<TextView>(R.id.russian_txt_2).text = LocalService.getInstance().localItem.russian
        findViewById<TextView>(R.id.spanish_txt_2).text = LocalService.getInstance().localItem.spanish
        findViewById<TextView>(R.id.hindi_txt).text = LocalService.getInstance().localItem.hindi


    }

    fun LangToLearn(lang: String, animDuration: Long = 300){
        selectedLanguage = lang
        switchLayouts(findViewById(R.id.native_layout), findViewById(R.id.to_learn_layout), animDuration)
    }

    /**
     * The fade-in starts only inside the fade-out's end action, so the whole switch takes twice
     * animDuration. That is 600 ms at the default of 300.
     */
    fun switchLayouts(layout: View, layoutTo: View, animDuration: Long = 300){
        layout.isClickable = false
        layout.animate()
            .alpha(0f)
            .withEndAction {
                //home layout hidden
                layout.visibility = View.GONE
                // The target must become VISIBLE before its alpha animation, or the fade-in would
                // run on a view that is not shown.
                layoutTo.visibility = View.VISIBLE
                //fade into selected frag
                layoutTo.animate()
                    .alpha(1f)
                    .withEndAction {
                        //selected frag shown
                        layoutTo.isClickable = true
                    }
                    .setDuration(animDuration)
            }
            .setDuration(animDuration)
    }

    /**
     * The native language comes from selectedLanguage, so this relies on LangToLearn having run
     * first.
     */
    fun startLearning(langTo: String){
        val hashMap = HashMap<String, Any>()
        hashMap["nativeLanguage"] = selectedLanguage
        hashMap["languageToLearn"] = langTo
        var firstTime = false

        if(User.myUser!!.creationDate == 0L){
            hashMap["creationDate"] = System.currentTimeMillis()
            firstTime = true
        }

        // The splash is hidden again in each of the success, failure and cancel listeners below.
        waitSplash.show()

        FirebaseService.myFirebaseService.db
            .collection("users")
            .document(User.myUser!!.uid)
            .update(hashMap)
            .addOnSuccessListener {

                try {
                    //update data
                    User.myUser!!.nativeLanguage = selectedLanguage
                    User.myUser!!.languageToLearn = langTo
                    // Casting back to Long works because currentTimeMillis was boxed as a Long
                    // when it went into the map.
                    if (firstTime) User.myUser!!.creationDate = hashMap["creationDate"] as Long
                    //free up wait splash
                    waitSplash.hide()

                   // Writes the whole user under USER_KEY in the private USER_DATA preferences;
                   // apply() commits the write asynchronously.
                   try {
                       //save myUser Object locally
                       getSharedPreferences("USER_DATA", Context.MODE_PRIVATE)
                           .edit()
                           .putString("USER_KEY", Gson().toJson(User.myUser!!).toString())
                           .apply()
                   }catch (e: JSONException){
                       Log.e(e.toString(), e.toString())
                           Toast.makeText(this, "Error. Please Try Again", Toast.LENGTH_LONG).show()
                       // Returning here skips navigation and finish(), leaving the user on this
                       // screen even though Firestore was already updated.
                       return@addOnSuccessListener
                   }


                    //clear old localItem
                    LocalService.getInstance().currLocalisationItem = null

                    //check if just switching language
                    val pickedLang = intent?.extras?.getBoolean(PICKED_LANG, false) ?: false

                    //start mainActivity
                    if(!pickedLang){
                        // CLEAR_TASK combined with NEW_TASK drops the existing activity stack, so
                        // MainActivity becomes its root.
                        val startIntent = Intent(this, MainActivity::class.java).apply {
                            putExtra(FIRST_TIME_KEY, firstTime)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK) }
                        startActivity(startIntent)
                    }
                    //exit this activity
                    finish()

                }catch (e: Exception){
                }

            }
            .addOnFailureListener {
                try {
                    // Failure and cancellation both show the same toast and hide the splash, and
                    // the user stays on the to-learn panel to retry.
                    Toast.makeText(this, "Error. Please Try Again", Toast.LENGTH_LONG).show()
                    waitSplash.hide()
                }catch (e: Exception){}
            }
            .addOnCanceledListener {
                try {
                    Toast.makeText(this, "Error. Please Try Again", Toast.LENGTH_LONG).show()
                    waitSplash.hide()
                }catch (e: Exception){}

            }
    }

    override fun onBackPressed() {

        // With no native language chosen, back behaves normally.
        if(selectedLanguage.isEmpty()){
            super.onBackPressed()
        } else {
            // Fades back from the to-learn panel to the native panel using the 300 ms default.
            switchLayouts(findViewById(R.id.to_learn_layout),findViewById(R.id.native_layout))
            // Clearing the choice means a second back press leaves the activity.
            selectedLanguage = ""
        }
    }
}
