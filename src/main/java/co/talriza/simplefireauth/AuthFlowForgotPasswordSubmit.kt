/*
 * Adapts the flow's forgotPassword to a function of an email and a completion callback.
 */
package co.talriza.simplefireauth

internal class AuthFlowForgotPasswordSubmit(private val flow: AuthFlow) : Function2<String, () -> Unit, Unit> {
    override fun invoke(email: String, callback: () -> Unit) {
        flow.forgotPassword(email, callback)
    }
}
