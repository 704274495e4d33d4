// Stand-in for the recording SDK's reply bodies, which no registry serves: each is read from JSON
// with Gson; a missing or malformed body gives null.
package com.smartlook.sdk.smartlook.api.model

import com.google.gson.Gson
import com.google.gson.JsonParseException

open class BaseResponse(val ok: Boolean = false)

class CheckResponse : BaseResponse() {
    companion object {
        fun fromJson(json: String?) = parse(json, CheckResponse::class.java)
    }
}

class InitResponse : BaseResponse() {
    companion object {
        fun fromJson(json: String?) = parse(json, InitResponse::class.java)
    }
}

class IdentifyResponse : BaseResponse() {
    companion object {
        fun fromJson(json: String?) = parse(json, IdentifyResponse::class.java)
    }
}

private fun <T> parse(json: String?, type: Class<T>): T? =
    try {
        json?.let { Gson().fromJson(it, type) }
    } catch (e: JsonParseException) {
        null
    }
