/*
 * Loads, once on creation, the stored answer and question whose ids the bundle carries, and offers
 * every Severity as a model for the screen.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.controller.observation.SeverityModel
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.MinimalAnswer
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject

/** An issue that someone else found and assigned to the user: its question and its answer. */
class AssignedIssueViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject
    lateinit var db: StorIOSQLite

    override var title: String = "Assigned issue"

    /**
     * Built from every Severity entry in declaration order, keeping its value, title and color.
     */
    val severities = Severity.values().map { SeverityModel(it.value, it.title, it.color) }.toTypedArray()
    val answer: Answer
    val question: Question

    init {
        DaggerService.appComponent.inject(this)
        // Both lookups block. The !! throws if either row is missing or the bundle lacks the id.
        answer = db.getBlocking(Answer::class.java, AnswerTable.idQuery(bundle.long(ANSWER_ID)!!))!!
        question = db.getBlocking(Question::class.java, QuestionTable.idQuery(bundle.long(QUESTION_ID)!!))!!
    }

    companion object {
        private const val ANSWER_ID = "answerId"
        private const val QUESTION_ID = "questionId"

        /**
         * Only the _id values go into the bundle, so the view model reads the rows from the
         * database instead of using the objects passed in.
         */
        fun create(answer: MinimalAnswer, question: Question) =
            AssignedIssueViewModel(JvmBundle().put(ANSWER_ID, answer._id).put(QUESTION_ID, question._id))
    }
}
