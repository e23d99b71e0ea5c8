package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * A toolbox talk held on a project about a topic: its notes, photos and the signatures of those who
 * attended. [user] held it; [submitted] once it was finished.
 */
data class ToolboxTalk(
    override var _id: Long? = null,
    override var id: Long? = null,
    override var dirtyAt: Long? = null,
    @SerializedName("project") val projectId: Long,
    @SerializedName("topic") val topicId: Long,
    val user: Long?,
    @SerializedName("created_at") val createdAt: ISO8601Date = ISO8601Date(System.currentTimeMillis()),
    val submitted: Boolean = false,
    val lat: Double? = null,
    @SerializedName("lon") val lng: Double? = null,
    val notes: List<ToolboxNote> = listOf(),
    val images: List<Image> = listOf(),
    val signatures: List<SignatureImage> = listOf()
) : DirtyStateDbModel {
    /** The server has the talk as it is here. */
    val synchronised: Boolean get() = id != null && dirtyAt == null
}

/** A note of a toolbox talk; its text is edited in place. A note the server has stays as [isDeleted]. */
data class ToolboxNote(
    val id: Long? = null,
    var text: String = "",
    @SerializedName("is_deleted") val isDeleted: Boolean = false
)
