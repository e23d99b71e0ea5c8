/*
 * Shows a selectable list of observations to combine into one report, with a title field and a
 * collapsible drop-down that filters by party, and hands the result to the view model. onBindView
 * wires everything in one pass: it seeds the observation selection, pushes search text into the
 * view model, builds a header adapter and a party adapter joined in one RecyclerView, and
 * subscribes to the view model's sending and result streams. Party choice lives in the view model
 * as selectedPartySet (names), selectedPartyToObservation (matching party ids, rebuilt from
 * parties on every change) and the two header flags partyAllSelected and partyNASelected. The
 * binding and both adapters exist only between inflateBindingView and onDestroyView.
 */
package com.elrilix.whitelabel.controller

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.databinding.ControllerBatchFinalizeBinding
import com.elrilix.whitelabel.databinding.RowBatchObservationBinding
import com.elrilix.whitelabel.databinding.RowPartyObservedEntryBinding
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.extensions.showNotSynchedEmailDialog
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.util.RxDiffRecyclerViewAdapter
import com.elrilix.whitelabel.util.WrapperRecyclerViewAdapter
import com.elrilix.whitelabel.util.animateDropDown
import com.elrilix.whitelabel.util.animateDropDownArrow
import com.elrilix.whitelabel.util.animateViewToView
import com.elrilix.whitelabel.viewmodel.BatchFinalizeListViewModel
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel
import com.jakewharton.rxbinding.view.clicks
import com.jakewharton.rxbinding.widget.textChanges
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import kotlin.math.absoluteValue

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * Each list item pairs an observation with the text shown in its assessment column.
 */
class BatchFinalizeListController: FilterableListController<Pair<Observation, String>, BatchFinalizeListViewModel, BatchViewHolder> {
    override val layoutResId = 0
    override val menuResId = R.menu.support_home
    /**
     * Set in inflateBindingView and cleared in onDestroyView.
     */
    private var _batchFinalizeBinding: ControllerBatchFinalizeBinding? = null
    /**
     * Throws if used before inflateBindingView has run or after onDestroyView.
     */
    private val batchFinalizeBinding get() = _batchFinalizeBinding!!
    /**
     * Adapter for the party-name rows under the header rows; null while no view exists.
     */
    private var dataAdapter: PartyRxDiffRecyclerViewAdapter? = null
    /**
     * Time in ms of the last drop-down toggle caused by a tap on empty list space; 0 means none
     * yet.
     */
    private var firstTouch = 0L
    private var headerAdapter: PartyRxDiffRecyclerViewAdapter? = null
    /**
     * Copy of the latest ACTION_DOWN that landed on empty space in the party list, or null if that
     * press hit a row.
     */
    private var lastRecyclerViewDownTouchEvent: MotionEvent? = null

