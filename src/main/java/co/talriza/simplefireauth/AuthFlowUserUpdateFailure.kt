/*
 * Failure listener for the createOrUpdateUserInDb step: hides its flow's wait overlay and shows an
 * alert with the error title and the exception's text.
 */
package co.talriza.simplefireauth

import com.google.android.gms.tasks.OnFailureListener

internal class AuthFlowUserUpdateFailure(
    private val closure: AuthFlowCreateOrUpdateUserInDbClosure
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        closure.flow.waitSplash.hide()
        Utils.fireAlert(
            closure.flow.activity,
            StringMaster.CREATOR.myStringMaster!!.err_title,
            exception.toString())
    }
}
