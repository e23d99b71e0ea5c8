/*
 * Streams the user's synced observations, each paired with the comma-joined names of the
 * categories its answers fall in, and narrows them for batch reporting. The init block feeds the
 * project picker and its search from the user's assigned projects. listData combines the
 * companion's rows with the chosen projects, day and search. Category names are read again only
 * when observations or answers change, so a change to categories alone shows with the next such
 * change.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Context
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CategoryTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.MinimalAnswer
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import javax.inject.Inject

/**
 * The user's synced observations, newest first, each with its assessment types (the categories its
 * answers are in), narrowed by the chosen projects, the day performed and the search.
 */
class BatchReportingListViewModel(bundle: JvmBundle) : FilterableListViewModel<Pair<Observation, String>>(bundle) {

    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var accountManager: AccountManager
    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var config: Config
    @Inject
    lateinit var context: Context

    val projectSearch = Variable("")
    val search = Variable("")
    /** The day performed to show, as month/day/year; blank for every day. */
    val dateValue = Variable<String?>(null)

    /** The user's projects, by name. */
    val projects = Variable<List<Project>>(listOf())
    /** The names of the chosen projects, and their ids; none chosen shows every project. */
    val selectedProjectsSet = Variable<Set<String>>(setOf())
    val selectedProjectsToObservation = Variable<MutableCollection<Long?>>(mutableSetOf())
    val projectsAllSelected = Variable(false)
    val projectsHeaderList: Variable<List<String>>
    /** The project names that hold the project search. */
    val projectsDataList = Variable<List<String>>(listOf())

    val selectedObservationsCount = Variable(0)

    init {
        // Injection comes first: the lines below, and listData declared after this block, read the
        // injected fields.
        DaggerService.appComponent.inject(this)
        title = "Batch Reporting"
        projectsHeaderList = Variable(listOf(context.getString(R.string.all)))
        // Read once, so the project picker keeps the user who was signed in when the screen was
        // made.
        val userId = accountManager.user?.id
        addSubscription(Observable.combineLatest(db.getListAsObservable(Project::class.java, ProjectTable.ALL),
            projectSearch.asObservable()) { list, text -> list.filter { it.assignedUsers?.contains(userId) == true }.sortedBy { it.name } to text }
            .subscribe { (mine, text) ->
                projects.value = mine
                // Names are de-duplicated before the case-insensitive match; an empty search keeps
                // them all.
                projectsDataList.value = mine.map { it.name }.distinct().filter { it.contains(text, ignoreCase = true) }
            })
    }

    /**
     * Declared after init so db is injected when the stream is built; rows whose project is not
     * assigned to the current user are dropped before the filters.
     */
    override val listData: Observable<List<Pair<Observation, String>>> = Observable.combineLatest(
        rows(db).map { rows -> rows.filter { it.first.project.isAssignedTo(accountManager.user?.id) } },
        selectedProjectsSet.asObservable(), dateValue.asObservable(), search.asObservable()
    ) { rows, _, date, text ->
        val projectIds = selectedProjectsToObservation.value
        // Only selectedProjectsSet triggers a new filter; the ids come from
        // selectedProjectsToObservation as it is then, so they must be set before the names. A row
        // stays when its project is chosen or none are, its day matches or none is set, and the
        // search is in its project name or types: "elec" keeps a row typed "Electrical, Safety".
        rows.filter { (observation, types) ->
            (projectIds.isEmpty() || observation.project.id in projectIds) &&
                (date.isNullOrBlank() || DateOnlyDate.dateFormat.format(observation.performedDate ?: observation.createdAt) == date) &&
                (observation.project.name.contains(text, ignoreCase = true) || types.contains(text, ignoreCase = true))
        }
    }

    fun setSelectedObservationsCount(count: Int) {
        selectedObservationsCount.value = count
    }

    companion object {
        fun create(): BatchReportingListViewModel = BatchReportingListViewModel(JvmBundle())

        /**
         * The synced observations that are not deleted, newest first, with their assessment types; again
         * whenever observations or answers change. [keep] picks the observations by server id.
         */
        fun rows(db: StorIOSQLite, keep: (Long) -> Boolean = { true }): Observable<List<Pair<Observation, String>>> =
            Observable.combineLatest(db.getListAsObservable(Observation::class.java, ObservationTable.ALL),
                db.getListAsObservable(MinimalAnswer::class.java, AnswerTable.ALL)) { observations, answers ->
                val categories = db.get().listOfObjects(Category::class.java).withQuery(CategoryTable.ALL).prepare()
                    .executeAsBlocking().associate { it.id to it.name }
                // Observations without a server id or marked deleted are dropped, a null flag
                // counting as not deleted, and the rest sort by the day performed or else the
                // creation time. Types are distinct, sorted and joined: answers in Safety,
                // Electrical and Safety give "Electrical, Safety"; an answer whose category is not
                // stored adds nothing.
                observations.filter { it.id != null && keep(it.id!!) && it.deleted != true }
                    .sortedByDescending { it.performedDate ?: it.createdAt }
                    .map { observation ->
                        observation to answersOf(observation, answers).mapNotNull { categories[it.categoryId] }.distinct().sorted().joinToString(", ")
                    }
            }

        /** The answers given in the observation. */
        fun answersOf(observation: Observation, answers: List<MinimalAnswer>): List<MinimalAnswer> = answers.filter {
            // An answer belongs by the observation's server id or by its local id; the null check
            // keeps an answer without a local id from matching an observation that has none
            // either.
            it.externalObservationId == observation.id || (it.observationId != null && it.observationId == observation._id)
        }
    }
}
