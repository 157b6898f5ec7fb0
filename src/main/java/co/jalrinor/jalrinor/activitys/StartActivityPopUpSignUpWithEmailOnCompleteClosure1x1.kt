package co.jalrinor.jalrinor.activitys

internal class StartActivityPopUpSignUpWithEmailOnCompleteClosure1x1(private val listener: StartActivityPopUpSignUpWithEmailClosure) : () -> Unit {

    override fun invoke() {
        listener.activity.waitSplash.hide()
    }

}
