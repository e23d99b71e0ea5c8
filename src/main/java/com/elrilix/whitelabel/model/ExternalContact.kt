package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/** A person outside the company, named on a signature or a sketch. */
data class ExternalContact(
    val id: Long? = null,
    val phone: String? = null,
    @SerializedName("user_id") val userId: Long? = null,
    val name: String = "",
    val email: String = "",
    @SerializedName("company_name") val companyName: String? = null,
    @SerializedName("job_title") val jobTitle: String? = null
)
