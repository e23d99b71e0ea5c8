package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/** A user of the company, who can be assigned to an issue. */
data class InternalUser(
    override var _id: Long?,
    override var id: Long?,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    @SerializedName("company_name") val companyName: String?,
    @SerializedName("is_active") override val isActive: Boolean
) : ExternalDbModel, ActiveModel
