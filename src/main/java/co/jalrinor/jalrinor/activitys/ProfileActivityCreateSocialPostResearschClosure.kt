package co.jalrinor.jalrinor.activitys

// Ignores the given string
object ProfileActivityCreateSocialPostResearschClosure : (String) -> Unit {
    override fun invoke(message: String) {
    }
}
