/*
 * Applies the restore answer to one-time purchases, writes the result under in_app in the
 * handler's shared JSON objects, then starts the subscription history query. Whatever the answer,
 * control passes to SubsPurchasesHandler. That handler keeps this instance so later steps can
 * reach the handler and the same restore check.
 */
package co.jalrinor.jalrinor.service

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import com.android.billingclient.api.BillingClient
import com.google.firebase.firestore.SetOptions
import org.json.JSONArray
import org.json.JSONObject

internal class InAppRestoreCallback(
    val handler: PurchasesServiceGetObjectToVerifyClosure,
    private val inAppArray: ArrayList<JSONObject>,
    private val inAppExceptions: ArrayList<JSONObject>,
    val checkIfNeedToAskForRestore: (ArrayList<JSONObject>, (Boolean) -> Unit) -> Unit
) : (Boolean)-> Unit  {
    override fun invoke(allowed: Boolean) {

        // When allowed, exceptions join the purchases and each token goes to setOwnerToToken. Any
        // recorded owner's users document gets unlimited_premium set to false, merged so its other
        // fields stay.
        if (allowed) {
            val arr = ArrayList<JSONObject>()
            arr.addAll(inAppArray)
            arr.addAll(inAppExceptions)
            handler.arrayOfJSONPurchases.put("in_app", JSONArray(arr))

            inAppExceptions.forEach { exe ->
                handler.service.setOwnerToToken(exe["token"].toString(), EmptyOwnerCallback)
                if (exe.has("owner")) {
                    val ref = FirebaseService.myFirebaseService.db.collection("users").document(exe["owner"].toString())
                    ref.set(mapOf("unlimited_premium" to false), SetOptions.merge())
                }
            }
        } else {
            handler.arrayOfJSONPurchases.put("in_app", JSONArray(inAppArray))
            handler.arrayOfExceptions.put("in_app", JSONArray(inAppExceptions))
        }




        handler.service.queryPurchases(
            BillingClient.SkuType.SUBS,
            SubsPurchasesHandler(
                this
            )
        )
    }
}
