/*
 * Shows the main menu as a grid of tiles and opens the matching screen when a tile is tapped.
 * onBindView builds an RxRecyclerViewAdapter over the view model's fixed item list, then fills
 * each row as it is bound; the open-issues tile shows a count instead of its icon. Each change to
 * openIssuesCount calls notifyDataSetChanged, so the rows are bound again and read the new count.
 * On every bind it also runs the analytics opt-in check, showing a dialog the first time, and
 * requests the notification permission. The binding lives only between inflateBindingView and
 * onDestroyView.
 */
package com.elrilix.whitelabel.controller

import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.timesheet.TimeCardController
import com.elrilix.whitelabel.controller.update.CheckUpdatesController
import com.elrilix.whitelabel.databinding.ControllerMenuBinding
import com.elrilix.whitelabel.databinding.RowMainMenuItemBinding
import com.elrilix.whitelabel.extensions.showModalDialog
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.viewmodel.AnalyticsViewModel
import com.elrilix.whitelabel.viewmodel.BatchReportingListViewModel
import com.elrilix.whitelabel.viewmodel.LessonListViewModel
import com.elrilix.whitelabel.viewmodel.MainMenuItemViewModel
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel
import com.elrilix.whitelabel.viewmodel.OpenIssuesViewModel
import com.elrilix.whitelabel.viewmodel.ProjectListViewModel
import com.elrilix.whitelabel.viewmodel.TimeCardViewModel
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError

class MainMenuController : CheckUpdatesController<MainMenuViewModel>  {

    /**
     * Left at 0 because the view comes from inflateBindingView.
     */
    override val layoutResId = 0
    override val menuResId = R.menu.main_menu

