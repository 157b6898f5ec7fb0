/*
 * Starts the restore chain for one-time purchases: the restore check runs on the exceptions and
 * passes its answer to InAppRestoreCallback, which continues with subscriptions. Later steps read
 * arrayOfJSONPurchases, arrayOfExceptions and done from this instance. They also reuse the same
 * check and answer reference.
 */
package co.jalrinor.jalrinor.service

import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject

internal class PurchasesServiceGetObjectToVerifyClosure (
    val service: PurchasesService,
    val askIfUserWantToRestore: ((Boolean) -> Unit) -> Unit,
    val arrayOfJSONPurchases: JSONObject,
    val arrayOfExceptions: JSONObject,
    val done: (JSONObject, JSONObject) -> Unit
) : (ArrayList<JSONObject>, ArrayList<JSONObject>) -> Unit{

    override fun invoke(inAppArray: ArrayList<JSONObject>, inAppExceptions: ArrayList<JSONObject>) {

        // Holds the user's restore answer so it is asked at most once
        val grandAccessToRestore = AtomicReference<Boolean?>()
        grandAccessToRestore.set(null)
        val checkIfNeedToAskForRestore = CheckRestoreFunction(this, grandAccessToRestore)

        checkIfNeedToAskForRestore.invoke(inAppExceptions,  InAppRestoreCallback(
            this,
            inAppArray,
            inAppExceptions,
            checkIfNeedToAskForRestore
        )
        )
    }
}
