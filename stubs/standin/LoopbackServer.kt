// Part of the stand-ins, not of any outside library: the HTTP server on 127.0.0.1 that the stand-ins for outside web
// services (translation, purchase verifier) answer from.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.concurrent.thread

object LoopbackServer {
    private val servers = HashMap<String, HttpServer>()

    // Runs one server for the path, once, at a free port, and points the setting (a system property) at it
    @JvmStatic
    @Synchronized
    fun start(path: String, property: String, answer: (HttpExchange) -> Unit): String {
        val running = servers.getOrPut(path) {
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also {
                it.createContext(path) { exchange -> answer(exchange) }
                // started from a daemon thread, its dispatcher thread is a daemon too and doesn't keep the JVM alive
                thread(isDaemon = true) { it.start() }.join()
            }
        }
        val url = "http://127.0.0.1:${running.address.port}$path"
        System.setProperty(property, url)
        return url
    }
}
