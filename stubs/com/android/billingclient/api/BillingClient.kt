// Stand-in for Play Billing 1.x's BillingClient (com.android.billingclient:billing 1.2), an app-store service that
// can't be had here. It answers as the store does for a user who paid nothing: no purchases, no history, and a
// purchase flow that buys nothing (cancelled). It lists every SKU asked for, with a price. Answers come on the main
// looper, as the store's do. Only a test sets purchases, through testPurchases (SkuType -> purchases).
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener) {

    object BillingResponse {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder {
            this.listener = listener
            return this
        }

        fun build() = BillingClient(listener!!)
    }

    var isReady = false
        private set

    private val main = Handler(Looper.getMainLooper())

    fun startConnection(listener: BillingClientStateListener) {
        isReady = true
        main.post { listener.onBillingSetupFinished(BillingResponse.OK) }
    }

    fun endConnection() {
        isReady = false
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val details = params.skusList.mapTo(ArrayList()) { SkuDetails(it, "\$4.99") }
        main.post { listener.onSkuDetailsResponse(BillingResponse.OK, details) }
    }

    fun queryPurchaseHistoryAsync(skuType: String, listener: PurchaseHistoryResponseListener) {
        val history = ArrayList(testPurchases[skuType].orEmpty())
        main.post { listener.onPurchaseHistoryResponse(BillingResponse.OK, history) }
    }

    fun queryPurchases(skuType: String) = Purchase.PurchasesResult(BillingResponse.OK, testPurchases[skuType].orEmpty())

    // The flow buys nothing: the user is taken to have cancelled it.
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        if (testPurchases.values.any { list -> list.any { it.sku == params.skuDetails.sku } }) {
            return BillingResponse.ITEM_ALREADY_OWNED
        }
        main.post { purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null) }
        return BillingResponse.OK
    }

    fun consumeAsync(purchaseToken: String, listener: ConsumeResponseListener) {
        val owned = testPurchases.values.any { list -> list.any { it.purchaseToken == purchaseToken } }
        main.post {
            listener.onConsumeResponse(if (owned) BillingResponse.OK else BillingResponse.ITEM_NOT_OWNED, purchaseToken)
        }
    }

    companion object {
        /** Purchases the store knows of, by SkuType; set only by tests. */
        @JvmStatic
        var testPurchases: Map<String, List<Purchase>> = emptyMap()

        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}
