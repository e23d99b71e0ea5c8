/*
 * Builds the list of projects the signed-in user is assigned to, sorted by name and narrowed by
 * the search text. Injection comes first in init because the query needs db and accountManager.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import javax.inject.Inject

/** The projects the user is assigned to, from the synced data, by name. */
class ProjectListViewModel(bundle: JvmBundle) : SearchableListViewModel<Project>(bundle) {

    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var accountManager: AccountManager

    override val listData: Observable<List<Project>>

    init {
        DaggerService.appComponent.inject(this)
        title = "Projects"
        // The user id is read once, when the model is created. A project whose assignedUsers is
        // null is never shown, because null == true is false.
        val userId = accountManager.user?.id
        // Sorting happens before searched() filters, and searched() matches the search against the
        // project name.
        listData = searched(db.getListAsObservable(Project::class.java, ProjectTable.ALL)
            .map { projects -> projects.filter { it.assignedUsers?.contains(userId) == true }.sortedBy { it.name } })
    }

    override fun getSearchPlaceholder() = "Search projects"

    override fun dataToString(data: Project) = data.name

    companion object {
        fun create(): ProjectListViewModel = ProjectListViewModel(JvmBundle())
    }
}
