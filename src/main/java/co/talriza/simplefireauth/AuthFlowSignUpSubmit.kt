/*
 * Adapts popUpSignUpWithEmail to a three-string function ordered email, password, name.
 */
package co.talriza.simplefireauth

internal class AuthFlowSignUpSubmit(private val flow: AuthFlow) : Function3<String, String, String, Unit> {
    override fun invoke(email: String, password: String, name: String) {
        flow.popUpSignUpWithEmail(email, password, name)
    }
}
