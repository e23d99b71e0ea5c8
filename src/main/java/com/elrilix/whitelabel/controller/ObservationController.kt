/*
 * Builds a list of question cards from the view model's rows, each driven by its own
 * QuestionCardViewModel created when the row is bound. Every bind first signals the holder's
 * willRecycleSubject, then subscribes the card's streams with takeUntil on that subject's next
 * signal, so a reused holder stops following its old row. Edits flow from the views into the card
 * view model, and its notes, actions, photos, parties and assignees flow back to redraw the card.
 * Photo picking spans two steps: a tap records the row's position, and onActivityResult copies the
 * file and adds it to that row.
 */
package com.elrilix.whitelabel.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.controller.observation.AssignExternalAction
import com.elrilix.whitelabel.controller.observation.AssigneeRemoveRequest
import com.elrilix.whitelabel.controller.observation.CorrectiveActionBackgroundUpdater
import com.elrilix.whitelabel.controller.observation.CorrectiveActionRemoveRequest
import com.elrilix.whitelabel.controller.observation.DueDateTextSetter
import com.elrilix.whitelabel.controller.observation.ImageRemoveRequest
import com.elrilix.whitelabel.controller.observation.NoteRemoveRequest
import com.elrilix.whitelabel.controller.observation.PartyObservedRemoveRequest
import com.elrilix.whitelabel.controller.observation.PartyObservedSuggestionAdapter
import com.elrilix.whitelabel.controller.observation.PhotoViewRequest
import com.elrilix.whitelabel.controller.observation.ReactiveDateParser
import com.elrilix.whitelabel.controller.observation.SendAnswerEmailAction
import com.elrilix.whitelabel.databinding.RowQuestionBinding
import com.elrilix.whitelabel.databinding.RowQuestionFooterBinding
import com.elrilix.whitelabel.extensions.setImageURL
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.startIntentMessage
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.FormattedDateSetListener
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.AssignInternalViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.elrilix.whitelabel.viewmodel.QuestionCardViewModel
import com.jakewharton.rxbinding.widget.textChanges
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.io.File
import java.util.UUID

