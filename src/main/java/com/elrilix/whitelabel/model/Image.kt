package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * A picture kept here and on the server, owned by an answer, a question, a report field…
 * [filename] is the file's path on this device; [synchronized] is true once the server has it.
 */
data class Image(
    override var _id: Long? = null,
    override var id: Long? = null,
    val filename: String? = null,
    val synchronized: Boolean = false,
    @SerializedName("owner_id") var ownerId: Long? = null,
    @SerializedName("created_at") val createdAt: ISO8601Date? = null,
    val caption: String? = null,
    @SerializedName("owner_type") var ownerType: ImageOwnerType? = null,
    val url: String? = null,
    @SerializedName("thumbnail_url") val thumbnailUrl: String? = null,
    /** The person the picture shows the name of, such as the signer of a signature. */
    @JsonIgnore val externalContact: ExternalContact? = null,
    val lat: Double? = null,
    @SerializedName("lon") val lng: Double? = null,
    @SerializedName("mime_type") val mimeType: String? = null,
    @SerializedName("is_deleted") val isDeleted: Boolean = false,
    val width: Int? = null,
    val height: Int? = null,
    @SerializedName("client_object_key") val clientObjectKey: String? = null
) : ExternalDbModel

enum class ImageOwnerType { SIGNATURE, SKETCH, ANSWER, LESSON, REPORT_FIELD, TOOLBOX_TALK, MAP_SNAPSHOT, QUESTION_REFERENCE }

enum class SignatureOwnerType { ANSWER, OBSERVATION, REPORT_FIELD, TOOLBOX_TALK }

enum class SketchOwnerType { ANSWER, OBSERVATION, REPORT_FIELD, TOOLBOX_TALK }
