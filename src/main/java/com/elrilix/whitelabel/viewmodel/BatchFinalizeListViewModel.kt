package com.elrilix.whitelabel.viewmodel

import android.content.Context
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.MinimalAnswer
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import rx.schedulers.Schedulers
import javax.inject.Inject

/**
 * The observations chosen for one combined report, narrowed by the parties observed that their
 * answers name (or by naming none), and the report made of the ticked ones that are shown.
 */
class BatchFinalizeListViewModel(bundle: JvmBundle) : FilterableListViewModel<Pair<Observation, String>>(bundle) {

    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var config: Config
    @Inject
    lateinit var networkService: NetworkService
    @Inject
    lateinit var context: Context

    /** The server ids of the observations chosen on the batch list. */
    @Suppress("UNCHECKED_CAST")
    val selectedObservations: List<Long>? = bundle.values[OBSERVATIONS] as List<Long>?
    /** The ids of the ticked observations; the screen starts it with the chosen ones. */
    val selectedSet = mutableSetOf<Long>()

    val partySearch = Variable("")
    /** The parties observed that the chosen observations' answers name. */
    val parties = Variable<List<PartyObservedAnswer>>(listOf())
    /** The names of the parties to show, and their ids. */
    val selectedPartySet = Variable<Set<String>>(setOf())
    val selectedPartyToObservation = Variable<MutableCollection<Long?>>(mutableSetOf())
    val partyAllSelected = Variable(true)
    /** Whether the observations that name no party are shown. */
    val partyNASelected = Variable(true)
    val partiesHeaderList: Variable<List<String>>
    /** The party names that hold the party search. */
    val partiesDataList = Variable<List<String>>(listOf())

    val reportSending = Variable(false)
    /** The e-mailed report was made (true) or refused (false). */
    val reportSent = Variable(false)
    /** The report was made without e-mail. */
    val reportDone = Variable(false)

    /** The observations shown last. */
    @Volatile
    private var shown: List<Observation> = listOf()

    init {
        DaggerService.appComponent.inject(this)
        title = "Combined Report"
        partiesHeaderList = Variable(listOf(context.getString(R.string.all), NOT_APPLICABLE))
        addSubscription(Observable.combineLatest(answersOfChosen(), partySearch.asObservable()) { answers, text ->
            answers.flatMap { it.partyObservedAnswerList }.filter { !it.isDeleted } to text
        }.subscribe { (named, text) ->
            parties.value = named
            partiesDataList.value = named.map { it.text }.distinct().sorted().filter { it.contains(text, ignoreCase = true) }
        })
    }

    override val listData: Observable<List<Pair<Observation, String>>> = Observable.combineLatest(
        BatchReportingListViewModel.rows(db) { it in selectedObservations.orEmpty() }, answersOfChosen(),
        selectedPartySet.asObservable(), partyNASelected.asObservable()
    ) { rows, answers, _, noneNamed ->
        val partyIds = selectedPartyToObservation.value
        rows.filter { (observation, _) ->
            val named = partiesOf(observation, answers)
            if (named.isEmpty()) noneNamed else named.any { it.id in partyIds }
        }
    }.doOnNext { rows -> shown = rows.map { it.first } }

    private fun answersOfChosen(): Observable<List<MinimalAnswer>> =
        db.getListAsObservable(MinimalAnswer::class.java, AnswerTable.ALL)
            .map { answers -> answers.filter { it.externalObservationId in selectedObservations.orEmpty() } }

    private fun partiesOf(observation: Observation, answers: List<MinimalAnswer>) =
        BatchReportingListViewModel.answersOf(observation, answers).flatMap { it.partyObservedAnswerList }.filter { !it.isDeleted }

    /** Whether a ticked observation shown has answers changed here that the server does not have yet. */
    fun hasUnSynchronizedObservations(): Boolean {
        val answers = db.get().listOfObjects(MinimalAnswer::class.java).withQuery(AnswerTable.DIRTY_QUERY).prepare().executeAsBlocking()
        return shown.any { it.id in selectedSet && BatchReportingListViewModel.answersOf(it, answers).isNotEmpty() }
    }

    /** Has the server make one report of the ticked observations shown, titled [title] if given, and e-mail it if asked. */
    fun createReport(title: String?, email: Boolean = true) {
        reportSending.value = true
        val ids = shown.mapNotNull { it.id }.filter { it in selectedSet }
        addSubscription(networkService.createBatchReport(ids, title, email).subscribeOn(Schedulers.io())
            .subscribe({
                reportSending.value = false
                if (email) reportSent.value = true else reportDone.value = true
            }, {
                reportSending.value = false
                reportSent.value = false
            }))
    }

    companion object {
        private const val OBSERVATIONS = "observations"
        private const val NOT_APPLICABLE = "N/A"

        fun create(observations: List<Long>): BatchFinalizeListViewModel =
            BatchFinalizeListViewModel(JvmBundle().put(OBSERVATIONS, ArrayList(observations)))
    }
}