/** An observation: one card per question, where the answer, its details and its assignees are set. */
class ObservationController : BaseController<ObservationViewModel> {

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: ObservationViewModel) : super(viewModel)

    override val layoutResId: Int = R.layout.controller_observation

    override val menuResId: Int = R.menu.support_home

    /** The row that gets the photo being picked. */
    private var photoRow = -1

    override fun onBindView(view: View) {
        super.onBindView(view)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter draws rows from the observable, stops with the controller's lifecycle, and
        // creates holders with viewHolder.
        val adapter = RxRecyclerViewAdapter(viewModel.rows.asObservable(), bindToLifecycle(), ::viewHolder)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        adapter.viewBindingSubject.asObservable().bindToLifecycle(this).subscribe { bindViewHolder(it) }
        // the first rows shown start at the question the screen was opened for
        viewModel.rows.asObservable().filter { it.isNotEmpty() }.take(1).bindToLifecycle(this)
            .subscribe { if (viewModel.openedRow > 0) recyclerView.scrollToPosition(viewModel.openedRow) }

        // attachToRoot is true, so the footer is added to the root view after its existing
        // children; the cast throws if the root is not a ViewGroup.
        val footer = RowQuestionFooterBinding.inflate(LayoutInflater.from(view.context), view as ViewGroup, true)
        footer.btnFinished.setOnClickListener { router.popController(this) }
        footer.btnSendObservationEmail.setOnClickListener { viewModel.sendObservationEmail() }
        // Intent messages from the view model are started through startIntentMessage, and only
        // while the view is bound.
        viewModel.intentMessages.bindToLifecycle(this).subscribe { startIntentMessage(it) }
    }

    private fun viewHolder(parent: ViewGroup) = ViewHolder(RowQuestionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * Runs on every bind of a holder, including a rebind of the same row after notifyItemChanged.
     */
    private fun bindViewHolder(data: ViewBindingData<ViewHolder, QuestionAnswer>) {
        val (holder, row, position) = data
        // a holder bound again drops what its earlier row watched
        holder.willRecycleSubject.onNext(Unit)
        // This is the subject's next signal, which marks the start of this holder's next bind;
        // every takeUntil below ends there.
        val recycled = holder.willRecycleSubject.take(1)
        val binding = holder.binding
        val card = binding.card
        // A fresh card view model is made on each bind, tied to this row and the screen's view
        // model; the card and its suggestion adapter both use it.
        val cardViewModel = QuestionCardViewModel(row, viewModel)
        card.viewModel = cardViewModel
        card.suggestionAdapter = PartyObservedSuggestionAdapter(viewModel.partyObservedSuggestions, cardViewModel::togglePartyObserved)

        binding.tvTitle.text = row.question.name
        // The reference image shows only when the question has an image URL; the tap handler
        // checks again and does nothing without one.
        binding.ivQuestionReference.setVisible(row.question.imageUrl != null)
        row.question.imageUrl?.let { binding.ivQuestionReference.setImageURL(it) }
        binding.ivQuestionReference.setOnClickListener { view ->
            row.question.imageUrl?.let { PhotoViewRequest(this)(Image(url = it, ownerType = ImageOwnerType.QUESTION_REFERENCE), view) }
        }

        val answerButtons = mapOf(binding.btnYes to AnswerValue.YES, binding.btnFollowUp to AnswerValue.FOLLOW_UP_REQUIRED,
            binding.btnIssueResolved to AnswerValue.ISSUE_RESOLVED)
        answerButtons.forEach { (button, state) -> button.setOnClickListener { cardViewModel.setState(state) } }
        // Button selection is read from row.state each time isIssue emits, and the issue details
        // block stays visible only while the answer is an issue.
        cardViewModel.isIssue.asObservable().takeUntil(recycled).subscribe { isIssue ->
            answerButtons.forEach { (button, state) -> button.isSelected = row.state == state }
            card.findViewById<View>(R.id.issueDetails).setVisible(isIssue)
        }
        cardViewModel.isIssue.asObservable().takeUntil(recycled).subscribe(CorrectiveActionBackgroundUpdater(card))

        // the row's severity is laid out at once, with no listener, so only the user's pick reaches setSeverity
        binding.spnSeverity.onItemSelectedListener = null
        binding.spnSeverity.adapter = ArrayAdapter(card.context, android.R.layout.simple_spinner_item, viewModel.severities)
        // indexOfFirst gives -1 when no severity matches the row's value; coerceAtLeast turns that
        // into the first entry, and passing false skips the selection animation.
        binding.spnSeverity.setSelection(viewModel.severities.indexOfFirst { it.value == row.severity }.coerceAtLeast(0), false)
        binding.spnSeverity.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) =
                cardViewModel.setSeverity(viewModel.severities[position].value)
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        binding.etReference.setText(row.reference)
        // The text is set before subscribing, and skip(1) drops the current text that textChanges
        // emits on subscription, so only the user's edits reach setReference.
        binding.etReference.textChanges().skip(1).takeUntil(recycled).subscribe { cardViewModel.setReference(it.toString()) }
        binding.etDueDate.setText(row.dueDate?.toSimpleString())
        // Empty text clears the date. Other text is passed on only when it fully matches DATE; a
        // partial entry such as 3/1 matches nothing, so the last valid date stays.
        binding.etDueDate.textChanges().skip(1).takeUntil(recycled).subscribe { text ->
            if (text.isEmpty()) cardViewModel.setDueDate(null)
            else if (DATE.matches(text)) cardViewModel.setDueDate(ReactiveDateParser(text))
        }
        // The picked date goes through FormattedDateSetListener to DueDateTextSetter for this
        // card; the cast requires the host activity to be an AppCompatActivity.
        binding.etDueDate.setOnClickListener {
            DatePickerDialog.newInstance(FormattedDateSetListener(DueDateTextSetter(card)))
                .show((activity as AppCompatActivity).supportFragmentManager, "dueDate")
        }

        // Note views are rebuilt only when the list of deleted flags changes. [false, false]
        // becoming [false, false, false] redraws them, while typing in a note, which only changes
        // text, does not. Removal looks the note up by index in row.notes.
        cardViewModel.notes.asObservable().distinctUntilChanged { notes -> notes.map { it.isDeleted } }.takeUntil(recycled).subscribe { notes ->
            binding.containerNotes.setTexts(notes.map { it.text to it.isDeleted }, cardViewModel::setNoteText) { i ->
                NoteRemoveRequest(viewModel, card, this)(row.notes[i], i)
            }
        }
        binding.btnAddNote.setOnClickListener { cardViewModel.addNote() }

        // Same rule as for notes: redraw only when the deleted flags change, and removal indexes
        // row.correctiveActions.
        cardViewModel.correctiveActions.asObservable().distinctUntilChanged { actions -> actions.map { it.isDeleted } }.takeUntil(recycled)
            .subscribe { actions ->
                binding.containerCorrectiveActions.setTexts(actions.map { it.text to it.isDeleted }, cardViewModel::setCorrectiveActionText) { i ->
                    CorrectiveActionRemoveRequest(viewModel, card, this)(row.correctiveActions[i], i)
                }
            }
        binding.btnAddCorrectiveAction.setOnClickListener {
            cardViewModel.addCorrectiveAction()
            card.findViewById<Button>(R.id.btnAddCorrectiveAction).setBackgroundResource(cardViewModel.correctiveActionBackground())
        }

        cardViewModel.photos.asObservable().takeUntil(recycled).subscribe { photos ->
            binding.containerImages.setImages(photos, ImageRemoveRequest(viewModel, card, this), PhotoViewRequest(this))
        }
        binding.btnAddPhoto.setOnClickListener {
            // The position is kept on the controller because the result arrives later in
            // onActivityResult, which reads it back.
            photoRow = position
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO)
        }

        binding.suggestionsRecycleView.layoutManager = LinearLayoutManager(card.context)
        binding.suggestionsRecycleView.adapter = card.suggestionAdapter
        // Every emission sets the suggestion list's checked entries to the texts of the parties
        // that are not deleted.
        cardViewModel.partyObservedAnswers.asObservable().takeUntil(recycled).subscribe { parties ->
            card.suggestionAdapter.updateCheckedSuggestionList(parties.filter { !it.isDeleted }.map { it.text })
        }
        // The party views themselves redraw only when the deleted flags change; removal indexes
        // row.partyObservedAnswers.
        cardViewModel.partyObservedAnswers.asObservable().distinctUntilChanged { parties -> parties.map { it.isDeleted } }.takeUntil(recycled)
            .subscribe { parties ->
                binding.containerPartyObserved.setTexts(parties.map { it.text to it.isDeleted }, cardViewModel::setPartyObservedText) { i ->
                    PartyObservedRemoveRequest(this, viewModel, card)(row.partyObservedAnswers[i], i)
                }
            }
        binding.btnAddPartyObserved.setOnClickListener { cardViewModel.addPartyObserved("") }

        cardViewModel.assignees.asObservable().takeUntil(recycled).subscribe {
            binding.containerAssignees.setAssignees(it, AssigneeRemoveRequest(this, card))
        }
        binding.btnAssignInternal.setOnClickListener {
            // The internal assignment screen gets the row's answer and slides in and out
            // horizontally.
            router.pushController(RouterTransaction.with(AssignInternalController(AssignInternalViewModel.create(row.answer)))
                .pushChangeHandler(HorizontalChangeHandler()).popChangeHandler(HorizontalChangeHandler()))
        }
        // The action is built once per bind with this bind's data, then run on each click.
        binding.btnAssignExternal.setOnClickListener(AssignExternalAction(this, data).let { action -> View.OnClickListener { action() } })
        binding.btnSendDetailsByEmail.setOnClickListener { SendAnswerEmailAction(card, viewModel)() }
    }

    /** A picked photo is copied into the app's files and added, by its path, to the row's answer. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        // Results are ignored unless they answer this screen's photo request, succeeded, carry an
        // address, and follow a tap that chose a row.
        if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK || uri == null || photoRow < 0) return
        // A random UUID name keeps each copy from replacing an earlier photo.
        val file = File(activity!!.filesDir, "photo_${UUID.randomUUID()}.jpg")
        // A null input stream throws through the !!; use closes both streams.
        activity!!.contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        // photoRow indexes the current rows list, so it names whichever row now sits at the
        // position that was tapped.
        viewModel.addPhoto(viewModel.rows.value[photoRow], file.path)
        // Rebinding that row runs bindViewHolder again, which ends the old subscriptions and
        // redraws the card.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyItemChanged(photoRow)
    }

    class ViewHolder(val binding: RowQuestionBinding) : RxViewHolder(binding.root)

    companion object {
        private const val REQUEST_PHOTO = 31
        private val DATE = Regex("\\d{2}/\\d{2}/\\d{4}")
    }
}
