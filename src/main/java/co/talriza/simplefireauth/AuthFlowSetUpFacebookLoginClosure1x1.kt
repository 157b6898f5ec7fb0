package co.talriza.simplefireauth

import android.content.Context
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult

class AuthFlowSetUpFacebookLoginClosure1x1(private val flow: AuthFlow) : FacebookCallback<LoginResult> {
    override fun onSuccess(result: LoginResult) {
        flow.firebaseAuthWithFirebase(result.accessToken)
    }

    override fun onCancel() {
        flow.waitSplash.hide()
    }

    override fun onError(error: FacebookException?) {
        Utils.fireAlert(
            flow.activity as Context,
            StringMaster.CREATOR.myStringMaster!!.err_title,
            StringMaster.CREATOR.myStringMaster!!.err_msg)
        flow.waitSplash.hide()
    }
}
