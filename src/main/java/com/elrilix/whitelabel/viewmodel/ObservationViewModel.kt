package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.controller.observation.SeverityModel
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.DbMetadata
import com.elrilix.whitelabel.db.ExternalUserTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.InternalUserTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.emailIntentMessage
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.GeneralAssigned
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.MinimalProject
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.subjects.PublishSubject
import java.util.UUID
import javax.inject.Inject

/**
 * An observation of a project: one row per question of the project's categories, with the answer
 * given here. Each change of an answer is saved at once as a changed row, which the sync sends.
 */
class ObservationViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var config: Config
    @Inject
    lateinit var accountManager: AccountManager

    override var title: String = "Observation"

    val rows = Variable<List<QuestionAnswer>>(listOf())
    val severities = Severity.values().map { SeverityModel(it.value, it.title, it.color) }.toTypedArray()
    /** The row of the question (or else the first row of the category) this screen was opened for, or -1. */
    var openedRow = -1
    /** The parties observed named in this project before, to pick from. */
    var partyObservedSuggestions = listOf<String>()
    val intentMessages = PublishSubject.create<IntentMessage>()

    private var observation: Observation? = null
    private var project: Project? = null

    init {
        DaggerService.appComponent.inject(this)
    }

    override fun onActivated() {
        super.onActivated()
        load()
    }

    private fun load() {
        // a new observation saved here is read again when the screen shows again
        observation = (observation?._id ?: bundle.long(OBSERVATION_ID))?.let { db.getBlocking(Observation::class.java, ObservationTable.idQuery(it)) }
            ?: bundle.long(EXTERNAL_OBSERVATION_ID)?.let { db.getBlocking(Observation::class.java, ObservationTable.externalIdsQuery(listOf(it))) }
        val projectId = bundle.long(PROJECT_ID) ?: observation!!.project.id
        project = db.getBlocking(Project::class.java, ProjectTable.externalIdsQuery(listOf(projectId)))
        title = project?.name ?: title
        val answers = observation?._id?.let { id ->
            db.get().listOfObjects(Answer::class.java).withQuery(AnswerTable.observationQuery(id)).prepare().executeAsBlocking()
        }.orEmpty()
        val user = accountManager.user!!
        rows.value = DbMetadata(db).categoryQuestions(projectId).flatMap { (category, questions) ->
            questions.flatMap { question ->
                answers.filter { it.externalQuestionId == question.id && it.categoryId == category.id }.sortedBy { it.setId }
                    .ifEmpty { listOf(Answer(user = user.id, externalQuestionId = question.id!!, categoryId = category.id!!,
                        clientObjectKey = UUID.randomUUID().toString())) }
                    .map { QuestionAnswer(user, question, it, it.notes.toMutableList(), it.correctiveActions.toMutableList(),
                        it.partyObservedAnswerList.toMutableList()) }
            }
        }
        openedRow = rows.value.indexOfFirst { it.question._id == (bundle.long(QUESTION_ID) ?: it.question._id) &&
            it.answer.setId == (bundle.long(SET_ID) ?: 0L) && it.answer.categoryId == bundle.long(CATEGORY_ID) }
        partyObservedSuggestions = db.get().listOfObjects(Answer::class.java).withQuery(AnswerTable.ALL).prepare().executeAsBlocking()
            .flatMap { answer -> answer.partyObservedAnswerList.map { it.text } }.filter { it.isNotBlank() }.distinct().sorted()
    }

    /** Saves the row's answer, and the observation first when it is new. */
    fun save(row: QuestionAnswer) {
        val observation = observation ?: Observation(null, null, project!!.let { MinimalProject(it.id!!, it.name, it.assignedUsers) },
            accountManager.user!!.copy(token = null), false, ISO8601Date(System.currentTimeMillis()), ISO8601Date(System.currentTimeMillis()))
            .also { db.put().`object`(it).prepare().executeAsBlocking(); observation = it }
        row.answer = row.answer.copy(observationId = observation._id, externalObservationId = observation.id, notes = row.notes.toList(),
            correctiveActions = row.correctiveActions.toList(), partyObservedAnswerList = row.partyObservedAnswers.toList(),
            dirtyAt = System.currentTimeMillis())
        db.put().`object`(row.answer).prepare().executeAsBlocking()
        row.modified = false
    }

    fun photos(row: QuestionAnswer): List<Image> = row.answer._id?.let {
        db.get().listOfObjects(Image::class.java).withQuery(ImageTable.ownerQuery(ImageOwnerType.ANSWER, it)).prepare().executeAsBlocking()
    }.orEmpty()

    /** A picture taken or picked for the row, kept in the app's files at the path [filename]. */
    fun addPhoto(row: QuestionAnswer, filename: String) {
        save(row)
        db.put().`object`(Image(_id = null, id = null, filename = filename, url = null, ownerId = row.answer._id,
            ownerType = ImageOwnerType.ANSWER)).prepare().executeAsBlocking()
    }

    fun removePhoto(row: QuestionAnswer, image: Image) {
        db.delete().`object`(image).prepare().executeAsBlocking()
        save(row)
    }

    /** Who the row's answer is assigned to. */
    fun assignees(row: QuestionAnswer): List<GeneralAssigned> {
        val users = db.get().listOfObjects(InternalUser::class.java).withQuery(InternalUserTable.ALL_USERS).prepare().executeAsBlocking()
        val contacts = db.get().listOfObjects(ExternalUser::class.java).withQuery(ExternalUserTable.ALL).prepare().executeAsBlocking()
        return row.answer.internalAssignes.filter { !it.isDeleted() }.map { a ->
            GeneralAssigned(users.find { it.id == a.user }?.let { "${it.firstName} ${it.lastName}" } ?: "", a.user, null)
        } + row.answer.externalAssignes.filter { !it.deleted }.map { a ->
            GeneralAssigned(contacts.find { it.id == a.externalUser }?.email ?: "", null, a.externalUser)
        }
    }

    /** The answers given, by question. */
    fun sendObservationEmail() = sendEmail("$title observation",
        rows.value.filter { it.state != AnswerValue.UNANSWERED }.joinToString("\n") { "${it.question.name}: ${it.state.title}" })

    fun sendEmail(subject: String, body: String) = intentMessages.onNext(emailIntentMessage(subject, body))

    companion object {
        private const val OBSERVATION_ID = "observationId"
        private const val PROJECT_ID = "projectId"
        private const val EXTERNAL_OBSERVATION_ID = "externalObservationId"
        private const val QUESTION_ID = "questionId"
        private const val SET_ID = "setId"
        private const val CATEGORY_ID = "categoryId"

        /** A new observation of the project, opened at the category's questions when one is given. The view model reads the database of the app itself. */
        @Suppress("UNUSED_PARAMETER")
        fun create(db: StorIOSQLite, dbMetadata: DbMetadata, project: Project, category: Category? = null) =
            ObservationViewModel(JvmBundle().put(PROJECT_ID, project.id).put(CATEGORY_ID, category?.id))

        /** An observation by its local id or server id, opened at the answer of the question, copy and category given. */
        fun create(observationId: Long?, projectId: Long?, externalObservationId: Long?, questionId: Long? = null,
                   setId: Long? = null, categoryId: Long? = null) = ObservationViewModel(JvmBundle()
            .put(OBSERVATION_ID, observationId).put(PROJECT_ID, projectId).put(EXTERNAL_OBSERVATION_ID, externalObservationId)
            .put(QUESTION_ID, questionId).put(SET_ID, setId).put(CATEGORY_ID, categoryId))
    }
}