    /**
     * Conductor rebuilds the controller through the Bundle form when restoring state.
     */
    constructor(bundle: Bundle) : super(bundle)
    constructor(viewModel: BatchFinalizeListViewModel) : super(viewModel)

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        _batchFinalizeBinding = ControllerBatchFinalizeBinding.inflate(inflater, container, false)
        return batchFinalizeBinding.root
    }

    /**
     * The adapters are dropped with the binding, so none of them keeps the destroyed views.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        _batchFinalizeBinding = null
        dataAdapter = null
        headerAdapter = null
    }

    @SuppressLint("CheckResult")
    override fun onBindView(view: View) {
        super.onBindView(view)
        // Pan mode here is paired with onChangeStarted, which switches to resize when this screen
        // leaves.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        batchFinalizeBinding.partyChooseEditText.hint = viewModel.config.partyObservedFilterDisplay
        batchFinalizeBinding.partyChooseText.hint = viewModel.config.partyObservedChooseDisplay
        // Fails if selectedObservations is null; preselected ids are merged into the working
        // selection.
        if (viewModel.selectedObservations!!.isNotEmpty())
            viewModel.selectedSet.addAll(viewModel.selectedObservations!!)

        // Every edit of the filter field is sent to partySearch as a plain String.
        batchFinalizeBinding.partyChooseEditText.textChanges().map {  partySearchText -> partySearchText.toString() }.bindToLifecycle(this).bindTo(viewModel.partySearch)
        // visible is read before the animations run, so true means this click closes the
        // drop-down. The label is cleared and set in regular weight when no party and no
        // partyNASelected row are chosen; otherwise it counts them, e.g. 3 parties plus
        // partyNASelected gives 4 in items_selected. The keyboard is hidden only on close.
        batchFinalizeBinding.partyChoose.clicks().bindToLifecycle(this).subscribe  {
            val visible = batchFinalizeBinding.partyChooseRecycleView.visibility == View.VISIBLE
            if (visible)
                viewModel.analytics.eventBatchReportsPoFilterClose()
            else
                viewModel.analytics.eventBatchReportsTapPoFilter()

            animateViewToView(batchFinalizeBinding.partyChooseText, batchFinalizeBinding.partyChooseEditText, visible)
            animateDropDown(batchFinalizeBinding.partyChooseRecycleView, visible)
            animateDropDownArrow(batchFinalizeBinding.partyChooseDropdownArrow, visible)
            if (viewModel.selectedPartySet.value.isEmpty() && !viewModel.partyNASelected.value) {
                batchFinalizeBinding.partyChooseText.text = ""
                batchFinalizeBinding.partyChooseText.typeface = ResourcesCompat.getFont(applicationContext!!, R.font.roboto_regular)
            }
            else {
                val count = viewModel.selectedPartySet.value.size + if (viewModel.partyNASelected.value) 1 else 0
                batchFinalizeBinding.partyChooseText.text = resources!!.getString(R.string.items_selected, count.toString())
                batchFinalizeBinding.partyChooseText.typeface = ResourcesCompat.getFont(applicationContext!!, R.font.roboto_medium)
            }
            if (visible)
                batchFinalizeBinding.partyChooseEditText.hideKeyboardWithAppWindowToken()
        }

        // Header rows come from partiesHeaderList and are bound by bindHeaderViewHolder.
        headerAdapter =  PartyRxDiffRecyclerViewAdapter (
                viewModel.partiesHeaderList.asObservable(),
                bindToLifecycle<List<String>>(),
                {partyViewHolder(it)}
        )

        headerAdapter!!.viewBindingSubject.asObservable().bindToLifecycle(this).subscribe{
            // Odd positions get the primary background and even ones the secondary, giving
            // alternating stripes.
            it.viewHolder.itemView.setBackgroundColor(getColor(if (it.position%2 != 0) R.color.primaryListBackground  else R.color.secondaryListBackground ))
            bindHeaderViewHolder(it.viewHolder, it.data)
        }
        // Party rows come from partiesDataList and are bound by bindPartyViewHolder.
        dataAdapter =  PartyRxDiffRecyclerViewAdapter (
                viewModel.partiesDataList.asObservable(),
                bindToLifecycle<List<String>>(),
                {partyViewHolder(it)}
        )

        dataAdapter!!.viewBindingSubject.asObservable().bindToLifecycle(this).subscribe{
            it.viewHolder.itemView.setBackgroundColor(getColor(if (it.position%2 != 0) R.color.primaryListBackground  else R.color.secondaryListBackground ))
            bindPartyViewHolder(it.viewHolder, it.data)
        }

        // The casts let both typed adapters go into the wrapper, which shows header rows followed
        // by party rows.
        @Suppress("UNCHECKED_CAST")
        val rxAdapter =  WrapperRecyclerViewAdapter(
                headerAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>,
                dataAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        // Titles up to 64 characters enable both buttons; a 65th character disables them, halves
        // their alpha and gives the title box a red border. distinctUntilChanged runs the block
        // only when the limit is crossed.
        batchFinalizeBinding.combinedReportTitle.textChanges().map{ title -> title.length <= MAX_TITLE_LENGTH }.distinctUntilChanged().bindToLifecycle(this)
            .subscribe { it: Boolean ->
                batchFinalizeBinding.btnEmailBatch.isEnabled = it
                batchFinalizeBinding.btnEmailBatch.isClickable = it
                batchFinalizeBinding.btnEmailBatch.alpha = if (it) 1f else .5f

                batchFinalizeBinding.btnDoneBatch.isEnabled = it
                batchFinalizeBinding.btnDoneBatch.isClickable = it
                batchFinalizeBinding.btnDoneBatch.alpha = if (it) 1f else .5f

                batchFinalizeBinding.titleContainer.setBackgroundResource(if (it) R.drawable.rectangle_white else R.drawable.rectangle_white_red_bordered )
            }

        batchFinalizeBinding.combinedReportTitle.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus)
                viewModel.analytics.eventBatchReportsTapCombinedReportTitle()
        }

        // If some observations are not synchronised, the report is created only from the dialog's
        // callback. The trimmed title is passed, or null when it is blank.
        batchFinalizeBinding.btnEmailBatch.clicks().bindToLifecycle(this).subscribe {
            viewModel.analytics.eventTapEmailBatchReport()
            if (viewModel.hasUnSynchronizedObservations()) {
                showNotSynchedEmailDialog {
                    viewModel.createReport(batchFinalizeBinding.combinedReportTitle.text.toString().trim().run { if (isNotEmpty()) this else null })
                }
            }
            else
                viewModel.createReport(batchFinalizeBinding.combinedReportTitle.text.toString().trim().run { if (isNotEmpty()) this else null })
        }

        // Same flow as the email button, but createReport gets false as its second argument.
        batchFinalizeBinding.btnDoneBatch.clicks().bindToLifecycle(this).subscribe {
            viewModel.analytics.eventTapDoneBatchReport()
            if (viewModel.hasUnSynchronizedObservations()) {
                showNotSynchedEmailDialog {
                    viewModel.createReport(batchFinalizeBinding.combinedReportTitle.text.toString().trim().run { if (isNotEmpty()) this else null }, false)
                }
            }
            else
                viewModel.createReport(batchFinalizeBinding.combinedReportTitle.text.toString().trim().run { if (isNotEmpty()) this else null }, false)
        }

        // Both the title-length rule and this stream write isEnabled, so whichever emitted last
        // decides it.
        viewModel.reportSending.asObservable().bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe { sending ->
            batchFinalizeBinding.btnEmailBatch.isEnabled = !sending
            batchFinalizeBinding.btnDoneBatch.isEnabled = !sending
        }

        // skip(1) drops the first value this subscriber receives, so only later results go home or
        // show the error.
        viewModel.reportSent.asObservable().skip(1).bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe { success ->
            if (success) {
                backToHome()
            } else {
                showErrorDialog("An error occurred while saving this report. Please try again.")
            }
        }

        // Unlike reportSent, no value is skipped, and false is ignored.
        viewModel.reportDone.asObservable().bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe { success ->
            if (success) {
                backToHome()
            }
        }

        // Each change of the all flag redraws both lists so every checkbox re-reads the selection.
        viewModel.partyAllSelected.asObservable().bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe {
            headerAdapter!!.notifyDataSetChanged()
            dataAdapter!!.notifyDataSetChanged()
        }

        batchFinalizeBinding.partyChooseRecycleView.setHasFixedSize(true)
        batchFinalizeBinding.partyChooseRecycleView.layoutManager = LinearLayoutManager(activity)
        batchFinalizeBinding.partyChooseRecycleView.adapter = rxAdapter

        // A tap on the empty area of the drop-down toggles it, at most once every 1.5 s
        batchFinalizeBinding.partyChooseRecycleView.setOnTouchListener {_, e ->
            if (e.action == MotionEvent.ACTION_DOWN) {
                // a new press replaces the stored one; a copy, as the event is recycled after it
                lastRecyclerViewDownTouchEvent = null
                // A press on a row is left to the row's own click handling and is not stored.
                if (batchFinalizeBinding.partyChooseRecycleView.findChildViewUnder(e.x, e.y) == null) {
                    lastRecyclerViewDownTouchEvent = MotionEvent.obtain(e)

                }
            }
            else if (e.action == MotionEvent.ACTION_UP) {
                if (batchFinalizeBinding.partyChooseRecycleView.findChildViewUnder(e.x, e.y) == null) {
                    // Distance between the stored press and the release; with no stored press it
                    // counts as 0. E.g. down at (100, 200) and up at (130, 250) gives 30 and 50,
                    // both under 60, so it is a tap.
                    val delX = lastRecyclerViewDownTouchEvent?.x?.minus(e.x)?.absoluteValue ?: 0f
                    val delY = lastRecyclerViewDownTouchEvent?.y?.minus(e.y)?.absoluteValue ?: 0f
                    val curr = System.currentTimeMillis()
                    if ( delX < 60 && delY < 60) {
                        // A second toggle within 1500 ms of the last is ignored.
                        if (firstTouch == 0L || (curr - firstTouch) > 1500) {
                            firstTouch = curr
                            batchFinalizeBinding.partyChoose.callOnClick()
                        }
                    }
                }
            }
            // Returning false lets the RecyclerView still scroll and deliver row clicks.
            false
        }

        batchFinalizeBinding.recyclerView.setHasFixedSize(true)

        // Runs last, once the adapters and label views are ready.
        selectAllParties()
    }

    /**
     * Replaces the whole back stack with the main menu, fading only when this controller is
     * attached and swapping at once otherwise.
     */
    private fun backToHome(){
        router.setRoot(RouterTransaction.with(MainMenuController(MainMenuViewModel.create()))
            .pushChangeHandler(if (isAttached) FadeChangeHandler() else SimpleSwapChangeHandler()))
    }

    private fun partyViewHolder(parent: ViewGroup): PartyObservedViewHolder {
        val partyObservedEntryBinding = RowPartyObservedEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PartyObservedViewHolder(partyObservedEntryBinding)
    }

    /**
     * The checkbox mirrors selectedPartySet; the click handler re-reads the set at click time, so
     * it toggles from the current state, not the state at bind.
     */
    private fun bindPartyViewHolder(viewHolder: PartyObservedViewHolder, data: String){
        viewHolder.rowPartyObservedEntryBinding.let {
            it.partyTv.text = data
            it.selectCb.isChecked = viewModel.selectedPartySet.value.contains(data)
            it.rowPartyRoot.clicks().subscribe {
                val checked = viewModel.selectedPartySet.value.contains(data)
                viewHolder.rowPartyObservedEntryBinding.selectCb.isChecked = !checked
                addToPartySet(!checked, data)
            }
        }
    }

    /**
     * The row whose text equals the all string controls every party; any other header text is
     * treated as the partyNASelected row. Both branches take the current state from the checkbox
     * itself. Checking all also sets partyNASelected, and unchecking it clears both flags and the
     * whole party selection.
     */
    private fun bindHeaderViewHolder(viewHolder: PartyObservedViewHolder, data: String){
        viewHolder.rowPartyObservedEntryBinding.let {obBinding ->
            obBinding.partyTv.text = data
            if (data == resources!!.getString(R.string.all)) {
                obBinding.selectCb.isChecked = viewModel.partyAllSelected.value
                obBinding.rowPartyRoot.clicks().subscribe {
                    val checked = obBinding.selectCb.isChecked
                    addToPartySetFromAll(!checked)
                    obBinding.selectCb.isChecked = !checked
                    viewModel.partyAllSelected.value = !checked
                    viewModel.partyNASelected.value = !checked
                }
            } else {
                obBinding.selectCb.isChecked = viewModel.partyNASelected.value
                obBinding.rowPartyRoot.clicks().subscribe {
                    val checked = obBinding.selectCb.isChecked
                    obBinding.selectCb.isChecked = !checked
                    viewModel.partyNASelected.value = !checked
                }
            }
        }
    }
    override fun viewHolder(parent: ViewGroup): BatchViewHolder {
        val rowBatchObservationBinding = RowBatchObservationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BatchViewHolder(rowBatchObservationBinding)
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(viewHolder: BatchViewHolder, dataPair: Pair<Observation,String>) {
        val obs = dataPair.first
        viewHolder.rowBatchObservationBinding.let{
            it.projectTv.text = obs.project.name
            it.assessmentTv.text = dataPair.second
            it.dateTv.text = DateOnlyDate.dateFormat.format(obs.performedDate?:obs.createdAt)
            it.selectCb.isChecked = viewModel.selectedSet.contains(obs.id!!)
            it.rowBatchRoot.clicks().subscribe {
                val checked = viewModel.selectedSet.contains(obs.id!!)
                viewHolder.rowBatchObservationBinding.selectCb.isChecked = !checked
                addToSet(!checked, obs.id!!)
            }
        }
    }

    /**
     * Adds the id when checked and removes it otherwise; a null id throws.
     */
    private fun addToSet(checked: Boolean, id: Long?){
        if (checked)
            viewModel.selectedSet.add(id!!)
        else
            viewModel.selectedSet.remove(id!!)
    }

    /**
     * plus and minus build a new set, so the view model's set is replaced rather than changed in
     * place. The id list is rebuilt from every party whose text is in the new set before that set
     * is published, so observers of selectedPartySet see matching ids. E.g. parties (1, A) and (2,
     * B) with set {A} leave only id 1.
     */
    private fun addToPartySet(checked: Boolean, partyName: String){
        val set =
            if (checked)
                viewModel.selectedPartySet.value.plus(partyName)
            else
                viewModel.selectedPartySet.value.minus(partyName)

        viewModel.selectedPartyToObservation.value.let {
            it.clear()
            viewModel.parties.value.forEach { n ->
                if (set.contains(n.text))
                    it.add(n.id)
            }
        }
        viewModel.selectedPartySet.value = set
    }

    /**
     * Checked selects every party's name and id; unchecked leaves both empty.
     */
    private fun addToPartySetFromAll(allChecked: Boolean){
        var set = emptySet<String>()
        viewModel.selectedPartyToObservation.value.let {
            it.clear()
            if (allChecked) {
                viewModel.parties.value.forEach { n ->
                    it.add(n.id)
                    set = set.plus(n.text)
                }
            }
        }
        viewModel.selectedPartySet.value = set
    }

    /**
     * take(2) handles only the first two party lists, so later updates keep the user's choices.
     * onBackpressureDrop discards lists that arrive while the main thread is still busy.
     */
    private fun selectAllParties(){
        viewModel.parties.asObservable().take(2).bindToLifecycle(this)
            .onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { parties ->
                var set = emptySet<String>()
                viewModel.selectedPartyToObservation.value.let {
                    it.clear()
                    parties.forEach { n ->
                        it.add(n.id)
                        set = set.plus(n.text)
                    }
                }
                viewModel.selectedPartySet.value = set

                // The extra 1 matches the partyNASelected term used in the drop-down's count.
                val count = viewModel.selectedPartySet.value.size + 1
                batchFinalizeBinding.partyChooseText.text = resources!!.getString(R.string.items_selected, count.toString())
                batchFinalizeBinding.partyChooseText.typeface = ResourcesCompat.getFont(applicationContext!!, R.font.roboto_medium)
            }
    }

    /**
     * Input mode is set before super so it applies for the whole transition: pan while entering,
     * resize while leaving.
     */
    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        if (changeType.isEnter)
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        else
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onChangeStarted(changeHandler, changeType)
    }

    /**
     * Diffs party-name lists; two items are the same row when their strings are equal.
     */
    inner class PartyRxDiffRecyclerViewAdapter(
        data: Observable<List<String>>,
        lifecycleTransformer: Observable.Transformer<List<String>, List<String>>,
        viewHolderFactory:  (parent: ViewGroup) -> PartyObservedViewHolder,
    ): RxDiffRecyclerViewAdapter<PartyObservedViewHolder, String>(
        data, lifecycleTransformer, viewHolderFactory
    ) {
        override fun areItemsTheSame(oldItem: String?, newItem: String?, oldPosition: Int, newPosition: Int): Boolean =
            oldItem == newItem

        override fun areContentsTheSame(oldItem: String?, newItem: String?, oldPosition: Int, newPosition: Int): Boolean {
            // A row with unchanged text still rebinds when its position parity changes, e.g.
            // moving from 2 to 3, so its striped background is repainted.
            return (oldItem?.equals(newItem) ?: false) && oldPosition%2 == newPosition%2
        }
    }

    companion object {
        /**
         * Longest combined report title, in characters, that still enables the email and done
         * buttons.
         */
        private const val MAX_TITLE_LENGTH = 64
    }
}
