/*
 * Shows the user's open issues, switching between their own issues and issues assigned to them,
 * with three drop-down filter lists (projects, statuses, severities) and sort toggles by project
 * and by date. Data flows from view model observables into one RxRecyclerViewAdapter for the issue
 * rows and three ProjectsRxDiffRecyclerViewAdapter instances for the filter lists; each adapter's
 * viewBindingSubject emission is where a row gets its content and click handling. Ticking a filter
 * row writes a new set back into the view model: a project change clears status and severity, and
 * a status change clears severity. Tapping an issue first collapses any open chooser, otherwise
 * sets saveFilters and pushes a detail screen, so the next type emission keeps the filters instead
 * of resetting them. The three chooser touch listeners share lastRecyclerViewDownTouchEvent and
 * firstTouch.
 */
package com.elrilix.whitelabel.controller

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.bindView

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.databinding.ControllerOpenIssuesBinding
import com.elrilix.whitelabel.databinding.RowProjectsEntryBinding
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showAttentionDialog
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.MinimalAnswer
import com.elrilix.whitelabel.util.RxDiffRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.animateDropDown
import com.elrilix.whitelabel.util.animateDropDownArrowWithColorChange
import com.elrilix.whitelabel.viewmodel.AssignedIssueViewModel
import com.elrilix.whitelabel.viewmodel.IssueRowMinimalViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.elrilix.whitelabel.viewmodel.OpenIssuesViewModel
import com.elrilix.whitelabel.viewmodel.OpenIssuesViewModel.Type
import com.elrilix.whitelabel.viewmodel.Severity
import com.elrilix.whitelabel.widget.CCSProgressView
import com.elrilix.whitelabel.widget.DividerItemDecorationExt
import com.jakewharton.rxbinding.view.clicks
import com.jakewharton.rxbinding.widget.textChanges
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import conductor.butterknife.bindView

import java.util.HashSet


import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError

/**
 * Conductor recreates controllers through the Bundle constructor, while onIssueClicked-style
 * callers build one directly from a view model.
 */
