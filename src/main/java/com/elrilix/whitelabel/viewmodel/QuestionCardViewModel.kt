/*
 * Holds one question's answer on an observation card and mirrors each of its parts in a Variable
 * the view observes. Each setter writes into questionAnswer first, saves through root only when
 * questionAnswer reports itself modified, and then republishes its Variable. Notes, corrective
 * actions and parties observed are replaced as whole lists. Removing one marks it deleted instead
 * of dropping it, so positions the view holds stay valid. Photos and assignees are read back from
 * root after each change, and sendAnswerEmail turns the entries not marked deleted into e-mail
 * text.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.GeneralAssigned
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.Variable

/** One question's card of an observation: each change of its answer is saved through [root]. */
class QuestionCardViewModel(val questionAnswer: QuestionAnswer, private val root: ObservationViewModel) {

    /** Whether the answer is an issue, which shows its details. */
    val isIssue = Variable(isIssue())
    /**
     * Each Variable starts from a copy, so it holds a snapshot apart from the answer's own list.
     */
    val notes = Variable(questionAnswer.notes.toList())
    val correctiveActions = Variable(questionAnswer.correctiveActions.toList())
    val partyObservedAnswers = Variable(questionAnswer.partyObservedAnswers.toList())
    val photos = Variable(root.photos(questionAnswer))
    val assignees = Variable(root.assignees(questionAnswer))

    /**
     * Only UNANSWERED and YES are not issues; every other AnswerValue counts as an issue.
     */
    private fun isIssue() = questionAnswer.state != AnswerValue.UNANSWERED && questionAnswer.state != AnswerValue.YES

    private fun saveIfModified() {
        if (questionAnswer.modified) root.save(questionAnswer)
    }

    /**
     * isIssue is recomputed after the new state is stored, so the details show or hide to match
     * it.
     */
    fun setState(state: AnswerValue) {
        questionAnswer.state = state
        saveIfModified()
        isIssue.value = isIssue()
    }

    fun setSeverity(severity: Int) {
        questionAnswer.severity = severity
        saveIfModified()
    }

    fun setDueDate(date: ISO8601Date?) {
        questionAnswer.dueDate = date
        saveIfModified()
    }

    fun setReference(reference: String) {
        questionAnswer.reference = reference
        saveIfModified()
    }

    /**
     * A new note has no id and empty text. It is saved like any other change once the answer
     * counts as modified.
     */
    fun addNote() = setNotes(questionAnswer.notes + Note(null, ""))

    /**
     * position indexes the full list, deleted notes included, which is the same list notes
     * publishes.
     */
    fun setNoteText(position: Int, text: String) =
        setNotes(questionAnswer.notes.toMutableList().also { it[position] = it[position].copy(text = text) })

    /** A removed note stays in the list, marked deleted, so the positions of the others hold. */
    fun removeNote(position: Int) = setNotes(questionAnswer.notes.toMutableList().also { it[position] = it[position].copy(isDeleted = true) })

    /**
     * The answer gets its own mutable copy, separate from the list published in notes.
     */
    private fun setNotes(list: List<Note>) {
        questionAnswer.notes = list.toMutableList()
        saveIfModified()
        notes.value = list
    }

    fun addCorrectiveAction() = setCorrectiveActions(questionAnswer.correctiveActions + CorrectiveAction(null, ""))

    fun setCorrectiveActionText(position: Int, text: String) =
        setCorrectiveActions(questionAnswer.correctiveActions.toMutableList().also { it[position] = it[position].copy(text = text) })

    fun removeCorrectiveAction(position: Int) =
        setCorrectiveActions(questionAnswer.correctiveActions.toMutableList().also { it[position] = it[position].copy(isDeleted = true) })

    private fun setCorrectiveActions(list: List<CorrectiveAction>) {
        questionAnswer.correctiveActions = list.toMutableList()
        saveIfModified()
        correctiveActions.value = list
    }

