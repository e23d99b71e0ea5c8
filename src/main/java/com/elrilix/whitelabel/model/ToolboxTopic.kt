package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/** A subject of toolbox talks, with the sections a talk on it goes through. */
data class ToolboxTopic(
    override var _id: Long?,
    override var id: Long?,
    val name: String,
    val summary: String?,
    @SerializedName("why_is_this_important") val importance: String?,
    @SerializedName("things_to_consider") val consider: String?,
    @SerializedName("discussion_items") val discussion: String?
) : ExternalDbModel
