package co.talriza.simplefireauth

internal class AuthFlowSetUpAuthWithEmailClosure2x1(private val flow: AuthFlow) : Function2<String, String, Unit> {
    override fun invoke(email: String, password: String) {
        flow.popUpSignInWithEmail(email, password)
    }
}
