/*
 * Turns RecordingApi's code-and-body callback into a plain success-or-error notification for a
 * listener.
 */
package com.smartlook.sdk.smartlook.api

import com.smartlook.sdk.smartlook.api.model.BaseResponse

class CallbackAdapter<T : BaseResponse>(private val listener: Listener<T>) : RecordingApi.ResponseCallback<T> {

    override fun onResponse(code: Int, response: T?) {
        // Success needs all three: HTTP 200, a non-null body and its ok flag; a 201 or ok false
        // both go to onError.
        if (code == 200 && response != null && response.ok) {
            listener.onSuccess(response)
        } else {
            listener.onError()
        }
    }

    override fun onFailure(exception: Exception) {
        listener.onError()
    }

    interface Listener<T> {

        fun onSuccess(response: T)

        fun onError()
    }

    companion object
}
