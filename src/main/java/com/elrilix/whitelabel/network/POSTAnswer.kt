/*
 * Holds one answer to a question as a request body; Gson maps each Kotlin property to its JSON key
 * through @SerializedName, so several keys differ from their property names, for example lng is
 * written as "lon" and setId as "copy_sequence_number".
 */
package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.MetaInfo
import com.google.gson.annotations.SerializedName

data class POSTAnswer(
    val id: Long?,
    val answer: AnswerValue,
    val severity: Int,
    @SerializedName("question") val externalQuestionId: Long,
    @SerializedName("copy_sequence_number") var setId: Long = 0L,
    @SerializedName("observation") val externalObservationId: Long?,
    @SerializedName("party_observed") val partyObserved: List<Long>,
    val reference: String?,
    @SerializedName("assigned_to") val assignedTo: String?,
    @SerializedName("internal_assignees") val assignees: List<InAssignee2Answer>?,
    @SerializedName("client_object_key") val clientObjectKey: String,
    val lat: Double?,
    @SerializedName("lon") val lng: Double?,
    @SerializedName("location_radius") val locationRadius: Double?,
    @SerializedName("location_age") val locationAge: Double?,
    @SerializedName("corrective_actions") val correctiveActions: List<Long>,
    val notes: List<Long>,
    val photos: List<Long>,
    @SerializedName("fieldmeta") var metadata: Map<String, MetaInfo>? = mutableMapOf(),
    @SerializedName("lastAnswerChanged") val lastAnswerChanged: Boolean = false,
    @SerializedName("category") val categoryId: Long?,
    @SerializedName("issue_due_date") val dueDate: ISO8601Date?,
    @SerializedName("external_assignees") val externalAssignees: List<ExAssignee2Answer>? = null
)
