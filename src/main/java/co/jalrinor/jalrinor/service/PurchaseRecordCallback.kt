/*
 * Receives the owner lookup for one purchase from the history and sorts it into the closure's
 * purchase or exception list. A counter shared across the whole response tracks how many lookups
 * have returned. The callback that brings it to the list size reports both lists: with three
 * purchases, the third to return calls done.
 */
package co.jalrinor.jalrinor.service

import com.android.billingclient.api.Purchase
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject

internal class PurchaseRecordCallback(
    val handler: PurchasesServiceQueryPurchasesClosure,
    val count: AtomicReference<Int?>,
    val purchase: Purchase,
    val purchasesList: List<Purchase>
    ) : (String?)-> Unit{

    override fun invoke(owner: String?) {

        count.set((count.get() ?: 0) + 1)
        var purchaseObj: JSONObject? = null
        // For inapp history only SKU_UNLIMITED is kept, while every subscription record is kept. A
        // skipped purchase still counts toward the total.
        if(handler.type == "inapp") {
            if (purchase.sku == PurchasesService.SKU_UNLIMITED) {
                purchaseObj = JSONObject()
                purchaseObj.put("productId", JSONObject(purchase.originalJson).getString("productId"))
                purchaseObj.put("token", purchase.purchaseToken)
            }
        }else{
            purchaseObj = JSONObject()
            purchaseObj.put("productId", JSONObject(purchase.originalJson).getString("productId"))
            purchaseObj.put("token", purchase.purchaseToken)
        }


        if(purchaseObj != null){
            // A null owner makes it a purchase. Any other owner is added to the object, which then
            // becomes an exception.
            if(owner == null) {
                handler.purchaseArray.add(purchaseObj)
            }else {
                purchaseObj.put("owner", owner)
                handler.exceptionArray.add(purchaseObj)
            }
        }

        // Report once every purchase in the history has been checked
        if (count.get() == purchasesList.size){
            handler.done(handler.purchaseArray, handler.exceptionArray)
        }
    }
}
