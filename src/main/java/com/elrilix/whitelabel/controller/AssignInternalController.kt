/*
 * Lets the user choose internal users to assign, using a searchable drop-down of suggestions and a
 * list of users already assigned. Text typed in the search field flows into viewModel.usersSearch.
 * The view model's dataSuggested and assignedUsers streams feed two diffing adapters, and each row
 * is filled when its adapter's viewBindingSubject emits. Row checkboxes and delete buttons call
 * back into the view model. The assign button saves through updateAnswer before navigating back,
 * while cancel navigates back straight away.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.databinding.ControllerAssignInternalBinding
import com.elrilix.whitelabel.databinding.RowAssignInternalUserBinding
import com.elrilix.whitelabel.databinding.RowSuggestAssignInternalUserBinding
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.util.RxDiffRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.util.animateDropDown
import com.elrilix.whitelabel.util.animateDropDownArrow
import com.elrilix.whitelabel.util.animateViewToView
import com.elrilix.whitelabel.viewmodel.AssignInternalViewModel
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import rx.Observable

class AssignInternalController : BaseController<AssignInternalViewModel> {
    /**
     * Null until inflateBindingView runs; the getter below throws a NullPointerException if it is
     * read before then.
     */
    private var _assignInternalBinding: ControllerAssignInternalBinding? = null

    internal val assignInternalBinding: ControllerAssignInternalBinding
        get() = _assignInternalBinding!!

    override val layoutResId = 0

    override val menuResId: Int = R.menu.support_home

    /**
     * Both adapters are created anew on every onBindView, each wired to the current lifecycle
     * transformer.
     */
    private var dataAdapter: AssignedUsersAdapter? = null
    private var dataSuggestAdapter: SuggestUsersAdapter? = null

    inner class AssignedUsersAdapter(data: Observable<List<InternalUser>>,
                                           lifecycleTransformer: Observable.Transformer<List<InternalUser>, List<InternalUser>>,
                                           viewHolderFactory: (ViewGroup) -> UsersViewHolder) : RxDiffRecyclerViewAdapter<UsersViewHolder, InternalUser>(data, lifecycleTransformer, viewHolderFactory) {
        /**
         * Two items count as the same user when InternalUser.equals says so.
         */
        override fun areItemsTheSame(oldItem: InternalUser?, newItem: InternalUser?, oldPosition: Int, newPosition: Int): Boolean {
            return  oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: InternalUser?, newItem: InternalUser?, oldPosition: Int, newPosition: Int): Boolean {
            // The parity check exists because the row background alternates by even or odd
            // position. A user moving from position 2 to 3 counts as changed, so its row is
            // rebound and recoloured.
            return   oldItem?.equals(newItem) == true && oldPosition % 2 == newPosition % 2
        }

    }

    /**
     * Uses the same diff rules as AssignedUsersAdapter and differs only in its view holder type.
     */
    inner class SuggestUsersAdapter(data: Observable<List<InternalUser>>,
                                           lifecycleTransformer: Observable.Transformer<List<InternalUser>, List<InternalUser>>,
                                           viewHolderFactory: (ViewGroup) -> UserSuggestViewHolder) : RxDiffRecyclerViewAdapter<UserSuggestViewHolder, InternalUser>(data, lifecycleTransformer, viewHolderFactory) {
        override fun areItemsTheSame(oldItem: InternalUser?, newItem: InternalUser?, oldPosition: Int, newPosition: Int): Boolean {
            return  oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: InternalUser?, newItem: InternalUser?, oldPosition: Int, newPosition: Int): Boolean {
            return   oldItem?.equals(newItem) == true && oldPosition % 2 == newPosition % 2
        }

    }

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: AssignInternalViewModel) : super(viewModel)

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        _assignInternalBinding = ControllerAssignInternalBinding.inflate(inflater, container, false)
        return assignInternalBinding.root
    }


    override fun onBindView(view: View) {
        super.onBindView(view)
        // With ADJUST_PAN, the window pans instead of resizing when the keyboard opens, so the
        // search field stays visible.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)



        // Every edit is pushed to the view model as a plain String. onBackpressureDrop discards
        // changes the consumer cannot keep up with, and the stream ends with the controller's
        // lifecycle.
        RxTextView.textChanges(assignInternalBinding.usersChooseEditText)
                .map<String> { charSequence -> charSequence.toString() }
                .bindToLifecycle(this).onBackpressureDrop().bindTo(viewModel.usersSearch)

        RxView.clicks(assignInternalBinding.usersChooseContainer)
                .map { ignored -> Unit }
                .bindToLifecycle(this).onBackpressureDrop().subscribe({
                    // A visible list means this click closes it; otherwise it opens. One flag
                    // drives all three animations so they stay in step.
                    val toClosed = assignInternalBinding.usersChooseRecycleView.visibility == View.VISIBLE

                    // Swaps the label for the edit text, or back, depending on the direction.
                    animateViewToView(assignInternalBinding.usersChooseText, assignInternalBinding.usersChooseEditText, toClosed)
                    animateDropDown(assignInternalBinding.usersChooseRecycleView, toClosed)
                    animateDropDownArrow(assignInternalBinding.usersChooseDropdownArrow, toClosed)

                    // The keyboard is dismissed only on closing; opening leaves keyboard handling
                    // to the edit text.
                    if(toClosed)
                        assignInternalBinding.usersChooseEditText.hideKeyboardWithAppWindowToken()
        })
        assignInternalBinding.usersChooseRecycleView.layoutManager = LinearLayoutManager(activity!!)
        assignInternalBinding.usersChooseRecycleView.setHasFixedSize(true)

        // The factory inflates a fresh row binding for each view holder the RecyclerView asks for.
        dataSuggestAdapter = SuggestUsersAdapter(viewModel.dataSuggested.asObservable(), bindToLifecycle()) { viewGroup -> UserSuggestViewHolder(RowSuggestAssignInternalUserBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)) }

        // Each emission carries the holder, its InternalUser and its adapter position.
        dataSuggestAdapter!!.viewBindingSubject.asObservable().bindToLifecycle(this).onBackpressureDrop().subscribe { bindingData: ViewBindingData<UserSuggestViewHolder, InternalUser> ->
            val user = bindingData.data
            bindingData.viewHolder.itemView.setBackgroundColor(getColor(if (bindingData.position % 2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground))
            // The title reads first name, last name, a comma, then company name.
            bindingData.viewHolder.rowSuggestAssignInternalUserBinding.tvTitle.text = String.format("%1s %2s, %3s", user.firstName, user.lastName, user.companyName)
            // The checkbox state comes from assignedUsers each time the row is bound, so this list
            // must be rebound whenever that set changes.
            val isSelected = viewModel.assignedUsers.value.any {it.id == user.id}
            bindingData.viewHolder.rowSuggestAssignInternalUserBinding.cbSelectUser.isChecked = isSelected
            // setOnClickListener replaces any earlier listener, so a recycled row toggles only the
            // user it currently shows.
            bindingData.viewHolder.rowSuggestAssignInternalUserBinding.cbSelectUser.setOnClickListener {
                viewModel.onToggleAssignedUser(user)
            }
        }


        assignInternalBinding.usersChooseRecycleView.adapter = dataSuggestAdapter



        assignInternalBinding.selectedRecyclerView.layoutManager = LinearLayoutManager(activity!!)
        assignInternalBinding.selectedRecyclerView.setHasFixedSize(true)

        // This list mirrors assignedUsers, so adding or removing assignments in the view model
        // updates it through the diff.
        dataAdapter = AssignedUsersAdapter(viewModel.assignedUsers.asObservable(), bindToLifecycle()) { viewGroup -> UsersViewHolder(RowAssignInternalUserBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)) }

        dataAdapter!!.viewBindingSubject.asObservable().bindToLifecycle(this).onBackpressureDrop().subscribe { data: ViewBindingData<UsersViewHolder, InternalUser> ->
            val viewHolder = data.viewHolder
            val user = data.data
            val position = data.position
            viewHolder.itemView.setBackgroundColor(getColor(if (position % 2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground))
            viewHolder.rowAssignInternalUserBinding.tvTitle.text = String.format("%1s %2s, %3s", user.firstName, user.lastName, user.companyName)
            // A new click subscription is made each time a row is bound.
            RxView.clicks(viewHolder.rowAssignInternalUserBinding.btnDelete)
                    .map { ignored -> Unit }
                    .subscribe {
                        viewModel.deleteAssignedUser(user)
                        // Redraws the whole suggestion list so the removed user's checkbox is
                        // unticked there too.
                        assignInternalBinding.usersChooseRecycleView.adapter!!.notifyDataSetChanged()
                    }
        }

        assignInternalBinding.selectedRecyclerView.adapter = dataAdapter


        // Both buttons end the screen: assign waits for the save, cancel does not.
        assignInternalBinding.btnAssignIssue.setOnClickListener { assignUsers() }
        assignInternalBinding.btnAssignCancel.setOnClickListener { closeAssign() }
    }



    private fun assignUsers() {
        // Navigation happens only when updateAnswer emits. If the save errors or never emits, the
        // screen stays open.
        viewModel.updateAnswer().subscribe {
            router.handleBack()
        }
    }

    /**
     * Leaves the screen without calling updateAnswer.
     */
    fun closeAssign() {
        router.handleBack()
    }

    /**
     * The holders expose their row bindings so the subscribers in onBindView can reach the row
     * views directly.
     */
    class UsersViewHolder(val rowAssignInternalUserBinding: RowAssignInternalUserBinding) : RxViewHolder(rowAssignInternalUserBinding.root)
    class UserSuggestViewHolder(val rowSuggestAssignInternalUserBinding: RowSuggestAssignInternalUserBinding) : RxViewHolder(rowSuggestAssignInternalUserBinding.root)
}
