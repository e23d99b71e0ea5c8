/*
 * Lists a project's reports, each paired with its form, newest first, and can clone a report
 * through the server. listData is lazy, so it is built after init has injected db. It recombines
 * on any change to reports, forms or the search text.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.FormTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Observable
import javax.inject.Inject

/** The reports of a project, newest first; the search matches the form, the title and the date. */
class ReportListViewModel(bundle: JvmBundle) : SearchableListViewModel<ReportFormPair>(bundle) {

    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var syncManager: SyncManager
    @Inject
    lateinit var networkService: NetworkService

    /**
     * This may be null and is passed as is to ReportTable.projectQuery.
     */
    private val projectId = bundle.long(PROJECT_ID)

    init {
        DaggerService.appComponent.inject(this)
        title = "Reports"
    }

    override val listData: Observable<List<ReportFormPair>> by lazy {
        // A report whose externalFormId matches no stored form is left out. The search runs over
        // the form name, report title and creation date joined by spaces, so it can span them. For
        // example, "Daily Site" matches form "Daily" with title "Site walk".
        Observable.combineLatest(db.getListAsObservable(Report::class.java, ReportTable.projectQuery(projectId)),
            db.getListAsObservable(Form::class.java, FormTable.ALL), search.asObservable()) { reports, forms, search ->
            reports.mapNotNull { report -> forms.firstOrNull { it.id == report.externalFormId }?.let { ReportFormPair(it, report) } }
                .filter { "${dataToString(it)} ${it.name} ${DateOnlyDate.format(it.createdAt.time)}".contains(search, ignoreCase = true) }
                .sortedByDescending { it.createdAt }
        }
    }

    override fun getSearchPlaceholder() = "Search reports"

    override fun dataToString(data: ReportFormPair) = data.form.name

    /** The server copies the report; the copy is stored here and returned. */
    suspend fun cloneReport(data: ReportFormPair): ReportFormPair = withContext(Dispatchers.IO) {
        // The report must already have a server id. The call blocks on the IO dispatcher until the
        // single copy arrives.
        val copy = networkService.copyReport(data.externalReportId!!).toBlocking().single()
        // The copy is stored as the server returned it, and the returned pair keeps the original's
        // form.
        db.put().`object`(copy).prepare().executeAsBlocking()
        ReportFormPair(data.form, copy)
    }

    companion object {
        private const val PROJECT_ID = "projectId"

        fun create(projectId: Long?) = ReportListViewModel(JvmBundle().put(PROJECT_ID, projectId))
    }
}
