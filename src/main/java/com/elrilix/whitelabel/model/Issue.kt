package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/** An open issue: an answer that needs follow-up, until it is resolved. */
data class Issue(
    override var _id: Long?,
    override var id: Long?,
    @SerializedName("answer") val externalAnswerId: Long?,
    @SerializedName("created_at") val createdAt: ISO8601Date,
    val resolved: Boolean
) : ExternalDbModel
