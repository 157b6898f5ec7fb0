/*
 * Passes an email and password straight to the activity's popUpSignInWithEmail, as a function
 * value.
 */
package co.jalrinor.jalrinor.activitys

internal class StartActivityOnSignIn(val activity: StartActivity) : (String, String) -> Unit {

    override fun invoke(email: String, password: String) {
        activity.popUpSignInWithEmail(email, password)
    }

}
