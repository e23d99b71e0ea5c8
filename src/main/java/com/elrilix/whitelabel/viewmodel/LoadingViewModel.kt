package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.db.SafetyTopicTable
import com.elrilix.whitelabel.extensions.putListBlocking
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.SafetyTopic
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.queries.Query
import rx.Observable
import rx.schedulers.Schedulers
import javax.inject.Inject

/** Syncs the user's data; then the news to show comes from the database, each stream once. */
class LoadingViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var syncManager: SyncManager
    @Inject
    lateinit var accountManager: AccountManager

    val loadingText = "Loading your data…"
    val loadCompleted = Variable(false)
    val hasErrors = Variable(false)
    val showErrors = true
    /** Why the last sync failed, shown with Retry. */
    var errorText: String? = null

    /** The topic to open first, when one was asked for. */
    val newsId: Long? = bundle.long(NEWS_ID)

    val immediateNews: Observable<List<SafetyTopic>> get() = topics(SafetyTopicTable.IMMEDIATE_QUERY)

    /** The server ids of the user's projects. */
    val currentUserProjects: Collection<Long?>
        get() = currentUserProjects(db, accountManager)

    init {
        DaggerService.appComponent.inject(this)
        sync()
    }

    fun getNews(): Observable<List<SafetyTopic>> = topics(SafetyTopicTable.NOT_VIEWED_QUERY)

    fun markImmediateNewsAsNotViewed(news: List<SafetyTopic>) {
        db.putListBlocking(news.map { it.copy(viewed = false) })
    }

    fun retry() {
        // Not completed first, so the cleared error never reads as a finished load.
        loadCompleted.value = false
        hasErrors.value = false
        errorText = null
        sync()
    }

    private fun sync() {
        syncManager.sync().subscribeOn(Schedulers.io())
            .subscribe({ loadCompleted.value = true }, {
                errorText = it.message
                hasErrors.value = true
                loadCompleted.value = true
            })
    }

    private fun topics(query: Query): Observable<List<SafetyTopic>> =
        Observable.fromCallable { db.get().listOfObjects(SafetyTopic::class.java).withQuery(query).prepare().executeAsBlocking() }

    companion object {
        private const val NEWS_ID = "newsId"

        fun create(newsId: Long? = null): LoadingViewModel = LoadingViewModel(JvmBundle().put(NEWS_ID, newsId))

        /** The server ids of the projects the logged-in user is assigned to. */
        fun currentUserProjects(db: StorIOSQLite, accountManager: AccountManager): List<Long?> {
            val userId = accountManager.user?.id
            return db.get().listOfObjects(Project::class.java).withQuery(ProjectTable.ALL).prepare().executeAsBlocking()
                .filter { it.assignedUsers?.contains(userId) == true }.map { it.id }
        }
    }
}
