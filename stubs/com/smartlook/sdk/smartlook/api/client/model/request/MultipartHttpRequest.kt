// Stand-in for the recording SDK's HTTP layer, which no registry serves: a multipart/form-data
// POST request.
package com.smartlook.sdk.smartlook.api.client.model.request

import com.smartlook.sdk.smartlook.api.client.model.QueryParam
import com.smartlook.sdk.smartlook.api.client.model.multipart.MultipartPart
import java.net.URL

class MultipartHttpRequest private constructor(val url: URL, val parts: List<MultipartPart>, val queries: List<QueryParam>) {
    companion object {
        /** [endpoint] is resolved against HttpRequest.baseUrl (an absolute URL stays as it is). */
        fun create(endpoint: String, parts: List<MultipartPart>, queries: List<QueryParam>) =
            MultipartHttpRequest(URL(URL(HttpRequest.baseUrl), endpoint), parts, queries)
    }
}
