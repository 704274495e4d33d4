/*
 * Serializable pair of a nullable id and Name, neither with a default value.
 */
package com.talrerex.android.vipbrands.data.remote.model.country

import java.io.Serializable

data class State(
    val id: Int?,
    val name: Name?,
) : Serializable
