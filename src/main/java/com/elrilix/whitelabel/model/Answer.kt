package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.db.SynchFlag
import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * An answer to a question of an observation, as stored here and exchanged with the server. Every
 * parameter has a default, so Gson builds it through the no-argument constructor with the defaults.
 */
data class Answer(
    override var _id: Long? = null,
    override var id: Long? = null,
    val user: Long? = null,
    override var dirtyAt: Long? = null,
    val answer: AnswerValue = AnswerValue.UNANSWERED,
    @JsonIgnore
    val observationId: Long? = null,
    val severity: Int = 1,
    @SerializedName("question")
    val externalQuestionId: Long = 0,
    @SerializedName("copy_sequence_number")
    val setId: Long = 0,
    @SerializedName("date_updated")
    override var updatedAt: ISO8601Date? = null,
    @SerializedName("client_object_key")
    val clientObjectKey: String = "",
    val lat: Double? = null,
    @SerializedName("lon")
    val lng: Double? = null,
    @SerializedName("location_radius")
    val locationRadius: Double? = null,
    @SerializedName("location_age")
    val locationAge: Double? = null,
    @SerializedName("observation")
    val externalObservationId: Long? = null,
    val reference: String? = null,
    @SerializedName("internal_assignees")
    val internalAssignes: List<InAssignee2Answer> = listOf(),
    @SerializedName("external_assignees")
    val externalAssignes: List<ExAssignee2Answer> = listOf(),
    @SerializedName("corrective_actions")
    val correctiveActions: List<CorrectiveAction> = listOf(),
    val notes: List<Note> = listOf(),
    @JsonIgnore
    val synchFlags: List<SynchFlag> = listOf(),
    @SerializedName("assigned_to")
    val assignedTo: String? = null,
    @JsonIgnore
    val metadata: MutableMap<String, Any?> = mutableMapOf(),
    val lastAnswerChanged: Boolean = false,
    @SerializedName("category")
    val categoryId: Long = 0,
    @SerializedName("issue_due_date")
    val dueDate: ISO8601Date? = null,
    @SerializedName("answer_party_observed_answer_list")
    val partyObservedAnswerList: List<PartyObservedAnswer> = listOf()
) : DirtyStateDbModel, UpdatedAtModel
