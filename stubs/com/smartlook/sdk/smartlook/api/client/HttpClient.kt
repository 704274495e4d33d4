// Stand-in for the recording SDK's HTTP client, which no registry serves: sends each request with
// HttpURLConnection on a background thread and hands the status and body (or the exception) to
// the listener on that thread.
package com.smartlook.sdk.smartlook.api.client

import com.smartlook.sdk.smartlook.api.client.model.HttpResponse
import com.smartlook.sdk.smartlook.api.client.model.QueryParam
import com.smartlook.sdk.smartlook.api.client.model.request.HttpRequest
import com.smartlook.sdk.smartlook.api.client.model.request.MultipartHttpRequest
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.UUID
import kotlin.concurrent.thread

class HttpClient {

    interface ResponseListener {
        fun onResponse(response: HttpResponse)

        fun onFailure(exception: Exception)
    }

    fun execute(request: HttpRequest, listener: ResponseListener) {
        post(request.url, request.queries, "application/json; charset=utf-8", listener) { it.write(request.body.toByteArray()) }
    }

    fun execute(request: MultipartHttpRequest, listener: ResponseListener) {
        val boundary = UUID.randomUUID().toString()
        post(request.url, request.queries, "multipart/form-data; boundary=$boundary", listener) { out ->
            for (part in request.parts) {
                val fileName = part.fileName?.let { "; filename=\"$it\"" } ?: ""
                out.write("--$boundary\r\nContent-Disposition: form-data; name=\"${part.name}\"$fileName\r\nContent-Type: ${part.contentType}\r\n\r\n".toByteArray())
                out.write(part.content)
                out.write("\r\n".toByteArray())
            }
            out.write("--$boundary--\r\n".toByteArray())
        }
    }

    private fun post(url: URL, queries: List<QueryParam>, contentType: String, listener: ResponseListener, writeBody: (OutputStream) -> Unit) {
        thread(isDaemon = true) {
            val response = try {
                val connection = withQueries(url, queries).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", contentType)
                    connection.outputStream.use(writeBody)
                    val code = connection.responseCode
                    val stream = if (code >= 400) connection.errorStream else connection.inputStream
                    HttpResponse(code, stream?.bufferedReader()?.use { it.readText() })
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                listener.onFailure(e)
                return@thread
            }
            listener.onResponse(response)
        }
    }

    private fun withQueries(url: URL, queries: List<QueryParam>): URL {
        if (queries.isEmpty()) return url
        val query = queries.joinToString("&") { URLEncoder.encode(it.name, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") }
        return URL(url.toString() + (if (url.query == null) "?" else "&") + query)
    }
}
