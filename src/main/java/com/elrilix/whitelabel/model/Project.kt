package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/** A project (a site) that users are assigned to. */
data class Project(
    override var _id: Long?,
    override var id: Long?,
    val name: String,
    @SerializedName("assigned_users") val assignedUsers: List<Long>?
) : ExternalDbModel

/** The part of a project that comes inside an observation. */
data class MinimalProject(
    val id: Long,
    val name: String,
    @SerializedName("assigned_users") val assignedUsers: List<Long>?
) {
    fun isAssignedTo(userId: Long?): Boolean = userId != null && assignedUsers?.contains(userId) == true
}
