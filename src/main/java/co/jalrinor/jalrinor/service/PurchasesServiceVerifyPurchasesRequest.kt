/*
 * Volley string request whose body is jsonObjectToVerify, sent with a JSON content type;
 * StringRequest gets the method, requestUrl and both listeners, so the answer arrives as a String.
 */
package co.jalrinor.jalrinor.service

import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import org.json.JSONObject

// POSTs the purchases to verify as JSON; the verifier answers with a JSON string
internal class PurchasesServiceVerifyPurchasesRequest(
    val closure: PurchasesServiceGetFreshPurchasesClosure,
    val jsonObjectToVerify: JSONObject,
    url: String,
    val queue: RequestQueue,
    method: Int,
    requestUrl: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, requestUrl, listener, errorListener) {

    override fun getBodyContentType(): String = "application/json; charset=utf-8"

    /**
     * Serialized anew on each call, as UTF-8 bytes.
     */
    override fun getBody(): ByteArray = jsonObjectToVerify.toString().toByteArray(Charsets.UTF_8)
}
