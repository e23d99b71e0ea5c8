package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/** A mobile form of some projects: its fields in order, from which reports are filled. */
data class Form(
    override var _id: Long? = null,
    override var id: Long? = null,
    val name: String = "",
    @SerializedName("project_ids") val projectIds: List<Long> = listOf(),
    val fields: List<FormField> = listOf()
) : ExternalDbModel

/**
 * One row of a form. [type] names its kind (the lower-case name of a row type, such as
 * "report_title"); [headerId] is the header it stands under, [groupId] the repeatable group it is in.
 */
data class FormField(
    val id: Long = 0,
    val title: String = "",
    val type: String = "",
    val required: Boolean = false,
    val note: String? = null,
    @SerializedName("header_id") val headerId: Long? = null,
    @SerializedName("group_id") val groupId: Long? = null,
    val options: List<FormFieldOption> = listOf(),
    @SerializedName("image_reference") val imageReferenceInfo: ImageReferenceInfo? = null
)

data class FormFieldOption(val id: Long = 0, val name: String = "", val order: Int = 0) {
    /** The option as a spinner shows it and as the report keeps it. */
    override fun toString() = name
}

/** A picture that a form shows with a field: the server's image id and address. */
data class ImageReferenceInfo(val id: Long? = null, val image: String? = null)

/** An option of a multiple-choice row, and whether and by which answer it is checked. */
class FormFieldOptionCheckable(var multiAnswer: ReportField2MultiAnswer? = null, val formFieldOption: FormFieldOption,
                               var checked: Boolean = false)
