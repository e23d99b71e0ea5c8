/*
 * Lists the categories holding the questions of one stored project, found by the server id passed
 * to create, and narrows them by the base class's search.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadata
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import javax.inject.Inject

/** The categories of questions a project's observations ask; one starts a new observation. */
class CategoryListViewModel(bundle: JvmBundle) : SearchableListViewModel<Category>(bundle) {

    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var analytics: Analytics

    val dbMetadata: DbMetadata
    val project: Project

    init {
        DaggerService.appComponent.inject(this)
        dbMetadata = DbMetadata(db)
        // The project must already be stored under that server id; otherwise the !! throws while
        // the screen is built.
        project = db.getBlocking(Project::class.java, ProjectTable.externalIdsQuery(listOf(bundle.long(PROJECT_ID))))!!
        title = project.name
    }

    /**
     * Runs the query once per subscription rather than following the database, so categories
     * stored later show only on a new subscription.
     */
    override val listData: Observable<List<Category>> =
        searched(Observable.fromCallable { dbMetadata.categoryQuestions(project.id!!).map { it.first } })

    override fun getSearchPlaceholder() = "Search categories"

    override fun dataToString(data: Category) = data.name.orEmpty()

    companion object {
        private const val PROJECT_ID = "projectId"

        fun create(projectId: Long) = CategoryListViewModel(JvmBundle().put(PROJECT_ID, projectId))
    }
}
