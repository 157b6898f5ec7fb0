package co.jalrinor.jalrinor.activitys

internal class StartActivityOnCreateClosure3x2(private val activity: StartActivity) : (String, () -> Unit) -> Unit {

    override fun invoke(email: String, successCallback: () -> Unit) {
        activity.forgotPassword(email, successCallback)
    }

}
