package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/** A filled form of a project. Its fields are kept with it. */
data class Report(
    override var _id: Long? = null,
    override var id: Long? = null,
    override var dirtyAt: Long? = null,
    @SerializedName("form") val externalFormId: Long? = null,
    @SerializedName("project") val externalProjectId: Long? = null,
    val title: String = "",
    @SerializedName("created_at") val createdAt: ISO8601Date = ISO8601Date(System.currentTimeMillis()),
    /** Left with Finished, not with back. */
    val completed: Boolean = false,
    val deleted: Boolean = false,
    val lat: Double? = null,
    @SerializedName("lon") val lng: Double? = null,
    val fields: List<ReportField> = listOf()
) : DirtyStateDbModel

/**
 * The value of one form field in a report; [groupCopy] tells the copies of a repeated group apart
 * (0 is the group as the form has it). Text-like values, the chosen option's name and the
 * two-button choice are in [value].
 */
data class ReportField(
    val _id: Long? = null,
    val id: Long? = null,
    @SerializedName("form_field") val formFieldId: Long = 0,
    @SerializedName("group_copy") val groupCopy: Int = 0,
    val value: String? = null,
    @SerializedName("multi_answers") val multiAnswers: List<ReportField2MultiAnswer> = listOf(),
    val images: List<Image> = listOf(),
    val signatures: List<SignatureImage> = listOf(),
    val sketches: List<SketchImage> = listOf(),
    @SerializedName("map_snapshot") val mapSnapshot: MapSnapshot? = null,
    val files: List<FileAttachment> = listOf()
)

/** A checked option of a multiple-choice field; a cleared check stays as [isDeleted]. */
data class ReportField2MultiAnswer(
    @SerializedName("option") val multiAnswerId: Long,
    @SerializedName("report_field_local") val reportField2: Long?,
    @SerializedName("report_field") val reportField2Id: Long?
) {
    @SerializedName("is_deleted")
    var isDeleted = false
}
