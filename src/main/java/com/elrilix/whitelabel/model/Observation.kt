package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/** A walk of a project's site, whose answers say what was found. */
data class Observation(
    override var _id: Long?,
    override var id: Long?,
    val project: MinimalProject,
    val user: User?,
    val deleted: Boolean?,
    @SerializedName("created_at") val createdAt: ISO8601Date,
    @SerializedName("performed_date") val performedDate: ISO8601Date?
) : ExternalDbModel {
    /** The server has this observation. */
    val synchronised: Boolean get() = id != null

    val performedDateText: String? get() = performedDate?.let { DateOnlyDate.format(it.time) }
}
