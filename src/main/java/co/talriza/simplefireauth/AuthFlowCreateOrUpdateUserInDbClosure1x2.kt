package co.talriza.simplefireauth

import android.content.Context
import com.google.android.gms.tasks.OnFailureListener

internal class AuthFlowCreateOrUpdateUserInDbClosure1x2(
    private val closure: AuthFlowCreateOrUpdateUserInDbClosure
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        closure.flow.waitSplash.hide()
        Utils.fireAlert(
            closure.flow.activity as Context,
            StringMaster.CREATOR.myStringMaster!!.err_title,
            exception.toString())
    }
}
