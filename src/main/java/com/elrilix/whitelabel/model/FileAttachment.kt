package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/** A file attached to a report field: [path] on this device, [id] and [url] once the server has it. */
data class FileAttachment(
    val id: Long? = null,
    val name: String = "",
    val size: Long = 0,
    val extension: String = "",
    @SerializedName("mime_type") val mimeType: String = "",
    val path: String? = null,
    val url: String? = null
)
