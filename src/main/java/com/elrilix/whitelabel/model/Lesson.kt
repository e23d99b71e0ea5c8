package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/** A lesson learned on a project, shared with everyone on it. */
data class Lesson(
    val id: Long?,
    val title: String,
    val description: String,
    @SerializedName("project_name") val projectName: String?,
    @SerializedName("created_at") val createdAt: ISO8601Date
)
