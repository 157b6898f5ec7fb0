package co.jalrinor.jalrinor.activitys

internal class StartActivityOnCreateClosure3x1(val activity: StartActivity) : (String, String) -> Unit {

    override fun invoke(email: String, password: String) {
        activity.popUpSignInWithEmail(email, password)
    }

}
