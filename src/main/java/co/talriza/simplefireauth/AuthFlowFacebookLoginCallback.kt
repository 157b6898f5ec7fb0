/*
 * Routes the three outcomes of a Facebook login. A success passes its access token to the flow,
 * and cancel and error both hide the wait splash. An error first shows a generic alert.
 */
package co.talriza.simplefireauth

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult

class AuthFlowFacebookLoginCallback(private val flow: AuthFlow) : FacebookCallback<LoginResult> {
    override fun onSuccess(result: LoginResult) {
        flow.firebaseAuthWithFirebase(result.accessToken)
    }

    override fun onCancel() {
        flow.waitSplash.hide()
    }

    override fun onError(error: FacebookException?) {
        Utils.fireAlert(
            flow.activity,
            StringMaster.CREATOR.myStringMaster!!.err_title,
            StringMaster.CREATOR.myStringMaster!!.err_msg)
        flow.waitSplash.hide()
    }
}
