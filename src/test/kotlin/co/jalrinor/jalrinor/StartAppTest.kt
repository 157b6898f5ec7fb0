/*
 * Starts the app as the launcher would: it resolves the package's launch intent, builds that
 * activity with Robolectric and reads which activity it started next. The tests differ only in the
 * user: none signed in, one with empty languages, or one with both languages set. They expect the
 * start, language or main screen in turn.
 */
package co.jalrinor.jalrinor

import android.app.Activity

import co.jalrinor.jalrinor.activitys.LanguageActivity
import co.jalrinor.jalrinor.activitys.MainActivity
import co.jalrinor.jalrinor.activitys.StartActivity

import com.google.translate.TranslationStandIn

import example.purchaseverifier.PurchaseVerifierStandIn

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's start: the launcher activity of the manifest, in the Application class, as Android starts it. */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {

    private fun launch(): String {
        val app = RuntimeEnvironment.getApplication()
        // The !! calls fail the test when the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(launcher, intent).setup().get()
        // Fully qualified class name of the activity the launcher started; the !! fails the test
        // if it started none.
        val next = shadowOf(splash).nextStartedActivity.component!!.className
        println("Jalrinor started: ${launcher.simpleName} -> ${next.substringAfterLast('.')}")
        return next
    }

    @Test
    fun launcherReachesFirstScreen() {
        TranslationStandIn.start()
        PurchaseVerifierStandIn.start()
        assertEquals(StartActivity::class.java.name, launch())
    }

    @Test
    fun signedInUserWithoutLanguagesGoesToLanguageScreen() {
        // Empty strings for both the native and the learned language stand for a user who has not
        // chosen them.
        TestUsers.signIn("", "")
        assertEquals(LanguageActivity::class.java.name, launch())
    }

    @Test
    fun signedInUserWithLanguagesGoesToMainScreen() {
        TestUsers.signIn("russian", "english")
        assertEquals(MainActivity::class.java.name, launch())
    }
}
