/*
 * Sends a purchase payload to a verification endpoint and reports the result through the done
 * callback. It first appends the exceptions JSON and the payload to the shared log, then queues
 * one request on a new Volley queue. A successful reply becomes a map holding an end-date string
 * and a lifetime flag. An error reply gives an empty map instead. Both paths pass the log text
 * along and then stop the queue.
 */
package co.jalrinor.jalrinor.service

import android.content.Context
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONException
import org.json.JSONObject

internal class PurchasesServiceGetFreshPurchasesClosure(
    val context: Context,
    val log:  AtomicReference<String?>,
    val done: (HashMap<String,Any>,String?) -> Unit ) : (JSONObject, JSONObject)-> Unit{


    override fun invoke(jsonObjectToVerify: JSONObject, exeptions: JSONObject){

        val queue = Volley.newRequestQueue(context)

        log.set(log.get() + ("\n~~~EXCEPTIONS~~~\n"+ exeptions.toString())+"\n~~~EXCEPTIONS~~~")

        log.set(log.get() + ( "\n~~~jsonObjectToVerify~~~\n"+jsonObjectToVerify.toString()))

        queue.add(
            PurchasesServiceVerifyPurchasesRequest(
                this,
                jsonObjectToVerify,
                "https://purchase-verifier.example/verifyPurchases",
                queue,
                1,
                System.getProperty("purchase.verifier.url", "https://purchase-verifier.example/verifyPurchases"),
                Response.Listener { response ->
                    val json = try{
                        JSONObject(response)
                    }catch (e: JSONException){
                        // A reply that is not valid JSON becomes an empty object, so neither key
                        // below matches and done gets an empty map.
                        JSONObject()
                    }

                    log.set(log.get() + ( "\n~~~URL listener ~~~\n"+response.toString()))
                    val collectedInfo = HashMap<String,Any>()
                    if(json.has("expiryTimeMillis")){
                        // The value is stored as a string, so a number 12345 is kept as "12345".
                        val dateString = json.get("expiryTimeMillis")?.toString() ?: "0"
                        collectedInfo["premium_end_date"] = dateString
                    }
                    // A String comparison, so only the JSON string "lifetime" sets the flag.
                    if(json.has("kind") && json.get("kind") == "lifetime"){
                        collectedInfo[PurchasesService.SKU_UNLIMITED] = true
                    }
                    done(collectedInfo,log.get())
                    queue.stop()
                },
                Response.ErrorListener { error ->
                    log.set(log.get() + ( "\n~~~URL~~~\n"+error.toString()))
                    // An empty map here means the caller sees neither an end date nor the lifetime
                    // flag.
                    done(HashMap(),log.get())
                    queue.stop()
                }
            )
        )
    }
}
