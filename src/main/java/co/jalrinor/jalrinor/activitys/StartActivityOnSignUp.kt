/*
 * Passes email, password and name, in that order, to the activity's popUpSignUpWithEmail.
 */
package co.jalrinor.jalrinor.activitys

internal class StartActivityOnSignUp(val activity: StartActivity) : (String, String, String) -> Unit {

    override fun invoke(email: String, password: String, name: String) {
        activity.popUpSignUpWithEmail(email, password, name)
    }

}
