package com.elrilix.whitelabel.analytics

import com.elrilix.whitelabel.util.FirebaseLogger
import javax.inject.Inject
import javax.inject.Singleton

/** Counts what the user taps: each event goes to the remote log as a record with its parameters. */
@Singleton
class Analytics @Inject constructor() {

    class EventRecord(val event: String, val parameters: Map<String, String>) : FirebaseLogger.LogRecord()

    private fun event(name: String, vararg parameters: Pair<String, String>) =
        FirebaseLogger().log("analytics", EventRecord(name, mapOf(*parameters)))

    fun eventTapMobileFormAddLocation(formId: String) = event("mobile_form_add_location", "form_id" to formId)
    fun eventTapMobileFormRemoveLocation(formId: String) = event("mobile_form_remove_location", "form_id" to formId)
    fun eventTapMobileFormFinished(formId: String) = event("mobile_form_finished", "form_id" to formId)
    fun eventTapMobileFormSendEmail(formId: String) = event("mobile_form_send_email", "form_id" to formId)
    fun eventTapMobileFormAddFiles(formId: String) = event("mobile_form_add_files", "form_id" to formId)
    fun eventTapMobileFormAddPhoto(formId: String) = event("mobile_form_add_photo", "form_id" to formId)
    fun eventTapMobileFormAddSignature(formId: String) = event("mobile_form_add_signature", "form_id" to formId)
    fun eventTapMobileFormRemoveSignature(formId: String, imageId: String) =
        event("mobile_form_remove_signature", "form_id" to formId, "image_id" to imageId)
    fun eventTapMobileFormViewSignature(formId: String, imageId: String) =
        event("mobile_form_view_signature", "form_id" to formId, "image_id" to imageId)
    fun eventTapMobileFormAddSketch(formId: String) = event("mobile_form_add_sketch", "form_id" to formId)
    fun eventTapMobileFormRemoveSketch(formId: String) = event("mobile_form_remove_sketch", "form_id" to formId)
    fun eventTapMobileFormCopy(formId: String, reportId: String) =
        event("mobile_form_copy", "form_id" to formId, "report_id" to reportId)
    fun eventTapMyOpenIssues() = event("tap_my_open_issues")
    fun eventTapAssignedIssues() = event("tap_assigned_issues")
    fun eventTapOpenIssuesItem() = event("tap_open_issues_item")
    fun eventUsedObservationSearch(projectId: String) = event("used_observation_search", "project_id" to projectId)
    fun eventUsedObservationCategorySearch(categoryId: String) = event("used_observation_category_search", "category_id" to categoryId)
    fun eventTapObservationRemoveNote(categoryId: String) = event("observation_remove_note", "category_id" to categoryId)
    fun eventTapObservationRemoveCorrectiveAction(categoryId: String) = event("observation_remove_corrective_action", "category_id" to categoryId)
    fun eventTapObservationRemovePhoto(categoryId: String) = event("observation_remove_photo", "category_id" to categoryId)
    fun eventObservationPoRemoved(categoryId: String) = event("observation_party_observed_removed", "category_id" to categoryId)
}
