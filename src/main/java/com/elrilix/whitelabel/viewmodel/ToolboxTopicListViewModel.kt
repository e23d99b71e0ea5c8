/*
 * Builds the searchable list of toolbox topics for one project. The constructor injects the
 * database, then loads the project by the id in the bundle, blocking until it is read. It streams
 * every topic, sorted by name without regard to case, through the base class's searched.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.db.ToolboxTopicTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import javax.inject.Inject

/** The topics a new toolbox talk on a project can be held on, by name. */
class ToolboxTopicListViewModel(bundle: JvmBundle) : SearchableListViewModel<ToolboxTopic>(bundle) {

    @Inject
    lateinit var db: StorIOSQLite

    val project: Project

    override val listData: Observable<List<ToolboxTopic>>

    init {
        // Injection has to run first, because the lines below read the lateinit db.
        DaggerService.appComponent.inject(this)
        title = "Toolbox Topics"
        // This throws if the bundle lacks the id or no project row matches it.
        project = db.getBlocking(Project::class.java, ProjectTable.idQuery(bundle.long(PROJECT_ID)!!))!!
        // Lower-casing puts "beams" before "Cranes".
        listData = searched(db.getListAsObservable(ToolboxTopic::class.java, ToolboxTopicTable.ALL)
            .map { topics -> topics.sortedBy { it.name.lowercase() } })
    }

    override fun getSearchPlaceholder() = "Search topics"

    override fun dataToString(data: ToolboxTopic) = data.name

    companion object {
        private const val PROJECT_ID = "projectId"

        /**
         * The bundle holds only the project's id, which the constructor reads back.
         */
        fun create(project: Project): ToolboxTopicListViewModel = ToolboxTopicListViewModel(JvmBundle().put(PROJECT_ID, project._id))
    }
}
