/*
 * Passes an email and its success callback unchanged to the activity's forgotPassword, as a
 * function value.
 */
package co.jalrinor.jalrinor.activitys

internal class StartActivityOnForgotPassword(private val activity: StartActivity) : (String, () -> Unit) -> Unit {

    override fun invoke(email: String, successCallback: () -> Unit) {
        activity.forgotPassword(email, successCallback)
    }

}
