package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/** A signature's picture and who signed. */
data class SignatureImage(val image: Image, val signature: Signature)

data class Signature(val name: String, @SerializedName("company_name") val companyName: String? = null)
