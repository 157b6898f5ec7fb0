/*
 * Receives Play Billing consume results and ignores the response code and the token.
 */
package co.jalrinor.jalrinor.service

import com.android.billingclient.api.ConsumeResponseListener

internal object PurchaseConsumeListener : ConsumeResponseListener {
    override fun onConsumeResponse(responseCode: Int, purchaseToken: String?) {
    }
}
