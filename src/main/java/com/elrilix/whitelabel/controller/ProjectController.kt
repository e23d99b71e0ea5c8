/*
 * Shows a project's menu of sections as a list and opens the screen for whichever section the user
 * picks. The view model's row items feed an RxRecyclerViewAdapter, and every row the adapter binds
 * arrives on its viewBindingSubject, where this controller sets the row's label, click listeners
 * and expansion state. Tapping an expandable row logs an analytics event and toggles the shared
 * expandedPosition, which each bound row watches to open or close itself. Tapping a non-expandable
 * row, or a row's edit or create button, goes through onRowClick, which builds the next controller
 * and pushes it on the router.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.databinding.ControllerProjectBinding
import com.elrilix.whitelabel.databinding.RowProjectBinding
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.FileCabinetFolderListViewModel
import com.elrilix.whitelabel.viewmodel.FormListViewModel
import com.elrilix.whitelabel.viewmodel.ObservationListViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.elrilix.whitelabel.viewmodel.ProcedureListViewModel
import com.elrilix.whitelabel.viewmodel.ProcessFlowListViewModel
import com.elrilix.whitelabel.viewmodel.ProjectItemViewModel
import com.elrilix.whitelabel.viewmodel.ProjectItemViewModel.FILE_CABINET
import com.elrilix.whitelabel.viewmodel.ProjectItemViewModel.INSPECTIONS
import com.elrilix.whitelabel.viewmodel.ProjectItemViewModel.MOBILE_FORMS
import com.elrilix.whitelabel.viewmodel.ProjectItemViewModel.PROCEDURES
import com.elrilix.whitelabel.viewmodel.ProjectItemViewModel.PROCESS_FLOWS
import com.elrilix.whitelabel.viewmodel.ProjectItemViewModel.SAFETY_DATA_SHEETS
import com.elrilix.whitelabel.viewmodel.ProjectItemViewModel.TOOLBOX_TALKS
import com.elrilix.whitelabel.viewmodel.ProjectViewModel
import com.elrilix.whitelabel.viewmodel.ReportListViewModel
import com.elrilix.whitelabel.viewmodel.SafetyDataSheetListViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTalkListViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTopicListViewModel
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.PublishSubject
import rx.lang.kotlin.addTo
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class ProjectController : BaseController<ProjectViewModel> {
    override val menuResId: Int

    override var layoutResId: Int = 0

    constructor(viewModel: ProjectViewModel) : super(viewModel) {
        // Each constructor must assign the val menuResId itself, so both set the same menu.
        this.menuResId = R.menu.support_home
    }

    constructor(bundle: Bundle) : super(bundle) {
        this.menuResId = R.menu.support_home
    }

    // layoutResId is never assigned in this class, so it stays 0. The view comes from
    // inflateBindingView.

    private val projectBinding: ControllerProjectBinding
        get() = this._projectBinding!!

    /**
     * Null until inflateBindingView runs; reading projectBinding before then throws from the !! in
     * its getter.
     */
    private var _projectBinding: ControllerProjectBinding? = null

    override fun inflateBindingView(
        inflater: LayoutInflater,
        container: ViewGroup
    ): View {
        _projectBinding = ControllerProjectBinding.inflate(inflater, container, false)

        return projectBinding.root
    }



    override fun onBindView(view: View) {
        super.onBindView(view)

        // Observable.just emits the rowItems list once, so the rows are fixed at bind time and
        // later changes to that property are not picked up here.
        val rowItems = Observable.just(this.viewModel.rowItems)
        val lifecycleTransformer: Observable.Transformer<List<ProjectItemViewModel>, List<ProjectItemViewModel>> =
            bindToLifecycle()
        val adapter = RxRecyclerViewAdapter(
            rowItems,
            lifecycleTransformer,
            { viewGroup ->
                ViewHolder(RowProjectBinding.inflate(LayoutInflater.from(viewGroup!!.context), viewGroup, false))
            })

        projectBinding.recyclerView.setHasFixedSize(true)
        projectBinding.recyclerView.setLayoutManager(LinearLayoutManager(activity))
        projectBinding.recyclerView.setAdapter(adapter)

        // Row subscriptions are released once the controller's lifecycle ends
        val adapterContainer = CompositeSubscription()
        // Nothing is ever pushed into this subject, so only its completion callback does any work:
        // it unsubscribes the expansion subscriptions collected at the end of each row binding.
        PublishSubject<Unit>().bindToLifecycle(this)
            .subscribe({

                }, {
                }, {
                    adapterContainer.unsubscribe()
                })

        // Emits once per row bind, and holders are recycled. Every listener and subscription below
        // is therefore set again for the new data.position rather than kept from an earlier row.
        adapter.viewBindingSubject.asObservable().bindToLifecycle(this)
            .subscribe { data: ViewBindingData<ViewHolder, ProjectItemViewModel> ->
                data.viewHolder.rowProjectBinding.textView.setText(this.viewModel.title(data.data))

                data.viewHolder.rowProjectBinding.textView.setOnClickListener { view ->
                    if (data.data.expandable) {
                        onExpandableItemClick(data.data, this.viewModel.project.id.toString())

                        // Toggles a single open row. If position 2 is open and row 2 is tapped,
                        // the value becomes -1 and all rows close; tapping row 4 instead sets it
                        // to 4, closing row 2.
                        this.viewModel.expandedPosition.value =
                            if (this.viewModel.expandedPosition.value != data.position) data.position else -1

                    } else {
                        // A plain row first closes any open row, then navigates as a create action
                        // with forEdit false.
                        this.viewModel.expandedPosition.value = -1

                        onRowClick(data.data, false)
                    }
                }

                // Only the inspections row gates its create button. It becomes clickable when the
                // second value of the combined pair is not -1. takeUntil(willRecycleSubject) stops
                // a recycled holder from being driven by the previous row's stream.
                if (data.data == INSPECTIONS) {
                    Observable.combineLatest(
                        this.viewModel.maxQuestionsCount.asObservable(),
                        this.viewModel.questionsCountInProject.asObservable(),
                        CombinePair()
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .takeUntil(data.viewHolder.willRecycleSubject)
                        .bindToLifecycle(this)
                        .subscribe {
                            data.viewHolder.rowProjectBinding.btnCreate.isClickable = it.second != -1
                        }
                } else {
                    // Reset explicitly, because this holder may have been reused from an
                    // inspections row that left the button unclickable.
                    data.viewHolder.rowProjectBinding.btnCreate.isClickable = true
                }

                // The edit button passes forEdit true and the create button passes false; only
                // inspections, mobile forms and toolbox talks branch on that flag.
                data.viewHolder.rowProjectBinding.btnEdit.setOnClickListener {
                    onRowClick(data.data, true)
                }

                data.viewHolder.rowProjectBinding.btnCreate.setOnClickListener {
                    onRowClick(data.data, false)
                }

                // Every bound row compares the shared expandedPosition with its own position. With
                // value 3, only the row at position 3 expands, and -1 collapses them all.
                this.viewModel.expandedPosition.asObservable()
                    .takeUntil(data.viewHolder.willRecycleSubject)
                    .subscribe {
                        data.viewHolder.rowProjectBinding.expandableProjectView.expanded = it == data.position
                    }.addTo(adapterContainer)

            }
    }


    /**
     * Maps the tapped item to the next controller. The when has no else branch, so it must cover
     * every value of ProjectItemViewModel. Each branch logs its analytics event before choosing a
     * destination, even when the choice ends in a dialog. A null result means nothing is pushed.
     */
    fun onRowClick(item: ProjectItemViewModel, forEdit: Boolean) {
        val controller: BaseController<*>? = when (item) {
            INSPECTIONS -> {
                if (forEdit) {
                    this.viewModel.analytics.eventTapEditObservations(this.viewModel.project.id.toString())

                    ObservationListController(ObservationListViewModel.create(this.viewModel.project.id!!))
                } else {
                    this.viewModel.analytics.eventTapNewObservations(this.viewModel.project.id.toString())

                    // When the project has more questions than allowed, a dialog is shown and no
                    // screen opens, although the "new observations" event was already logged.
                    if (this.viewModel.questionsCountIsMoreThanMaximum()) {
                        this.showDialog(
                            "",
                            this.resources!!.getString(R.string.project_has_too_much_questions_message)
                        )
                        null
                    } else if (this.viewModel.firstCategoryId != null) {
                        ObservationController(
                            ObservationViewModel.create(
                                this.viewModel.db,
                                this.viewModel.dbMetadata,
                                this.viewModel.project
                            )
                        )
                    } else {
                        // The message names the categories display name and the project. An empty
                        // project name falls back to projectConfigDisplayName; for example, name
                        // "" yields the configured project label.
                        this.showDialog(
                            "",
                            this.resources!!.getString(
                                R.string.project_without_categories_message,
                                this.viewModel.categoriesConfigDisplayName,
                                this.viewModel.project.name.takeIf { it.isNotEmpty() }
                                    ?: this.viewModel.projectConfigDisplayName
                            )
                        )
                        null
                    }
                }
            }

            MOBILE_FORMS -> {
                if (forEdit) {
                    this.viewModel.analytics.eventTapEditMobileForms(this.viewModel.project.id.toString())

                    ReportListController(ReportListViewModel.create(this.viewModel.project.id!!))
                } else {
                    this.viewModel.analytics.eventTapNewMobileForms(this.viewModel.project.id.toString())

                    FormListController(FormListViewModel.create(this.viewModel.project))
                }
            }

            TOOLBOX_TALKS -> {
                if (forEdit) {
                    this.viewModel.analytics.eventTapEditToolboxTalks(this.viewModel.project.id.toString())

                    ToolboxTalkListController(
                        ToolboxTalkListViewModel.create(this.viewModel.project.id!!)
                    )
                } else {
                    this.viewModel.analytics.eventTapNewToolboxTalks(this.viewModel.project.id.toString())

                    ToolboxTopicListController(ToolboxTopicListViewModel.create(this.viewModel.project))
                }
            }

            // Procedures, process flows and safety data sheets share FileListController and differ
            // only in the list view model they pass in. These items ignore forEdit.
            PROCEDURES -> {
                this.viewModel.analytics.eventTapProcedures(this.viewModel.project.id.toString())

                FileListController(ProcedureListViewModel.create(this.viewModel.project.id!!))
            }

            PROCESS_FLOWS -> {
                this.viewModel.analytics.eventTapProcessFlow(this.viewModel.project.id.toString())

                FileListController(ProcessFlowListViewModel.create(this.viewModel.project.id!!))
            }

            SAFETY_DATA_SHEETS -> {
                this.viewModel.analytics.eventTapSDSFlow(this.viewModel.project.id.toString())

                FileListController(SafetyDataSheetListViewModel.create(this.viewModel.project.id!!))
            }

            FILE_CABINET -> {
                this.viewModel.analytics.eventTapFileCabinet(this.viewModel.project.id.toString())

                FolderListController(FileCabinetFolderListViewModel.create(this.viewModel.project.id!!))
            }
        }

        // The same HorizontalChangeHandler type is used for push and pop, so going back plays the
        // slide in reverse.
        controller?.let {
            router.pushController(
                RouterTransaction.with(it).pushChangeHandler(
                    HorizontalChangeHandler()
                )
                    .popChangeHandler(HorizontalChangeHandler())
            )
        }
    }

    /**
     * Only logs analytics for the three expandable sections; any other item is ignored. Expansion
     * itself is toggled by the caller after this returns.
     */
    private fun onExpandableItemClick(
        expandableItem: ProjectItemViewModel,
        projectId: String
    ) {
        when (expandableItem) {
            INSPECTIONS -> this.viewModel.analytics.eventTapObservations(projectId)
            MOBILE_FORMS -> this.viewModel.analytics.eventTapMobileForms(projectId)
            TOOLBOX_TALKS -> this.viewModel.analytics.eventTapToolboxTalks(projectId)
            else -> { }
        }
    }

    /**
     * Keeps the row binding for the bind callback. RxViewHolder provides the willRecycleSubject
     * that ends each row's subscriptions when the holder is recycled.
     */
    class ViewHolder(val rowProjectBinding: RowProjectBinding) :
        RxViewHolder(rowProjectBinding.root)
}
