// Stand-in for the recording SDK's HTTP layer, which no registry serves: one URL query parameter.
package com.smartlook.sdk.smartlook.api.client.model

class QueryParam(val name: String, val value: String)
