/*
 * Handles a purchase history response for one product type. Each purchase token is checked with
 * checkIfForCurrentUser. PurchaseRecordCallback then sorts the results into purchaseArray or
 * exceptionArray and calls done once all have returned.
 */
package co.jalrinor.jalrinor.service

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject

internal class  PurchasesServiceQueryPurchasesClosure(
    val service: PurchasesService,
    val type: String,
    val purchaseArray: ArrayList<JSONObject>,
    val exceptionArray: ArrayList<JSONObject>,
    val done: (ArrayList<JSONObject>, ArrayList<JSONObject>) -> Unit
) : PurchaseHistoryResponseListener {
    override fun onPurchaseHistoryResponse(responseCode: Int, purchasesList: MutableList<Purchase>?) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            // One counter is shared by every callback of this response.
            val count = AtomicReference<Int?>()
            count.set(0)
            // An empty or null history, like a non-OK response, calls done at once with the lists
            // unchanged, so the chain still moves on.
            if (purchasesList?.isNotEmpty() == true) {
                purchasesList.forEach { purchase ->
                    service.checkIfForCurrentUser(purchase.purchaseToken, PurchaseRecordCallback(
                        this,
                        count,
                        purchase,
                        purchasesList
                    ))
                }
            }else {
                done(purchaseArray, exceptionArray)
            }
        }else {
            done(purchaseArray, exceptionArray)
        }
    }
}
