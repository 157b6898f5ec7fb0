package co.jalrinor.jalrinor.activitys

internal class StartActivityOnCreateClosure2x1(val activity: StartActivity) : (String, String, String) -> Unit {

    override fun invoke(email: String, password: String, name: String) {
        activity.popUpSignUpWithEmail(email, password, name)
    }

}
