/*
 * Lists the forms that name the given project among their project ids, sorted case-insensitively
 * by name and narrowed by the base class's search.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.FormTable
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import javax.inject.Inject

/** The forms of a project, by name, to start a report with. */
class FormListViewModel(bundle: JvmBundle) : SearchableListViewModel<Form>(bundle) {

    @Inject
    lateinit var db: StorIOSQLite

    val projectId = bundle.long(PROJECT_ID)

    init {
        DaggerService.appComponent.inject(this)
        title = "Mobile Forms"
    }

    /**
     * Lazy, so the query is built at first use, after init has injected db.
     */
    override val listData: Observable<List<Form>> by lazy {
        // Every form change re-emits; lowercasing before sorting puts "audit" ahead of "Beta".
        searched(db.getListAsObservable(Form::class.java, FormTable.ALL)
            .map { forms -> forms.filter { projectId in it.projectIds }.sortedBy { it.name.lowercase() } })
    }

    override fun getSearchPlaceholder() = "Search forms"

    override fun dataToString(data: Form) = data.name

    companion object {
        private const val PROJECT_ID = "projectId"

        fun create(project: Project) = create(project.id)

        /**
         * The project id may be null, as create(Project) passes the project's id as it stands.
         */
        fun create(projectId: Long?) = FormListViewModel(JvmBundle().put(PROJECT_ID, projectId))
    }
}
