/*
 * Loads one safety topic by its local id and finds the id of the next topic to offer. That is the
 * first not-viewed topic, other than this one, that has no projects or shares a project with the
 * user's projects. The topic must exist, so create returns null instead of building the view model
 * when the row is absent.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.SafetyTopicTable
import com.elrilix.whitelabel.extensions.emailIntentMessage
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.putListBlocking
import com.elrilix.whitelabel.model.SafetyTopic
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.RxCommand
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import javax.inject.Inject

/** One safety topic, and the next unread one of the user's. */
class NewsViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var accountManager: AccountManager

    private val topic: SafetyTopic

    val newsTitle: String get() = topic.title
    val content: String get() = topic.content
    val imageURL: String? get() = topic.imageUrl
    val videoURL: String? get() = topic.videoUrl
    val nextNewsId: Long?

    val sendEmailCommand = RxCommand<Unit, IntentMessage> { Observable.just(emailIntentMessage(newsTitle, content)) }

    init {
        DaggerService.appComponent.inject(this)
        title = "News"
        // Each !! throws when the id key is absent or no row matches.
        topic = db.getBlocking(SafetyTopic::class.java, SafetyTopicTable.idQuery(bundle.long(ID)!!))!!
        val projects = LoadingViewModel.currentUserProjects(db, accountManager)
        // Topics keep the order of NOT_VIEWED_QUERY. For example, with topic 5 for project 9 and
        // topic 7 for no project, and the user only on project 3, the result is 7.
        nextNewsId = db.get().listOfObjects(SafetyTopic::class.java).withQuery(SafetyTopicTable.NOT_VIEWED_QUERY).prepare()
            .executeAsBlocking().firstOrNull { next ->
                next._id != topic._id && (next.projects.isNullOrEmpty() || next.projects.any { it.id in projects })
            }?._id
    }

    fun markViewed() {
        // Stores a copy with viewed set to true. The held topic keeps its old flag.
        db.putListBlocking(listOf(topic.copy(viewed = true)))
    }

    companion object {
        private const val ID = "id"

        /** Null when the topic is not in the database. */
        fun create(id: Long, db: StorIOSQLite): NewsViewModel? =
            db.getBlocking(SafetyTopic::class.java, SafetyTopicTable.idQuery(id))?.let { NewsViewModel(JvmBundle().put(ID, id)) }
    }
}
