// Stand-in for the app's purchase verifier (POST https://purchase-verifier.example/verifyPurchases, a server that asks
// Google Play about the purchases sent to it), which can't be had here: an HTTP server on 127.0.0.1 takes the same JSON
// ({"receipt_data":{"in_app":[{"productId","token"}...],"subs":[...]}}) and answers for the purchases that the Play
// Billing stand-in knows (BillingClient.testPurchases, same type, product and token): a subscription runs 30 days
// from now ("expiryTimeMillis"), an in-app product is "kind":"lifetime"; anything else gets {}.
// start() runs it once and points the app at it through the system property "purchase.verifier.url".
package example.purchaseverifier

import com.android.billingclient.api.BillingClient
import com.sun.net.httpserver.HttpExchange
import org.json.JSONObject
import standin.LoopbackServer

object PurchaseVerifierStandIn {
    private const val DAY = 24 * 60 * 60 * 1000L

    @JvmStatic
    fun start(): String = LoopbackServer.start("/verifyPurchases", "purchase.verifier.url", ::answer)

    private fun answer(exchange: HttpExchange) {
        val receipt = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).optJSONObject("receipt_data")
        val reply = JSONObject()
        if (known(receipt, "subs", BillingClient.SkuType.SUBS)) {
            reply.put("kind", "androidpublisher#subscriptionPurchase")
            reply.put("expiryTimeMillis", (System.currentTimeMillis() + 30 * DAY).toString())
        }
        if (known(receipt, "in_app", BillingClient.SkuType.INAPP)) reply.put("kind", "lifetime")
        val bytes = reply.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    // whether the receipt lists a purchase of this type that the store has
    private fun known(receipt: JSONObject?, key: String, skuType: String): Boolean {
        val sent = receipt?.optJSONArray(key) ?: return false
        val store = BillingClient.testPurchases[skuType].orEmpty()
        return (0 until sent.length()).map { sent.getJSONObject(it) }.any { purchase ->
            store.any { it.sku == purchase.optString("productId") && it.purchaseToken == purchase.optString("token") }
        }
    }
}
