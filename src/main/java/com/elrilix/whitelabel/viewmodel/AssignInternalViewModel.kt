/*
 * Edits the internal assignees of one stored answer. On creation it loads the answer and the
 * active users, and matches the answer's non-deleted assignments to users by id. Suggestions are
 * filtered again each time usersSearch changes. Toggle and delete work on user ids. updateAnswer
 * writes the edited list back into the stored answer, with dirtyAt set to now, and calls no
 * server.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.InternalUserTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import javax.inject.Inject

/** Assigns an answer to users of the company, picked from the active ones that match the search. */
class AssignInternalViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject
    lateinit var db: StorIOSQLite

    override var title: String = "Assign to users"

    val usersSearch = Variable("")
    val dataSuggested = Variable<List<InternalUser>>(listOf())
    val assignedUsers = Variable<List<InternalUser>>(listOf())

    private val answer: Answer
    private val users: List<InternalUser>

    init {
        DaggerService.appComponent.inject(this)
        // Only active users are offered. An assignment to an inactive or unknown user is dropped
        // by mapNotNull below, so saving marks it deleted.
        answer = db.getBlocking(Answer::class.java, AnswerTable.idQuery(bundle.long(ANSWER_ID)!!))!!
        users = db.get().listOfObjects(InternalUser::class.java).withQuery(InternalUserTable.ALL_USERS).prepare().executeAsBlocking()
            .filter { it.isActive }
        assignedUsers.value = answer.internalAssignes.filter { !it.isDeleted() }.mapNotNull { a -> users.find { it.id == a.user } }
        // The subscription gets the current value at once, so suggestions start as all active
        // users for the empty search. A search matches first name, last name and company, trimmed
        // and ignoring case.
        usersSearch.asObservable().subscribe { search ->
            dataSuggested.value = users.filter { "${it.firstName} ${it.lastName} ${it.companyName.orEmpty()}".contains(search.trim(), true) }
        }
    }

    fun onToggleAssignedUser(user: InternalUser) {
        // Compared by id rather than by equality, so a user from the suggestions matches the
        // assigned one.
        assignedUsers.value = if (assignedUsers.value.any { it.id == user.id }) assignedUsers.value.filter { it.id != user.id }
                              else assignedUsers.value + user
    }

    fun deleteAssignedUser(user: InternalUser) {
        assignedUsers.value = assignedUsers.value.filter { it.id != user.id }
    }

    /**
     * Saves the assignees as a change of the answer, which the sync sends. An assignment the server
     * has is kept, marked deleted, when its user is taken off.
     */
    fun updateAnswer(): Observable<Unit> = Observable.fromCallable {
        // No scheduler is set, so this blocking write runs on whichever thread subscribes, and
        // only once subscribed.
        val ids = assignedUsers.value.map { it.id }
        // Assignments with a server id are always kept: they are marked deleted when their user is
        // gone and undeleted when the user is back. Assignments without an id are kept only while
        // their user is still assigned.
        val kept = answer.internalAssignes.filter { it.id != null || it.user in ids }.map { it.copy(deleted = it.user !in ids) }
        // For example, assigned ids [4, 7] with an existing assignment for 4 give that one,
        // undeleted, plus a new one with a null id for 7.
        val added = ids.filter { id -> kept.none { it.user == id } }.map { InAssignee2Answer(null, it, false) }
        db.put().`object`(answer.copy(internalAssignes = kept + added, dirtyAt = System.currentTimeMillis())).prepare().executeAsBlocking()
        Unit
    }

    companion object {
        private const val ANSWER_ID = "answerId"

        fun create(answer: Answer) = AssignInternalViewModel(JvmBundle().put(ANSWER_ID, answer._id))
    }
}
