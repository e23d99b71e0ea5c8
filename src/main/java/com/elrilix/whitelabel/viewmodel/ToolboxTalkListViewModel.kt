/*
 * Lists a project's toolbox talks, each paired with its topic, newest first and narrowed by topic
 * name. The bundle's project id is a server id, used both to find the project and to select its
 * talks. The list is rebuilt whenever stored talks or topics change.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.db.ToolboxTopicTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import javax.inject.Inject

/** The toolbox talks held on a project, newest first, with their topics. */
class ToolboxTalkListViewModel(bundle: JvmBundle) : SearchableListViewModel<ToolboxTopicTalkPair>(bundle) {

    @Inject
    lateinit var db: StorIOSQLite

    val project: Project

    override val listData: Observable<List<ToolboxTopicTalkPair>>

    init {
        DaggerService.appComponent.inject(this)
        title = "Toolbox Talks"
        // A missing id throws here.
        val projectId = bundle.long(PROJECT_ID)!!
        // The project must be stored locally, or the !! throws when the model is created.
        project = db.getBlocking(Project::class.java, ProjectTable.externalIdsQuery(listOf(projectId)))!!
        listData = searched(Observable.combineLatest(
            db.getListAsObservable(ToolboxTalk::class.java, ToolboxTalkTable.projectQuery(projectId)),
            db.getListAsObservable(ToolboxTopic::class.java, ToolboxTopicTable.ALL)) { talks, topics ->
            val byId = topics.associateBy { it.id }
            // A talk whose topicId matches no stored topic is left out. Topics are indexed by id
            // once per emission, so each talk needs one map lookup.
            talks.mapNotNull { talk -> byId[talk.topicId]?.let { ToolboxTopicTalkPair(it, talk) } }.sortedByDescending { it.talk.createdAt }
        })
    }

    override fun getSearchPlaceholder() = "Search toolbox talks"

    override fun dataToString(data: ToolboxTopicTalkPair) = data.topic.name

    companion object {
        private const val PROJECT_ID = "projectId"

        /** The talks of the project with this server id. */
        fun create(projectId: Long): ToolboxTalkListViewModel = ToolboxTalkListViewModel(JvmBundle().put(PROJECT_ID, projectId))
    }
}
