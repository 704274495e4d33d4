// Stand-in for the recording SDK's HTTP layer, which no registry serves: a JSON POST request.
package com.smartlook.sdk.smartlook.api.client.model.request

import com.smartlook.sdk.smartlook.api.client.model.QueryParam
import java.net.URL

class HttpRequest private constructor(val url: URL, val body: String, val queries: List<QueryParam>) {
    companion object {
        /** The API base; the system property "recording.api.url" points it at a server. */
        var baseUrl: String = System.getProperty("recording.api.url", "http://127.0.0.1/")

        /** [endpoint] is resolved against [baseUrl] (an absolute URL stays as it is). */
        fun create(endpoint: String, body: String, queries: List<QueryParam> = emptyList()) =
            HttpRequest(URL(URL(baseUrl), endpoint), body, queries)

        fun createWithUrl(url: String, body: String, queries: List<QueryParam>) = HttpRequest(URL(url), body, queries)
    }
}
