/*
 * Translates text through an HTTP translation API whose key is read from a Firestore document. The
 * single lazily created instance starts fetching the key when it is constructed. translate either
 * sends the request at once or waits for a new key fetch and then calls itself again. Results
 * arrive through done as the text plus the HTTP status.
 */
package co.jalrinor.jalrinor.service

import android.util.Log

import co.jalrinor.jalrinor.FirebaseService.FirebaseService

import com.github.kittinunf.fuel.Fuel
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot

import java.net.HttpURLConnection
import org.json.JSONArray
import org.json.JSONObject

class TranslationService {
    companion object {
        val myTranslationService: TranslationService by lazy { TranslationService() }
    }

    var key: String? = null

    /**
     * The key is always null at this point, so constructing the instance always starts a fetch.
     */
    init {
        if (key == null) {
            getApiKey()
        }
    }

    fun translate(
            text: String,
            source: String?,
            target: String,
            done: (String?, Int) -> Unit,
            langDetect: (String?) -> Unit = {}
    ) {
        // the request waits for the key; without one it fails as a request that had no answer
        if (key == null) {
            // A fetch that sets the key sends the retried call down the request path. Otherwise
            // done gets null and -1.
            getApiKey().addOnCompleteListener { if (key != null) translate(text, source, target, done, langDetect) else done(null, -1) }
            return
        }

        var sourceLang = ""
        // A null source leaves the source field out of the body. The trailing comma keeps the JSON
        // valid.
        if (source != null) sourceLang = "\"source\": \"$source\","

        // The translation.url system property can replace the endpoint; the key goes in the query
        // string.
        Fuel.post(System.getProperty("translation.url", "https://translation.googleapis.com/language/translate/v2") + "?key=$key")
                .header("Content-Type" to "application/json")
                .body("""{
                            "q": ${JSONObject.quote(text)},
$sourceLang
            "target": "$target",
            "format": "text"
        }""")
                .response { _, response, result ->
                    val (_, error) = result
                    if (response.statusCode == HttpURLConnection.HTTP_OK) {
                        Log.d("TRANSLATE_SUCCESS", String(response.data))
                        val res = JSONObject(String(response.data)).get("data").toString()
                        // Only the first entry is used: data.translations[0].translatedText.
                        val translations = JSONArray(JSONObject(res).get("translations").toString()).get(0).toString()
                        val translatedText = JSONObject(translations).get("translatedText")
                        var langDetected: String? = null
                        if (JSONObject(translations).has("detectedSourceLanguage")) {
                            val temp = JSONObject(translations).get("detectedSourceLanguage")?.toString()
                            if (temp != null) {
                                langDetected = temp
                            }
                        }
                        done(translatedText.toString(), response.statusCode)
                        // Runs after done and only on success. It gets null when the response has
                        // no detectedSourceLanguage.
                        langDetect(langDetected)
                    } else done(null, response.statusCode)

                }
    }


    fun getApiKey(): Task<DocumentSnapshot> {
        return FirebaseService.myFirebaseService.db.collection("keys")
                .document("kUK03k1YfSULxDy37h7T")
                .get()
                .addOnSuccessListener { documentSnapshot ->
                    key = documentSnapshot.get("translate").toString()
                }
                .addOnFailureListener {
                    // Clearing the key makes the next translate fetch it again.
                    key = null
                }
    }
}
