/*
 * Keeps local data and the server in step. sync chains the four post steps and the full fetch with
 * concatWith, so each starts only after the previous one completes, and last() hands the caller
 * only the final item. Each single fetch method passes one fetch to run. run subscribes it on the
 * io scheduler, ignores its items, and logs any error remotely as a "fetch" step. Only
 * fetchObservations and fetchIssues can raise showSyncIconDuringProgress.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.FirebaseLogger
import com.elrilix.whitelabel.util.Variable
import rx.Observable
import rx.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Singleton

/** Keeps the database and the server in step. */
@Singleton
class SyncManager @Inject constructor(val accountManager: AccountManager, val fetchDataManager: FetchDataManager,
                                      private val postDataManager: PostDataManager) {

    /** True while a fetch runs that the user waits for. */
    val showSyncIconDuringProgress = Variable(false)

    /** Sends what changed here, then fetches everything. */
    fun sync(): Observable<Unit> = postDataManager.postObservations().concatWith(postDataManager.postAnswers())
        .concatWith(postDataManager.postToolboxTalks())
        .concatWith(postDataManager.postReports())
        .concatWith(fetchDataManager.fetchAll()).last()

    fun fetchProjects() = run(fetchDataManager.fetchProjects())

    fun fetchObservations(showProgress: Boolean) = run(fetchDataManager.fetchObservations(), showProgress)

    fun fetchAnswers() = run(fetchDataManager.fetchAnswers())

    fun fetchAnswerAssigned() = run(fetchDataManager.fetchAnswerAssigned())

    fun fetchIssues(showProgress: Boolean) = run(fetchDataManager.fetchIssues(), showProgress)

    fun fetchInternalUsers() = run(fetchDataManager.fetchInternalUsers())

    /**
     * The caller gets no result. doOnTerminate covers both completion and error, so the flag is
     * cleared either way.
     */
    private fun run(fetch: Observable<Unit>, showProgress: Boolean = false) {
        // Set before subscribing. Fetches without showProgress never touch the flag.
        if (showProgress) showSyncIconDuringProgress.value = true
        fetch.subscribeOn(Schedulers.io())
            .doOnTerminate { if (showProgress) showSyncIconDuringProgress.value = false }
            .subscribe({}, { FirebaseLogger().log("sync", SyncErrorRecord("fetch", it.message)) })
    }
}

/** What the remote log gets when a sync step fails. */
class SyncErrorRecord(val step: String, val error: String?) : FirebaseLogger.LogRecord()
