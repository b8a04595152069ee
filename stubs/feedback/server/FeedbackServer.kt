// Replacement for the feedback server, which can't be had: a small HTTP server on this machine
// that stores each feedback it is sent and answers with its own code and message.
// Run: java -cp <class path> feedback.server.FeedbackServer [port]  (the app's setting
// R.string.feedback_base_url names port 18765).
package feedback.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class FeedbackServer(port: Int) {
    /** Every feedback text stored, in arrival order. */
    val feedbacks = CopyOnWriteArrayList<String>()
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)

    init {
        server.createContext("/feedback") { exchange ->
            val content = try {
                gson.fromJson(exchange.requestBody.reader(Charsets.UTF_8), JsonObject::class.java)?.get("content")?.asString
            } catch (e: Exception) {
                null
            }
            val answer = if (content.isNullOrBlank()) {
                mapOf("code" to 400, "message" to "反馈内容不能为空", "data" to "")
            } else {
                feedbacks.add(content)
                mapOf("code" to 200, "message" to "ok", "data" to "感谢您的反馈（第${feedbacks.size}条）")
            }
            val body = gson.toJson(answer).toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    companion object {
        const val DEFAULT_PORT = 18765

        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.firstOrNull()?.toInt() ?: DEFAULT_PORT
            FeedbackServer(port).start()
            println("feedback server listening on localhost:$port")
        }
    }
}
