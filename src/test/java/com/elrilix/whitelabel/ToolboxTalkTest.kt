/*
 * Exercises toolbox talks through their screens after a login and one full sync against the stub
 * server. The cases list a project's talks, create a talk from a topic with notes, photos and
 * signatures, email talks, and sign a talk started by another user. Helpers push controllers
 * straight onto the router and read the row texts of the visible RecyclerView. They also advance
 * the main looper's paused clock in 100 ms steps until a condition holds, since list layout and
 * image loading complete only as that clock moves. Results are checked both on screen and in the
 * JSON the stub server keeps after a further sync.
 */
package com.elrilix.whitelabel

import android.app.AlertDialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.elrilix.whitelabel.TestApp.server
import com.elrilix.whitelabel.TestApp.waitUntil
import com.elrilix.whitelabel.controller.ToolboxTalkController
import com.elrilix.whitelabel.controller.ToolboxTalkListController
import com.elrilix.whitelabel.controller.ToolboxTopicListController
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.viewmodel.ToolboxTalkListViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTopicListViewModel
import com.elrilix.whitelabel.widget.MultiTextContainer
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToolboxTalkTest {
    private lateinit var activity: MainActivity

    @Before
    fun logInAndSync() {
        activity = loggedIn()
        // A further blocking sync fills the database with the server's projects, topics and talks
        // before any list is opened.
        DaggerService.appComponent.syncManager().sync().toBlocking().single()
    }

    /**
     * Unlike waitUntil alone, this also moves the paused clock 100 ms on each pass, so work posted
     * with a delay on the main looper gets to run.
     */
    private fun settle(condition: () -> Boolean) =
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); condition() }

    private fun open(controller: Controller) = activity.router.pushController(RouterTransaction.with(controller))

    /**
     * Waits until the list has laid out every adapter item as a child, so the returned texts cover
     * the whole list. A list with more items than it lays out would time out here.
     */
    private fun rows(): List<String> {
        val list = activity.view<RecyclerView>(R.id.recyclerView)
        settle { list.childCount > 0 && list.adapter!!.itemCount == list.childCount }
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.textView).text.toString() }
    }

    private fun openRow(text: String) {
        val list = activity.view<RecyclerView>(R.id.recyclerView)
        // A text that is not listed gives index -1, for which getChildAt returns null and the
        // click throws.
        list.getChildAt(rows().indexOf(text)).performClick()
        settle { activity.top is ToolboxTalkController }
    }

    private val talk get() = activity.top as ToolboxTalkController

    /**
     * Each child of the notes container is a row whose first child is the note's text field and
     * whose second child removes that note, as the tests below use them.
     */
    private fun noteRows() = activity.view<MultiTextContainer>(R.id.containerNotesToolbox).let { notes ->
        (0 until notes.childCount).map { notes.getChildAt(it) as LinearLayout }
    }

    /** Taps the remove mark of the picture and confirms. */
    private fun removePicture(containerId: Int, position: Int) {
        val pictures = activity.view<RecyclerView>(containerId)
        settle { pictures.childCount > position }
        ((pictures.getChildAt(position) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        // The remove mark asks for confirmation in an alert dialog; its positive button performs
        // the removal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Writes the same small PNG under the given name and returns its path, so each upload can be
     * told apart on the server by file name.
     */
    private fun picture(name: String) = File(activity.filesDir, name).apply {
        writeBytes(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0))
    }.path

    /**
     * Talks the server stores for one topic id; callers filter further by project.
     */
    private fun storedTalks(topic: Long) = server.list("toolbox_talks").filter { it.get("topic").asLong == topic }

    private fun names(talk: JsonObject, key: String, field: (JsonObject) -> String) = talk.getAsJsonArray(key).map { field(it.asJsonObject) }

    @Test
    fun talkListShowsTheProjectsTalksOpensOneAndItsInviteSheet() {
        open(ToolboxTalkListController(ToolboxTalkListViewModel.create(101)))
        assertEquals(listOf("Ladder Safety", "Fall Protection"), rows())
        openRow("Fall Protection")
        assertEquals("Fall Protection", activity.view<TextView>(R.id.tvName).text.toString())
        assertEquals("All harnesses checked.", (noteRows()[0].getChildAt(0) as EditText).text.toString())

        activity.click(R.id.btnInviteOthers)
        // The invite sheet appears only after the looper runs, so the test settles until a
        // BottomSheetDialog is the latest dialog and is showing.
        settle { (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.isShowing == true }
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.findViewById<TextView>(R.id.titleTextView).text.contains("Fall Protection"))
        // A non-null drawable shows that a QR code image was set on the sheet.
        assertTrue(sheet.findViewById<ImageView>(R.id.qrCode).drawable != null)
    }

    @Test
    fun newTalkWithANotePhotoAndTwoSignaturesIsFinishedAndSentOnSync() {
        // The topic list is built from the stored Project row, looked up by its server id 101.
        val project = DaggerService.appComponent.db().getBlocking(Project::class.java, ProjectTable.externalIdsQuery(listOf(101)))!!
        open(ToolboxTopicListController(ToolboxTopicListViewModel.create(project)))
        openRow("Heat Stress")
        assertEquals("Heat Stress", activity.view<TextView>(R.id.tvName).text.toString())

        activity.click(R.id.btnAddNoteToolbox)
        (noteRows()[0].getChildAt(0) as EditText).setText("Water break at 10")
        // A second click adds an empty note row. Clicking its second child removes it, leaving
        // only the filled note.
        activity.click(R.id.btnAddNoteToolbox)
        noteRows()[1].getChildAt(1).performClick()
        assertEquals(1, noteRows().size)

        talk.onImagePicked(picture("first.png"))
        talk.onImagePicked(picture("second.png"))
        // Removing position 0 drops first.png, so second.png should be the only photo that reaches
        // the server.
        removePicture(R.id.containerPhotos, 0)
        talk.onSignatureComplete(picture("ann.png"), "Ann Lee")
        talk.onSignatureComplete(picture("bob.png"), "Bob Ray")

        // Finishing returns to the talk list with the new talk on top, but the server has no such
        // talk for project 101 until the next sync.
        activity.click(R.id.btnFinished)
        settle { activity.top is ToolboxTalkListController }
        assertEquals("Heat Stress", rows()[0])
        assertTrue(storedTalks(703).none { it.get("project").asLong == 101L })

        DaggerService.appComponent.syncManager().sync().toBlocking().single()
        val stored = storedTalks(703).single { it.get("project").asLong == 101L }
        assertEquals(listOf("Water break at 10"), names(stored, "notes") { it.get("text").asString })
        // Stored filenames may include a directory, so only the part after the last slash is
        // compared.
        assertEquals(listOf("second.png"), names(stored, "images") { it.get("filename").asString.substringAfterLast('/') })
        assertEquals(listOf("Ann Lee", "Bob Ray"), names(stored, "signatures") { it.getAsJsonObject("signature").get("name").asString })
        // The kept photo and both signature images must all have been uploaded.
        assertTrue(server.images.keys.containsAll(listOf("second.png", "ann.png", "bob.png")))
    }

    @Test
    fun emailSendsASyncedTalkRefusesAnEmptyOneAndAsksForOneNotSynced() {
        open(ToolboxTalkListController(ToolboxTalkListViewModel.create(101)))
        openRow("Fall Protection")
        activity.click(R.id.btnSendEmail)
        settle { server.mails.isNotEmpty() }
        // The stub server records each mail. This text counts the synced talk's one note and its
        // zero photos and signatures.
        assertEquals("Toolbox talk \"Fall Protection\" with 1 notes, 0 photos and 0 signatures", server.mails.single().second)

        open(ToolboxTalkListController(ToolboxTalkListViewModel.create(102)))
        openRow("Heat Stress")
        activity.click(R.id.btnSendEmail)
        // Project 102's talk is refused with the empty-talk message in an alert dialog.
        assertEquals(activity.getString(R.string.cannot_send_email_toolbox_talk), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        val project = DaggerService.appComponent.db().getBlocking(Project::class.java, ProjectTable.externalIdsQuery(listOf(101)))!!
        open(ToolboxTopicListController(ToolboxTopicListViewModel.create(project)))
        openRow("Fall Protection")
        activity.click(R.id.btnAddNoteToolbox)
        (noteRows()[0].getChildAt(0) as EditText).setText("Anchors at the east stair")
        activity.click(R.id.btnSendEmail)
        // A talk with a note that is not yet on the server first asks through a "Not synchronized"
        // dialog, and nothing is mailed until that is confirmed.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Not synchronized", shadowOf(dialog).title)
        assertEquals(1, server.mails.size)
        // Confirming syncs the talk and then sends it. Topic 701 then has a second stored talk,
        // and a second mail arrives.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle { server.mails.size == 2 }
        assertEquals(2, storedTalks(701).size)
        // the talk is synced now: sent without asking
        activity.click(R.id.btnSendEmail)
        settle { server.mails.size == 3 }
    }

    @Test
    fun someoneElsesTalkIsSignedAndSubmitted() {
        open(ToolboxTalkListController(ToolboxTalkListViewModel.create(101)))
        openRow("Ladder Safety")
        // For this talk the sign-and-submit panel replaces the main controls, shows the logged-in
        // user's name, and leaves submit disabled until the pad holds a signature.
        assertEquals(View.VISIBLE, activity.view<View>(R.id.signAndSubmitLl).visibility)
        assertEquals(View.GONE, activity.view<View>(R.id.mainControlsLl).visibility)
        assertEquals("John Smith", activity.view<TextView>(R.id.userName).text.toString())
        assertFalse(activity.view<View>(R.id.btnSubmit).isEnabled)

        val pad = activity.view<View>(R.id.signatureToolBoxPad)
        val time = SystemClock.uptimeMillis()
        // Four touch events 20 ms apart draw one stroke across the pad from x 10 to x 180, with y
        // at half of x (x 60 gives y 30). Drawing that stroke enables the submit button.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 180f)
            .forEachIndexed { i, (action, x) -> pad.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, action, x, x / 2, 0)) }
        assertTrue(activity.view<View>(R.id.btnSubmit).isEnabled)
        activity.click(R.id.btnSubmit)
        // Submitting pops the talk screens until only one controller is left on the back stack.
        settle { activity.router.backstackSize == 1 }

        DaggerService.appComponent.syncManager().sync().toBlocking().single()
        val stored = server.find("toolbox_talks", 803)!!.asJsonObject
        assertEquals(listOf("John Smith"), names(stored, "signatures") { it.getAsJsonObject("signature").get("name").asString })
        // After the sync, the server's talk 803 lists the signing user as its only signature and
        // keeps user 12 on the talk.
        assertEquals(12L, stored.get("user").asLong)
    }
}
