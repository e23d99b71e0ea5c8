package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/** Hours the user worked on a project on one day. */
data class TimeCard(
    val id: Long?,
    val date: ISO8601Date,
    @SerializedName("project_name") val projectName: String,
    val hours: Double
)
