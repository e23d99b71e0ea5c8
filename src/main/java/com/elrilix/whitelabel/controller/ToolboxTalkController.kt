/*
 * Shows one toolbox talk topic and lets the user attach photos, signatures and notes to it, then
 * email it, finish it or sign and submit it. The view model holds the talk's content and lists,
 * and onBindView wires the layout to them. Images and signatures are each combined with a
 * connectivity flag, so their containers redraw when either changes. External users get a reduced
 * layout with a signature pad and a submit button instead of the editing controls. Several actions
 * save through the view model before pushing another controller, and finishing or submitting
 * rewrites the router's backstack.
 */
package com.elrilix.whitelabel.controller

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.draw.DrawController
import com.elrilix.whitelabel.databinding.ControllerToolboxTalkBinding
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.showAttentionDialog
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.extensions.showKeyboard
import com.elrilix.whitelabel.extensions.showNotSynchedEmailDialog
import com.elrilix.whitelabel.extensions.visible
import com.elrilix.whitelabel.model.ExternalContact
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel
import com.elrilix.whitelabel.viewmodel.SignatureViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTalkListViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTalkViewModel
import com.github.gcacace.signaturepad.views.SignaturePad
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.PublishSubject
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class ToolboxTalkController : MediaPickingController<ToolboxTalkViewModel>, DrawController.DrawCompleteListener {

    /**
     * Bundle constructor used when the router restores this controller; the view-model constructor
     * further down is the one for creating it directly.
     */
    constructor(bundle: Bundle) : super(bundle)

    override fun onVideoPicked(filename: String) = TODO()

    private var _toolboxTalkBinding: ControllerToolboxTalkBinding? = null
    /**
     * Non-null accessor for the binding, which exists only after inflateBindingView has run;
     * reading it earlier throws a NullPointerException.
     */
    private val toolboxTalkBinding: ControllerToolboxTalkBinding get() = _toolboxTalkBinding!!
    /**
     * Zero because the view comes from the view binding in inflateBindingView rather than from a
     * layout resource id.
     */
    override val layoutResId = 0
    override val menuResId: Int = R.menu.support_home

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        _toolboxTalkBinding = ControllerToolboxTalkBinding.inflate(inflater, container, false)
        return toolboxTalkBinding.root
    }

    /**
     * Assigned in onBindView; startUiUpdate and stopUiUpdate read it, so calling either before
     * that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var handler: Handler
    /**
     * Latest connectivity state, starting as true; the network stream in onBindView pushes into
     * it, and the photo and signature containers use it for their sync-progress display.
     */
    val connected = Variable(true)

    /**
     * Runs on the handler and ends by scheduling itself again, so once started the photo
     * container's visibility is reapplied from viewModel.external about once per second until
     * stopUiUpdate removes it.
     */
    private val uiRefresh = Runnable {
        toolboxTalkBinding.containerPhotosRl.visibility = View.GONE
        toolboxTalkBinding.containerPhotosRl.visibility = if (!viewModel.external) View.VISIBLE else View.GONE
        startUiUpdate()
    }

    private fun startUiUpdate() {
        // Queues uiRefresh one second from now; since uiRefresh calls this again, one call starts
        // a repeating cycle.
        handler.postDelayed(uiRefresh, 1000)
    }

    private fun stopUiUpdate() {
        // Removes every pending uiRefresh post, which breaks the self-rescheduling cycle.
        handler.removeCallbacks(uiRefresh)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Runtime permission requests exist only from Android 6.0 (API 23); on older versions the
        // location permissions are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            ), 1)
        }
        // Starts the periodic refresh each time the view is attached; onDetach stops it so the
        // runnable does not keep touching the binding while detached.
        startUiUpdate()
    }

    override fun onDetach(view: View) {
        stopUiUpdate()
        super.onDetach(view)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Restarts the location service after any permission result, whether the permissions were
        // granted or denied.
        viewModel.restartLocationService()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindView(view: View) {
        super.onBindView(view)

        // External users see only the talk's text and a sign-and-submit area; notes, photos,
        // signatures, invites and the main controls are hidden.
        if (viewModel.external) {
            toolboxTalkBinding.containerNotesLl.visibility = View.GONE
            toolboxTalkBinding.containerSignaturesRl.visibility = View.GONE
            toolboxTalkBinding.btnAddSignature.visibility = View.GONE
            toolboxTalkBinding.containerPhotosRl.visibility = View.GONE
            toolboxTalkBinding.btnAddPhotoToolbox.visibility = View.GONE
            toolboxTalkBinding.btnInviteOthers.visibility = View.GONE
            toolboxTalkBinding.mainControlsLl.visibility = View.GONE

            toolboxTalkBinding.signAndSubmitLl.visibility = View.VISIBLE
            toolboxTalkBinding.userName.text = viewModel.accountManager.user?.firstName + " " + viewModel.accountManager.user?.lastName
        }

        toolboxTalkBinding.tvName.text = viewModel.topic.name
        toolboxTalkBinding.lblSummary.detailText = viewModel.summary
        // Each text section toggles its detail through click() and logs an analytics event keyed
        // by the topic id as a string.
        toolboxTalkBinding.lblSummary.setOnClickListener {
            toolboxTalkBinding.lblSummary.click()
            viewModel.analytics.eventTapToolboxTalksSummary(viewModel.topic.id.toString())
        }
        // Sections with empty text are hidden entirely rather than shown with a blank detail, and
        // no click listener is attached to them.
        if (viewModel.importance.isNotEmpty()) {
            toolboxTalkBinding.lblImportant.detailText = viewModel.importance
            toolboxTalkBinding.lblImportant.setOnClickListener {
                toolboxTalkBinding.lblImportant.click()
                viewModel.analytics.eventTapToolboxTalksWhyIsThisImportant(viewModel.topic.id.toString())
            }
        } else {
            toolboxTalkBinding.lblImportant.visibility = View.GONE
        }
        if (viewModel.consider.isNotEmpty()) {
            toolboxTalkBinding.lblConsider.detailText = viewModel.consider
            toolboxTalkBinding.lblConsider.setOnClickListener {
                toolboxTalkBinding.lblConsider.click()
                viewModel.analytics.eventTapToolboxTalksThingsToConsider(viewModel.topic.id.toString())
            }
        } else {
            toolboxTalkBinding.lblConsider.visibility = View.GONE
        }
        if (viewModel.discussion.isNotEmpty()) {
            toolboxTalkBinding.lblDiscussion.detailText = viewModel.discussion
            toolboxTalkBinding.lblDiscussion.setOnClickListener {
                toolboxTalkBinding.lblDiscussion.click()
                viewModel.analytics.eventTapToolboxTalksDiscussionItems(viewModel.topic.id.toString())
            }
        } else {
            toolboxTalkBinding.lblDiscussion.visibility = View.GONE
        }
        // combineLatest emits only after both the image list and the connectivity flag have
        // emitted once, then again whenever either changes, so the photo grid is rebuilt on every
        // change.
        Observable.combineLatest(viewModel.images.asObservable(), connected.asObservable(), CombinePair())
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .onError { it.printStackTrace() }
                .subscribe { (images, connected) ->
                    with(toolboxTalkBinding.containerPhotos) {
                        // userId falls back to -1 when no user is signed in.
                        setImages(showPrintedName = false,
                                userId = viewModel.accountManager.user?.id ?: -1L,
                                images = images,
                                allowRemove = { i ->
                                    viewModel.analytics.eventTapToolboxTalksRemovePhoto(viewModel.topic.id.toString())
                                    showDialog("Remove Photo?", "", "OK", { viewModel.onImageRemoved(images[i]) }, "Cancel")
                                },
                                onPhotoClick = { i, _ ->
                                    viewModel.saveAndFinishLater()
                                    router.pushController(RouterTransaction.with(PhotoViewerController(
                                            PhotoViewerViewModel.create(images[i])
                                    )).pushChangeHandler(VerticalChangeHandler())
                                            .popChangeHandler(VerticalChangeHandler()))
                                }, showSynchProgress = connected)
                    }
                }

        Observable.combineLatest(viewModel.signatures.asObservable(), connected.asObservable(), CombinePair())
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .onError { it.printStackTrace() }
                .subscribe { (signatures, connected) ->
                    with(toolboxTalkBinding.containerSignatures) {
                        // Non-null assertion: rendering signatures requires a signed-in user on
                        // the sync manager's account manager and throws without one.
                        val user = viewModel.syncManager.accountManager.user!!
                        showPrintedName(!viewModel.external)
                        showCompanyName(true)
                        showCompanyNameForInternalUser(false)
                        allowRemove(true)
                        useWhiteBackground(true)
                        setImages(
                            showSynchProgress = connected,
                            showPrintedName = false,
                            userId = user.id,
                            images = signatures.map {
                                // Each signature image is copied with an ExternalContact that
                                // carries the signer's name and company, with an empty email, so
                                // the container can display who signed.
                                it.image.copy(
                                        externalContact = ExternalContact(
                                                name = it.signature.name,
                                                email = "",
                                                companyName = it.signature.companyName
                                        )
                                )
                            },
                            allowRemove = { i ->
                                viewModel.analytics.eventTapToolboxTalksRemoveSignature(viewModel.topic.id.toString())
                                showDialog("Remove Signature?", "", "OK", { viewModel.onSignatureRemoved(i) }, "Cancel")
                            },
                            onPhotoClick = { i, _ ->
                                if (i < signatures.size) {
                                    // The index check guards against a click position past the end
                                    // of the list captured by this emission.
                                    router.pushController(
                                            RouterTransaction.with(PhotoViewerController(
                                                    PhotoViewerViewModel.create(signatures[i].image, true)
                                            )).pushChangeHandler(VerticalChangeHandler())
                                                    .popChangeHandler(VerticalChangeHandler())
                                    )
                                }
                            },
                            onImageAdded = {}
                        )
                    }
                }

        toolboxTalkBinding.btnAddPhotoToolbox.setOnClickListener {
            viewModel.analytics.eventTapToolboxTalksAddPhoto(viewModel.topic.id.toString())
            // Opens the multi-image picker; chosen files come back through the onImagePicked and
            // onCameraImagePicked callbacks, which add them to the view model.
            pickMultipleImage(true, true)
        }

        toolboxTalkBinding.btnAddSignature.setOnClickListener {
            viewModel.analytics.eventTapToolboxTalksAddSignature(viewModel.topic.id.toString())
            viewModel.saveAndFinishLater()
            // Passes this controller as the listener, so the drawn signature comes back through
            // onSignatureComplete.
            router.pushController(RouterTransaction.with(SignatureController(SignatureViewModel.create(), this))
                    .pushChangeHandler(VerticalChangeHandler())
                    .popChangeHandler(VerticalChangeHandler())
            )
        }

        toolboxTalkBinding.btnSendEmail.setOnClickListener {
            viewModel.analytics.eventTapToolboxTalksSendEmail(viewModel.topic.id.toString())
            viewModel.saveAndFinishLater()
                // Only a synced talk whose pre-email status is -1 or lower is checked for content
                // and sent directly. Otherwise the not-synced dialog is shown, and the email is
                // sent only if the user confirms it.
                if (viewModel.talkSynchStatus.value == true && viewModel.currentToolboxTalksStatusBeforeEmailing <= -1) {
                    // A talk with no notes, signatures or images cannot be emailed; null lists
                    // count as empty, and so do deleted notes.
                    if((viewModel.notes.value?.filter { !it.isDeleted }.isNullOrEmpty() && viewModel.signatures.value.isNullOrEmpty() && viewModel.images.value.isNullOrEmpty())){
                        showAttentionDialog(R.string.cannot_send_email_toolbox_talk)
                    }else{
                        viewModel.sendEmail()
                    }
                } else {
                    showNotSynchedEmailDialog {
                        viewModel.sendEmail()
                    }
                }
        }


        toolboxTalkBinding.btnFinished.setOnClickListener {
            viewModel.analytics.eventTapToolboxTalksFinished(viewModel.topic.id.toString())
            viewModel.submitForApproval()
            val backstack = router.backstack
            // Replaces the controller just below this one with the talk list, then pops this one.
            // For a backstack [A, B, this], removeAt(1) gives [A, this], inserting at index 1
            // gives [A, list, this], and the pop leaves the list on top. The backstack needs at
            // least two entries for removeAt(size - 2) to succeed.
            backstack.removeAt(backstack.size - 2)
            backstack.add(backstack.size - 1, RouterTransaction.with(ToolboxTalkListController(
                    ToolboxTalkListViewModel.create(viewModel.externalProjectId)
            )).pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler()))

            // The new backstack is applied with no change handler, so the rearrangement itself is
            // not animated; only the following pop is animated.
            router.setBackstack(backstack, null)
            router.popController(this)
        }

        toolboxTalkBinding.signatureToolBoxPad.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {
                // Once drawing begins, the remove control appears and the hint is hidden.
                toolboxTalkBinding.signatureRemove.visibility = View.VISIBLE
                toolboxTalkBinding.signatureHint.visibility = View.GONE
            }

            override fun onClear() {
                // A cleared pad gets a red-bordered background.
                toolboxTalkBinding.signatureToolBoxPad.setBackgroundResource(R.drawable.btn_red_bordered)
                toolboxTalkBinding.signatureRemove.visibility = View.GONE
            }

            override fun onSigned() {
                toolboxTalkBinding.signatureToolBoxPad.setBackgroundResource(R.color.white)
                // Submit becomes enabled and takes the accent colour only after a complete
                // signature, and the remove button below disables it again.
                toolboxTalkBinding.btnSubmit.setBackgroundColor(getColor(R.color.colorAccent))
                toolboxTalkBinding.btnSubmit.setEnabled(true)
            }
        })

        toolboxTalkBinding.signatureRemove.setOnClickListener {
            // Clearing the pad also restores the hint and disables submit, returning the pad to
            // its unsigned state.
            toolboxTalkBinding.signatureToolBoxPad.clear()
            toolboxTalkBinding.signatureHint.visibility = View.VISIBLE
            toolboxTalkBinding.btnSubmit.setBackgroundColor(getColor(R.color.inactive))
            toolboxTalkBinding.btnSubmit.setEnabled(false)
        }

        toolboxTalkBinding.btnSubmit.setOnClickListener {
            // Nothing happens when no file URI can be created. Otherwise the signature is written
            // to cameraFileFilename and then recorded.
            val uri = createFileUri()
            if (uri != null) {
                val file = File(cameraFileFilename)
                // A signature that cannot be written is not recorded, and the talk stays.
                try {
                    // The pad's bitmap is compressed to JPEG at quality 70; use closes the stream
                    // even when compress or flush throws.
                    FileOutputStream(file).use { out ->
                        toolboxTalkBinding.signatureToolBoxPad.getSignatureBitmap().compress(
                            Bitmap.CompressFormat.JPEG,
                            70,
                            out
                        )
                        out.flush()
                    }
                } catch (e: IOException) {
                    return@setOnClickListener showErrorDialog("The signature could not be saved. Please try again.")
                } catch (ex: RuntimeException) {
                    return@setOnClickListener showErrorDialog("The signature could not be saved. Please try again.")
                }

                // The signer name is the account's first and last name joined by one space.
                val signerName = viewModel.accountManager.user?.firstName.toString() + " " +
                        viewModel.accountManager.user?.lastName.toString()

                // The signature is added before submitForApproval, so the submitted talk includes
                // it.
                viewModel.onSignatureAdded(file.absolutePath, signerName)
                viewModel.submitForApproval()
                // Makes the main menu the root with a fade, then pops this controller, leaving the
                // main menu as the visible screen.
                router.setRoot(RouterTransaction.with(MainMenuController(MainMenuViewModel.create()))
                        .pushChangeHandler(FadeChangeHandler()))
                router.popController(this)
            }
        }

        toolboxTalkBinding.btnInviteOthers.setOnClickListener {
            viewModel.share()
        }

        // Row text listeners are kept only while the notes container is visible; when it is hidden
        // they are removed.
        if (toolboxTalkBinding.containerNotesToolbox.visible) {
            toolboxTalkBinding.containerNotesToolbox.addTextChangeListenersToAllRowsByFocus()
        } else {
            toolboxTalkBinding.containerNotesToolbox.removeTextChangeListeners()
        }
        toolboxTalkBinding.btnAddNoteToolbox.setOnClickListener {
            viewModel.analytics.eventTapToolboxTalksAddNote(viewModel.topic.id.toString())
            // Order matters: the group is shown and put in editing mode, a note is added to the
            // view model, then the last row gets focus and listeners, and finally the keyboard
            // opens.
            toolboxTalkBinding.containerNotesGroup.visible = true
            toolboxTalkBinding.containerNotesToolbox.editingRow()
            viewModel.addToolboxNote()
            toolboxTalkBinding.containerNotesToolbox.focusLast()
            toolboxTalkBinding.containerNotesToolbox.addTextChangeListenersToAllRowsByFocus()

            toolboxTalkBinding.root.showKeyboard()
        }
        val unsubSubject = PublishSubject<Unit>().asObservable()
        // Collects the notes and invite-link subscriptions. It is unsubscribed from the completion
        // callback of a subject bound to this controller's lifecycle.
        val subjectContext = CompositeSubscription()
        PublishSubject<Unit>().bindToLifecycle(this).subscribe({}, {}, { subjectContext.unsubscribe() })
        viewModel.notes.asObservable()
                .takeUntil(unsubSubject)
                .bindToLifecycle(this)
                .onError { it.printStackTrace() }
                .subscribe { notesMap ->
                    toolboxTalkBinding.containerNotesGroup.visible = viewModel.notes.value?.filter { !it.isDeleted }?.isNotEmpty() ?: false
                    // Rebuilds the note rows from the current list each time notes emit, and
                    // deleting a row removes the note at that index through the view model.
                    toolboxTalkBinding.containerNotesToolbox.setFields(viewModel.notes.value, viewModel.accountManager.user!!.id, -2, { i ->
                        viewModel.analytics.eventTapToolboxTalksRemoveNote(viewModel.topic.id.toString())
                        viewModel.removeToolboxNote(i)
                    })
                    // Listeners are attached again because setFields rebuilds the rows.
                    toolboxTalkBinding.containerNotesToolbox.addTextChangeListenersToAllRowsByFocus()
                }.addToComposite(subjectContext)


        // Track connectivity; a connected state is reported after a short delay
        ReactiveNetwork
                .observeNetworkConnectivity(activity)
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .flatMap { connection ->

                    val isConnected = connection.state == NetworkInfo.State.CONNECTED
                    // Worked case: a CONNECTED event reaches connected after 200 ms, while any
                    // other state, such as DISCONNECTED, passes through with no delay, so a lost
                    // connection is reported at once.
                    val delay = if (isConnected) {
                        200L
                    } else {
                        0L
                    }

                    Observable.just(isConnected).delay(delay, TimeUnit.MILLISECONDS)
                }
                .bindTo(connected)

        // Assigned here, after the streams are wired. The uiRefresh cycle started in onAttach
        // reads this handler.
        handler = Handler()

        viewModel.shareSignInUrl.asObservable()
                .takeUntil(unsubSubject)
                .onBackpressureDrop()
                .bindToLifecycle(this)
                .onError { it.printStackTrace() }
                .subscribe { link ->

                    if (link.isNullOrEmpty()) {
                        // Null or empty links are ignored, so no share sheet opens for them.
                        return@subscribe
                    }

                    val dialog =
                            BottomSheetDialog(view.context, R.style.BottomSheetDialog)
                    dialog.setContentView(R.layout.dialog_share_qr_code)

                    val title = dialog.findViewById<TextView>(R.id.titleTextView)
                    val qrCodeImageView = dialog.findViewById<ImageView>(R.id.qrCode)
                    val shareButton = dialog.findViewById<ImageView>(R.id.shareButton)

                    if (title != null) {
                        // Builds a three-line title in which only the topic name and its trailing
                        // newline are bold; INCLUSIVE_EXCLUSIVE means text inserted at the span's
                        // start would also be bold, while text at its end would not.
                        val builder = SpannableStringBuilder()
                        builder.append("Scan this QR Code to sign\n")
                        val boldSpan = StyleSpan(Typeface.BOLD)
                        val start = builder.length
                        builder.append(viewModel.topic.name + "\n")
                        builder.setSpan(boldSpan, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        builder.append("Toolbox Talk")
                        val str = SpannedString(builder)
                        title.text = str
                    }



                    // The QR view is measured before the bitmap is generated from the view and the
                    // link.
                    qrCodeImageView?.measure(300, 300)

                    qrCodeImageView?.setImageBitmap(viewModel.getQrCodeBitmap(qrCodeImageView, link))

                    //set peek height of bottom sheet to 80% of the screen height
                    val displayMetrics = resources!!.displayMetrics
                    val height = displayMetrics.heightPixels
                    // For example, a 2000-pixel-high display gives a peek height of 1600 pixels.
                    val maxHeight = (height * 0.80).toInt()
                    dialog.behavior.peekHeight = maxHeight

                    dialog.setOnDismissListener {
                        // Closing the sheet resets the invite link in the view model.
                        viewModel.resetInviteLink()
                    }
                    dialog.show()

                    shareButton?.setOnClickListener {
                        // The link is copied to the clipboard as plain text and also offered
                        // through the system share chooser.
                        val clipboard: ClipboardManager = view.context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("text", link)
                        clipboard.setPrimaryClip(clip)

                        val sendIntent = Intent().apply {
                            action = Intent.ACTION_SEND
                            putExtra(Intent.EXTRA_TEXT, link)
                            type = "text/plain"
                        }

                        val shareIntent = Intent.createChooser(sendIntent, null)
                        startActivity(shareIntent)
                    }
                }.addToComposite(subjectContext)

    }


    /**
     * Called back by the SignatureController pushed from the add-signature button; it records the
     * drawn file and the signer's name.
     */
    override fun onSignatureComplete(filename: String, name: String) {
        viewModel.onSignatureAdded(filename, name)
    }

    override fun onSketchComplete(filename: String, name: String) {
    }

    override fun onImagePicked(filename: String) {
        viewModel.onImageAdded(filename)
    }

    override fun onCameraImagePicked(filename: String) {
        // Images from the camera are flagged so the view model can tell them apart from gallery
        // picks.
        viewModel.onImageAdded(filename, isCamera = true)
    }

    /**
     * The isEnd flag is only logged; every picked file, whether last or not, is added to the view
     * model the same way.
     */
    override fun onImagePicked(filename: String, isEnd: Boolean) {
        Log.d("MediaPicking", "onImagePicked with filename: $filename isEnd: $isEnd")
        viewModel.onImageAdded(filename)
    }

    override fun handleBack(): Boolean {
        Log.d(TAG, "handleBack")
        // The talk is submitted on back navigation only if it was changed.
        if (viewModel.updatedToolboxTalk) viewModel.submitForApproval()
        return super.handleBack()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu selection follows the same rule, submitting only a changed talk before the base
        // class handles the item.
        if (viewModel.updatedToolboxTalk) viewModel.submitForApproval()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Creates the controller for a given view model.
     */
    constructor(viewModel: ToolboxTalkViewModel) : super(viewModel)

    companion object {
        val TAG = "ToolboxTalkController"
    }
}
