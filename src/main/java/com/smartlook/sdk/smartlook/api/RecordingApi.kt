/*
 * Wraps the SDK's calls to the recording backend. Each method turns its input into a request: a
 * JSON body for a fixed endpoint, multipart parts for uploads, or a JSON body for a full URL in
 * the case of events. It then hands that request to one shared HttpClient. An anonymous
 * ResponseListener parses the reply body into the matching response model and passes the HTTP code
 * and that object to the caller's ResponseCallback. Client exceptions are passed on unchanged. No
 * status check happens here, so callers such as CallbackAdapter decide what counts as success.
 */
package com.smartlook.sdk.smartlook.api

import com.smartlook.sdk.smartlook.api.client.HttpClient
import com.smartlook.sdk.smartlook.api.client.model.HttpResponse
import com.smartlook.sdk.smartlook.api.client.model.QueryParam
import com.smartlook.sdk.smartlook.api.client.model.multipart.MultipartPart
import com.smartlook.sdk.smartlook.api.client.model.request.HttpRequest
import com.smartlook.sdk.smartlook.api.client.model.request.MultipartHttpRequest
import com.smartlook.sdk.smartlook.api.model.CheckRequest
import com.smartlook.sdk.smartlook.api.model.CheckResponse
import com.smartlook.sdk.smartlook.api.model.IdentifyRequest
import com.smartlook.sdk.smartlook.api.model.IdentifyResponse
import com.smartlook.sdk.smartlook.api.model.InitRequest
import com.smartlook.sdk.smartlook.api.model.InitResponse
import com.smartlook.sdk.smartlook.api.model.UpdateRequest
import com.smartlook.sdk.smartlook.analytics.event.model.AnalyticsEvent
import com.smartlook.sdk.smartlook.json.JsonConversionHandler

internal class RecordingApi {

    /**
     * The client and the JSON handler are both built lazily on first use and then shared by every
     * method of this instance.
     */
    private val httpClient: HttpClient by lazy { HttpClient() }
    private val jsonConversionHandler: JsonConversionHandler by lazy { JsonConversionHandler() }

    /**
     * Posts a check request, then forwards the code and the parsed CheckResponse whatever the
     * status, leaving status handling to the callback.
     */
    fun postCheck(checkRequest: CheckRequest, callback: ResponseCallback<CheckResponse>) {
        val body = jsonConversionHandler.toJson(checkRequest)
        val request = HttpRequest.create(
            endpoint = "rec/check/mobile/",
            body = body
        )
        httpClient.execute(request,
            object : HttpClient.ResponseListener {

                override fun onResponse(response: HttpResponse) {
                    val checkResponse = CheckResponse.fromJson(response.body())
                    callback.onResponse(response.code(), checkResponse)
                }

                override fun onFailure(exception: Exception) {
                    callback.onFailure(exception)
                }
            }
        )
    }

    /**
     * Same flow as postCheck, except that the caller's query parameters are passed into the
     * request for the init endpoint.
     */
    fun postInit(initRequest: InitRequest, queries: List<QueryParam>, callback: ResponseCallback<InitResponse>) {
        val body = jsonConversionHandler.toJson(initRequest)
        val request = HttpRequest.create(
            endpoint = "rec/init/mobile/",
            body = body,
            queries = queries
        )
        httpClient.execute(request,
            object : HttpClient.ResponseListener {

                override fun onResponse(response: HttpResponse) {
                    val initResponse = InitResponse.fromJson(response.body())
                    callback.onResponse(response.code(), initResponse)
                }

                override fun onFailure(exception: Exception) {
                    callback.onFailure(exception)
                }
            }
        )
    }

    /**
     * The callback is typed to a nullable IdentifyResponse, which matches the nullable response
     * parameter of ResponseCallback.
     */
    fun postIdentify(identifyRequest: IdentifyRequest, callback: ResponseCallback<IdentifyResponse?>) {
        val body = jsonConversionHandler.toJson(identifyRequest)
        val request = HttpRequest.create(
            endpoint = "rec/identify/",
            body = body
        )
        httpClient.execute(request,
            object : HttpClient.ResponseListener {

                override fun onResponse(response: HttpResponse) {
                    val identifyResponse = IdentifyResponse.fromJson(response.body())
                    callback.onResponse(response.code(), identifyResponse)
                }

                override fun onFailure(exception: Exception) {
                    callback.onFailure(exception)
                }

            }
        )
    }

    /**
     * The update endpoint's reply is parsed with IdentifyResponse as well, so identify and update
     * callers receive the same model.
     */
    fun postUpdate(updateRequest: UpdateRequest, callback: ResponseCallback<IdentifyResponse?>) {
        val body = jsonConversionHandler.toJson(updateRequest)
        val request = HttpRequest.create(
            endpoint = "rec/update/",
            body = body
        )
        httpClient.execute(request,
            object : HttpClient.ResponseListener {

                override fun onResponse(response: HttpResponse) {
                    val updateResponse = IdentifyResponse.fromJson(response.body())
                    callback.onResponse(response.code(), updateResponse)
                }

                override fun onFailure(exception: Exception) {
                    callback.onFailure(exception)
                }

            }
        )
    }

    /**
     * Sends multipart parts to the given endpoint and parses no body, so the callback always
     * receives null and only the status code reports the outcome.
     */
    fun postUpload(url: String, parts: List<MultipartPart>, queries: List<QueryParam>, callback: ResponseCallback<Void?>) {
        val request = MultipartHttpRequest.create(
            endpoint = url,
            parts = parts,
            queries = queries
        )
        httpClient.execute(request,
            object : HttpClient.ResponseListener {

                override fun onResponse(response: HttpResponse) {
                    callback.onResponse(response.code(), null)
                }

                override fun onFailure(exception: Exception) {
                    callback.onFailure(exception)
                }
            }
        )
    }

    /*
     * Analytics
     */

    fun postEvents(url: String, events: List<AnalyticsEvent>, queries: List<QueryParam>, callback: ResponseCallback<IdentifyResponse?>) {
        // The whole event list is serialized into one JSON body.
        val body = jsonConversionHandler.toJson(events)
        // Full URL instead of a path relative to the API base
        val request = HttpRequest.createWithUrl(
            url = url,
            body = body,
            queries = queries
        )
        httpClient.execute(request,
            object : HttpClient.ResponseListener {

                override fun onResponse(response: HttpResponse) {
                    // Replies to events also reuse the IdentifyResponse model.
                    val eventsResponse = IdentifyResponse.fromJson(response.body())
                    callback.onResponse(response.code(), eventsResponse)
                }

                override fun onFailure(exception: Exception) {
                    callback.onFailure(exception)
                }

            }
        )
    }

    ///////////////////////////////////////////////////////////////////////////
    // Classes
    ///////////////////////////////////////////////////////////////////////////

    interface ResponseCallback<in T> {

        /**
         * Called for every HTTP reply whatever its status; response is the parsed body, or null
         * where a method parses none. Because T is declared in, a callback for a wider type can
         * stand in for a narrower one.
         */
        fun onResponse(code: Int, response: T?)

        /**
         * Called instead of onResponse when the client reports an exception, and that exception is
         * passed through unchanged.
         */
        fun onFailure(exception: Exception)
    }

    companion object
}
