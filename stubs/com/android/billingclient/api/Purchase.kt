// Stand-ins for Play Billing 1.x's Purchase (built, as the store's is, from its JSON: productId, purchaseToken)
// and SkuDetails. Only tests make a Purchase: Purchase("""{"productId":"...","purchaseToken":"..."}""").
package com.android.billingclient.api

import org.json.JSONObject

/**
 * Takes only the JSON, unlike Play Billing's Purchase, which also takes a signature.
 */
class Purchase(val originalJson: String) {

    val sku: String
        get() = JSONObject(originalJson).optString("productId")

    val purchaseToken: String
        get() = JSONObject(originalJson).optString("purchaseToken")

    class PurchasesResult internal constructor(val responseCode: Int, val purchasesList: List<Purchase>)
}

class SkuDetails internal constructor(val sku: String, val price: String)
