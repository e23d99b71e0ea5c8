/*
 * Wraps a question with its Answer and three child lists for editing, and sets modified only when
 * an edit changes something. Scalar setters replace the immutable Answer with a copy holding the
 * new value. List properties are observed, so any reassignment after construction flags a change.
 */
package com.elrilix.whitelabel.model

import android.text.TextUtils
import com.elrilix.whitelabel.util.SectionContract
import kotlin.properties.Delegates

class QuestionAnswer(var user: User, val question: Question, var answer: Answer, notes: MutableList<Note>,
                     correctiveActions: MutableList<CorrectiveAction>,
                     partyObservedAnswers: MutableList<PartyObservedAnswer>) : SectionContract {

    override fun headerId(): Long {
        return answer.categoryId
    }

    // The initial placeholder marks the assignment made while constructing
    var notes: MutableList<Note> by Delegates.observable<MutableList<Note>>(PlaceholderList()) { _, oldValue, _ ->
        if (oldValue !is PlaceholderList<*>) modified = true
    }
    /**
     * Only reassignment flags a change; adding to or removing from the current list in place does
     * not run the observer.
     */
    var correctiveActions: MutableList<CorrectiveAction> by Delegates.observable<MutableList<CorrectiveAction>>(PlaceholderList()) { _, oldValue, _ ->
        if (oldValue !is PlaceholderList<*>) modified = true
    }
    var partyObservedAnswers: MutableList<PartyObservedAnswer> by Delegates.observable<MutableList<PartyObservedAnswer>>(PlaceholderList()) { _, oldValue, _ ->
        if (oldValue !is PlaceholderList<*>) modified = true
    }

    var deletedNotes: MutableList<Note> = mutableListOf()
    var deletedActions: MutableList<CorrectiveAction> = mutableListOf()
    var deletedPartyObservedAnswers: MutableList<PartyObservedAnswer> = mutableListOf()

    var modified: Boolean = false

    /**
     * Must follow the delegate declarations, since initializers run in source order; each old
     * value here is a PlaceholderList, so a new object starts unmodified.
     */
    init {
        this.notes = notes
        this.correctiveActions = correctiveActions
        this.partyObservedAnswers = partyObservedAnswers
    }

    /**
     * Works only as a distinct type for the observers' first-assignment check.
     */
    class PlaceholderList<T> : ArrayList<T>()

    /**
     * Setting an equal value does nothing.
     */
    var state: AnswerValue
        set(value) = if (value != answer.answer){
            modified = true
            answer = answer.copy(answer = value)
        } else {}

        get() = answer.answer

    var severity: Int
        set(value) = if (value != answer.severity) {
            modified = true
            answer = answer.copy(severity = value)
        } else {}

        get() = answer.severity

    var dueDate: ISO8601Date?
        set(value) = if (value?.toSimpleString() != answer.dueDate?.toSimpleString()) {
            modified = true
            answer = answer.copy(dueDate = value)
        } else {}

        get() = answer.dueDate


    var reference: String?
        set(value) = if (value != answer.reference && (!TextUtils.isEmpty(value) || !TextUtils.isEmpty(answer.reference))) {
            modified = true
            answer = answer.copy(reference = value)
        } else {}

        get() = answer.reference

    var assignedTo: String?
        set(value) = if (value != answer.assignedTo && (!TextUtils.isEmpty(value) || !TextUtils.isEmpty(answer.assignedTo))) {
            modified = true
            answer = answer.copy(assignedTo = value)
        } else {}

        get() = answer.assignedTo
}
