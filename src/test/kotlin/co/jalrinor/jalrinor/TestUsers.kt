package co.jalrinor.jalrinor

import android.os.Looper

import java.time.Duration

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.structs.User

import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth

import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Shared by the tests: runs what waits on the main looper, and signs a user in as the app leaves one after sign-in. */
object TestUsers {

    /**
     * Runs only tasks already due on the main looper; posts delayed into the future stay queued
     * until idleFor advances the clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // Work on background executors (paging loads): runs the main looper until it has delivered, for at most ~30 s
    fun waitFor(what: String, done: () -> Boolean) {
        // Each of the 200 rounds gives 100 ms of looper time plus 50 ms of real sleep, so 20 s +
        // 10 s in all.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            // idleFor moves only the looper clock, so the real sleep is what lets background
            // threads get on.
            Thread.sleep(50)
        }
        fail("never came: $what")
    }

    /** An account in the "main" app's auth, its users/{uid} document, and the user kept on the phone and in memory. */
    fun signIn(nativeLanguage: String = "english", languageToLearn: String = "russian",
               email: String = "ann@example.com"): User {
        LocalService.instance.currLocalisationItem = null
        // the Facebook SDK keeps the first test's Application, whose stored user User.myUser falls back to
        ReflectionHelpers.setStaticField(FacebookSdk::class.java, "applicationContext", RuntimeEnvironment.getApplication())
        val result = FirebaseAuth.getInstance(FirebaseApp.getInstance("main")).createUserWithEmailAndPassword(email, "secret1")
        // Task.getResult throws while the task is unfinished, so the looper runs first.
        idle()
        val user = User(result.result!!.user!!.uid, email, "Ann", languageToLearn, nativeLanguage)
        FirebaseService.myFirebaseService.db.collection("users").document(user.uid).set(user.toMap())
        User.saveUserToStorage(RuntimeEnvironment.getApplication(), user)
        User.myUser = user
        idle()
        return user
    }
}