class OpenIssuesController : BaseController<OpenIssuesViewModel> {

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: OpenIssuesViewModel) : super(viewModel)

    override val layoutResId: Int = R.layout.controller_open_issues

    override val menuResId: Int = R.menu.support_home

    /**
     * Assigned through also() in the chooser bind functions and then read back when set on each
     * chooser RecyclerView, so the assignment has to happen before the adapter is attached.
     */
    private var projectDataAdapter: ProjectsRxDiffRecyclerViewAdapter? = null
    private var statusDataAdapter: ProjectsRxDiffRecyclerViewAdapter? = null
    private var severityDataAdapter: ProjectsRxDiffRecyclerViewAdapter? = null

    val recyclerView: RecyclerView by bindView(com.elrilix.ironworkersafety.R.id.recyclerView)
    private val progressBar: CCSProgressView by bindView(com.elrilix.ironworkersafety.R.id.progressBar)

    /**
     * Down event of a press that landed on empty space of a chooser list, used on ACTION_UP to
     * measure how far the finger moved; shared by all three chooser lists.
     */
    private var lastRecyclerViewDownTouchEvent: MotionEvent? = null

    /**
     * Time in milliseconds of the last empty-area tap that toggled a chooser, 0 until the first
     * one; as it is shared, a toggle in one list also blocks the other two for 1500 ms.
     */
    private var firstTouch = 0L

    /**
     * The chooser bindings run before the type subscription, which writes to the search field and
     * the selected sets that those bindings observe and render.
     */
    override fun onBindView(view: View) {
        super.onBindView(view)
        val view = ControllerOpenIssuesBinding.bind(view)

        showAnswerNotFetchedDialogIfNeeded()

        onBindProjectChooserView(view)
        onBindStatusChooserView(view)
        onBindSeverityChooserView(view)

        // bindToLifecycle() supplies the transformer that ends the listData stream with the
        // controller's lifecycle; ::viewHolder inflates each issue row.
        val adapter = RxRecyclerViewAdapter(viewModel.listData.asObservable(), bindToLifecycle(), ::viewHolder)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerItemDecorationExt(ContextCompat.getDrawable(view.root.context, R.drawable.divider_open_issues)!!))

        view.btnMyIssues.initView()
        // Kotlin's uppercase() uses the invariant locale, so the title is upper-cased the same way
        // in every device language.
        view.btnMyIssues.setTitle(applicationContext!!.resources.getString(R.string.my_open_issue_btn).uppercase())

        view.btnAssignedIssues.initView()
        view.btnAssignedIssues.setTitle(applicationContext!!.resources.getString(R.string.assigned_issue_btn).uppercase())

        // The count may arrive off the main thread, so it is moved there before touching views;
        // onBackpressureDrop discards values that come faster than they are consumed. For example
        // 3 renders "3 PENDING" and 0 renders "0 PENDING".
        viewModel.myOpenIssuesCount.asObservable().bindToLifecycle(this).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).subscribe { count ->
            view.btnMyIssues.setSubtitle("$count PENDING")
            // Any nonzero count is drawn in red.
            view.btnMyIssues.setSubtitleColor(if (count == 0) Color.BLACK else Color.RED)
        }

        viewModel.myAssignedIssuesCount.asObservable().bindToLifecycle(this).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).subscribe { count ->
            view.btnAssignedIssues.setSubtitle("$count PENDING")
            view.btnAssignedIssues.setSubtitleColor(if (count == 0) Color.BLACK else Color.RED)
        }

        // Each emission carries a holder and its row data as the adapter binds a row; the click
        // listener is replaced on every bind, so a recycled row always opens the item it currently
        // shows, and a tap while a chooser is open only closes the choosers.
        adapter.viewBindingSubject.asObservable().bindToLifecycle(this).onBackpressureDrop().subscribe {
            it.viewHolder.imvStatus.setImageResource(statusImage(it.data.answer))
            it.viewHolder.itemView.setOnClickListener { _ ->
                if (collapseChoosersIfOpened(view)) return@setOnClickListener
                onIssueClicked(it.data)
            }
            bindViewHolder(it.viewHolder, it.data)
        }

        // true shows the down chevron and false the up one; btnByProject flips the value below.
        viewModel.sortByProject.asObservable().bindToLifecycle(this).onBackpressureDrop().subscribe { asc ->
            view.btnByProject.setImageResource(if (asc) R.drawable.ic_chevron_down else R.drawable.ic_chevron_up)
        }

        // Runs after the issue list is wired, so an issue flagged to open is opened as soon as the
        // raw list arrives.
        openIssueIfNeeded()

        viewModel.sortByDate.asObservable().bindToLifecycle(this).onBackpressureDrop().subscribe { asc ->
            view.btnByDate.setImageResource(if (asc) R.drawable.ic_chevron_down else R.drawable.ic_chevron_up)
        }

        viewModel.saveFilters.asObservable().bindToLifecycle(this).onBackpressureDrop().subscribe { save ->

        }

        // With saveFilters false (first bind or a plain switch between MY and ASSIGNED) every
        // filter, the search text and both sorts are reset. With it true, as onIssueClicked leaves
        // it, the filters are kept, the chooser headers are restyled to match them, and the flag
        // is cleared so the next switch resets again.
        viewModel.type.asObservable().bindToLifecycle(this).onBackpressureDrop().subscribe { type ->
            if (!viewModel.saveFilters.value) {
                // The id set is a plain field rather than an observable, so it is reset together
                // with the names set to keep the two in step.
                viewModel.selectedProjectsSet.value = HashSet()
                viewModel.selectedProjectsIdSet = HashSet()
                // Clearing the text also flows through textChanges into projectSearch and hides
                // the clear button.
                view.searchProject.setText("")
                viewModel.selectedStatusSet.value = HashSet()
                viewModel.selectedSeveritySet.value = HashSet()
                viewModel.sortByProject.value = true
                viewModel.sortByDate.value = true
            } else {
                refreshChoosers(view)
                viewModel.setSaveFilters(false)
            }
            // A when expression used as a value must cover every Type value; the chosen button is
            // the one marked active below.
            val btn = when (type) {
                Type.MY -> view.btnMyIssues; Type.ASSIGNED -> view.btnAssignedIssues
            }
            // Exactly one of the two buttons is active after each emission.
            listOf(view.btnMyIssues, view.btnAssignedIssues).forEach { b -> b.setActive(b == btn) }
            // The date column label follows the list type: created date for MY, assigned date for
            // ASSIGNED.
            view.tvByDate.setText(if (type == Type.MY) R.string.created_date_title else R.string.assigned_date_title)
        }

        // The analytics event is logged before the type changes; setting type triggers the type
        // subscription above.
        view.btnMyIssues.clicks().onBackpressureDrop().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    viewModel.analytics.eventTapMyOpenIssues()
                    viewModel.type.value = Type.MY
                }

        view.btnAssignedIssues.clicks().onBackpressureDrop().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    viewModel.analytics.eventTapAssignedIssues()
                    viewModel.type.value = Type.ASSIGNED
                }

        // btnByProject, btnByDate and the tvByDate label each flip their sort flag, so the date
        // label and its arrow act as one toggle.
        view.btnByProject.clicks().onBackpressureDrop().subscribe {
                    viewModel.sortByProject.value = !viewModel.sortByProject.value
                }

        view.btnByDate.clicks().onBackpressureDrop().subscribe {
                    viewModel.sortByDate.value = !viewModel.sortByDate.value
                }

        view.tvByDate.clicks().onBackpressureDrop().subscribe {
                    viewModel.sortByDate.value = !viewModel.sortByDate.value
                }
    }

    /**
     * Progress is shown only when an answer id is waiting to be opened, and is hidden on the first
     * list or on an error. Each flagged item is reset to false before being opened, so a later
     * emission of the same list does not open it again; several flagged items are opened one after
     * another.
     */
    private fun openIssueIfNeeded() {
        if (viewModel.answerIdToOpen != null) showProgress()
        viewModel.rawListData.asObservable().bindToLifecycle(this).onBackpressureDrop().onError {
            hideProgress()
        }.subscribe { data ->
            hideProgress()
            for (it in data) {
                if (it.needToOpen) {
                    it.needToOpen = false
                    onIssueClicked(it)
                }
            }
        }
    }

    /**
     * Shows the attention dialog when the view model reports that an answer could not be fetched.
     */
    private fun showAnswerNotFetchedDialogIfNeeded() {
        if (viewModel.showErrorDialog) {
            showAttentionDialog(R.string.cannot_fetch_answer_after_pn)
        }
    }

    /**
     * Returns true when at least one chooser was open and has been collapsed, which callers use to
     * swallow the tap; the keyboard is hidden only for the projects chooser, the one holding the
     * search field.
     */
    private fun collapseChoosersIfOpened(view: ControllerOpenIssuesBinding): Boolean {
        val projectsChooserOpen = view.projectsChooserContainer.visibility == View.VISIBLE
        val open = projectsChooserOpen ||
                view.statusChooserRecycleView.visibility == View.VISIBLE ||
                view.severityChooserRecycleView.visibility == View.VISIBLE
        if (open) {
            collapseChoosers(view)
            if (projectsChooserOpen) {
                view.searchProject.hideKeyboardWithAppWindowToken()
            }
            return true
        }
        return false
    }

    /**
     * Each visible chooser is collapsed; as the chooser click handlers use it, animateDropDown and
     * the arrow animation take the current visibility, where true means close. Each header goes
     * back to its inactive style, with the filter icon showing enabled when that chooser's set has
     * selections.
     */
    private fun collapseChoosers(view: ControllerOpenIssuesBinding) {
        val projectsChooserVisible = view.projectsChooserContainer.visibility == View.VISIBLE
        if (projectsChooserVisible) {
            animateDropDown(view.projectsChooserContainer, projectsChooserVisible)
            animateDropDownArrowWithColorChange(view.projectsChooserDropdownArrow, projectsChooserVisible, getColor(R.color.gray_60), Color.WHITE)
            activateText(view.projectsChooseContainer, view.projectsChooserText, false, viewModel.selectedProjectsSet.value.isNotEmpty())
        }

        val statusChooserVisible = view.statusChooserRecycleView.visibility == View.VISIBLE
        if (statusChooserVisible) {
            animateDropDown(view.statusChooserRecycleView, statusChooserVisible)
            animateDropDownArrowWithColorChange(view.statusChooserDropdownArrow, statusChooserVisible, getColor(R.color.gray_60), Color.WHITE)
            activateText(view.statusChooseContainer, view.statusChooserText, false, viewModel.selectedStatusSet.value.isNotEmpty())

        }

        val severityChooserVisible = view.severityChooserRecycleView.visibility == View.VISIBLE
        if (severityChooserVisible) {
            animateDropDown(view.severityChooserRecycleView, severityChooserVisible)
            animateDropDownArrowWithColorChange(view.severityChooserDropdownArrow, severityChooserVisible, getColor(R.color.gray_60), Color.WHITE)
            activateText(view.severityChooseContainer, view.severityChooserText, false, viewModel.selectedSeveritySet.value.isNotEmpty())
        }
    }

    /**
     * Puts all three headers into their inactive style with icons matching the current selections;
     * used when filters are kept across a type emission.
     */
    private fun refreshChoosers(view: ControllerOpenIssuesBinding) {
        activateText(view.projectsChooseContainer, view.projectsChooserText, false, viewModel.selectedProjectsSet.value.isNotEmpty())
        activateText(view.statusChooseContainer, view.statusChooserText, false, viewModel.selectedStatusSet.value.isNotEmpty())
        activateText(view.severityChooseContainer, view.severityChooserText, false, viewModel.selectedSeveritySet.value.isNotEmpty())
    }

    /**
     * Null views are skipped. The icon has three states: activated while the chooser is open,
     * enabled when closed with a non-empty selection, and disabled when closed and empty. For
     * example, activate false with filterEnabled true gives a white background, inactive text and
     * ic_filter_enabled; the zeros remove any top, right or bottom drawable.
     */
    private fun activateText(container: View?, textView: TextView?, activate: Boolean, filterEnabled: Boolean) {
        container?.setBackgroundColor(getColor(if (activate) R.color.colorPrimary else R.color.white))
        textView?.setTextColor(getColor(if (activate) R.color.white else R.color.inactive))
        textView?.setCompoundDrawablesWithIntrinsicBounds(when {
            activate -> R.drawable.ic_filter_activated
            filterEnabled -> R.drawable.ic_filter_enabled
            else -> R.drawable.ic_filter_disabled
        }, 0, 0, 0)
    }

    private fun onBindProjectChooserView(view: ControllerOpenIssuesBinding) {
        // Each query is pushed into projectSearch, which drives the highlighting in
        // bindProjectsViewHolder; the clear button is visible only while the query is non-empty.
        view.searchProject.textChanges().map { x -> x.toString() }.bindToLifecycle(this).onBackpressureDrop()
                .doOnNext { query ->
                    view.btnClear.visibility = if (query.isEmpty()) View.GONE else View.VISIBLE
                }.bindTo(viewModel.projectSearch)

        // Closes any open chooser before toggling this one. The keyboard is hidden when the list
        // was visible and is closing, and the header is activated when the list is opening.
        view.projectsChooser.clicks().bindToLifecycle(this).onBackpressureDrop().subscribe {
            collapseChoosers(view)
            val projectsChooserVisible = view.projectsChooserContainer.visibility == View.VISIBLE
            animateDropDown(view.projectsChooserContainer, projectsChooserVisible)
            animateDropDownArrowWithColorChange(view.projectsChooserDropdownArrow, projectsChooserVisible, getColor(R.color.gray_60), Color.WHITE)
            if (projectsChooserVisible) {
                view.searchProject.hideKeyboardWithAppWindowToken()
            }
            activateText(view.projectsChooseContainer, view.projectsChooserText, !projectsChooserVisible, viewModel.selectedProjectsSet.value.isNotEmpty())
        }

        // Clearing the text goes through textChanges, so projectSearch empties and the clear
        // button hides.
        view.btnClear.clicks().bindToLifecycle(this).onBackpressureDrop()
                .subscribe { view.searchProject.setText("") }

        // An empty set reads "All projects", and any other size n reads "n selected", so one
        // selection shows "1 selected".
        viewModel.selectedProjectsSet.asObservable().bindToLifecycle(this).onBackpressureDrop()
                .subscribe { selected ->
                    view.projectsChooserText.text = if (selected.isEmpty()) "All projects"
                    else if (selected.size == 1) "1 selected"
                    else "${selected.size} selected"
                }

        // The same adapter class serves all three chooser lists; this one lists project names and
        // is kept in projectDataAdapter.
        val adapter = ProjectsRxDiffRecyclerViewAdapter(viewModel.projectsDataList.asObservable(), bindToLifecycle(), ::projectsViewHolder).also { projectDataAdapter = it }

        adapter.viewBindingSubject.asObservable().bindToLifecycle(this).onBackpressureDrop().subscribe {
            // Odd positions get the primary background and even ones the secondary, the opposite
            // parity from the status and severity lists.
            it.viewHolder.itemView.setBackgroundColor(getColor(if (it.position % 2 == 1) R.color.primaryListBackground else R.color.secondaryListBackground))
            bindProjectsViewHolder(it.viewHolder, it.data)
        }

        view.projectsChooserRecycleView.layoutManager = LinearLayoutManager(activity)
        view.projectsChooserRecycleView.adapter = projectDataAdapter

        // a tap on the empty area of the list toggles the chooser
        view.projectsChooserRecycleView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // a new press replaces the stored one; a copy, as the event is recycled after it
                this.lastRecyclerViewDownTouchEvent = null
                // Only a press on empty space (no row under the finger) is stored, so presses that
                // start on a row never count as a tap.
                if (view.projectsChooserRecycleView.findChildViewUnder(event.x, event.y) == null) {
                    this.lastRecyclerViewDownTouchEvent = MotionEvent.obtain(event)
                }
            } else if (event.action == MotionEvent.ACTION_UP) {
                // With no stored down event both deltas are 0, so the release counts as a tap.
                if (view.projectsChooserRecycleView.findChildViewUnder(event.x, event.y) == null) {
                    val deltaX: Float
                    val deltaY: Float
                    deltaX = if (this.lastRecyclerViewDownTouchEvent != null) {
                        Math.abs(this.lastRecyclerViewDownTouchEvent!!.x - event.x)
                    } else { 0.0f }
                    deltaY = if (this.lastRecyclerViewDownTouchEvent != null) {
                        Math.abs(this.lastRecyclerViewDownTouchEvent!!.y - event.y)
                    } else { 0.0f }
                    val touchTime = System.currentTimeMillis()
                    // A tap must move less than 60 pixels on each axis. For example, down at (100,
                    // 200) and up at (150, 230) gives deltas 50 and 30, which is a tap, while up
                    // at (170, 200) gives 70 on x, which is not.
                    if (deltaX < 60.0 && deltaY < 60.0) {
                        // Debounce: a tap at 1000 ms toggles, one at 2000 ms is ignored (1000 ≤
                        // 1500), and one at 2600 ms toggles (1600 > 1500). callOnClick invokes the
                        // listener registered through clicks(), so the toggle runs the same
                        // handler as a real click.
                        if (firstTouch == 0L || touchTime - firstTouch > 1500) {
                            firstTouch = touchTime
                            view.projectsChooser.callOnClick()
                        }
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the RecyclerView still scrolls and
            // its rows still get their touches.
            false
        }
    }

    /**
     * Unlike the projects chooser, the keyboard is hidden here when the list is opening, which
     * closes a keyboard left up by the project search.
     */
    private fun onBindStatusChooserView(view: ControllerOpenIssuesBinding) {
        view.statusChooser.clicks().bindToLifecycle(this).onBackpressureDrop()
                .subscribe {
                    collapseChoosers(view)
                    val statusChooserVisible = view.statusChooserRecycleView.visibility == View.VISIBLE
                    animateDropDown(view.statusChooserRecycleView, statusChooserVisible)
                    animateDropDownArrowWithColorChange(view.statusChooserDropdownArrow, statusChooserVisible, getColor(R.color.gray_60), Color.WHITE)
                    if (!statusChooserVisible) {
                        view.searchProject.hideKeyboardWithAppWindowToken()
                    }
                    activateText(view.statusChooseContainer, view.statusChooserText, !statusChooserVisible, viewModel.selectedStatusSet.value.isNotEmpty())
                }

        // One selection shows that status upper-cased, for example {"open"} gives "OPEN"; two or
        // more give "2 selected" and so on.
        viewModel.selectedStatusSet.asObservable().bindToLifecycle(this).onBackpressureDrop()
                .subscribe { selected ->
                    view.statusChooserText.text = if (selected.isEmpty()) "All statuses"
                    else if (selected.size == 1) selected.elementAt(0).uppercase()
                    else "${selected.size} selected"
                }

        val adapter = ProjectsRxDiffRecyclerViewAdapter(viewModel.statusDataList.asObservable(), bindToLifecycle(), ::statusViewHolder).also { statusDataAdapter = it }

        adapter.viewBindingSubject.asObservable().bindToLifecycle(this).onBackpressureDrop().subscribe {
            // Even positions get the primary background here.
            it.viewHolder.itemView.setBackgroundColor(getColor(if (it.position % 2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground))
            bindStatusViewHolder(it.viewHolder, it.data)
        }

        view.statusChooserRecycleView.layoutManager = LinearLayoutManager(activity)
        view.statusChooserRecycleView.adapter = statusDataAdapter

        // a tap on the empty area of the list toggles the chooser
        view.statusChooserRecycleView.setOnTouchListener { _, event ->
            this.lastRecyclerViewDownTouchEvent = null
            // Same empty-area tap detection as the projects list, sharing the stored down event
            // and the 1500 ms debounce.
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (view.statusChooserRecycleView.findChildViewUnder(event.x, event.y) == null) {
                    this.lastRecyclerViewDownTouchEvent = event
                }
            } else if (event.action == MotionEvent.ACTION_UP) {
                if (view.statusChooserRecycleView.findChildViewUnder(event.x, event.y) == null) {
                    val deltaX: Float
                    val deltaY: Float
                    deltaX = if (this.lastRecyclerViewDownTouchEvent != null) {
                        Math.abs(this.lastRecyclerViewDownTouchEvent!!.x - event.x)
                    } else { 0.0f }
                    deltaY = if (this.lastRecyclerViewDownTouchEvent != null) {
                        Math.abs(this.lastRecyclerViewDownTouchEvent!!.y - event.y)
                    } else { 0.0f }
                    val touchTime = System.currentTimeMillis()
                    if (deltaX < 60.0 && deltaY < 60.0) {
                        if (firstTouch == 0L || touchTime - firstTouch > 1500) {
                            firstTouch = touchTime
                            view.statusChooser.callOnClick()
                        }
                    }
                }
            }
            false
        }
    }

    /**
     * Same toggle flow as the status chooser, for the severity list.
     */
    private fun onBindSeverityChooserView(view: ControllerOpenIssuesBinding) {
        view.severityChooser.clicks().bindToLifecycle(this).onBackpressureDrop()
                .subscribe {
                    collapseChoosers(view)
                    val severityChooserVisible = view.severityChooserRecycleView.visibility == View.VISIBLE
                    animateDropDown(view.severityChooserRecycleView, severityChooserVisible)
                    animateDropDownArrowWithColorChange(view.severityChooserDropdownArrow, severityChooserVisible, getColor(R.color.gray_60), Color.WHITE)
                    if (!severityChooserVisible) {
                        view.searchProject.hideKeyboardWithAppWindowToken()
                    }
                    activateText(view.severityChooseContainer, view.severityChooserText, !severityChooserVisible, viewModel.selectedSeveritySet.value.isNotEmpty())
                }

        // One selection shows that severity title upper-cased; an empty set reads "All severity".
        viewModel.selectedSeveritySet.asObservable().bindToLifecycle(this).onBackpressureDrop()
                .subscribe { selected ->
                    view.severityChooserText.text = if (selected.isEmpty()) "All severity"
                    else if (selected.size == 1) selected.elementAt(0).uppercase()
                    else "${selected.size} selected"
                }

        val adapter = ProjectsRxDiffRecyclerViewAdapter(viewModel.severityDataList.asObservable(), bindToLifecycle(), ::severityViewHolder).also { severityDataAdapter = it }

        adapter.viewBindingSubject.asObservable().bindToLifecycle(this).onBackpressureDrop().subscribe {
            it.viewHolder.itemView.setBackgroundColor(getColor(if (it.position % 2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground))
            bindSeverityViewHolder(it.viewHolder, it.data)
        }

        view.severityChooserRecycleView.layoutManager = LinearLayoutManager(activity)
        view.severityChooserRecycleView.adapter = severityDataAdapter

        // a tap on the empty area of the list toggles the chooser
        view.severityChooserRecycleView.setOnTouchListener { _, event ->
            this.lastRecyclerViewDownTouchEvent = null
            // Same empty-area tap detection as the other two lists, sharing firstTouch with them.
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (view.severityChooserRecycleView.findChildViewUnder(event.x, event.y) == null) {
                    this.lastRecyclerViewDownTouchEvent = event
                }
            } else if (event.action == MotionEvent.ACTION_UP) {
                if (view.severityChooserRecycleView.findChildViewUnder(event.x, event.y) == null) {
                    val deltaX: Float
                    val deltaY: Float
                    deltaX = if (this.lastRecyclerViewDownTouchEvent != null) {
                        Math.abs(this.lastRecyclerViewDownTouchEvent!!.x - event.x)
                    } else { 0.0f }
                    deltaY = if (this.lastRecyclerViewDownTouchEvent != null) {
                        Math.abs(this.lastRecyclerViewDownTouchEvent!!.y - event.y)
                    } else { 0.0f }
                    val touchTime = System.currentTimeMillis()
                    if (deltaX < 60.0 && deltaY < 60.0) {
                        if (firstTouch == 0L || touchTime - firstTouch > 1500) {
                            firstTouch = touchTime
                            view.severityChooser.callOnClick()
                        }
                    }
                }
            }
            false
        }
    }

    /**
     * Diffs a list of plain strings, so a string is its own identity and two equal strings in one
     * list are treated as the same item.
     */
    inner class ProjectsRxDiffRecyclerViewAdapter(
        data: Observable<List<String>>,
        lifecycleTransformer: Observable.Transformer<List<String>, List<String>>,
        viewHolderFactory: (ViewGroup) -> ProjectsViewHolder
    ) : RxDiffRecyclerViewAdapter<ProjectsViewHolder, String>(data, lifecycleTransformer, viewHolderFactory) {

        override fun areItemsTheSame(
            oldItem: String?,
            newItem: String?,
            oldPosition: Int,
            newPosition: Int
        ): Boolean {
            // Identity is plain string equality; null equals only null.
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: String?,
            newItem: String?,
            oldPosition: Int,
            newPosition: Int
        ): Boolean {
            // Elvis binds tighter than &&, so a null old item counts as changed. The parity check
            // forces a rebind when a row moves between odd and even positions, so its alternating
            // background is repainted; for example "A" moving from position 2 to 3 is the same
            // item with changed contents.
            return oldItem?.equals(newItem) ?: false &&
                    oldPosition % 2 == newPosition % 2
        }
    }

    /**
     * Passed as ::viewHolder to the issue list adapter.
     */
    fun viewHolder(parent: ViewGroup): ViewHolder {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.row_open_issue, parent, false)
        return ViewHolder(item)
    }

    fun bindViewHolder(viewHolder: ViewHolder, data: IssueRowMinimalViewModel) {
        viewHolder.tvTitle.text = data.title
        // The originator line appears only in the ASSIGNED list and is empty when the issue has no
        // originator.
        viewHolder.tvOriginator.visibility = if (viewModel.type.value == Type.ASSIGNED) View.VISIBLE else View.GONE
        viewHolder.tvOriginator.text = if (viewModel.type.value == Type.ASSIGNED) data.originator?.let { "Assigned by ${it.firstName} ${it.lastName}" }.orEmpty() else ""
        viewHolder.tvDate.text = data.formattedDate
        viewHolder.tvContent.text = data.content
        viewHolder.tvCategory.text = data.categoryName

        val content = data.content
        // The pattern needs an opening tag and a closing tag with the same name (the \1
        // back-reference) on one line, because . does not match a newline. For example "<b>x</b>"
        // matches, while "a < b" and a lone "<br>" do not.
        if (Regex("<([A-Za-z][A-Za-z0-9]*)\\b[^>]*>(.*?)</\\1>").containsMatchIn(content)) {
            // Paragraph tags are removed before parsing, and LinkMovementMethod makes any links in
            // the rendered text clickable.
            val spannedContent = Html.fromHtml(content.replace(Regex("<p>|</p>"), "") + " ")
            viewHolder.tvContent.text = spannedContent
            viewHolder.tvContent.movementMethod = LinkMovementMethod.getInstance()
        } else {
            viewHolder.tvContent.text = content
        }

        // The content view is hidden when the content is null or empty.
        viewHolder.tvContent.setVisible(!TextUtils.isEmpty(data.content))
    }

    /**
     * Posted to the UI thread because openIssueIfNeeded calls this from a subscription with no
     * observeOn; nothing happens when the controller has no activity. saveFilters is set before
     * the push so the filters survive the trip to the detail screen.
     */
    fun onIssueClicked(data: IssueRowMinimalViewModel) {
        activity?.runOnUiThread {
            viewModel.analytics.eventTapOpenIssuesItem()

            viewModel.setSaveFilters(true)

            // Issues that isMy accepts for the current user open the observation screen with the
            // answer's ids; all others open the assigned issue screen.
            if (data.answer.isMy(viewModel.accountManager.user?.id, data.answer.user, data.observationAuthorId)) {
                router.pushController(RouterTransaction.with(ObservationController(
                    ObservationViewModel.create(
                        data.answer.observationId,
                        data.projectId,
                        data.answer.externalObservationId,
                        data.question._id,
                        data.answer.setId,
                        data.answer.categoryId
                    )
                ))
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler()))
            } else {
                router.pushController(RouterTransaction.with(AssignedIssueController(
                    AssignedIssueViewModel.create(data.answer, data.question)
                ))
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler()))
            }
        }
    }

    /**
     * Answer values not listed, including none, fall back to the unanswered icon.
     */
    fun statusImage(answer: MinimalAnswer) = when (answer.answer) {
        AnswerValue.YES -> R.drawable.ic_question_check
        AnswerValue.FOLLOW_UP_REQUIRED -> R.drawable.ic_question_x
        AnswerValue.ISSUE_RESOLVED -> R.drawable.ic_question_resolved
        AnswerValue.PENDING_REVIEW -> R.drawable.ic_pending_review
        AnswerValue.PENDING_APPROVE -> R.drawable.ic_pending_approval
        else -> R.drawable.ic_question_unanswered
    }

    /**
     * Views are looked up lazily through bindView on first access.
     */
    class ViewHolder(view: View) : RxViewHolder(view) {
        val tvTitle: TextView by bindView(com.elrilix.ironworkersafety.R.id.tvTitle)
        val tvCategory: TextView by bindView(com.elrilix.ironworkersafety.R.id.tvCategory)
        val tvOriginator: TextView by bindView(R.id.tvOriginator)
        val tvDate: TextView by bindView(R.id.tvDate)
        val tvContent: TextView by bindView(R.id.tvContent)
        val imvStatus: ImageView by bindView(R.id.imvStatus)
    }

    /**
     * Set plus and minus return new sets, so subscribers get a fresh instance. For example {"A"}
     * becomes {"A","B"} when B is ticked, then {"B"} when A is unticked.
     */
    private fun addToProjectsSet(checked: Boolean, projectName: String) {
        val newSet = if (checked) {
            (viewModel.selectedProjectsSet.value + projectName)
        } else {
            (viewModel.selectedProjectsSet.value - projectName)
        }
        // The id set is rebuilt from every project whose name is selected, so projects sharing a
        // name are all selected; it stays empty when projectsListData is null. It is filled before
        // the names set is published.
        viewModel.selectedProjectsIdSet.clear()
        viewModel.projectsListData.value?.map { project -> if (newSet.contains(project.name)) viewModel.selectedProjectsIdSet.add(project.id) }
        viewModel.selectedProjectsSet.value = newSet
        // A project change clears the status and severity selections.
        viewModel.selectedStatusSet.value = HashSet()
        viewModel.selectedSeveritySet.value = HashSet()
    }

    /**
     * All three chooser lists inflate the same row layout and holder type.
     */
    private fun projectsViewHolder(parent: ViewGroup): ProjectsViewHolder {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.row_projects_entry, parent, false)
        return ProjectsViewHolder(RowProjectsEntryBinding.bind(item))
    }

    private fun bindProjectsViewHolder(viewHolder: ProjectsViewHolder, data: String) {
        viewHolder.rowProjectsEntryBinding.projectsTv.text = data
        viewHolder.rowProjectsEntryBinding.selectCb.setChecked(viewModel.selectedProjectsSet.value.contains(data))
        // Highlighting runs only for a non-empty query; the highlight colour is capital_secondary
        // at alpha 51 out of 255.
        if (viewModel.projectSearch.value.isNotEmpty()) {
            viewHolder.rowProjectsEntryBinding.projectsTv.text = buildSpannableWithSearch(data, viewModel.projectSearch.value, ColorUtils.setAlphaComponent(resources!!.getColor(R.color.capital_secondary), 51))
        } else {
            viewHolder.rowProjectsEntryBinding.projectsTv.text = data
        }
        // The selection is read at click time rather than bind time, so each tap flips the row's
        // current state.
        viewHolder.rowProjectsEntryBinding.rowProjectsRoot.clicks().subscribe {
            val wasChecked = viewModel.selectedProjectsSet.value.contains(data)
            viewHolder.rowProjectsEntryBinding.selectCb.setChecked(!wasChecked)
            addToProjectsSet(!wasChecked, data)
        }
    }

    /**
     * Builds a String that has all occurrences of search query highlighted.
     * @param originalString A String to apply spans to
     * @param searchTerm Search query
     * @param highlightColor background color of search/query highlight
     *
     * @return SpannableStringBuilder The string that has search queries highlighted in a specific color.
     */
    private fun buildSpannableWithSearch(originalString: String, searchTerm: String, highlightColor: Int): SpannableStringBuilder {
        val spanned = SpannableStringBuilder(originalString)
        // The search ignores case.
        var startIndexOfQuery = originalString.indexOf(searchTerm, 0, true)
        while(startIndexOfQuery >= 0) {
            spanned.setSpan(BackgroundColorSpan(highlightColor),
                startIndexOfQuery,
                startIndexOfQuery + searchTerm.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // The next search starts after the end of this match, so matches never overlap; for
            // example "aaaa" with "aa" highlights 0 to 2 and 2 to 4.
            startIndexOfQuery = originalString.indexOf(searchTerm, startIndexOfQuery + searchTerm.length, true)
        }
        return spanned
    }

    /**
     * A status change clears the severity selection but leaves the projects untouched.
     */
    private fun addToStatusSet(checked: Boolean, status: String) {
        val newSet = if (checked) {
            (viewModel.selectedStatusSet.value + status)
        } else {
            (viewModel.selectedStatusSet.value - status)
        }
        viewModel.selectedStatusSet.value = newSet
        viewModel.selectedSeveritySet.value = HashSet()
    }

    private fun statusViewHolder(parent: ViewGroup): ProjectsViewHolder {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.row_projects_entry, parent, false)
        return ProjectsViewHolder(RowProjectsEntryBinding.bind(item))
    }

    private fun bindStatusViewHolder(viewHolder: ProjectsViewHolder, data: String) {
        viewHolder.rowProjectsEntryBinding.projectsTv.text = data
        viewHolder.rowProjectsEntryBinding.selectCb.setChecked(viewModel.selectedStatusSet.value.contains(data))
        viewHolder.rowProjectsEntryBinding.rowProjectsRoot.clicks().subscribe {
            val wasChecked = viewModel.selectedStatusSet.value.contains(data)
            viewHolder.rowProjectsEntryBinding.selectCb.setChecked(!wasChecked)
            addToStatusSet(!wasChecked, data)
        }
    }

    /**
     * A severity change clears no other selection.
     */
    private fun addToSeveritySet(checked: Boolean, severity: String) {
        val newSet = if (checked) {
            (viewModel.selectedSeveritySet.value + severity)
        } else {
            (viewModel.selectedSeveritySet.value - severity)
        }
        viewModel.selectedSeveritySet.value = newSet
    }

    private fun severityViewHolder(parent: ViewGroup): ProjectsViewHolder {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.row_projects_entry, parent, false)
        return ProjectsViewHolder(RowProjectsEntryBinding.bind(item))
    }

    private fun bindSeverityViewHolder(viewHolder: ProjectsViewHolder, data: String) {
        viewHolder.rowProjectsEntryBinding.projectsTv.text = data
        // Each severity entry is drawn in the colour of its value; the list holds titles.
        viewHolder.rowProjectsEntryBinding.projectsTv.setTextColor(Severity.colorFromValue(Severity.fromTitle(data).value))
        // The list holds titles, so the selected set is checked against the same title string.
        viewHolder.rowProjectsEntryBinding.selectCb.setChecked(viewModel.selectedSeveritySet.value.contains(data))
        viewHolder.rowProjectsEntryBinding.rowProjectsRoot.clicks().subscribe {
            val wasChecked = viewModel.selectedSeveritySet.value.contains(data)
            viewHolder.rowProjectsEntryBinding.selectCb.setChecked(!wasChecked)
            addToSeveritySet(!wasChecked, data)
        }
    }

    /**
     * Also raises the sync manager's flag so its icon shows while loading; hideProgress lowers
     * both.
     */
    private fun showProgress() {
        progressBar.visibility = View.VISIBLE
        viewModel.syncManager.showSyncIconDuringProgress.value = true
    }

    private fun hideProgress() {
        progressBar.visibility = View.GONE
        viewModel.syncManager.showSyncIconDuringProgress.value = false
    }
}
