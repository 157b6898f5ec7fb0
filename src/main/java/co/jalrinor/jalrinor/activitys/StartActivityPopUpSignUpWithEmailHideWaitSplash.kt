/*
 * Function object that hides the wait splash of the listener's activity.
 */
package co.jalrinor.jalrinor.activitys

internal class StartActivityPopUpSignUpWithEmailHideWaitSplash(private val listener: StartActivityPopUpSignUpWithEmailClosure) : () -> Unit {

    override fun invoke() {
        listener.activity.waitSplash.hide()
    }

}
