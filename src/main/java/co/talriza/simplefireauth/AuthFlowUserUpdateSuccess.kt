/*
 * Works like createUser's success path: hides the overlay, hides the form only if the flow began
 * there, then calls userHandler with the uid, the email or "", and nameToPush or "Anonymous".
 */
package co.talriza.simplefireauth

import com.google.android.gms.tasks.OnSuccessListener

// The stored profile was completed: hand the user over
internal class AuthFlowUserUpdateSuccess(
    private val closure: AuthFlowCreateOrUpdateUserInDbClosure
) : OnSuccessListener<Void> {
    override fun onSuccess(result: Void?) {
        closure.flow.waitSplash.hide()
        if (closure.inAuthPopUp) closure.flow.popUp.hide()
        closure.flow.userHandler(closure.user.uid, closure.user.email ?: "", closure.nameToPush.get() ?: "Anonymous")
    }
}
