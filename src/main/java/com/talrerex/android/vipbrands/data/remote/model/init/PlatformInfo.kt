package com.talrerex.android.vipbrands.data.remote.model.init

import com.google.gson.annotations.SerializedName

/**
 * Platform Info
 */
data class PlatformInfo(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("version")
    var version: String? = null,
    @SerializedName("lastVersion")
    var lastVersion: String? = null,
    @SerializedName("forceUpdate")
    var forceUpdate: Boolean? = null,
    @SerializedName("versionHuawei")
    var versionHuawei: String? = null,
    @SerializedName("lastVersionHuawei")
    var lastVersionHuawei: String? = null,
    @SerializedName("forceUpdateHuawei")
    var forceUpdateHuawei: Boolean? = null,
)
