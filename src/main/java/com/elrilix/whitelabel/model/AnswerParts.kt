package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

data class Note(val id: Long?, val text: String, @SerializedName("is_deleted") val isDeleted: Boolean = false)

data class CorrectiveAction(val id: Long?, val text: String, @SerializedName("is_deleted") val isDeleted: Boolean = false)

data class PartyObservedAnswer(val id: Long?, val text: String, @SerializedName("is_deleted") val isDeleted: Boolean = false)

/** How a field of an answer was filled in, sent with the answer. */
data class MetaInfo(val value: String?)
