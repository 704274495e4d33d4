// Stand-in for the recording SDK's HTTP layer, which no registry serves: one part of a
// multipart/form-data upload.
package com.smartlook.sdk.smartlook.api.client.model.multipart

class MultipartPart(val name: String, val contentType: String, val content: ByteArray, val fileName: String? = null)
