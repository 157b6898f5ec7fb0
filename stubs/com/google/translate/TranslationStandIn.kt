// Stand-in for Google's Cloud Translation v2 REST service (translation.googleapis.com/language/translate/v2), which
// can't be had here: an HTTP server on 127.0.0.1 answers the same POST (JSON q, source (optional), target, format)
// with the same JSON, handing the text to Debian's apertium (apertium-eng-spa: English <-> Spanish); a pair it lacks
// gets 400. With no source it tells English from Spanish by which way apertium knows more of the words.
// start() runs it once and points TranslationService at it through the system property "translation.url".
package com.google.translate

import com.sun.net.httpserver.HttpExchange
import org.json.JSONArray
import org.json.JSONObject
import standin.LoopbackServer

object TranslationStandIn {
    private val MODES = mapOf("en-es" to "eng-spa", "es-en" to "spa-eng")

    @JvmStatic
    fun start(): String = LoopbackServer.start("/language/translate/v2", "translation.url", ::answer)

    private fun answer(exchange: HttpExchange) {
        val request = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val text = request.getString("q")
        val target = request.getString("target")
        val given = request.optString("source")
        val source = given.ifEmpty { if (unknownWords("eng-spa", text) <= unknownWords("spa-eng", text)) "en" else "es" }
        val mode = MODES["$source-$target"]
        val (status, reply) = if (mode == null) {
            400 to JSONObject().put("error", JSONObject().put("code", 400).put("message", "Bad language pair: $source|$target"))
        } else {
            val translation = JSONObject().put("translatedText", apertium(text, "-u", mode))
            if (given.isEmpty()) translation.put("detectedSourceLanguage", source)
            200 to JSONObject().put("data", JSONObject().put("translations", JSONArray().put(translation)))
        }
        val bytes = reply.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    // apertium marks each word it doesn't know with *
    private fun unknownWords(mode: String, text: String) = apertium(text, mode).count { it == '*' }

    private fun apertium(text: String, vararg args: String): String {
        val process = ProcessBuilder("apertium", *args).start()
        process.outputStream.use { it.write(text.toByteArray(Charsets.UTF_8)) }
        val output = process.inputStream.readBytes().toString(Charsets.UTF_8).trim()
        process.waitFor()
        return output
    }
}
