/*
 * Sends named user-action events to FirebaseLogger, but only after tracking has been switched on.
 * Two flags in a private preferences file, both false until set, record whether the user was asked
 * and whether tracking is on; turnOnAnalytics also stores the app id there. Every public event
 * method funnels into the private event function. That function checks the enabled flag on each
 * call and wraps the name and its key/value pairs in an EventRecord. The injected context must be
 * set before any flag is read or any event is sent, since the preferences are fetched through it.
 */
package com.elrilix.whitelabel.analytics

import android.content.Context
import com.elrilix.whitelabel.util.FirebaseLogger
import javax.inject.Inject
import javax.inject.Singleton

/** Counts what the user taps, once allowed: each event goes to the remote log as a record with its parameters. */
@Singleton
class Analytics @Inject constructor() {

    /**
     * The record logged for each event: the event's name plus its parameters, which are empty for
     * events that take none.
     */
    class EventRecord(val event: String, val parameters: Map<String, String>) : FirebaseLogger.LogRecord()

    /**
     * Filled by field injection after construction; because it is lateinit, reading it earlier
     * throws.
     */
    @Inject
    lateinit var context: Context

    /**
     * Looked up again on every access rather than cached, so every read goes to the shared
     * "analytics" preferences file.
     */
    private val prefs get() = context.getSharedPreferences("analytics", Context.MODE_PRIVATE)

    /** Whether the user was asked to allow tracking, and the answer; kept in preferences. */
    val isOptInAnalyticsTrackingAsked: Boolean get() = prefs.getBoolean(ASKED, false)

    /**
     * False until turnOnAnalytics has run, so a fresh install sends nothing.
     */
    val isAnalyticsEnabled: Boolean get() = prefs.getBoolean(ENABLED, false)

    /**
     * Only ever sets the flag to true. apply writes to disk in the background, but the in-memory
     * value changes at once, so a read right after sees true.
     */
    fun setOptInAnalyticsTrackingAsked() = prefs.edit().putBoolean(ASKED, true).apply()

    /** Tracking for this app id, once the user allowed it. */
    fun turnOnAnalytics(appId: String) = prefs.edit().putBoolean(ENABLED, true).putString(APP_ID, appId).apply()

    /** Sent only once the user allowed tracking. */
    private fun event(name: String, vararg parameters: Pair<String, String>) {
        // The flag is checked on each call, so events fired before the user allowed tracking are
        // dropped, not queued. mapOf keeps the last value when a key repeats, and with no
        // parameters the record carries an empty map.
        if (isAnalyticsEnabled) FirebaseLogger().log("analytics", EventRecord(name, mapOf(*parameters)))
    }

