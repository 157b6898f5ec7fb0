// Stand-ins for Play Billing 1.x's listener interfaces (int response codes), answered by the BillingClient stand-in.
package com.android.billingclient.api

interface BillingClientStateListener {
    fun onBillingSetupFinished(responseCode: Int)

    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: MutableList<SkuDetails>?)
}

fun interface PurchaseHistoryResponseListener {
    fun onPurchaseHistoryResponse(responseCode: Int, purchasesList: MutableList<Purchase>?)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(responseCode: Int, purchaseToken: String?)
}
