// Stand-in for the recording SDK's HTTP layer, which no registry serves: a reply's status and body.
package com.smartlook.sdk.smartlook.api.client.model

class HttpResponse(private val code: Int, private val body: String?) {
    fun code() = code

    fun body() = body
}