    /** An issue without a corrective action shows its add button as required. */
    fun correctiveActionBackground(): Int =
        if (isIssue() && questionAnswer.correctiveActions.none { !it.isDeleted }) R.drawable.bg_button_required else R.drawable.bg_button

    /**
     * An entry is appended even when one with the same text exists, so duplicates are possible.
     */
    fun addPartyObserved(text: String) = setPartyObserved(questionAnswer.partyObservedAnswers + PartyObservedAnswer(null, text))

    fun setPartyObservedText(position: Int, text: String) =
        setPartyObserved(questionAnswer.partyObservedAnswers.toMutableList().also { it[position] = it[position].copy(text = text) })

    fun removePartyObserved(position: Int) =
        setPartyObserved(questionAnswer.partyObservedAnswers.toMutableList().also { it[position] = it[position].copy(isDeleted = true) })

    /** Picks a suggested party, or drops it. */
    fun togglePartyObserved(text: String, picked: Boolean) {
        // Unpicking marks every entry with that text deleted, not just one. For example, two "Crew
        // A" entries both become deleted.
        if (picked) addPartyObserved(text)
        else setPartyObserved(questionAnswer.partyObservedAnswers.map { if (it.text == text) it.copy(isDeleted = true) else it })
    }

    private fun setPartyObserved(list: List<PartyObservedAnswer>) {
        questionAnswer.partyObservedAnswers = list.toMutableList()
        saveIfModified()
        partyObservedAnswers.value = list
    }

    /**
     * The photo is removed through root, and the list is then read back from root rather than
     * edited here.
     */
    fun onImageRemoved(image: Image) {
        root.removePhoto(questionAnswer, image)
        photos.value = root.photos(questionAnswer)
    }

    /** An assignment the server has is kept, marked deleted; a new one is dropped. */
    fun onAssigneeRemoved(assigned: GeneralAssigned) {
        // Take assigned.user = U with internal entries [{U, id 5}, {U, id null}, {V, id null}].
        // The filter drops {U, null}, and the map marks {U, 5} deleted, giving [{U, 5, deleted},
        // {V, null}]. The null checks stop an external removal from marking internal entries whose
        // user is null, and the reverse.
        val answer = questionAnswer.answer
        questionAnswer.answer = answer.copy(
            internalAssignes = answer.internalAssignes.filter { it.user != assigned.user || it.id != null }
                .map { if (assigned.user != null && it.user == assigned.user) it.copy(deleted = true) else it },
            externalAssignes = answer.externalAssignes.filter { it.externalUser != assigned.externalUser || it.id != null }
                .map { if (assigned.externalUser != null && it.externalUser == assigned.externalUser) it.copy(deleted = true) else it })
        // This save is unconditional, unlike the setters, which check modified.
        root.save(questionAnswer)
        assignees.value = root.assignees(questionAnswer)
    }

    fun sendAnswerEmail(rootViewModel: ObservationViewModel) {
        val answer = questionAnswer.answer
        // The lines go in this order: question, status, and severity (an unknown value reads as
        // Low). Due date and reference follow only when set. Then come the notes, corrective
        // actions and parties not marked deleted, each under its label from config.
        val lines = listOf("Question: ${questionAnswer.question.name}", "Status: ${answer.answer.title}",
            "Severity: ${Severity.fromValue(answer.severity).title}") +
            listOfNotNull(answer.dueDate?.let { "Due date: ${it.toSimpleString()}" }, answer.reference?.let { "Reference: $it" }) +
            questionAnswer.notes.filter { !it.isDeleted }.map { "${rootViewModel.config.noteDisplay}: ${it.text}" } +
            questionAnswer.correctiveActions.filter { !it.isDeleted }.map { "${rootViewModel.config.correctiveActionDisplay}: ${it.text}" } +
            questionAnswer.partyObservedAnswers.filter { !it.isDeleted }.map { "${rootViewModel.config.partyObservedDisplay}: ${it.text}" }
        // The subject is the observation's title followed by the question name.
        rootViewModel.sendEmail("${rootViewModel.title}: ${questionAnswer.question.name}", lines.joinToString("\n"))
    }
}
