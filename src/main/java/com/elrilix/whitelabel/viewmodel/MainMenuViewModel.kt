/*
 * Backs the main menu with its items in enum order, a display title for each, and a count of the
 * user's open issues. The count is worked out once, at construction, on the IO scheduler. It
 * chains blocking database reads through OpenIssuesIssueRowsFunction. An error is only printed, so
 * the count stays at its start value of 0.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.IssueTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.MinimalAnswer
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.queries.Query
import rx.Observable
import rx.schedulers.Schedulers
import javax.inject.Inject

class MainMenuViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var accountManager: AccountManager
    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var config: Config

    val menuItems: List<MainMenuItemViewModel> = MainMenuItemViewModel.values().toList()

    /** The user's own open issues, as the open issues screen counts them. */
    val openIssuesCount = Variable(0)

    init {
        DaggerService.appComponent.inject(this)
        title = "Menu"
        // Runs after injection, so db and accountManager are set. The result is written to
        // openIssuesCount from the IO thread.
        Observable.fromCallable { countOpenIssues() }.subscribeOn(Schedulers.io())
            .subscribe({ openIssuesCount.value = it }, { it.printStackTrace() })
    }

    /**
     * The when has no else, so adding a menu item stops compiling until the item gets a title
     * here.
     */
    fun title(item: MainMenuItemViewModel): String = when (item) {
        MainMenuItemViewModel.PROJECTS -> "Projects"
        MainMenuItemViewModel.OPEN_ISSUES -> "Open Issues"
        MainMenuItemViewModel.ANALYTICS -> "Goals"
        MainMenuItemViewModel.TIMECARD -> "Time Card"
        MainMenuItemViewModel.LESSONS_LEARNED -> "Lessons Learned"
        MainMenuItemViewModel.BATCH_REPORTING -> "Batch Reporting"
    }

    private fun <T> all(type: Class<T>, query: Query): List<T> = db.get().listOfObjects(type).withQuery(query).prepare().executeAsBlocking()

    private fun countOpenIssues(): Int {
        val userId = accountManager.user?.id
        val issues = all(Issue::class.java, IssueTable.UNRESOLVED_QUERY)
        // Only answers of unresolved issues are read, and answers still YES or ISSUE_RESOLVED are
        // then dropped.
        val answers = all(MinimalAnswer::class.java, AnswerTable.externalIdsQuery(issues.map { it.externalAnswerId }))
            .filter { it.answer != AnswerValue.YES && it.answer != AnswerValue.ISSUE_RESOLVED }
        val questions = all(Question::class.java, QuestionTable.externalIdsQuery(answers.map { it.externalQuestionId }))
        // Each remaining answer is paired with the first issue whose externalAnswerId equals the
        // answer's id, and an answer with no such issue is dropped. A question that is not found
        // is kept as null here, and OpenIssuesIssueRowsFunction then drops that row.
        val issueAnswerQuestions = answers.mapNotNull { answer ->
            issues.firstOrNull { it.externalAnswerId == answer.id }?.let { issue ->
                Triple(issue, answer, questions.firstOrNull { it.id == answer.externalQuestionId })
            }
        }
        // That function also needs a matching observation that is not deleted. Of the rows left,
        // only those that isMy accepts and whose project isAssignedTo the user are counted. With
        // no logged-in user, a null userId is passed as it is.
        return OpenIssuesIssueRowsFunction(issueAnswerQuestions)(all(Observation::class.java, ObservationTable.ALL))
            .count { it.answer.isMy(userId, it.answer.user, it.observationAuthorId) && it.project.isAssignedTo(userId) }
    }

    companion object {
        fun create(): MainMenuViewModel = MainMenuViewModel(JvmBundle())
    }
}