    /**
     * Valid only between inflateBindingView and onDestroyView; reading it at any other time throws
     * because of the !!.
     */
    private val binding: ControllerMenuBinding get() = _binding!!
    private var _binding: ControllerMenuBinding? = null

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: MainMenuViewModel) : super(viewModel)

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        _binding = ControllerMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onBindView(view: View) {
        super.onBindView(view)

        // Adapter for the menu items, inflating a row layout for each item
        val adapter = RxRecyclerViewAdapter<ViewHolder, MainMenuItemViewModel>(
            Observable.just(viewModel.menuItems),
            bindToLifecycle(),
            { parent -> ViewHolder(RowMainMenuItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)) }
        )
        binding.recyclerView.also {
            it.setHasFixedSize(true)

            // Use a grid layout with 2 columns if portrait, 3 if landscape.
            val columns = if (it.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 2 else 3
            // Portrait gives 2 columns; landscape, or any other orientation value, gives 3.
            it.layoutManager = GridLayoutManager(activity, columns)

            it.adapter = adapter
        }

        // Rebind the menu items when the open issues count changes.
        viewModel.openIssuesCount.asObservable().onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread()).onBackpressureDrop()
            .bindToLifecycle(this)
            .onError { }
            .subscribe({ adapter.notifyDataSetChanged() }, {})

        // Bind the view holder for each menu item.
        adapter.viewBindingSubject.asObservable().bindToLifecycle(this).subscribe {
            // Runs each time a row is bound, so every view property set in one branch is reset in
            // the other, because view holders are reused between items.
            with (it.viewHolder.binding) {
                textView.text = viewModel.title(it.data)
                imageView.setImageResource(it.data.image)

                if (it.data == MainMenuItemViewModel.OPEN_ISSUES) {
                    imageView.visibility = View.INVISIBLE
                    additionalTextView.visibility = View.VISIBLE

                    // Cap the displayed open issue count at maxCounterValue.
                    var openIssueCount = viewModel.openIssuesCount.value.toString()
                    // Counts above 999 become "999+", so 1500 shows as "999+", while 999 itself
                    // stays "999".
                    if(openIssueCount.toInt() > maxCounterValue)
                        openIssueCount = maxCounterValue.toString() + "+"

                    // Only the capped text is longer than 3 characters: "999+" gets the small
                    // size, while "42" or "999" gets the medium size.
                    val dimension = resources?.getDimension(
                        if(openIssueCount.length > 3) R.dimen.text_size_open_issues_small else R.dimen.text_size_medium)
                    // When the controller has no resources, the text size is left as it was.
                    dimension?.let { it1 -> additionalTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,it1) }
                    additionalTextView.text = openIssueCount
                } else {
                    imageView.visibility = View.VISIBLE
                    additionalTextView.visibility = View.GONE
                }
            }

            // A new listener is set on each bind, so a tap always uses the item this holder was
            // bound to last.
            it.viewHolder.itemView.apply {
                // Selection of a menu item launches a view controller for the item.
                setOnClickListener { view ->
                    val menuItem = it.data
                    // Every branch except TIMECARD logs an analytics event before building the
                    // destination controller with a fresh view model.
                    val destination = when (menuItem) {
                        MainMenuItemViewModel.PROJECTS -> {
                            viewModel.analytics.eventSelectProjects()
                            ProjectListController(ProjectListViewModel.create())
                        }
                        MainMenuItemViewModel.OPEN_ISSUES -> {
                            viewModel.analytics.eventSelectOpenIssues()
                            OpenIssuesController(OpenIssuesViewModel.create())
                        }
                        MainMenuItemViewModel.ANALYTICS -> {
                            viewModel.analytics.eventSelectGoals()
                            AnalyticsController(AnalyticsViewModel.create())
                        }
                        MainMenuItemViewModel.TIMECARD -> {
                            TimeCardController(TimeCardViewModel.create())
                        }
                        MainMenuItemViewModel.LESSONS_LEARNED -> {
                            viewModel.analytics.eventSelectLessonLearned()
                            LessonListController(LessonListViewModel.create())
                        }
                        MainMenuItemViewModel.BATCH_REPORTING -> {
                            viewModel.analytics.eventSelectBatchReports()
                            BatchReportingListController(BatchReportingListViewModel.create())
                        }
                    }

                    // Pushes the destination onto the back stack, sliding horizontally both when
                    // it opens and when it is popped.
                    router.pushController(
                        RouterTransaction.with(destination)
                            .pushChangeHandler(HorizontalChangeHandler())
                            .popChangeHandler(HorizontalChangeHandler())
                    )
                }
            }
        }

        // First launch: show the opt-in dialog, whose answer is handled by firstTimeInitAnalytics.
        // After that, analytics is switched on again on every bind if the user opted in earlier.
        if (!viewModel.analytics.isOptInAnalyticsTrackingAsked)
            showOptInAnalyticTrackingDialog()
        else {
            if (viewModel.analytics.isAnalyticsEnabled)
                viewModel.analytics.turnOnAnalytics(viewModel.config.appId)
        }

        // Called on every bind, after the analytics check.
        launchRequestPostNotificationsPermission()
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Has to run before _binding is cleared, since the binding getter throws once _binding is
        // null.
        binding.recyclerView.adapter = null
        _binding = null
    }

    /**
     * Shows dialog requesting permission from user to enable tracking of analytics
     */
    private fun showOptInAnalyticTrackingDialog() {

        // Each string falls back to empty when the controller has no activity, so the dialog can
        // still be shown with blank text.
        val appName = activity?.getString(R.string.app_name) ?: ""

        // Inserts the app name into the format placeholders of the message resource.
        val analyticsTrackingDialogMsg = activity?.run {
            return@run String.format(getString(R.string.analytics_tracking_dialog_msg), appName)
        } ?: ""

        val analyticsTrackingDialogOptIn = activity?.getString(R.string.analytics_tracking_dialog_opt_in) ?: ""
        val analyticsTrackingDialogOptOut = activity?.getString(R.string.analytics_tracking_dialog_opt_out) ?: ""

        // The opt-in and opt-out labels are shown in upper case; each button reports its answer to
        // firstTimeInitAnalytics.
        showModalDialog(
            message = analyticsTrackingDialogMsg,
            action1 = analyticsTrackingDialogOptIn.uppercase(),
            listener1 = { firstTimeInitAnalytics(true) },
            action2 = analyticsTrackingDialogOptOut.uppercase(),
            listener2 = { firstTimeInitAnalytics(false) },
        )

    }

    /**
     * Handler for the user's answer to the analytics tracking dialog
     *
     * @param userWillTrack whether the user opted in to analytics tracking
     */
    private fun firstTimeInitAnalytics(userWillTrack: Boolean) {
        // Marked as asked whatever the answer, so the check in onBindView won't show the dialog
        // again; analytics is only switched on for an opt-in.
        viewModel.analytics.setOptInAnalyticsTrackingAsked()
        if (userWillTrack)
            viewModel.analytics.turnOnAnalytics(viewModel.config.appId)
    }

    /**
     * When on main menu screen block user from back stepping through the app
     */
    override fun handleBack() = true

    /**
     * Keeps the typed row binding so the bind handler can reach its views directly.
     */
    class ViewHolder(val binding: RowMainMenuItemBinding) : RxViewHolder(binding.root)

    /**
     * Largest open-issue count shown in full before it is capped with a "+".
     */
    private val maxCounterValue = 999
}
