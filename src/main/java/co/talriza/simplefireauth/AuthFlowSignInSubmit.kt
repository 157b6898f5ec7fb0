/*
 * Adapts popUpSignInWithEmail to a function taking email, then password.
 */
package co.talriza.simplefireauth

internal class AuthFlowSignInSubmit(private val flow: AuthFlow) : Function2<String, String, Unit> {
    override fun invoke(email: String, password: String) {
        flow.popUpSignInWithEmail(email, password)
    }
}
