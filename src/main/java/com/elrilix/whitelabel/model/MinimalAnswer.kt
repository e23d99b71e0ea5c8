/*
 * Describes an answer record that Gson serializes, with @SerializedName mapping properties to wire
 * names and observationId marked with JsonIgnore. It carries dirty-state and updated-at fields
 * through DirtyStateDbModel and UpdatedAtModel. It also checks ownership and assignment against a
 * current user id.
 */
package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * Omitted arguments fall back to defaults: severity 1, setId 0, categoryId 0 and empty lists.
 * setId is sent as copy_sequence_number and lng as lon.
 */
data class MinimalAnswer(
    override var _id: Long?,
    override var id: Long?,
    val user: Long?,
    override var dirtyAt: Long?,
    var answer: AnswerValue,
    @JsonIgnore
    val observationId: Long?,
    var severity: Int = 1,
    @SerializedName("question")
    val externalQuestionId: Long,
    @SerializedName("copy_sequence_number")
    var setId: Long = 0,
    @SerializedName("date_updated")
    override var updatedAt: ISO8601Date?,
    @SerializedName("client_object_key")
    val clientObjectKey: String,
    var lat: Double?,
    @SerializedName("lon")
    var lng: Double?,
    @SerializedName("location_radius")
    var locationRadius: Double?,
    @SerializedName("location_age")
    var locationAge: Double?,
    @SerializedName("observation")
    var externalObservationId: Long? = null,
    val reference: String? = null,
    @SerializedName("internal_assignees")
    var internalAssignes: List<InAssignee2Answer> = listOf(),
    @SerializedName("external_assignees")
    var externalAssignes: List<ExAssignee2Answer> = listOf(),
    @SerializedName("assigned_to")
    val assignedTo: String? = null,

    @SerializedName("corrective_actions")
    val correctiveActions:List<CorrectiveAction> = listOf(),
    val notes:List<Note> = listOf(),
    val photos:List<Image> = listOf(),
    @SerializedName("answer_party_observed_answer_list")
    val partyObservedAnswerList: List<PartyObservedAnswer> = listOf(),
    @SerializedName("lastAnswerChanged")
    var lastAnswerChanged: Boolean = false,

    @SerializedName("category")
    val categoryId: Long = 0,
    @SerializedName("issue_due_date")
    val dueDate: ISO8601Date? = null
) : DirtyStateDbModel, UpdatedAtModel {

    // Uses only its arguments, not this answer's own user field. The early null return stops null
    // == null from counting as a match. Example: current 5, answer user null, author 5 gives true.
    fun isMy(currentUserId: Long?, answerUserId: Long?, observationAuthorId: Long?): Boolean {
        currentUserId ?: return false
        return currentUserId == answerUserId || currentUserId == observationAuthorId
    }

    fun isAssignedMe(currentUserId: Long?): Boolean {
        currentUserId ?: return false
        // Only internal assignees that are not deleted count. External assignees are not checked,
        // and an empty list gives false.
        return internalAssignes.any { it.user == currentUserId && !it.isDeleted() }
    }

    // Identity-based equality instead of the data class's field comparison
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    // Matches the identity-based equals, so two copies with identical fields stay separate keys in
    // hash sets and maps.
    override fun hashCode(): Int {
        return super.hashCode()
    }
}
