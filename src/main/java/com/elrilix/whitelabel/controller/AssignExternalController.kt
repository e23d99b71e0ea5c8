/*
 * Builds a screen for choosing external users to assign. Text typed in the search field is pushed
 * into the view model, which drives two diffing Rx adapters: one for the suggestion dropdown and
 * one for the users already assigned. Toggling a row in either list goes through
 * viewModel.onToggleAssignedUser. The view model's two email flags are combined to switch the
 * add-new-contact panel between hidden, error and add states. Contacts permission is checked when
 * the view is bound and checked again after a grant. The assign button waits for updateAnswer
 * before navigating back.
 */
package com.elrilix.whitelabel.controller

import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.databinding.ControllerAssignExternalBinding
import com.elrilix.whitelabel.databinding.RowAssignInternalUserBinding
import com.elrilix.whitelabel.databinding.RowSuggestAssignInternalUserBinding
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.RxDiffRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.animateDropDown
import com.elrilix.whitelabel.util.animateDropDownArrow
import com.elrilix.whitelabel.util.animateViewToView
import com.elrilix.whitelabel.viewmodel.AssignExternalViewModel
import com.jakewharton.rxbinding.view.clicks
import com.jakewharton.rxbinding.widget.textChanges
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class AssignExternalController : BaseController<AssignExternalViewModel> {

    override val layoutResId: Int = 0

    override val menuResId: Int = R.menu.support_home

    /**
     * Created in onBindView and null until then; it renders viewModel.assignedUsers.
     */
    private var dataAdapter: AssignedUsersAdapter? = null

    /**
     * Created in onBindView and null until then; it renders viewModel.dataSuggested.
     */
    private var dataSuggestAdapter: SuggestUsersAdapter? = null

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: AssignExternalViewModel) : super(viewModel)

    /**
     * Set by inflateBindingView.
     */
    private var _assignExternalBinding: ControllerAssignExternalBinding? = null

    /**
     * Reading this before inflateBindingView has run throws a NullPointerException because of the
     * non-null assertion.
     */
    internal val assignExternalBinding: ControllerAssignExternalBinding
        get() = _assignExternalBinding!!

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        _assignExternalBinding = ControllerAssignExternalBinding.inflate(inflater, container, false)
        return assignExternalBinding.root
    }

    /**
     * Wires every view to the view model; all Rx subscriptions here are bound to this controller's
     * lifecycle except the per-row delete clicks.
     */
    override fun onBindView(view: View) {
        super.onBindView(view)

        // With ADJUST_PAN the window pans to keep the focused field visible instead of resizing
        // the layout under the keyboard.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // Each text change reaches usersSearch as a String; onBackpressureDrop discards changes
        // the consumer cannot keep up with.
        assignExternalBinding.usersChooseEditText
                .textChanges()
                .map { it.toString() }
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .bindTo(viewModel.usersSearch)

        // An InputFilter that returns null accepts the typed text unchanged, and assigning this
        // array replaces any filters the field already had.
        assignExternalBinding.usersChooseEditText.filters = arrayOf<InputFilter>(object : InputFilter {
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? =
                    null
        })

        // The container and its label both toggle the same dropdown.
        assignExternalBinding.usersChooseContainer.setOnClickListener { animateUsersChoose() }
        assignExternalBinding.usersChooseText.setOnClickListener { animateUsersChoose() }

        dataSuggestAdapter = SuggestUsersAdapter(
                viewModel.dataSuggested.asObservable(),
                bindToLifecycle(),
                { parent ->
                    UserSuggestViewHolder(RowSuggestAssignInternalUserBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false))
                })

        // Each bind event is destructured into holder, user and adapter position; even positions
        // get the primary background and odd ones the secondary, so rows 0, 1, 2 alternate
        // primary, secondary, primary.
        dataSuggestAdapter!!
                .viewBindingSubject
                .asObservable()
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribe { (viewHolder, user, index) ->
                    viewHolder.itemView.setBackgroundColor(getColor(if (index % 2 == 0)
                        R.color.primaryListBackground else R.color.secondaryListBackground))

                    viewHolder.rowSuggestAssignInternalUserBinding.tvTitle.text =
                            formUserString(user)

                    // A suggestion counts as assigned if its id matches, else its _id matches.
                    // When neither id matches, it falls back to comparing emails, if it has one.
                    viewHolder.rowSuggestAssignInternalUserBinding.cbSelectUser.isChecked =
                            viewModel.assignedUsers.value.any { assignedUser ->
                                if (user.id != null && assignedUser.id == user.id) {
                                    return@any true
                                } else if (user._id != null && assignedUser._id == user._id) {
                                    return@any true
                                } else return@any user.email != null && user.email == assignedUser.email
                            }

                    // Setting the listener on every bind replaces the old one, so a recycled row
                    // always toggles the user it currently shows.
                    viewHolder.rowSuggestAssignInternalUserBinding.cbSelectUser.setOnClickListener {
                        viewModel.onToggleAssignedUser(user)
                    }
                }

        assignExternalBinding.usersChooseRecycleView.layoutManager = LinearLayoutManager(activity!!)
        // The list's size does not depend on its adapter contents, so RecyclerView can skip
        // re-measuring when items change.
        assignExternalBinding.usersChooseRecycleView.setHasFixedSize(true)
        assignExternalBinding.usersChooseRecycleView.adapter = dataSuggestAdapter

        dataAdapter = AssignedUsersAdapter(
                viewModel.assignedUsers.asObservable(),
                bindToLifecycle(),
                { parent ->
                    UsersViewHolder(RowAssignInternalUserBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false))
                })

        dataAdapter!!
                .viewBindingSubject
                .asObservable()
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribe { (viewHolder, user, index) ->
                    viewHolder.itemView.setBackgroundColor(getColor(if (index % 2 == 0)
                        R.color.primaryListBackground else R.color.secondaryListBackground))

                    viewHolder.rowAssignInternalUserBinding.tvTitle.text =
                            formUserString(user)

                    // Delete toggles the row's user through the same view-model call the
                    // suggestion checkbox uses.
                    viewHolder.rowAssignInternalUserBinding.btnDelete
                            .clicks()
                            .subscribe { viewModel.onToggleAssignedUser(user) }
                }

        assignExternalBinding.selectedRecyclerView.layoutManager = LinearLayoutManager(activity!!)
        assignExternalBinding.selectedRecyclerView.setHasFixedSize(true)
        assignExternalBinding.selectedRecyclerView.adapter = dataAdapter

        assignExternalBinding.btnAssignIssue.setOnClickListener { assignUsers() }
        assignExternalBinding.btnAssignCancel.setOnClickListener { closeAssign() }

        // Runs on every bind, so the contacts dialog can appear each time the view is bound while
        // permission is missing.
        doQueryWithContactsPermission()

        // combineLatest emits only after both flags have a value, and then on each change of
        // either flag. The error flag wins: (true, true) shows the error, (false, true) offers to
        // add the user, and (false, false) hides the panel. Results are observed on the main
        // thread because the handlers change views.
        Observable.combineLatest(viewModel.hasErrorEmail.asObservable(), viewModel.hasUniqueEmail.asObservable(),
                CombinePair<Boolean, Boolean>())
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.first) {
                        showEmailError()
                    } else if (it.second) {
                        showAddUser()
                    } else {
                        hideAddUser()
                    }
                }

        // Clearing the field also sends an empty string to usersSearch through the textChanges
        // binding above. The suggestion adapter is then refreshed so checkbox states are bound
        // again against the updated assigned list.
        assignExternalBinding.btnAddNewContact
                .setOnClickListener {
                    viewModel.addNewContact()
                    assignExternalBinding.usersChooseEditText.setText("")
                    dataSuggestAdapter?.notifyDataSetChanged()
                }
    }

    /**
     * The flag is true when the list is visible before the tap, and that one flag drives the
     * label/field swap, the list and the arrow together; the keyboard is hidden only in that case.
     */
    private fun animateUsersChoose() {
        val showListView = assignExternalBinding.usersChooseRecycleView.visibility == View.VISIBLE
        animateViewToView(assignExternalBinding.usersChooseText, assignExternalBinding.usersChooseEditText, showListView)
        animateDropDown(assignExternalBinding.usersChooseRecycleView, showListView)
        animateDropDownArrow(assignExternalBinding.usersChooseDropdownArrow, showListView)
        if (showListView) assignExternalBinding.usersChooseEditText.hideKeyboardWithAppWindowToken()
    }

    /**
     * Error state: the panel is shown with the error text, while the add button and the
     * new-contact text are hidden.
     */
    private fun showEmailError() {
        assignExternalBinding.btnAddNewContact.visibility = View.GONE
        assignExternalBinding.newContactView.visibility = View.VISIBLE
        assignExternalBinding.textErrorContactDescription.visibility = View.VISIBLE
        assignExternalBinding.textNewContactDescription.visibility = View.GONE
    }

    /**
     * Builds the not-found message from the current search. For a search of bob, text is "bob" in
     * quotes, 5 characters long, so offsets 0 to 5 (name and quotes) become bold and black while "
     * doesn't exist." keeps the default style.
     */
    private fun showAddUser() {
        assignExternalBinding.btnAddNewContact.visibility = View.VISIBLE
        assignExternalBinding.newContactView.visibility = View.VISIBLE
        assignExternalBinding.textErrorContactDescription.visibility = View.GONE
        assignExternalBinding.textNewContactDescription.visibility = View.VISIBLE
        val text = "\"${viewModel.usersSearch.value}\""
        val string = SpannableString("$text doesn't exist.")
        val span = ForegroundColorSpan(getColor(R.color.black))
        string.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        string.setSpan(span, 0, text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        assignExternalBinding.textNewContactDescription.setText(string)
    }

    private fun hideAddUser() {
        assignExternalBinding.newContactView.visibility = View.GONE
    }

    /**
     * %1s only sets a minimum width of one, so values print as-is, and a null email prints as
     * "null". For example, first name Ann and email a@x give "Ann", a newline, then "a@x"; a null
     * or empty first name gives "a@x" alone.
     */
    private fun formUserString(user: ExternalUser) =
            if (user.firstName.isNullOrEmpty()) {
                String.format("%1s", user.email)
            } else {
                String.format("%1s\n%2s", user.firstName, user.email)
            }

    /**
     * Navigation back happens on each value updateAnswer emits; nothing happens here if it
     * completes without emitting.
     */
    private fun assignUsers() {
        viewModel
                .updateAnswer()
                .subscribe { router.handleBack() }
    }

    fun closeAssign() {
        router.handleBack()
    }

    /**
     * The request code is shared with AssignToController. Choosing Cancel in the dialog leaves the
     * contacts query unstarted until the next bind.
     */
    private fun doQueryWithContactsPermission() {
        if (ActivityCompat.checkSelfPermission(activity!!, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            viewModel.onContactsPermissionGranted()
        } else {
            showDialog(
                    title = "Request contact permission",
                    message = "Please provide access to contacts",
                    buttonText = "OK",
                    buttonListener = {
                        requestPermissions(arrayOf(android.Manifest.permission.READ_CONTACTS), AssignToController.REQUEST_PERMISSION_CONTACTS)
                    },
                    buttonCancelName = "Cancel")
        }
    }

    /**
     * On a grant the check runs again, this time taking the granted branch. A denial or an empty
     * result array, which a cancelled request returns, is ignored; any other request code goes to
     * the superclass.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == AssignToController.REQUEST_PERMISSION_CONTACTS) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doQueryWithContactsPermission()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Holds the row binding so the bind subscriptions above can reach its title and delete button.
     */
    class UsersViewHolder(
            val rowAssignInternalUserBinding: RowAssignInternalUserBinding)
        : RxViewHolder(rowAssignInternalUserBinding.root)

    /**
     * Holds the suggestion row binding, exposing its title and checkbox.
     */
    class UserSuggestViewHolder(
            val rowSuggestAssignInternalUserBinding: RowSuggestAssignInternalUserBinding)
        : RxViewHolder(rowSuggestAssignInternalUserBinding.root)

    inner class AssignedUsersAdapter(
            data: Observable<List<ExternalUser>>,
            lifecycleTransformer: Observable.Transformer<List<ExternalUser>, List<ExternalUser>>,
            viewHolderFactory: (ViewGroup) -> UsersViewHolder)
        : RxDiffRecyclerViewAdapter<UsersViewHolder, ExternalUser>(data, lifecycleTransformer, viewHolderFactory) {

        override fun areItemsTheSame(oldItem: ExternalUser?, newItem: ExternalUser?, oldPosition: Int, newPosition: Int): Boolean =
                oldItem == newItem

        /**
         * Equal users also count as changed when their position's parity changes. For example, a
         * user moving from position 2 to 3 is rebound, so its alternating background is repainted.
         */
        override fun areContentsTheSame(oldItem: ExternalUser?, newItem: ExternalUser?, oldPosition: Int, newPosition: Int): Boolean =
                (oldItem?.equals(newItem) ?: false) && (oldPosition % 2 == newPosition % 2)
    }

    /**
     * Uses the same identity and parity-aware content rules as AssignedUsersAdapter, so moved
     * suggestion rows also get their background repainted.
     */
    inner class SuggestUsersAdapter(
            data: Observable<List<ExternalUser>>,
            lifecycleTransformer: Observable.Transformer<List<ExternalUser>, List<ExternalUser>>,
            viewHolderFactory: (ViewGroup) -> UserSuggestViewHolder)
        : RxDiffRecyclerViewAdapter<UserSuggestViewHolder, ExternalUser>(data, lifecycleTransformer, viewHolderFactory) {

        override fun areItemsTheSame(oldItem: ExternalUser?, newItem: ExternalUser?, oldPosition: Int, newPosition: Int): Boolean =
                oldItem == newItem

        override fun areContentsTheSame(oldItem: ExternalUser?, newItem: ExternalUser?, oldPosition: Int, newPosition: Int): Boolean =
                (oldItem?.equals(newItem) ?: false) && (oldPosition % 2 == newPosition % 2)
    }
}
