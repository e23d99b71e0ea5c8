package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/** A news item (a safety topic), for all projects or for the listed ones. */
data class SafetyTopic(
    override var _id: Long?,
    override var id: Long?,
    val title: String,
    val content: String,
    val projects: List<MinimalProject>?,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("video_url") val videoUrl: String?,
    /** Shown at each start, even when it was read before. */
    val immediate: Boolean,
    /** Read on this device; the server does not send it. */
    val viewed: Boolean
) : ExternalDbModel
