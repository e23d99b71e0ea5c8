/*
 * Lists a project's observations as pairs of an observation and a label of the form "First Last,
 * date". The project is found by the server id in the bundle, and dataToString hands the label to
 * the search. Each time the table's observable emits, deleted observations are dropped and the
 * rest are sorted newest first.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import javax.inject.Inject

/** A project's observations, newest first, each with who made it and when. */
class ObservationListViewModel(bundle: JvmBundle) : SearchableListViewModel<Pair<Observation, String>>(bundle) {

    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var analytics: Analytics

    val project: Project

    init {
        DaggerService.appComponent.inject(this)
        // Throws when no project has that server id. This init block runs before the listData
        // initializer below, which reads project.id, so the two must stay in this order.
        project = db.getBlocking(Project::class.java, ProjectTable.externalIdsQuery(listOf(bundle.long(PROJECT_ID))))!!
        title = project.name
    }

    override val listData: Observable<List<Pair<Observation, String>>> = searched(
        db.getListAsObservable(Observation::class.java, ObservationTable.projectQuery(project.id!!)).map { observations ->
            observations.filter { it.deleted != true }.sortedByDescending { it.createdAt }
                .map { it to "${it.user?.firstName.orEmpty()} ${it.user?.lastName.orEmpty()}, ${DateOnlyDate.format(it.createdAt.time)}" }
        })

    override fun getSearchPlaceholder() = "Search observations"

    override fun dataToString(data: Pair<Observation, String>) = data.second

    companion object {
        private const val PROJECT_ID = "projectId"

        fun create(projectId: Long) = ObservationListViewModel(JvmBundle().put(PROJECT_ID, projectId))
    }
}
