package com.elrilix.whitelabel.viewmodel

import android.content.Context
import android.provider.ContactsContract
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.ExternalUserTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import javax.inject.Inject

/**
 * Assigns an answer to outside contacts: the company's contacts and, with permission, the device's
 * ones, or a new contact added by e-mail address.
 */
class AssignExternalViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var networkService: NetworkService
    @Inject
    lateinit var context: Context

    override var title: String = "Assign to contacts"

    val usersSearch = Variable("")
    val dataSuggested = Variable<List<ExternalUser>>(listOf())
    val assignedUsers = Variable<List<ExternalUser>>(listOf())
    /** The search is neither a contact nor an e-mail address. */
    val hasErrorEmail = Variable(false)
    /** The search is an e-mail address of no contact, which can be added. */
    val hasUniqueEmail = Variable(false)

    private val answer: Answer
    private var contacts: List<ExternalUser>

    init {
        DaggerService.appComponent.inject(this)
        answer = db.getBlocking(Answer::class.java, AnswerTable.idQuery(bundle.long(ANSWER_ID)!!))!!
        contacts = db.get().listOfObjects(ExternalUser::class.java).withQuery(ExternalUserTable.ALL).prepare().executeAsBlocking()
        assignedUsers.value = answer.externalAssignes.filter { !it.deleted }.mapNotNull { a -> contacts.find { it.id == a.externalUser } }
        usersSearch.asObservable().subscribe { refresh() }
    }

    private fun refresh() {
        val search = usersSearch.value.trim()
        dataSuggested.value = contacts.filter { "${it.firstName.orEmpty()} ${it.email.orEmpty()}".contains(search, true) }
        val isEmail = EMAIL.matches(search)
        hasUniqueEmail.value = isEmail && contacts.none { it.email.equals(search, true) }
        hasErrorEmail.value = search.isNotEmpty() && !isEmail && dataSuggested.value.isEmpty()
    }

    /** Adds the device's contacts that have an e-mail address to the suggestions. */
    fun onContactsPermissionGranted() {
        val device = context.contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
            arrayOf(ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.ADDRESS), null, null, null)
            ?.use { cursor -> generateSequence { if (cursor.moveToNext()) ExternalUser(null, null, cursor.getString(0), cursor.getString(1)) else null }.toList() }
            .orEmpty()
        contacts = contacts + device.filter { d -> contacts.none { it.email.equals(d.email, true) } }
        refresh()
    }

    fun onToggleAssignedUser(user: ExternalUser) {
        assignedUsers.value = if (user in assignedUsers.value) assignedUsers.value - user else assignedUsers.value + user
    }

    fun deleteAssignedUser(user: ExternalUser) {
        assignedUsers.value = assignedUsers.value - user
    }

    /** The e-mail address searched for becomes a contact, assigned. */
    fun addNewContact() {
        val user = ExternalUser(null, null, null, usersSearch.value.trim())
        contacts = contacts + user
        assignedUsers.value = assignedUsers.value + user
        refresh()
    }

    /**
     * Saves the assignees as a change of the answer, which the sync sends. Contacts the server does
     * not have yet are added there first, for their ids.
     */
    fun updateAnswer(): Observable<Unit> = Observable.fromCallable {
        val ids = assignedUsers.value.map { user ->
            user.id ?: networkService.postExternalUser(user).toBlocking().single().also { db.put().`object`(it).prepare().executeAsBlocking() }.id
        }
        val kept = answer.externalAssignes.filter { it.id != null || it.externalUser in ids }.map { it.copy(deleted = it.externalUser !in ids) }
        val added = ids.filter { id -> kept.none { it.externalUser == id } }.map { ExAssignee2Answer(null, it, false) }
        db.put().`object`(answer.copy(externalAssignes = kept + added, dirtyAt = System.currentTimeMillis())).prepare().executeAsBlocking()
        Unit
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    companion object {
        private const val ANSWER_ID = "answerId"
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

        fun create(answer: Answer) = AssignExternalViewModel(JvmBundle().put(ANSWER_ID, answer._id))
    }
}
