/*
 * Receives subscription purchases and exceptions and runs the same restore check as the one-time
 * step, so a stored answer is reused. SubsRestoreCallback finishes the chain.
 */
package co.jalrinor.jalrinor.service

import org.json.JSONObject

internal class SubsPurchasesHandler (
    val inAppCallback: InAppRestoreCallback
) : (ArrayList<JSONObject>, ArrayList<JSONObject>) -> Unit{

    override fun invoke(subsArray: ArrayList<JSONObject>, subsExceptions: ArrayList<JSONObject>) {

        inAppCallback.checkIfNeedToAskForRestore.invoke(subsExceptions, SubsRestoreCallback(
            this,
            subsArray,
            subsExceptions))
    }
}
