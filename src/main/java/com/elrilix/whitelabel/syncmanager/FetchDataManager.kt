/*
 * Pulls each kind of server data through NetworkService and writes it into the local StorIO
 * database, each fetch emitting Unit once its write is done. All writes go through dbWriteList,
 * which blocks until the put returns. Before writing news, toolbox talks, reports and answers, it
 * reads the local rows: locally changed items keep their version, and news keeps its read state.
 * fetchAll subscribes to the fetches one after another and sets the progress flag only after the
 * last one emits, so an error in any fetch ends the chain without setting it.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.SafetyTopicTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.extensions.putListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.SafetyTopic
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import javax.inject.Inject
import javax.inject.Singleton

/** Fetches the user's data from the server into the database. */
@Singleton
class FetchDataManager @Inject constructor(val db: StorIOSQLite, private val networkService: NetworkService) {

    /**
     * Holds a flag that starts false and that fetchAll sets to true; nothing here resets it.
     */
    class ProgressManager {
        val allDataIsFetched = Variable(false)
    }

    val progressManager = ProgressManager()

    /**
     * Runs on the thread the fetch emits on, inside its map, and returns only after the list is
     * stored.
     */
    fun <T> dbWriteList(list: List<T>) {
        db.putListBlocking(list)
    }

    fun fetchProjects(): Observable<Unit> = networkService.projects().map { dbWriteList(it) }

    /**
     * Both requests must succeed; zip waits for both lists and hands them together to
     * FetchQuestionsAction, along with this manager.
     */
    fun fetchQuestions(): Observable<Unit> = Observable.zip(networkService.questions(), networkService.clientAppQuestions())
        { questions, clientAppQuestions -> FetchQuestionsAction(questions, this, clientAppQuestions)(Unit) }

    fun fetchCategories(): Observable<Unit> = networkService.categories().map { dbWriteList(it) }

    fun fetchObservations(): Observable<Unit> = networkService.observations().map { dbWriteList(it) }

    fun fetchAnswers(): Observable<Unit> = networkService.answers().map { writeAnswers(it) }

    /**
     * These pass through the same dirty filter and observation linking as all answers.
     */
    fun fetchAnswerAssigned(): Observable<Unit> = networkService.answersAssignedToMe().map { writeAnswers(it) }

    fun fetchIssues(): Observable<Unit> = networkService.issues().map { dbWriteList(it) }

    fun fetchInternalUsers(): Observable<Unit> = networkService.internalUsers().map { dbWriteList(it) }

    /** The topics read here stay read. */
    fun fetchNews(): Observable<Unit> = networkService.news().map { news ->
        val viewed = db.get().listOfObjects(SafetyTopic::class.java).withQuery(SafetyTopicTable.ALL).prepare()
            .executeAsBlocking().filter { it.viewed }.map { it.id }.toSet()
        // Example: if stored topic 7 was viewed, fetched topic 7 is written with viewed true, and
        // a new topic 9 with false.
        dbWriteList(news.map { it.copy(viewed = it.id in viewed) })
    }

    /**
     * Folders are written before files, and only once both requests have succeeded.
     */
    fun fetchFiles(): Observable<Unit> = Observable.zip(networkService.folders(), networkService.files())
        { folders, files -> dbWriteList(folders); dbWriteList(files) }

    fun fetchExternalUsers(): Observable<Unit> = networkService.externalUsers().map { dbWriteList(it) }
    fun fetchToolboxTopics(): Observable<Unit> = networkService.toolboxTopics().map { dbWriteList(it) }

    /** A talk changed here and not yet sent keeps the local change. */
    fun fetchToolboxTalks(): Observable<Unit> = networkService.toolboxTalks().map { talks ->
        val dirty = db.get().listOfObjects(ToolboxTalk::class.java).withQuery(ToolboxTalkTable.DIRTY_QUERY).prepare()
            .executeAsBlocking().mapNotNull { it.id }.toSet()
        // Example: if the local talk with server id 12 is dirty, fetched talk 12 is dropped and
        // the local row stays as it is.
        dbWriteList(talks.filter { it.id !in dirty })
    }

    fun fetchForms(): Observable<Unit> = networkService.forms().map { dbWriteList(it) }

    /** A report changed here and not yet sent keeps the local change. */
    fun fetchReports(): Observable<Unit> = networkService.reports().map { reports ->
        val dirty = db.get().listOfObjects(Report::class.java).withQuery(ReportTable.DIRTY_QUERY).prepare()
            .executeAsBlocking().mapNotNull { it.id }.toSet()
        dbWriteList(reports.filter { it.id !in dirty })
    }

    /** Everything, observations before their answers. */
    fun fetchAll(): Observable<Unit> = Observable.concat(listOf(fetchProjects(), fetchCategories(), fetchQuestions(),
        fetchObservations(), fetchAnswers(), fetchAnswerAssigned(), fetchIssues(), fetchInternalUsers(), fetchNews(), fetchFiles(),
        fetchExternalUsers(), fetchToolboxTopics(), fetchToolboxTalks(), fetchForms(), fetchReports()))
        .last().doOnNext { progressManager.allDataIsFetched.value = true }

    /**
     * Links each answer to its local observation. An answer changed here and not yet sent keeps
     * the local change.
     */
    private fun writeAnswers(answers: List<Answer>) {
        // Server ids of answers changed here; answers never sent have no id and drop out.
        val dirty = db.get().listOfObjects(Answer::class.java).withQuery(AnswerTable.DIRTY_QUERY).prepare()
            .executeAsBlocking().mapNotNull { it.id }.toSet()
        // Maps each observation's server id to its local row id.
        val observations = db.get().listOfObjects(Observation::class.java).withQuery(ObservationTable.ALL).prepare()
            .executeAsBlocking().associate { it.id to it._id }
        // Example: an answer with externalObservationId 40, where the local observation with
        // server id 40 has _id 3, is written with observationId 3; with no match it gets null.
        dbWriteList(answers.filter { it.id !in dirty }.map { it.copy(observationId = observations[it.externalObservationId]) })
    }
}
