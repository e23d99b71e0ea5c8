package com.elrilix.whitelabel.syncmanager

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.network.POSTAnswer
import com.elrilix.whitelabel.util.FirebaseLogger
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/** Sends what was changed here to the server. */
@Singleton
class PostDataManager @Inject constructor(val db: StorIOSQLite, private val networkService: NetworkService,
                                          private val context: Context) {

    /** The answers the user swiped to a new value since they were read. */
    object SwipePrefsUtil {
        private const val SWIPED_IDS = "swiped_answer_ids"

        fun setHasId(prefs: SharedPreferences, id: Long): Boolean =
            prefs.getStringSet(SWIPED_IDS, emptySet())!!.contains(id.toString())
    }

    val swipePrefsUtil = SwipePrefsUtil
    val sharedPrefs: SharedPreferences = context.getSharedPreferences("swipe", Context.MODE_PRIVATE)

    /** Each answer changed here, after its new photos. A refused answer stays dirty for the next sync. */
    fun postAnswers(): Observable<Unit> = Observable.defer {
        Observable.from(db.get().listOfObjects(Answer::class.java).withQuery(AnswerTable.DIRTY_QUERY).prepare().executeAsBlocking())
    }.concatMap { original ->
        Observable.fromCallable { postParts(original) }.flatMap { withParts -> postPhotos(withParts)
            .flatMap { photos -> networkService.postAnswer(post(withParts, photos)) }
            .flatMap { PostAnswersUpdater(this, withParts)(it) } }
            .map { }
            .onErrorResumeNext { error ->
                FirebaseLogger().log("sync", SyncErrorRecord("answer ${original._id}", error.message))
                Observable.empty()
            }
    }.toList().map { }

    /** Each observation made here, so that its answers can name it; they get its server id. */
    fun postObservations(): Observable<Unit> = Observable.defer {
        Observable.from(db.get().listOfObjects(Observation::class.java).withQuery(ObservationTable.NOT_POSTED_QUERY).prepare().executeAsBlocking())
    }.concatMap { local ->
        networkService.postObservation(local).map { posted ->
            db.put().`object`(posted.copy(_id = local._id)).prepare().executeAsBlocking()
            db.get().listOfObjects(Answer::class.java).withQuery(AnswerTable.observationQuery(local._id!!)).prepare().executeAsBlocking()
                .forEach { db.put().`object`(it.copy(externalObservationId = posted.id)).prepare().executeAsBlocking() }
        }.onErrorResumeNext { error ->
            FirebaseLogger().log("sync", SyncErrorRecord("observation ${local._id}", error.message))
            Observable.empty()
        }
    }.toList().map { }

    /** Each toolbox talk changed here. A refused talk stays dirty for the next sync. */
    fun postToolboxTalks(): Observable<Unit> = Observable.defer {
        Observable.from(db.get().listOfObjects(ToolboxTalk::class.java).withQuery(ToolboxTalkTable.DIRTY_QUERY).prepare().executeAsBlocking())
    }.concatMap { talk ->
        postToolboxTalk(talk).map { }.onErrorResumeNext { error ->
            FirebaseLogger().log("sync", SyncErrorRecord("toolbox talk ${talk._id}", error.message))
            Observable.empty()
        }
    }.toList().map { }

    /** The answer with server ids for its new notes, corrective actions and parties observed; removed and empty ones are left out. */
    private fun postParts(answer: Answer) = answer.copy(
        notes = answer.notes.filter { !it.isDeleted && it.text.isNotEmpty() }
            .map { if (it.id != null) it else networkService.postNote(it.text).toBlocking().single() },
        correctiveActions = answer.correctiveActions.filter { !it.isDeleted && it.text.isNotEmpty() }
            .map { if (it.id != null) it else networkService.postCorrectiveAction(it.text).toBlocking().single() },
        partyObservedAnswerList = answer.partyObservedAnswerList.filter { !it.isDeleted && it.text.isNotEmpty() }
            .map { if (it.id != null) it else networkService.postPartyObserved(it.text).toBlocking().single() })
    /**
     * Sends the talk after its new pictures; it is stored with the server's ids and is then clean,
     * unless it was changed here meanwhile.
     */
    fun postToolboxTalk(talk: ToolboxTalk): Observable<ToolboxTalk> = Observable.fromCallable {
        val sent = talk.copy(images = talk.images.map { uploaded(it) },
            signatures = talk.signatures.map { it.copy(image = uploaded(it.image)) })
        val posted = networkService.postToolboxTalk(sent).toBlocking().single()
        val stored = sent.copy(id = posted.id, dirtyAt = null,
            notes = sent.notes.filter { !it.isDeleted }.zip(posted.notes) { note, saved -> note.copy(id = saved.id) },
            images = sent.images.filter { !it.isDeleted }, signatures = sent.signatures.filter { !it.image.isDeleted })
        val current = talk._id?.let { db.getBlocking(ToolboxTalk::class.java, ToolboxTalkTable.idQuery(it)) }
        if (current == null || current.dirtyAt == talk.dirtyAt) db.put().`object`(stored).prepare().executeAsBlocking()
        else db.put().`object`(current.copy(id = posted.id)).prepare().executeAsBlocking()
        stored
    }

    /**
     * Each report changed here, after its new pictures and files. A deleted report the server never
     * had is just removed; a refused report, or one changed here meanwhile, stays dirty for the next sync.
     */
    fun postReports(): Observable<Unit> = Observable.defer {
        Observable.from(db.get().listOfObjects(Report::class.java).withQuery(ReportTable.DIRTY_QUERY).prepare().executeAsBlocking())
    }.concatMap { report ->
        Observable.fromCallable {
            if (report.deleted && report.id == null) db.delete().`object`(report).prepare().executeAsBlocking()
            else report.copy(fields = report.fields.map { uploaded(it) }).let { sent ->
                val posted = networkService.postReport(sent).toBlocking().single()
                val current = db.getBlocking(Report::class.java, ReportTable.idQuery(report._id!!))
                if (report.deleted) db.delete().`object`(report).prepare().executeAsBlocking()
                else db.put().`object`(if (current != null && current.dirtyAt != report.dirtyAt) current.copy(id = posted.id)
                    else sent.copy(id = posted.id, dirtyAt = null,
                        fields = sent.fields.zip(posted.fields) { field, stored -> field.copy(id = stored.id) })).prepare().executeAsBlocking()
            }
            Unit
        }.onErrorResumeNext { error ->
            FirebaseLogger().log("sync", SyncErrorRecord("report ${report._id}", error.message))
            Observable.empty()
        }
    }.toList().map { }

    private fun uploaded(field: ReportField) = field.copy(images = field.images.map { uploaded(it) },
        signatures = field.signatures.map { it.copy(image = uploaded(it.image)) },
        sketches = field.sketches.map { it.copy(image = uploaded(it.image)) },
        mapSnapshot = field.mapSnapshot?.let { snapshot -> snapshot.copy(image = snapshot.image?.let { uploaded(it) }) },
        files = field.files.map { uploaded(it) })

    /** The picture with its server id, uploading it if the server does not have it. */
    private fun uploaded(image: Image): Image = if (image.id != null || image.filename == null) image
        else File(image.filename).let { file -> networkService.postImage(file.name, Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)) }
            .toBlocking().single().let { image.copy(id = it.id, url = it.url, synchronized = true) }

    private fun uploaded(attachment: FileAttachment): FileAttachment = if (attachment.id != null || attachment.path == null) attachment
        else networkService.postFile(attachment.name, Base64.encodeToString(File(attachment.path).readBytes(), Base64.NO_WRAP))
            .toBlocking().single().let { attachment.copy(id = it.id, url = it.url) }

    /** Stores the server's id and copy number of the answer, which is then clean. */
    fun updateAnswer(answer: Answer, type: Class<Answer>, id: Long?, setId: Long): Observable<out Answer> = Observable.fromCallable {
        db.put().`object`(answer.copy(id = id, setId = setId)).prepare().executeAsBlocking()
        db.getBlocking(type, AnswerTable.idQuery(answer._id!!))!!
    }

    /** The server ids of the answer's photos, uploading those the server does not have. */
    private fun postPhotos(answer: Answer): Observable<List<Long>> = Observable.fromCallable {
        db.get().listOfObjects(Image::class.java).withQuery(ImageTable.ownerQuery(ImageOwnerType.ANSWER, answer._id!!))
            .prepare().executeAsBlocking()
    }.flatMapIterable { it }.map { image ->
        uploaded(image).also { if (image.id == null) db.put().`object`(it).prepare().executeAsBlocking() }.id!!
    }.toList()

    private fun post(answer: Answer, photos: List<Long>) = POSTAnswer(
        answer.id, answer.answer, answer.severity, answer.externalQuestionId, answer.setId, answer.externalObservationId,
        answer.partyObservedAnswerList.mapNotNull { it.id }, answer.reference, answer.assignedTo, answer.internalAssignes, answer.clientObjectKey,
        answer.lat, answer.lng, answer.locationRadius, answer.locationAge,
        answer.correctiveActions.mapNotNull { it.id }, answer.notes.mapNotNull { it.id }, photos,
        lastAnswerChanged = answer.lastAnswerChanged, categoryId = answer.categoryId, dueDate = answer.dueDate,
        externalAssignees = answer.externalAssignes)
}
