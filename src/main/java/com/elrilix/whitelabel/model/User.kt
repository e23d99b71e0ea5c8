/*
 * A person as the server's JSON names them; the token of the account manager's user goes in each
 * request's Authorization header.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("id") val id: Long?,
    @SerializedName("username") val username: String,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    @SerializedName("email") val email: String?,
    @SerializedName("token") val token: String?
)
