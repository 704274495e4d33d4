// Stand-in for the shop's REST server, which can't be had: a small in-memory replacement that
// serves every endpoint of the app's ServiceGenerator on 127.0.0.1, seeded from seed.json.
package shopserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

const val OK = "200.0000"
const val BAD = "400.0000"
const val NO_APP_TOKEN = "401.0000"
const val BAD_TOKEN = "401.0001"
const val BAD_LOGIN = "401.0002"
const val BAD_PIN = "401.0003"
const val DECLINED = "402.0001"
const val NOT_FOUND = "404.0404"
const val TAKEN = "409.0001"
const val IN_WISHLIST = "412.7000"
const val NO_STOCK = "412.0001"
const val NOT_APPLICABLE = "412.0002"
const val PIN_SENT = "200.1000"
const val NEW_GUEST = "404.0003"

val gson = GsonBuilder().disableHtmlEscaping().create()

/** A failure answered in the body as {code, message}; the HTTP status stays 200 because the app reads the code. */
class ApiError(val code: String, message: String) : RuntimeException(message)

fun fail(code: String, message: String): Nothing = throw ApiError(code, message)

fun ok(result: Any?, message: String = "OK") = linkedMapOf("code" to OK, "message" to message, "result" to result)

fun okSet(set: Any?, message: String = "OK") = ok(mapOf("set" to set), message)

fun JsonObject.s(key: String): String? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asString?.trim()?.takeIf { it.isNotEmpty() && it != "null" }

fun JsonObject.i(key: String): Int? = s(key)?.toDoubleOrNull()?.toInt()

fun JsonObject.o(key: String): JsonObject = get(key)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

fun JsonObject.ints(key: String): List<Int> = get(key)?.takeIf { it.isJsonArray }?.asJsonArray
    ?.mapNotNull { e -> e.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toInt() }.orEmpty()

fun JsonObject.objs(key: String): List<JsonObject> =
    get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject }.orEmpty()

class Req(val path: Map<String, String>, val query: Map<String, List<String>>, private val headers: Headers, val body: JsonObject) {
    fun header(name: String): String? = headers.getFirst(name)?.trim()?.takeIf { it.isNotEmpty() && it != "null" }
    fun id(name: String): Int = path[name]?.toIntOrNull() ?: fail(BAD, "Invalid $name")
    fun q(name: String): String? = query[name]?.firstOrNull()?.trim()?.takeIf { it.isNotEmpty() && it != "null" }
    fun qInts(name: String): List<Int> = query[name].orEmpty().mapNotNull { it.trim().toIntOrNull() }
}

/** One endpoint: method plus a path template whose {names} match one path segment each. */
class Route(val method: String, template: String, val handler: (Req) -> Any?) {
    private val names = Regex("\\{(\\w+)}").findAll(template).map { it.groupValues[1] }.toList()
    private val regex = Regex(template.replace(Regex("\\{\\w+}"), "([^/]+)"))
    fun match(method: String, rawPath: String): Map<String, String>? = if (method != this.method) null
        else regex.matchEntire(rawPath)?.groupValues?.drop(1)?.let { v -> names.zip(v.map { URLDecoder.decode(it, "UTF-8") }).toMap() }
}

class ShopServer(seedResource: String = "/shopserver/seed.json") {
    val store = Store(JsonParser.parseReader(
        (ShopServer::class.java.getResourceAsStream(seedResource) ?: error("$seedResource not on the class path")).reader()
    ).asJsonObject)
    private val routes = store.catalogRoutes() + store.accountRoutes() + store.orderRoutes()
    private var http: HttpServer? = null

    /** The bound port, once started. */
    val port: Int get() = http?.address?.port ?: -1

    /** What the shop would have sent by e-mail or SMS (guest PINs, password codes), oldest first. */
    val outbox: List<Pair<String, String>> get() = synchronized(store) { store.outbox.toList() }

    fun start(port: Int = 8089): ShopServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange -> try { answer(exchange) } finally { exchange.close() } }
        server.start()
        http = server
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    private fun answer(ex: HttpExchange) {
        var status = 200
        val reply: Any? = try {
            val path = ex.requestURI.rawPath.trim('/')
            val query = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.map {
                it.split('=', limit = 2).map { p -> URLDecoder.decode(p, "UTF-8") }
            }.groupBy({ it[0] }, { it.getOrElse(1) { "" } })
            val text = ex.requestBody.reader().readText()
            val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
            val req0 = Req(emptyMap(), query, ex.requestHeaders, body)
            val found = routes.firstNotNullOfOrNull { r -> r.match(ex.requestMethod, path)?.let { r to it } }
            when {
                found == null -> { status = 404; mapOf("code" to "404.0000", "message" to "No route for ${ex.requestMethod} /$path") }
                req0.header("X-Auth-Token") == null -> fail(NO_APP_TOKEN, "Missing X-Auth-Token")
                else -> synchronized(store) { found.first.handler(Req(found.second, query, ex.requestHeaders, body)) }
            }
        } catch (e: ApiError) {
            mapOf("code" to e.code, "message" to e.message)
        } catch (e: Exception) {
            status = if (e is com.google.gson.JsonParseException) 400 else 500
            mapOf("code" to if (status == 400) BAD else "500.0000", "message" to (e.message ?: e.toString()))
        }
        val bytes = (if (reply is JsonElement) reply.toString() else gson.toJson(reply)).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}

/** Starts the server alone on the port given (default 8089) and blocks. */
fun main(args: Array<String>) {
    val server = ShopServer().start(args.firstOrNull()?.toIntOrNull() ?: 8089)
    println("Shop server stand-in listening on http://127.0.0.1:${server.port}/")
    Thread.currentThread().join()
}
