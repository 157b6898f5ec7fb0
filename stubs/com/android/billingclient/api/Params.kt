// Stand-ins for Play Billing 1.x's SkuDetailsParams and BillingFlowParams, with their builders.
package com.android.billingclient.api

class SkuDetailsParams private constructor(internal val skusList: List<String>, internal val skuType: String) {

    class Builder internal constructor() {
        private var skusList: List<String> = emptyList()
        private var skuType = BillingClient.SkuType.INAPP

        fun setSkusList(skusList: List<String>): Builder {
            this.skusList = skusList
            return this
        }

        fun setType(type: String): Builder {
            skuType = type
            return this
        }

        fun build() = SkuDetailsParams(skusList, skuType)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(internal val skuDetails: SkuDetails) {

    class Builder internal constructor() {
        private var skuDetails: SkuDetails? = null

        fun setSkuDetails(skuDetails: SkuDetails): Builder {
            this.skuDetails = skuDetails
            return this
        }

        fun build() = BillingFlowParams(skuDetails!!)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
