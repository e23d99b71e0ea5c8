/*
 * Shows a filterable, selectable list of observations and lets the user pick a batch of them to
 * finalize. The list can be narrowed by project, performed date and free-text search. Text typed
 * into the search, date and project-filter fields is pushed into view model subjects, while the
 * view model's list, selection and count streams flow back to drive the UI. The project drop-down
 * is a single RecyclerView that joins an "All" header adapter and a per-project diff adapter, and
 * both write project names and ids into the view model. Ticked observation ids live in two local
 * sets: selectedSet keeps every tick, and selectedCurrentSet holds only the ticks present in the
 * latest list, which enable the finalize button and are passed to the next screen.
 * inflateBindingView must run before onBindView or any other access to the binding.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.databinding.ControllerBatchReportingBinding
import com.elrilix.whitelabel.databinding.RowBatchObservationBinding
import com.elrilix.whitelabel.databinding.RowProjectsEntryBinding
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.util.FormattedDateSetListener
import com.elrilix.whitelabel.util.RxDiffRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.WrapperRecyclerViewAdapter
import com.elrilix.whitelabel.util.animateDropDown
import com.elrilix.whitelabel.util.animateDropDownArrow
import com.elrilix.whitelabel.util.animateViewToView
import com.elrilix.whitelabel.viewmodel.BatchFinalizeListViewModel
import com.elrilix.whitelabel.viewmodel.BatchReportingListViewModel
import com.elrilix.whitelabel.widget.ClearableAutoEditText
import com.jakewharton.rxbinding.view.clicks
import com.jakewharton.rxbinding.widget.textChanges
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar
import kotlin.math.abs
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * Each row is a Pair of an Observation and a String, and bindViewHolder shows that String as the
 * assessment type.
 */
class BatchReportingListController : FilterableListController<Pair<Observation, String>, BatchReportingListViewModel, BatchViewHolder> {
    override val menuResId = R.menu.support_home
    override val layoutResId: Int = 0

    private var _batchReportingBinding: ControllerBatchReportingBinding? = null

    /**
     * Non-null view of the binding, which throws if it is read before inflateBindingView has set
     * _batchReportingBinding.
     */
    private val batchReportingBinding get() = _batchReportingBinding!!

    /**
     * Kept as fields so the projectsAllSelected subscriber can refresh both halves of the
     * drop-down.
     */
    private var headerAdapter: RxRecyclerViewAdapter<ProjectsViewHolder, String>? = null
    private var dataAdapter: ProjectsRxDiffRecyclerViewAdapter? = null
    /**
     * Ids of every observation the user has ticked, kept even while a filter hides them.
     */
    private val selectedSet = hashSetOf<Long>()
    /**
     * The part of selectedSet present in the latest listData emission; its size is the count that
     * enables the finalize button.
     */
    private val selectedCurrentSet = hashSetOf<Long>()

