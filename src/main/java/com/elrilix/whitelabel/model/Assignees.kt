package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/** A user of the company assigned to an answer. */
data class InAssignee2Answer(
    val id: Long?,
    val user: Long?,
    @SerializedName("is_deleted") val deleted: Boolean = false
) {
    fun isDeleted(): Boolean = deleted
}

/** An outside contact assigned to an answer. */
data class ExAssignee2Answer(
    val id: Long?,
    @SerializedName("external_user") val externalUser: Long?,
    @SerializedName("is_deleted") val deleted: Boolean = false
)
