/*
 * Each constant carries its wire name twice, in @SerializedName for Gson and in dbValue for
 * database text, plus a title for display; fromDbValue turns stored text back into a constant.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/** The state of an answer; [dbValue] is how the server and the database name it. */
enum class AnswerValue(val dbValue: String, val title: String) {
    @SerializedName("unanswered") UNANSWERED("unanswered", "Unanswered"),
    @SerializedName("yes") YES("yes", "Safe"),
    @SerializedName("follow_up_required") FOLLOW_UP_REQUIRED("follow_up_required", "Follow-up required"),
    @SerializedName("pending_review") PENDING_REVIEW("pending_review", "Pending review"),
    @SerializedName("pending_approve") PENDING_APPROVE("pending_approve", "Pending approval"),
    @SerializedName("issue_resolved") ISSUE_RESOLVED("issue_resolved", "Issue resolved");

    companion object {
        fun fromDbValue(value: String): AnswerValue = values().first { it.dbValue == value }
    }
}