    /**
     * Mobile form taps send their fixed name with the form id under form_id;
     * eventTapMobileFormAddPhoto("f7") logs mobile_form_add_photo with {form_id=f7}.
     */
    fun eventTapMobileFormAddLocation(formId: String) = event("mobile_form_add_location", "form_id" to formId)
    fun eventTapMobileFormRemoveLocation(formId: String) = event("mobile_form_remove_location", "form_id" to formId)
    fun eventTapMobileFormFinished(formId: String) = event("mobile_form_finished", "form_id" to formId)
    fun eventTapMobileFormSendEmail(formId: String) = event("mobile_form_send_email", "form_id" to formId)
    fun eventTapMobileFormAddFiles(formId: String) = event("mobile_form_add_files", "form_id" to formId)
    fun eventTapMobileFormAddPhoto(formId: String) = event("mobile_form_add_photo", "form_id" to formId)
    fun eventTapMobileFormAddSignature(formId: String) = event("mobile_form_add_signature", "form_id" to formId)
    /**
     * Signature events carry two parameters, form_id and image_id.
     */
    fun eventTapMobileFormRemoveSignature(formId: String, imageId: String) =
        event("mobile_form_remove_signature", "form_id" to formId, "image_id" to imageId)
    fun eventTapMobileFormViewSignature(formId: String, imageId: String) =
        event("mobile_form_view_signature", "form_id" to formId, "image_id" to imageId)
    fun eventTapMobileFormAddSketch(formId: String) = event("mobile_form_add_sketch", "form_id" to formId)
    fun eventTapMobileFormRemoveSketch(formId: String) = event("mobile_form_remove_sketch", "form_id" to formId)
    /**
     * A form copy sends both the form id and the report id.
     */
    fun eventTapMobileFormCopy(formId: String, reportId: String) =
        event("mobile_form_copy", "form_id" to formId, "report_id" to reportId)
    /**
     * From here on, events send no parameters unless the method takes an id.
     */
    fun eventTapMyOpenIssues() = event("tap_my_open_issues")
    fun eventTapAssignedIssues() = event("tap_assigned_issues")
    fun eventTapOpenIssuesItem() = event("tap_open_issues_item")
    fun eventUsedObservationSearch(projectId: String) = event("used_observation_search", "project_id" to projectId)
    fun eventUsedObservationCategorySearch(categoryId: String) = event("used_observation_category_search", "category_id" to categoryId)
    /**
     * The sent names of these observation events drop the method's Tap prefix, and for
     * eventObservationPoRemoved the name spells out party_observed.
     */
    fun eventTapObservationRemoveNote(categoryId: String) = event("observation_remove_note", "category_id" to categoryId)
    fun eventTapObservationRemoveCorrectiveAction(categoryId: String) = event("observation_remove_corrective_action", "category_id" to categoryId)
    fun eventTapObservationRemovePhoto(categoryId: String) = event("observation_remove_photo", "category_id" to categoryId)
    fun eventObservationPoRemoved(categoryId: String) = event("observation_party_observed_removed", "category_id" to categoryId)
    /**
     * Batch report filter and selection events, all without parameters.
     */
    fun eventBatchReportsPoFilterClose() = event("batch_reports_po_filter_close")
    fun eventBatchReportsSearchFilter() = event("batch_reports_search_filter")
    fun eventBatchReportsSelectsObservation() = event("batch_reports_selects_observation")
    fun eventBatchReportsTapCombinedReportTitle() = event("batch_reports_tap_combined_report_title")
    fun eventBatchReportsTapDatePerformedFilter() = event("batch_reports_tap_date_performed_filter")
    fun eventBatchReportsTapPoFilter() = event("batch_reports_tap_po_filter")
    fun eventBatchReportsTapProjectFilter() = event("batch_reports_tap_project_filter")
    fun eventNewsSelectsDone() = event("news_selects_done")
    fun eventNewsSelectsNext() = event("news_selects_next")
    fun eventSelectBatchReports() = event("select_batch_reports")
    fun eventSelectGoals() = event("select_goals")
    fun eventSelectLessonLearned() = event("select_lesson_learned")
    fun eventSelectOpenIssues() = event("select_open_issues")
    fun eventSelectProjects() = event("select_projects")
    fun eventTapBatchReportButton() = event("tap_batch_report_button")
    fun eventTapDoneBatchReport() = event("tap_done_batch_report")
    /**
     * Project screen taps send the project id under project_id.
     */
    fun eventTapEditMobileForms(projectId: String) = event("tap_edit_mobile_forms", "project_id" to projectId)
    fun eventTapEditObservations(projectId: String) = event("tap_edit_observations", "project_id" to projectId)
    fun eventTapEditToolboxTalks(projectId: String) = event("tap_edit_toolbox_talks", "project_id" to projectId)
    fun eventTapEmailBatchReport() = event("tap_email_batch_report")
    fun eventTapFAQ() = event("tap_faq")
    fun eventTapFileCabinet(projectId: String) = event("tap_file_cabinet", "project_id" to projectId)
    fun eventTapFileCabinetFileSelected() = event("tap_file_cabinet_file_selected")
    fun eventTapLogout() = event("tap_logout")
    fun eventTapMobileForms(projectId: String) = event("tap_mobile_forms", "project_id" to projectId)
    fun eventTapNewMobileForms(projectId: String) = event("tap_new_mobile_forms", "project_id" to projectId)
    fun eventTapNewObservations(projectId: String) = event("tap_new_observations", "project_id" to projectId)
    fun eventTapNewToolboxTalks(projectId: String) = event("tap_new_toolbox_talks", "project_id" to projectId)
    fun eventTapObservations(projectId: String) = event("tap_observations", "project_id" to projectId)
    fun eventTapProcedures(projectId: String) = event("tap_procedures", "project_id" to projectId)
    fun eventTapProcessFlow(projectId: String) = event("tap_process_flow", "project_id" to projectId)
    fun eventTapSDSFlow(projectId: String) = event("tap_sds_flow", "project_id" to projectId)
    fun eventTapToolboxTalks(projectId: String) = event("tap_toolbox_talks", "project_id" to projectId)
    /**
     * Toolbox talk taps send the topic id under topic_id.
     */
    fun eventTapToolboxTalksAddNote(topicId: String) = event("tap_toolbox_talks_add_note", "topic_id" to topicId)
    fun eventTapToolboxTalksAddPhoto(topicId: String) = event("tap_toolbox_talks_add_photo", "topic_id" to topicId)
    fun eventTapToolboxTalksAddSignature(topicId: String) = event("tap_toolbox_talks_add_signature", "topic_id" to topicId)
    fun eventTapToolboxTalksDiscussionItems(topicId: String) = event("tap_toolbox_talks_discussion_items", "topic_id" to topicId)
    fun eventTapToolboxTalksFinished(topicId: String) = event("tap_toolbox_talks_finished", "topic_id" to topicId)
    fun eventTapToolboxTalksRemoveNote(topicId: String) = event("tap_toolbox_talks_remove_note", "topic_id" to topicId)
    fun eventTapToolboxTalksRemovePhoto(topicId: String) = event("tap_toolbox_talks_remove_photo", "topic_id" to topicId)
    fun eventTapToolboxTalksRemoveSignature(topicId: String) = event("tap_toolbox_talks_remove_signature", "topic_id" to topicId)
    fun eventTapToolboxTalksSendEmail(topicId: String) = event("tap_toolbox_talks_send_email", "topic_id" to topicId)
    fun eventTapToolboxTalksSummary(topicId: String) = event("tap_toolbox_talks_summary", "topic_id" to topicId)
    fun eventTapToolboxTalksThingsToConsider(topicId: String) = event("tap_toolbox_talks_things_to_consider", "topic_id" to topicId)
    fun eventTapToolboxTalksWhyIsThisImportant(topicId: String) = event("tap_toolbox_talks_why_is_this_important", "topic_id" to topicId)

    /**
     * Keys inside the analytics preferences file.
     */
    companion object {
        private const val ASKED = "opt_in_asked"
        private const val ENABLED = "enabled"
        private const val APP_ID = "app_id"
    }
}
