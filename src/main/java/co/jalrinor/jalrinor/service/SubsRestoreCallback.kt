/*
 * Applies the restore answer to subscriptions and ends the chain. It wraps the collected purchases
 * and exceptions, each under receipt_data, and passes them to the handler's done. It reaches the
 * shared objects through the subscription handler and the in-app callback that handler holds.
 */
package co.jalrinor.jalrinor.service

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import com.google.firebase.firestore.SetOptions
import org.json.JSONArray
import org.json.JSONObject

internal class SubsRestoreCallback(
    private val subsHandler: SubsPurchasesHandler,
    private val subsArray: ArrayList<JSONObject>,
    private val subsExceptions: ArrayList<JSONObject>
) : (Boolean) -> Unit {
    override fun invoke(allowed: Boolean) {

        // When allowed, exceptions join the purchases and each token goes to setOwnerToToken. Any
        // recorded owner's users document gets premium_end_date set to the current time in
        // milliseconds.
        if (allowed) {
            val arr = ArrayList<JSONObject>()
            arr.addAll(subsArray)
            arr.addAll(subsExceptions)
            subsHandler.inAppCallback.handler.arrayOfJSONPurchases.put("subs", JSONArray(arr))

            subsExceptions.forEach { exe ->
                PurchasesService.getInstance().setOwnerToToken(exe["token"].toString(), EmptySubsOwnerCallback)
                if (exe.has("owner")) {
                    val ref = FirebaseService.myFirebaseService.db.collection("users").document(exe["owner"].toString())
                    ref.set(mapOf("premium_end_date" to System.currentTimeMillis()), SetOptions.merge())
                }
            }
        } else {
            subsHandler.inAppCallback.handler.arrayOfJSONPurchases.put("subs", JSONArray(subsArray))
            subsHandler.inAppCallback.handler.arrayOfExceptions.put("subs", JSONArray(subsExceptions))
        }



        // Both wrappers hold the shared objects, which by now also carry any in_app entries.
        val finalPurchases = JSONObject()
        finalPurchases.put("receipt_data", subsHandler.inAppCallback.handler.arrayOfJSONPurchases)

        val finalExceptions = JSONObject()
        finalExceptions.put("receipt_data", subsHandler.inAppCallback.handler.arrayOfExceptions)

        subsHandler.inAppCallback.handler.done.invoke(finalPurchases, finalExceptions)
    }
}