    constructor(viewModel: BatchReportingListViewModel) : super(viewModel)
    constructor(bundle: Bundle) : super(bundle)

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        _batchReportingBinding = ControllerBatchReportingBinding.inflate(inflater, container, false)
        return batchReportingBinding.root
    }

    override fun onBindView(view: View) {
        super.onBindView(view)

        // Pan mode lets the keyboard slide the window instead of resizing it; onChangeStarted
        // switches this when the screen is entered or left.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        batchReportingBinding.projectsChooseEditText.hint =
            viewModel.config.projectsFilterDisplay
        batchReportingBinding.projectsChooseText.hint =
            viewModel.config.projectsChooseDisplay

        // Each edit of the project filter field is pushed as a plain string into
        // viewModel.projectSearch for as long as the controller lifecycle lasts.
        batchReportingBinding.projectsChooseEditText.textChanges()
            .map { it.toString() }
            .bindToLifecycle(this)
            .bindTo(viewModel.projectSearch)

        batchReportingBinding.projectsChoose.clicks().bindToLifecycle(this)
            .subscribe {
                viewModel.analytics.eventBatchReportsTapProjectFilter()
                // Read before the animations start, so true means the drop-down is about to close
                // and false means it is opening.
                val isVisible = batchReportingBinding.projectsChooseRecycleView.visibility ==
                        View.VISIBLE

                animateViewToView(
                    batchReportingBinding.projectsChooseText,
                    batchReportingBinding.projectsChooseEditText,
                    isVisible
                )
                animateDropDown(batchReportingBinding.projectsChooseRecycleView, isVisible)
                animateDropDownArrow(batchReportingBinding.projectsChooseDropdownArrow, isVisible)

                // The collapsed label shows the selection count, for example three selected
                // projects give items_selected with "3" in medium weight; with none it is emptied
                // and set to regular weight.
                if (!viewModel.selectedProjectsSet.value.isEmpty()) {
                    batchReportingBinding.projectsChooseText.text =
                        resources!!.getString(
                            R.string.items_selected,
                            viewModel.selectedProjectsSet.value.size.toString()
                        )
                    batchReportingBinding.projectsChooseText.typeface =
                        ResourcesCompat.getFont(applicationContext!!, R.font.roboto_medium)
                } else {
                    batchReportingBinding.projectsChooseText.text = ""
                    batchReportingBinding.projectsChooseText.typeface =
                        ResourcesCompat.getFont(applicationContext!!, R.font.roboto_regular)
                }
                // The keyboard is hidden only when the list is closing, since the filter field is
                // then swapped away.
                if (isVisible) {
                    batchReportingBinding.projectsChooseEditText.hideKeyboardWithAppWindowToken()
                }
            }
        // The header adapter's rows ignore their data and always show the "all" string on the
        // secondary background.
        val headerDataObservable = viewModel.projectsHeaderList.asObservable()
        headerAdapter = RxRecyclerViewAdapter(headerDataObservable, bindToLifecycle(), {
            projectsViewHolder(it)
        })
        headerAdapter!!.viewBindingSubject.asObservable().bindToLifecycle(this)
            .subscribe { data ->
                data.viewHolder.itemView.setBackgroundColor(getColor(R.color.secondaryListBackground))
                data.viewHolder.rowProjectsEntryBinding.projectsTv.text = resources!!.getString(R.string.all)
                data.viewHolder.rowProjectsEntryBinding.selectCb.isChecked =
                    viewModel.projectsAllSelected.value
                // A tap flips the checkbox, stores the new state in projectsAllSelected, then
                // rebuilds the project selections so they match it.
                data.viewHolder.rowProjectsEntryBinding.rowProjectsRoot.clicks()
                    .subscribe {
                        val isChecked = data.viewHolder.rowProjectsEntryBinding.selectCb.isChecked
                        data.viewHolder.rowProjectsEntryBinding.selectCb.isChecked = !isChecked
                        viewModel.projectsAllSelected.value = !isChecked
                        addToProjectsSetFromAll(!isChecked)
                    }
            }

        val dataObservable = viewModel.projectsDataList.asObservable()
        dataAdapter = ProjectsRxDiffRecyclerViewAdapter(dataObservable, bindToLifecycle()) {
            projectsViewHolder(it)
        }
        dataAdapter!!.viewBindingSubject.asObservable().bindToLifecycle(this)
            .subscribe {
                // Stripes alternate by position: even rows use the primary background and odd rows
                // the secondary one.
                it.viewHolder.itemView.setBackgroundColor(getColor(if (it.position % 2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground))
                bindProjectsViewHolder(it.viewHolder, it.data)
            }

        // Whenever the "all" flag emits, row 0 of the header and every project row are rebound on
        // the main thread so their checkboxes follow the rebuilt selection.
        viewModel.projectsAllSelected.asObservable().bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{
                headerAdapter!!.notifyItemChanged(0)
                dataAdapter!!.notifyDataSetChanged()
            }

        viewModel.selectedObservationsCount
            .asObservable()
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The finalize button is enabled only while at least one listed observation is
                // ticked; onBackpressureDrop discards counts the main thread cannot keep up with.
                view.findViewById<Button>(R.id.btnFinalizeBatch).makeClickable(it > 0)
            }

        // The casts let both typed adapters go into the wrapper's varargs, and the order puts the
        // header rows above the project rows.
        val adaptersAndDataList = arrayOf(
            headerAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>,
            dataAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        )

        val adapter = WrapperRecyclerViewAdapter(*adaptersAndDataList)

        batchReportingBinding.projectsChooseRecycleView.setHasFixedSize(true)
        batchReportingBinding.projectsChooseRecycleView.layoutManager = LinearLayoutManager(activity)
        batchReportingBinding.projectsChooseRecycleView.adapter = adapter
        // Treats a short tap on empty space in the drop-down, where no row lies under the pointer,
        // as a tap on the header, which closes the list.
        batchReportingBinding.projectsChooseRecycleView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // a new press replaces the stored one; a copy, as the event is recycled after it
                lastRecyclerViewDownTouchEvent = null
                // A press is stored only when it lands outside any row, so a press that starts on
                // a row leaves nothing to measure against.
                if (batchReportingBinding.projectsChooseRecycleView.findChildViewUnder(event.x, event.y) == null) {
                    // Save previous ACTION_DOWN event
                    lastRecyclerViewDownTouchEvent = MotionEvent.obtain(event)
                }
            } else if (event.action == MotionEvent.ACTION_UP) {
                // With no stored press, both movements count as zero, so a press that began on a
                // row and was released on empty space still counts as a tap.
                if (batchReportingBinding.projectsChooseRecycleView.findChildViewUnder(event.x, event.y) == null) {
                    // Check if ACTION_UP has not moved too much from previous ACTION_DOWN
                    val movementX = if (lastRecyclerViewDownTouchEvent != null)
                        abs(
                            lastRecyclerViewDownTouchEvent!!.x - event.x
                        )
                    else
                        0f
                    val movementY = if (lastRecyclerViewDownTouchEvent != null)
                        abs(
                            lastRecyclerViewDownTouchEvent!!.y - event.y
                        )
                    else
                        0f


                    val currentMillis = System.currentTimeMillis()

                    // Example: a press at (100, 200) released at (140, 230) moves 40 and 30, both
                    // under 60, so it counts as a tap; a move of 60 or more on either axis is
                    // taken as a scroll.
                    if (movementX < 60f && movementY < 60f) {
                        // Ignore repeated taps within 1.5 seconds
                        if (firstTouch == 0L || (currentMillis - firstTouch) > 1500) {
                            firstTouch = currentMillis
                            batchReportingBinding.projectsChoose.callOnClick()
                        }
                    }
                }
            }
            // Returning false leaves the event unconsumed, so scrolling and row clicks still work.
            false
        }

        //ET_DATE SETUP
        batchReportingBinding.etDate.keyListener = null
        // With no key listener the field cannot be typed into, so the date can only be changed
        // through this picker.
        batchReportingBinding.etDate.setOnClickListener {
            viewModel.analytics.eventBatchReportsTapDatePerformedFilter()
            //              Calendar
            val cal = Calendar.getInstance()
            var year = cal.get(Calendar.YEAR)
            var month = cal.get(Calendar.MONTH)
            var day = cal.get(Calendar.DAY_OF_MONTH)

            // A non-blank value is read as month/day/year, and any value that does not split into
            // exactly three parts leaves the picker on today's date.
            viewModel.dateValue.value?.let { currentDate ->
                if (currentDate.isNotBlank()) {
                    val split = currentDate.split("/")

                    if (split.size == 3) {
                        // Calendar months start at zero, so a stored month of 1 becomes 0.
                        month = split[0].toInt() - 1
                        day = split[1].toInt()
                        year = split[2].toInt()
                    }
                }
            }
            //              Date Picker Dialog
            val dpd = DatePickerDialog.newInstance(
                FormattedDateSetListener {
                    // The picked date goes back into etDate, and its textChanges stream then
                    // carries it into viewModel.dateValue.
                    view.findViewById<ClearableAutoEditText>(R.id.etDate).setText(it)
                },
                year,
                month,
                day
            )

            // The activity must be an AppCompatActivity, because the dialog is shown through its
            // support fragment manager with the tag "date".
            dpd.show((activity as AppCompatActivity).supportFragmentManager, "date")
        }
        //ET_DATE SETUP END

        batchReportingBinding.etDate.textChanges().map { it.toString() }
            .bindToLifecycle(this)
            .bindTo(viewModel.dateValue)

        // Each search edit is pushed into viewModel.search, which bindViewHolder reads for
        // highlighting; the analytics event fires only for non-empty text.
        batchReportingBinding.etSearch.textChanges()
            .map { it.toString() }
            .doOnNext {
                if (it.isNotEmpty())
                    viewModel.analytics.eventBatchReportsSearchFilter()
            }
            .bindToLifecycle(this)
            .bindTo(viewModel.search)

        batchReportingBinding.recyclerView.setHasFixedSize(true)

        // Only selectedCurrentSet is passed on, so ticked observations hidden by the current
        // filters are left out of the batch; a horizontal slide is used for both push and pop.
        batchReportingBinding.btnFinalizeBatch.setOnClickListener {
            viewModel.analytics.eventTapBatchReportButton()
            router.pushController(
                RouterTransaction.with(
                    BatchFinalizeListController(
                        BatchFinalizeListViewModel.create(
                            selectedCurrentSet.toList()
                        )
                    )
                )
                    .pushChangeHandler(
                        HorizontalChangeHandler()
                    )
                    .popChangeHandler(
                        HorizontalChangeHandler()
                    )
            )
        }

        // Every new list emission recomputes which ticked ids are currently visible and
        // republishes the count.
        viewModel.listData
            .bindToLifecycle(this)
            .subscribe {
                checkSelectedSet(it)
            }
    }

    //region ProjectsListViewHolder setup
    private fun projectsViewHolder(parent: ViewGroup): ProjectsViewHolder =
        ProjectsViewHolder(
            RowProjectsEntryBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )


    /**
     * A disabled button is drawn at half opacity so its state is visible.
     */
    private fun Button.makeClickable(btnEnable: Boolean) {
        this.isClickable = btnEnable
        this.isEnabled = btnEnable
        this.alpha = if (btnEnable) 1f else .5f
    }

    private fun bindProjectsViewHolder(viewHolder: ProjectsViewHolder, data: String) {
        viewHolder.rowProjectsEntryBinding.projectsTv.text = data

        // The tick is taken from selectedProjectsSet by project name, so rows that are reused or
        // rebound show the current selection.
        viewHolder.rowProjectsEntryBinding.selectCb.isChecked =
            viewModel.selectedProjectsSet.value.contains(data)

        viewHolder.rowProjectsEntryBinding.rowProjectsRoot
            .clicks()
            .subscribe {
                // The state is read from the view model, not the checkbox, so repeated taps always
                // toggle against the stored selection.
                val isChecked =
                    viewModel.selectedProjectsSet.value.contains(data)
                viewHolder.rowProjectsEntryBinding.selectCb.isChecked = !isChecked

                addToProjectsSet(!isChecked, data)
            }
    }
    //endregion

    private fun checkSelectedSet(selectData: List<Pair<Observation, String>>?) {
        val tempSet = hashSetOf<Long>()
        // selectData must not be null; an empty list simply yields an empty current set.
        if (selectData!!.isNotEmpty()) {
            selectData.forEach {
                // Example: selectedSet {1, 2, 5} and a list with ids 2, 5 and 7 give a current set
                // {2, 5} and a count of 2; rows with a null id are skipped.
                if (it.first.id != null && selectedSet.contains(it.first.id!!))
                    tempSet.add(it.first.id!!)
            }
        }

        // The val field is cleared and refilled in place, because it cannot be reassigned.
        selectedCurrentSet.clear()
        selectedCurrentSet.addAll(tempSet)
        viewModel.setSelectedObservationsCount(selectedCurrentSet.size)
        tempSet.clear()
    }

    inner class ProjectsRxDiffRecyclerViewAdapter(
        data: Observable<List<String>>,
        lifecycleTransformer : Observable.Transformer<List<String>, List<String>>,
        viewHolderFactory: (ViewGroup) -> ProjectsViewHolder
    ) : RxDiffRecyclerViewAdapter<ProjectsViewHolder, String>(
        data,
        lifecycleTransformer,
        viewHolderFactory
    ) {

        /**
         * Rows are matched by equal project name.
         */
        override fun areItemsTheSame(oldItem: String?, newItem: String?, oldPosition: Int, newPosition: Int): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: String?, newItem: String?, oldPosition: Int, newPosition: Int): Boolean {
            // Contents also depend on position parity, so a row that moves from an even to an odd
            // position, such as 2 to 3, is rebound and its stripe colour updated.
            return (oldItem?.equals(newItem) ?: false) && oldPosition % 2 == newPosition % 2
        }
    }

    /**
     * Builds a new immutable name set with the project added or removed.
     */
    private fun addToProjectsSet(isChecked: Boolean, projectName: String) {
        val temp: Set<String> = if (isChecked) {
            viewModel.selectedProjectsSet.value
                .plus(projectName)
        } else {
            viewModel.selectedProjectsSet.value
                .minus(projectName)
        }
        // Project ids are rebuilt from scratch: every project whose name is in the new set adds
        // its id, so projects sharing a name are all included.
        viewModel.selectedProjectsToObservation.value.clear()
        viewModel.projects.value.forEach {
            if (temp.contains(it.name))
                viewModel.selectedProjectsToObservation.value.add(it.id)
        }
        // The name set is assigned last, after the id list already matches it.
        viewModel.selectedProjectsSet.value = temp
    }

    /**
     * Checking "all" fills the ids and names from every project in viewModel.projects, and
     * unchecking leaves both empty.
     */
    internal fun addToProjectsSetFromAll(isChecked: Boolean) {
        var temp: Set<String> = setOf()

        viewModel.selectedProjectsToObservation.value.clear()
        if (isChecked) {
            viewModel.projects.value.forEach {
                viewModel.selectedProjectsToObservation.value.add(it.id)
                temp = temp.plus(it.name)
            }
        }
        // As in addToProjectsSet, the name set is published only after the ids are filled.
        viewModel.selectedProjectsSet.value = temp
    }

    //region BatchViewHolder setup
    override fun viewHolder(parent: ViewGroup): BatchViewHolder =
        BatchViewHolder(
            RowBatchObservationBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    override fun bindViewHolder(viewHolder: BatchViewHolder, dataPair: Pair<Observation, String>) {
        val observation: Observation = dataPair.first
        val projectName = observation.project.name
        val assessmentType = dataPair.second
        val searchTerm = viewModel.search.value
        // Highlighting applies only to a non-empty search term, and then both the project name and
        // the assessment text are marked.
        if (highlightSearch() && searchTerm.isNotEmpty()) {
            val highlightColor = highlightColor()
            viewHolder.rowBatchObservationBinding.projectTv.text = buildSpannableWithSearch(projectName, searchTerm, highlightColor)
            viewHolder.rowBatchObservationBinding.assessmentTv.text = buildSpannableWithSearch(assessmentType, searchTerm, highlightColor)
        } else {
            viewHolder.rowBatchObservationBinding.projectTv.text = projectName
            viewHolder.rowBatchObservationBinding.assessmentTv.text = assessmentType
        }

        // Shows the performed date if there is one, and the creation date otherwise.
        viewHolder.rowBatchObservationBinding.dateTv.text =
            DateOnlyDate.dateFormat.format(observation.performedDate ?: observation.createdAt)

        // Every bound observation needs a non-null id, since the `!!` throws otherwise.
        viewHolder.rowBatchObservationBinding.selectCb.isChecked = selectedSet.contains(observation.id!!)

        viewHolder.rowBatchObservationBinding.rowBatchRoot
            .clicks()
            .subscribe {
                // The new state comes from selectedSet, not the checkbox, so each tap toggles the
                // stored selection.
                val isChecked = selectedSet.contains(observation.id!!)
                viewHolder.rowBatchObservationBinding.selectCb.isChecked = !isChecked
                addToSet(!isChecked, observation.id)
            }
    }

    /**
     * Keeps both id sets in step and republishes the count; the analytics event fires only when an
     * observation is selected.
     */
    private fun addToSet(isChecked: Boolean, id: Long?) {
        if (isChecked) {
            viewModel.analytics.eventBatchReportsSelectsObservation()
            selectedSet.add(id!!)
            selectedCurrentSet.add(id)
        } else {
            selectedSet.remove(id!!)
            selectedCurrentSet.remove(id)
        }
        viewModel.setSelectedObservationsCount(selectedCurrentSet.size)
    }
    //endregion

    //region Overriding Controller
    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        // Entering the screen uses pan mode, and leaving restores resize mode for the next screen,
        // before the base class runs its own handling.
        if (changeType.isEnter) {
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        } else {
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        super.onChangeStarted(changeHandler, changeType)
    }
    //endregion

    private var firstTouch: Long = 0
    /**
     * Copy of the last press that landed outside any row, read on release to measure how far the
     * pointer moved.
     */
    private var lastRecyclerViewDownTouchEvent: MotionEvent? = null

    /**
     * Turns on the highlighting branch in bindViewHolder.
     */
    override fun highlightSearch() = true
}
