package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/** A picture kept here and on the server, owned by an answer, a question, a report field… */
data class Image(
    override var _id: Long?,
    override var id: Long?,
    val filename: String?,
    val url: String?,
    @SerializedName("owner_id") var ownerId: Long?,
    @SerializedName("owner_type") var ownerType: ImageOwnerType?
) : ExternalDbModel

enum class ImageOwnerType { SIGNATURE, SKETCH, ANSWER, LESSON, REPORT_FIELD, TOOLBOX_TALK, MAP_SNAPSHOT, QUESTION_REFERENCE }

enum class SignatureOwnerType { ANSWER, OBSERVATION, REPORT_FIELD, TOOLBOX_TALK }

enum class SketchOwnerType { ANSWER, OBSERVATION, REPORT_FIELD, TOOLBOX_TALK }
