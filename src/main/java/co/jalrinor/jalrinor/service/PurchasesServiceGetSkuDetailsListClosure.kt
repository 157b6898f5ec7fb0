/*
 * Adapts the billing library's SKU details listener to a plain callback. done runs only for an OK
 * response with a non-null list, and any other response calls nothing.
 */
package co.jalrinor.jalrinor.service

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener

internal class PurchasesServiceGetSkuDetailsListClosure(
    private val done: (List<SkuDetails>) -> Unit
) : SkuDetailsResponseListener {

    override fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: MutableList<SkuDetails>?) {
        if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
            done(skuDetailsList)
        }
    }
}
