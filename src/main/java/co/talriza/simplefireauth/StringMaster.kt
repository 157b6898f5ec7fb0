/*
 * Holds the titles and messages of the library's alert dialogs as constructor defaults, so a
 * replacement instance can override only some of them and keep the rest.
 */
package co.talriza.simplefireauth

// The texts AuthFlow shows; the host may set its own translation as myStringMaster
class StringMaster(
    val reset_password_done_title: String = "Done",
    val reset_password_done_msg: String = "Check your E-mail for instructions on how to reset your password",
    val email_field_empty_msg: String = "Email field is empty. Please enter your E-mail",
    val fields_empty_title: String = "Fields is required",
    val fields_empty_msg: String = "You have left a field empty. Please fill all fields",
    val err_title: String = "Oops",
    val err_msg: String = "An Error happen. Please Try Again",
    val auth_fail_title: String = "Authorization failed",
    val auth_fail_msg: String = "Please verify your credentials"
) {
    companion object CREATOR {
        /**
         * Nullable and writable, so any code may swap in its own instance or set it to null; it
         * starts as an all-defaults instance.
         */
        var myStringMaster: StringMaster? = StringMaster()
    }
}
