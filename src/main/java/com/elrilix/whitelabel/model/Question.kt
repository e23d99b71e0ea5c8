/*
 * Holds one question record: Gson's SerializedName maps JSON keys that differ from property names,
 * such as category to categoryId, and three model interfaces supply the shared id, active flag and
 * update time.
 */
package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

data class Question(
        override var _id: Long?,
        override var id: Long?,
        @SerializedName("is_active") override val isActive: Boolean,
        @SerializedName("date_updated") override var updatedAt: ISO8601Date?,
        val name:String,
        val order: Int,
        @SerializedName("category") val categoryId: Long,
        val customCategoryIds: List<Long>?,
        val excludedProjectIds: List<Long>?,
        val clientAppQuestionCategoryListJson: String?,
        val description: String?,
        @JsonIgnore val imageUrl: String? = null,
        @SerializedName("reference_image") val referenceImage: Image? = null
) : ExternalDbModel, ActiveModel, UpdatedAtModel {
    /**
     * True when either description or imageUrl has text; referenceImage is not checked.
     */
    fun hasReference(): Boolean {
        return !description.isNullOrEmpty() || !imageUrl.isNullOrEmpty()
    }
}
