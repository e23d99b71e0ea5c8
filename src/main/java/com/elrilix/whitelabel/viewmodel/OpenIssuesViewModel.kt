/*
 * Builds the open-issues screen state. On activation it asks the sync manager to fetch remote
 * data, then watches the local database and joins unresolved issues with their answers, questions,
 * observations, categories and internal users into row view models stored in rawListData. A second
 * pipeline reruns whenever rawListData or a filter changes. It counts the user's own and assigned
 * rows, splits the rows by type, gathers project, status and severity choices for the filters,
 * applies the chosen filters and the date sort, and writes listData. Two more subscriptions
 * re-sort listData when a sort toggle changes, and the loading flag keeps loads from overlapping.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CategoryTable
import com.elrilix.whitelabel.db.InternalUserTable
import com.elrilix.whitelabel.db.IssueTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.MinimalAnswer
import com.elrilix.whitelabel.model.MinimalProject
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.CombineTakeFirst
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject
import rx.Observable
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class OpenIssuesViewModel(bundle: JvmBundle) : ViewModel(bundle) {

  @Inject
  lateinit var accountManager: AccountManager
  @Inject
  lateinit var db: StorIOSQLite
  @Inject
  lateinit var syncManager: SyncManager
  @Inject
  lateinit var analytics: Analytics
  @Inject
  lateinit var config: Config

  override var title: String = "Open Issues"

  enum class Type {
    MY,
    ASSIGNED
  }

  /**
   * Picks the rule the filter pipeline keeps: MY for the user's own answers, ASSIGNED for answers
   * assigned to the user; it is merged into filterSubjects, so a change re-filters.
   */
  val type = Variable<Type>(Type.MY)
  /**
   * True from checkLoadData until joined rows reach rawListData, or until deactivation; while it
   * is true, checkLoadData does nothing.
   */
  private var loading = false
  val myOpenIssuesCount = Variable<Int>(0)
  val myAssignedIssuesCount = Variable<Int>(0)
  val sortByProject = Variable<Boolean>(true)
  val sortByDate = Variable<Boolean>(true)
  /**
   * Joined rows before any user filter, already without YES and resolved answers; listData is
   * derived from it.
   */
  val rawListData = Variable<List<IssueRowMinimalViewModel>>(listOf())
  val listData = Variable<List<IssueRowMinimalViewModel>>(listOf())
  val selectedProjectsSet = Variable<Set<String>>(setOf())
  /**
   * The project filter step reads this set, while selectedProjectsSet only triggers re-filtering;
   * an empty set keeps every project.
   */
  var selectedProjectsIdSet = HashSet<Long>()
  var projectsDataList = Variable<List<String>>(listOf())
  val projectSearch = Variable<String>("")
  val selectedStatusSet = Variable<Set<String>>(setOf())
  var statusDataList = Variable<List<String>>(listOf())
  val selectedSeveritySet = Variable<Set<String>>(setOf())
  var severityDataList = Variable<List<String>>(listOf())
  /**
   * Server answer id of the row to flag with needToOpen; it is cleared once matched, so later
   * reloads do not flag it again.
   */
  var answerIdToOpen: Long? = null

  var showErrorDialog = false
  var answerAssignedToMe: Boolean? = null

  val saveFilters = Variable<Boolean>(false)
  val projectsListData = Variable<Set<MinimalProject>?>(null)

  /**
   * Read once at construction; getAppUserId returns this value for every ownership check below.
   */
  private val _userId: Long?

  init {
    DaggerService.appComponent.inject(this)
    title = config.openIssuesDisplay

    answerIdToOpen = bundle.long(ANSWER_ID_TO_OPEN)
    showErrorDialog = bundle.boolean(ANSWER_SHOW_NOT_FOUND_DIALOG, false)
    answerAssignedToMe = bundle.boolean(ANSWER_ASSIGNED_TO_ME)

    // When opened to report a missing answer that was assigned to the user, start on the ASSIGNED
    // type.
    if (showErrorDialog && answerAssignedToMe == true) {
      type.value = Type.ASSIGNED
    }

    // Reload whenever the open issue count changes, unless a load is already running
    accountManager.notificationManager.isOpenIssueCountChanged().asObservable()
        .takeUntil(instanceDestroyedSubject)
        .subscribeOn(Schedulers.io())
        .onBackpressureDrop()
        .skipWhile { loading }
        .onError { it.printStackTrace() }
        .subscribe { refresh ->
          if (refresh) checkLoadData()
        }

    val user = syncManager.accountManager.user
    _userId = user?.id
  }

  fun setSaveFilters(save: Boolean) {
    saveFilters.value = save
  }

  override fun onActivated() {
    super.onActivated()
    checkLoadData()
  }

  override fun onDeactivated() {
    super.onDeactivated()
    closeSubscriptions()
    // a load cut short here runs again when the screen shows again
    loading = false
  }

  /**
   * Starts remote fetches and a fresh database pipeline only when no load is running; observations
   * are fetched with a flag that is true when an answer is waiting to be opened.
   */
  private fun checkLoadData() {
    if (!loading) {
      syncManager.fetchProjects()
      syncManager.fetchObservations(answerIdToOpen != null)
      syncManager.fetchAnswers()
      syncManager.fetchAnswerAssigned()
      syncManager.fetchIssues(true)
      syncManager.fetchInternalUsers()
      // Set before loadData, so a count-change notification arriving during the load is skipped.
      loading = true
      closeSubscriptions()
      loadData()
    }
  }

  fun getAppUserId(): Long? {
    return _userId
  }

  companion object {
    const val ANSWER_ID_TO_OPEN = "answerIdToOpen"
    const val ANSWER_SHOW_NOT_FOUND_DIALOG = "showAnswerNotFoundDialog"
    const val ANSWER_ASSIGNED_TO_ME = "answerAssignedToMe"

    fun create(): OpenIssuesViewModel {
      return OpenIssuesViewModel(JvmBundle())
    }

    fun create(answerIdToOpen: Long?): OpenIssuesViewModel {
      return OpenIssuesViewModel(JvmBundle().put(ANSWER_ID_TO_OPEN, answerIdToOpen))
    }

    /**
     * The init block switches to ASSIGNED only when both values are true.
     */
    fun create(showAnswerNotFoundDialog: Boolean, answerAssignedToMe: Boolean): OpenIssuesViewModel {
      return OpenIssuesViewModel(JvmBundle().put(ANSWER_SHOW_NOT_FOUND_DIALOG, showAnswerNotFoundDialog).put(ANSWER_ASSIGNED_TO_ME, answerAssignedToMe))
    }
  }

  /**
   * Every join stage uses switchMap, so a new emission from an earlier query drops the later
   * queries built for the old ids and reruns them with the new ones.
   */
  private fun loadData() {

  // Gives addSubscription a new container for this load's subscriptions.
  compositeSubscription = CompositeSubscription()

    addSubscription(db.getListAsObservable(Issue::class.java, IssueTable.UNRESOLVED_QUERY)
        .takeUntil(instanceDestroyedSubject)
        .subscribeOn(Schedulers.io())
        .onBackpressureDrop()
        .onError { it.printStackTrace() }
        .switchMap { issues ->
          val answerIds = issues.map { issue -> issue.externalAnswerId }

          db.getListAsObservable(MinimalAnswer::class.java, AnswerTable.externalIdsQuery(answerIds))
              .takeUntil(instanceDestroyedSubject)
              .map { answers ->
                answers.filter {
                  // Keeps answers that are not resolved and have a server id. The server id is what
                  // pairs each answer with its issue below.
                  it.answer != AnswerValue.ISSUE_RESOLVED && it.id != null
                }
              }
              .map {
                // Pairs each answer with the issue whose externalAnswerId equals its id, e.g.
                // answer id 42 with the issue holding externalAnswerId 42; first needs a match,
                // which holds because the answers were queried by those ids.
                it.map { answer -> Pair(issues.first { it.externalAnswerId == answer.id }, answer) }
              }
        }
        .switchMap { answerIssues ->
          val questionIds = answerIssues.map { (_, answer) -> answer.externalQuestionId }

          db.getOneListAsObservable(Question::class.java, QuestionTable.externalIdsQuery(questionIds))
              .takeUntil(instanceDestroyedSubject)
              .map { questions ->

                answerIssues.map { (issue, answer) ->
                  val question = questions.firstOrNull { it.id == answer.externalQuestionId }
                  // question stays null when no stored question has the answer's
                  // externalQuestionId.
                  Triple(issue, answer, question)
                }
              }
        }
        .switchMap { questionAnswerIssues ->

          val observationExternalIds = questionAnswerIssues.mapNotNull {
            (_, answer, _) -> answer.externalObservationId
          }
          // Observations are looked up by both local and server id because an answer may carry
          // either; null ids are dropped.
          val observationIds =  questionAnswerIssues.mapNotNull {
            (_, answer, _) -> answer.observationId
          }
          db.getListAsObservable(Observation::class.java,
              ObservationTable.idsExternalIdsQuery(observationIds, observationExternalIds))
              .takeUntil(instanceDestroyedSubject)
              .map(OpenIssuesIssueRowsFunction(questionAnswerIssues))
        }
        .switchMap { viewModels ->
          val categoryIds = viewModels.flatMap { listOf(it.question.categoryId, it.answer.categoryId) }
              .toSet()
              .toList()

          // Queries question and answer category ids together, deduplicated, e.g. [3, 3, 5]
          // becomes [3, 5].
          db.getOneListAsObservable(Category::class.java, CategoryTable.externalIdsQuery(categoryIds))
              .takeUntil(instanceDestroyedSubject)
              .map(OpenIssuesCategoryNameFunction(viewModels))
        }
        .switchMap { viewModels ->
          db.getOneListAsObservable(InternalUser::class.java, InternalUserTable.ALL_USERS)
              .takeUntil(instanceDestroyedSubject)
              .map(OpenIssuesOriginatorFunction(viewModels))
        }
        .map {
          // Drops answers that are YES or resolved, leaving rows that still need action.
          val openRows = it.filter { viewModel ->
          !(
              viewModel.answer.answer == AnswerValue.YES
                  || viewModel.answer.answer == AnswerValue.ISSUE_RESOLVED )
          }
          if (answerIdToOpen != null) {

            val answerIds = openRows.map { it.answer.id }
            if (answerIds.contains(answerIdToOpen)) {
              // Flags one row for opening; the id is cleared only when found, so a row arriving in
              // a later emission can still match.
              openRows.first { it.answer.id == answerIdToOpen }.needToOpen = true

              answerIdToOpen = null
            }
          }
          openRows
        }
        // the load ends once the joined rows arrive
        .doOnNext { loading = false }
        .bindTo(rawListData))

    // Emits on any filter change; the values themselves are read directly in the steps below.
    val filterSubjects: Observable<*> = Observable.merge(
        selectedProjectsSet.asObservable(),
        projectSearch.asObservable(),
        selectedStatusSet.asObservable(),
        selectedSeveritySet.asObservable(),
        type.asObservable()
    )

    addSubscription(Observable.combineLatest(
        rawListData.asObservable(),
        filterSubjects,
        CombineTakeFirst()
    )
        .onBackpressureDrop()
        .takeUntil(instanceDestroyedSubject)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.computation())
        .map {
          // Both counts are taken over all rows before the type split and the user filters, so
          // they do not change with the project, status or severity choice.
          myOpenIssuesCount.value = it.count {
            item ->
            item.answer.isMy(getAppUserId(),item.answer.user, item.observationAuthorId)
            && item.project.isAssignedTo(getAppUserId())
          }
          myAssignedIssuesCount.value = it.count {
            item ->
            item.answer.isAssignedMe(getAppUserId()) && item.project.isAssignedTo(item.observationAuthorId)
           }

           // Any type other than MY uses the assigned rule.
           when (type.value) {
           Type.MY -> {
          it.filter {
            item ->
            item.answer.isMy(getAppUserId(),item.answer.user, item.observationAuthorId)
            && item.project.isAssignedTo(getAppUserId())
          }
        }
           else -> {
            it.filter {
                item ->
              item.answer.isAssignedMe(getAppUserId()) && item.project.isAssignedTo(item.observationAuthorId)
            }
        }
         }
        }
        .doOnNext {

          // Project choices come from rows after the type split but before the other filters,
          // narrowed by a case-insensitive match on projectSearch.
          val projectsListSet = it.map { it.project }.toHashSet()
          projectsListData.value = projectsListSet

          val projects = projectsListSet.filter { it.name.contains(projectSearch.value, true) }.map { it.name }.toMutableList()

          if (projects.size > 1 ) {
            projects.sortBy { it }
          }
          projectsDataList.value = projects
        }
        .map {
          if (selectedProjectsIdSet.isNotEmpty()) {
            it.filter { selectedProjectsIdSet.contains(it.projectId) }
          } else {
            it
          }
        }
        .doOnNext {
          // Status choices come from rows left after the project filter, so the offered choices
          // narrow as filters stack.
          statusDataList.value = it.map { it.answer.answer.title }.toHashSet().toList()
        }
        .map {
          if (selectedStatusSet.value.isNotEmpty()) {
            it.filter { selectedStatusSet.value.contains(it.answer.answer.title) }
          } else {
            it
          }
        }
        .doOnNext {
          // Severities are deduplicated and sorted by raw value before becoming titles, so the
          // titles follow severity order.
          severityDataList.value = it.map { it.answer.severity }
              .toHashSet()
              .sortedBy { it }.map { Severity.fromValue(it).title }
        }
        .map {
          if (selectedSeveritySet.value.isNotEmpty()) {
            it.filter { selectedSeveritySet.value.contains(Severity.fromValue(it.answer.severity).title) }
          } else {
            it
          }
        }
        .map { if (sortByDate.value) it.sortedByDescending { it.answer.updatedAt } else it.sortedBy { it.answer.updatedAt } }
        .onError { it.printStackTrace() }
        .bindTo(listData))

// Re-sorts the current listData by project name when the toggle changes; the next filter pipeline
// emission replaces it with a date-sorted list.
addSubscription(sortByProject.asObservable()
    .filter { listData.value.isNotEmpty() }
    .onError { it.printStackTrace() }
    .map { if (it) listData.value.sortedByDescending { it.project.name }
else listData.value.sortedBy { it.project.name } }
    .bindTo(listData))

    // True sorts by updatedAt with the newest first, false with the oldest first, matching the
    // sort at the end of the filter pipeline.
    addSubscription(sortByDate.asObservable()
        .filter { listData.value.isNotEmpty() }
        .onError { it.printStackTrace() }
        .map { if (it) listData.value.sortedByDescending { it.answer.updatedAt }
        else listData.value.sortedBy { it.answer.updatedAt } }
        .bindTo(listData))
  }
}
