package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/** A contact outside the company, who can be assigned to an issue by e-mail. */
data class ExternalUser(
    override var _id: Long?,
    override var id: Long?,
    @SerializedName("first_name") val firstName: String?,
    val email: String?
) : ExternalDbModel
