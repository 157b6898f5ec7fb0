package co.jalrinor.jalrinor.activitys

// Ignores the given string
object ProfileActivityCreateSocialPostIgnorePackage : (String) -> Unit {
    override fun invoke(message: String) {
    }
}
