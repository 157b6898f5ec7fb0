/*
 * Routes the app launch: on create it signs out the default Firebase auth instance, then picks the
 * next screen from the stored user and the current user of the Firebase app named "main". When
 * both exist it updates the daily alarm, then opens language setup if either language is empty,
 * else the main screen. Otherwise it opens the start screen. Coming back after a pause runs the
 * routing again.
 */
package co.jalrinor.jalrinor.activitys

import android.content.Intent
import android.os.Bundle
import android.util.Log

import co.jalrinor.jalrinor.model.PostEntity
import co.jalrinor.jalrinor.service.DailyNotificationService
import co.jalrinor.jalrinor.structs.User

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

class SplashActivity : BaseActivity() {

    /**
     * Set in onPause, so onResume reruns nextScreen only after the activity was left, not on its
     * first resume.
     */
    var userIsGoAway = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Signs out the default app instance, while nextScreen reads the app named "main".
        FirebaseAuth.getInstance().signOut()
        nextScreen()
    }
    override fun onPause() {
        super.onPause()
        userIsGoAway = true
    }

    override fun onResume() {
        super.onResume()
        if (userIsGoAway){
            nextScreen()
        }
    }

    fun sendTestPost(post : PostEntity, db: FirebaseFirestore){
        db.collection("blog").add(post.toMap())
                .addOnSuccessListener {
                    Log.e("POSTING_SUCCESS", it.id)
                }
                .addOnFailureListener{
                    Log.e("POSTING_ERROR", it.message)

                }
    }

    fun nextScreen(){
        val lUser = User.getUserFromStorage(this)
        // Any exception here, such as no app named "main", is treated as no signed-in user.
        val fUser = try {FirebaseAuth.getInstance(FirebaseApp.getInstance("main")).currentUser} catch (e : Exception) {null}

        if (lUser != null && fUser != null) {
            DailyNotificationService.shared.updateAlarm(this) {}
            if (lUser.languageToLearn.isEmpty() || lUser.nativeLanguage.isEmpty()) {
                val langIntent = Intent(this, LanguageActivity::class.java)
                User.myUser = lUser
                langIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                startActivity(langIntent)
            } else {
                User.myUser = lUser
                val mainIntent = Intent(this, MainActivity::class.java)
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                startActivity(mainIntent)
            }
        } else {
            val startIntent = Intent(this, StartActivity::class.java)
            startActivity(startIntent)
        }
        // Runs after every branch, so the splash leaves the back stack whichever screen was
        // started.
        finish()
    }
}
