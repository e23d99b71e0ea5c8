package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.Report
import java.util.Date

/** A report with its form, as the report list shows it. */
data class ReportFormPair(val form: Form, val report: Report) {
    val formId: Long? get() = form.id
    val reportId: Long? get() = report._id
    val externalReportId: Long? get() = report.id
    /** Whether the server has the report as it is here. */
    val synchronized: Boolean get() = report.id != null && report.dirtyAt == null
    val hasFiles: Boolean get() = report.fields.any { it.files.isNotEmpty() }
    val notCompleted: Boolean get() = !report.completed
    val name: String get() = report.title
    val createdAt: Date get() = report.createdAt
}
