package com.elrilix.whitelabel.viewmodel

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.location.LocationManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.db.ToolboxTopicTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureImage
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.PostDataManager
import com.elrilix.whitelabel.syncmanager.SyncErrorRecord
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.FirebaseLogger
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import javax.inject.Inject

/**
 * A toolbox talk on a topic: a stored one, or a new one for the project, stored once it gets
 * something. Changes are stored as they are made and reach the server with the next sync. A talk
 * held by someone else is only signed here ([external]).
 */
class ToolboxTalkViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var accountManager: AccountManager
    @Inject
    lateinit var syncManager: SyncManager
    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var networkService: NetworkService
    @Inject
    lateinit var postDataManager: PostDataManager
    @Inject
    lateinit var context: Context

    val topic: ToolboxTopic
    /** The server id of the talk's project. */
    val externalProjectId: Long
    private var talk: ToolboxTalk
    /** What the talk held when it was last stored. */
    private var stored: String
    private var changedHere = false

    val summary: String get() = topic.summary.orEmpty()
    val importance: String get() = topic.importance.orEmpty()
    val consider: String get() = topic.consider.orEmpty()
    val discussion: String get() = topic.discussion.orEmpty()

    /** The notes, with those removed here that the server has. */
    val notes = Variable<List<ToolboxNote>?>(null)
    /** The photos and signatures that were not removed. */
    val images = Variable<List<Image>>(listOf())
    val signatures = Variable<List<SignatureImage>>(listOf())

    /** Whether the server has the talk as it is here. */
    val talkSynchStatus = Variable<Boolean?>(null)
    /** -1 while nothing was changed on this screen since the server last had the talk. */
    var currentToolboxTalksStatusBeforeEmailing = -1

    /** The talk was held by someone else: the user signs it and submits. */
    val external: Boolean

    /** The address at which others sign the talk, once [share] got it. */
    val shareSignInUrl = Variable<String?>(null)

    /** Something was changed on this screen; leaving it submits the talk. */
    val updatedToolboxTalk: Boolean get() = changedHere || contentOf(current()) != stored

    init {
        DaggerService.appComponent.inject(this)
        topic = db.getBlocking(ToolboxTopic::class.java, ToolboxTopicTable.externalIdsQuery(listOf(bundle.long(TOPIC_ID))))!!
        externalProjectId = bundle.long(PROJECT_ID)!!
        talk = bundle.long(TALK_ID)?.let { db.getBlocking(ToolboxTalk::class.java, ToolboxTalkTable.idQuery(it)) }
            ?: ToolboxTalk(projectId = externalProjectId, topicId = topic.id!!, user = accountManager.user?.id)
        stored = contentOf(talk)
        external = talk.user != null && talk.user != accountManager.user?.id
        title = "Toolbox Talk"
        show(talk)
    }

    private fun contentOf(talk: ToolboxTalk) = gson.toJson(talk.copy(_id = null, dirtyAt = null))

    private fun current() = talk.copy(notes = notes.value.orEmpty())

    private fun show(talk: ToolboxTalk) {
        this.talk = talk
        notes.value = talk.notes
        images.value = talk.images.filter { !it.isDeleted }
        signatures.value = talk.signatures.filter { !it.image.isDeleted }
        talkSynchStatus.value = talk.synchronised
        if (talk.synchronised) currentToolboxTalksStatusBeforeEmailing = -1
    }

    /** Stores the talk as it is here, if that changed it; it is sent with the next sync. */
    private fun save(submitted: Boolean = talk.submitted) {
        val changed = current().copy(submitted = submitted)
        if (contentOf(changed) == stored) return
        talk = changed.copy(dirtyAt = System.currentTimeMillis())
        db.put().`object`(talk).prepare().executeAsBlocking()
        stored = contentOf(talk)
        changedHere = true
        currentToolboxTalksStatusBeforeEmailing = 0
        talkSynchStatus.value = false
    }

    private fun change(changed: ToolboxTalk) {
        show(changed)
        save()
    }

    fun onImageAdded(filename: String, isCamera: Boolean = false) =
        change(current().copy(images = talk.images + Image(filename = filename, ownerType = ImageOwnerType.TOOLBOX_TALK)))

    /** A photo the server has stays, marked deleted, until the talk is sent. */
    fun onImageRemoved(image: Image) = change(current().copy(images =
        if (image.id == null) talk.images - image else talk.images.map { if (it == image) it.copy(isDeleted = true) else it }))

    fun onSignatureAdded(filename: String, name: String) = change(current().copy(signatures =
        talk.signatures + SignatureImage(Image(filename = filename, ownerType = ImageOwnerType.SIGNATURE), Signature(name))))

    fun onSignatureRemoved(index: Int) {
        val removed = signatures.value[index]
        change(current().copy(signatures = if (removed.image.id == null) talk.signatures - removed
            else talk.signatures.map { if (it == removed) it.copy(image = it.image.copy(isDeleted = true)) else it }))
    }

    /** A new empty note at the end; it is stored with its text. */
    fun addToolboxNote() {
        notes.value = notes.value.orEmpty() + ToolboxNote()
        changedHere = true
    }

    fun removeToolboxNote(index: Int) {
        val list = notes.value.orEmpty()
        notes.value = if (list[index].id == null) list.filterIndexed { i, _ -> i != index }
                      else list.mapIndexed { i, note -> if (i == index) note.copy(isDeleted = true) else note }
        save()
    }

    /** Stores what was typed; the talk stays open for more. */
    fun saveAndFinishLater() = save()

    /** The talk is finished; it is stored for the next sync. */
    fun submitForApproval() = save(submitted = true)

    /** The talk as the server has it, sending it first if the server does not. */
    private fun synchronised(): Observable<ToolboxTalk> =
        (if (talk.synchronised) Observable.just(talk) else postDataManager.postToolboxTalk(current()).subscribeOn(Schedulers.io()))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { if (it !== talk) { show(it); stored = contentOf(it) } }

    /** The server e-mails the talk to the user; a talk it does not have yet is finished and sent first. */
    fun sendEmail() {
        if (!talk.synchronised) submitForApproval()
        synchronised().observeOn(Schedulers.io()).flatMap { networkService.emailToolboxTalk(it.id!!) }
            .subscribe({}, { FirebaseLogger().log("email", SyncErrorRecord("toolbox talk ${talk._id}", it.message)) })
    }

    /** Gets the address at which others sign the talk into [shareSignInUrl]. */
    fun share() {
        save()
        synchronised().observeOn(Schedulers.io()).flatMap { networkService.toolboxTalkInvite(it.id!!) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ shareSignInUrl.value = it }, { FirebaseLogger().log("invite", SyncErrorRecord("toolbox talk ${talk._id}", it.message)) })
    }

    fun resetInviteLink() {
        shareSignInUrl.value = null
    }

    /** The link as a QR code as wide as the measured view, or [QR_SIZE] pixels. */
    fun getQrCodeBitmap(imageView: ImageView, link: String): Bitmap {
        val size = imageView.measuredWidth.takeIf { it > 0 } ?: QR_SIZE
        val matrix = QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, size, size)
        val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }

    /**
     * Takes the device's last known position for a talk that has none, when the user allows it; the
     * position alone does not count as a change.
     */
    fun restartLocationService() {
        if (talk.lat != null) return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager.getProviders(true).mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            ?.let { location ->
                val unchanged = contentOf(current()) == stored
                talk = talk.copy(lat = location.latitude, lng = location.longitude)
                if (unchanged) stored = contentOf(current())
            }
    }

    companion object {
        private const val PROJECT_ID = "projectId"
        private const val TOPIC_ID = "topicId"
        private const val TALK_ID = "talkId"
        private const val QR_SIZE = 300

        /** The stored talk [talkId] (its local id) on the topic of the project (server ids), or a new one. */
        fun create(projectId: Long, topicId: Long, talkId: Long? = null) = ToolboxTalkViewModel(JvmBundle()
            .put(PROJECT_ID, projectId).put(TOPIC_ID, topicId).put(TALK_ID, talkId))
    }
}
