// Stand-in for the recording SDK's JSON converter, which no registry serves: Gson does the work.
package com.smartlook.sdk.smartlook.json

import com.google.gson.Gson

class JsonConversionHandler {
    private val gson = Gson()

    fun toJson(value: Any): String = gson.toJson(value)
}
