/*
 * Exercises observations and open issues against the stub server. The covered flows are creating
 * and answering an observation, listing and searching observations, the open-issues lists with
 * their filters and sorting, and assigning users and contacts. Tests push controllers straight
 * onto the router with view models built for fixed server ids, then drive views by clicks and idle
 * the main looper so posted UI work runs. sync() runs the sync manager to completion: once after
 * login to pull server data into the local database, and again after edits to push them. The stub
 * server's stored JSON is then read back to check what was posted.
 */
package com.elrilix.whitelabel

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.elrilix.whitelabel.TestApp.server
import com.elrilix.whitelabel.TestApp.waitUntil
import com.elrilix.whitelabel.controller.AssignExternalController
import com.elrilix.whitelabel.controller.AssignInternalController
import com.elrilix.whitelabel.controller.AssignedIssueController
import com.elrilix.whitelabel.controller.CategoryListController
import com.elrilix.whitelabel.controller.NewsController
import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.controller.ObservationListController
import com.elrilix.whitelabel.controller.OpenIssuesController
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.viewmodel.CategoryListViewModel
import com.elrilix.whitelabel.viewmodel.ObservationListViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.elrilix.whitelabel.viewmodel.OpenIssuesViewModel
import com.elrilix.whitelabel.widget.TwoTextButtonView
import com.github.chrisbanes.photoview.PhotoView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ObservationsTest {
    /**
     * Blocks the test thread until the sync emits. single() throws if it emits nothing or more
     * than one item, failing the test.
     */
    private fun sync() = DaggerService.appComponent.syncManager().sync().toBlocking().single()

    /**
     * Advances the main looper by one second, so posted work and delays up to that time run.
     */
    private fun idle() = idleFor(1000)

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun MainActivity.push(controller: Controller) {
        router.pushController(RouterTransaction.with(controller))
        idle()
    }

    private fun MainActivity.list(): RecyclerView = view(R.id.recyclerView)

    /**
     * Reads [id] only from the children currently laid out, not from every adapter item, and
     * throws if a child lacks that view.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    /**
     * Clicks a view inside this one and idles, so the click's effect is visible to the next line.
     */
    private fun View.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /** Confirms (or cancels) the dialog shown last. */
    private fun answerDialog(button: Int = DialogInterface.BUTTON_POSITIVE) {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    /**
     * The answers the stub server holds, each as a JSON object.
     */
    private fun serverAnswers() = server.data.getAsJsonArray("answers").map { it.asJsonObject }

    /**
     * Collects the text field of each object in the array under [key].
     */
    private fun JsonObject.texts(key: String) = getAsJsonArray(key).map { it.asJsonObject["text"].asString }

    @Test
    fun newObservationFromACategoryIsSavedPostedOnSyncAndListed() {
        val activity = loggedIn()
        sync()
        activity.push(CategoryListController(CategoryListViewModel.create(101)))
        // Project 101 lists two categories, and the second one is tapped first.
        assertEquals(listOf("Fall protection", "Housekeeping"), activity.list().texts(R.id.textView))
        // a category opens the observation at its own questions
        activity.list().getChildAt(1).performClick()
        idle()
        val atCategory = (activity.top as ObservationController).viewModel
        // The opened row's answer carries category 202, so the observation starts at that
        // category's questions.
        assertEquals(202L, atCategory.rows.value[atCategory.openedRow].answer.categoryId)
        // Returns to the category list to open the first category for the rest of the test.
        activity.router.popCurrentController()
        idle()
        activity.list().getChildAt(0).performClick()
        idle()
        assertTrue(activity.top is ObservationController)

        val card = activity.list().getChildAt(0)
        assertEquals("Harnesses worn and tied off", card.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The question's reference picture loads asynchronously, so each check advances the looper
        // by 100 ms until a bitmap is set.
        waitUntil { idleFor(100); card.findViewById<ImageView>(R.id.ivQuestionReference).drawable is BitmapDrawable }
        card.click(R.id.btnFollowUp)
        // The server check below expects spinner position 2 to be posted as severity 3.
        card.findViewById<Spinner>(R.id.spnSeverity).setSelection(2)
        card.findViewById<EditText>(R.id.etReference).setText("Grid C7")
        // The posted due date is checked only by its year, month and the first digit of its day,
        // so a day shifted by time zone still passes.
        card.findViewById<EditText>(R.id.etDueDate).setText("12/24/2026")
        // Two notes are added and the first gets text. The second note's remove button is then
        // tapped and its confirmation accepted, leaving one note.
        card.click(R.id.btnAddNote)
        card.click(R.id.btnAddNote)
        val notes = card.findViewById<ViewGroup>(R.id.containerNotes)
        (notes.getChildAt(0) as ViewGroup).getChildAt(0).let { (it as EditText).setText("Loose rail") }
        ((notes.getChildAt(1) as ViewGroup).getChildAt(1) as ImageButton).performClick()
        idle()
        answerDialog()
        assertEquals(1, notes.childCount)
        // A second, empty corrective action is added, but the check after sync expects only the
        // filled text to be posted.
        card.click(R.id.btnAddCorrectiveAction)
        card.click(R.id.btnAddCorrectiveAction)
        ((card.findViewById<ViewGroup>(R.id.containerCorrectiveActions).getChildAt(0) as ViewGroup).getChildAt(0) as EditText).setText("Refix the rail")
        card.click(R.id.btnAddPartyObserved)
        ((card.findViewById<ViewGroup>(R.id.containerPartyObserved).getChildAt(0) as ViewGroup).getChildAt(0) as EditText).setText("Steel crew")

        // a 1x1 PNG
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "rail.png")
            .apply { writeBytes(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0)) }
        // The photo button starts a content picker for a result. The shadow activity then hands
        // back the prepared file's URI as if the user had picked it.
        card.click(R.id.btnAddPhoto)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        idle()
        // A lambda, so each call finds the current thumbnail view instead of one captured earlier.
        val thumbnail = { (activity.list().getChildAt(0).findViewById<ViewGroup>(R.id.containerImages).getChildAt(0) as ViewGroup).getChildAt(0) as ImageView }
        waitUntil { idleFor(100); thumbnail().drawable is BitmapDrawable }

        // The email body is built from the card's answers and contains each note as "Note: "
        // followed by its text.
        activity.list().getChildAt(0).click(R.id.btnSendDetailsByEmail)
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Note: Loose rail"))

        sync()
        // Seeded answers have client keys starting with "seed-", so the one answer without that
        // prefix is the one created here. single fails if there are none or several.
        val posted = serverAnswers().single { !it["client_object_key"].asString.startsWith("seed-") }
        assertEquals("follow_up_required", posted["answer"].asString)
        assertEquals(3, posted["severity"].asInt)
        assertEquals("Grid C7", posted["reference"].asString)
        assertTrue(posted["issue_due_date"].asString.startsWith("2026-12-2"))
        assertEquals(listOf("Loose rail"), posted.texts("notes"))
        assertEquals(listOf("Refix the rail"), posted.texts("corrective_actions"))
        assertEquals(listOf("Steel crew"), posted.texts("answer_party_observed_answer_list"))
        assertEquals(1, posted.getAsJsonArray("photos").size())
        // The answer's observation on the server must belong to the user with id 11.
        assertEquals(11L, server.find("observations", posted["observation"].asLong)!!.asJsonObject["user"].asJsonObject["id"].asLong)
        // Tapping the thumbnail opens a zoomable view that loads the photo asynchronously.
        thumbnail().performClick()
        waitUntil { idleFor(100); activity.view<PhotoView>(R.id.imageView).drawable is BitmapDrawable }
        activity.router.popCurrentController()
        idle()
        // After returning to the card, the typed reference is still shown.
        assertEquals("Grid C7", activity.list().getChildAt(0).findViewById<EditText>(R.id.etReference).text.toString())

        activity.push(ObservationListController(ObservationListViewModel.create(101)))
        // Two observations are listed for project 101, and the search text narrows them to the one
        // whose title starts with the matching user's name.
        assertEquals(2, activity.list().childCount)
        activity.view<EditText>(R.id.etSearch).setText("smith")
        idle()
        assertEquals(1, activity.list().childCount)
        assertTrue(activity.list().texts(R.id.textView).single().startsWith("John Smith"))
    }

    @Test
    fun openIssuesShowsMyAndAssignedIssuesAndOpensThem() {
        val activity = loggedIn()
        sync()
        activity.push(OpenIssuesController(OpenIssuesViewModel.create()))
        // The list fills after the push, so its single row is awaited.
        waitUntil { activity.list().childCount == 1 }
        // Both tab buttons show their pending counts as subtitles.
        assertEquals("1 PENDING", activity.view<TwoTextButtonView>(R.id.btnMyIssues).subtitle.text.toString())
        assertEquals("1 PENDING", activity.view<TwoTextButtonView>(R.id.btnAssignedIssues).subtitle.text.toString())
        assertEquals(listOf("North Tower"), activity.list().texts(R.id.tvTitle))

        activity.click(R.id.btnAssignedIssues)
        // Switching tabs swaps the list content. The wait checks both the count and the title
        // because the old row may still be showing.
        waitUntil { activity.list().childCount == 1 && activity.list().texts(R.id.tvTitle) == listOf("Harbor Bridge") }
        assertEquals("Assigned by Maria Garcia", activity.list().texts(R.id.tvOriginator).single())
        activity.list().getChildAt(0).performClick()
        idle()
        // An assigned issue opens its own controller, which shows the reference, due date and
        // severity label taken from the server data.
        assertTrue(activity.top is AssignedIssueController)
        assertEquals("Grid B4", activity.view<TextView>(R.id.etReference).text.toString())
        assertEquals("11/20/2026", activity.view<TextView>(R.id.dueDateValue).text.toString())
        assertEquals("High", activity.view<TextView>(R.id.spnSeverity).text.toString())

        activity.router.popCurrentController()
        idle()
        activity.click(R.id.btnMyIssues)
        waitUntil { activity.list().texts(R.id.tvTitle) == listOf("North Tower") }
        activity.list().getChildAt(0).performClick()
        idle()
        // An issue of the user's own opens the regular observation screen instead.
        assertTrue(activity.top is ObservationController)
    }

    @Test
    fun openIssueFiltersAndSortsChangeTheList() {
        // Logs in as a second user whose data holds three open issues across two projects.
        val activity = loggedIn("mgarcia", "scaffold2")
        // the first news topic, 904, shows a picture that the stub serves
        assertEquals("${server.url}media/anchor.png", (activity.top as NewsController).viewModel.imageURL)
        sync()
        activity.push(OpenIssuesController(OpenIssuesViewModel.create()))
        waitUntil { activity.list().childCount == 3 }
        val titles = { activity.list().texts(R.id.tvTitle) }
        assertEquals(listOf("Depot Roof", "Depot Roof", "Harbor Bridge"), titles())

        // Opens a chooser, taps the option with [text], waits until the list shows [rows] rows,
        // then taps the chooser again to close it. Picking the same option twice toggles it off,
        // so each pair below returns to all three rows.
        fun pick(chooser: Int, list: Int, text: String, rows: Int) {
            activity.click(chooser)
            val options = activity.view<RecyclerView>(list)
            (0 until options.childCount).map { options.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.projectsTv).text.toString() == text }.performClick()
            idle()
            waitUntil { activity.list().childCount == rows }
            activity.click(chooser)
        }
        pick(R.id.projectsChooser, R.id.projectsChooserRecycleView, "Harbor Bridge", 1)
        // The chooser label counts the selected projects.
        assertEquals("1 selected", activity.view<TextView>(R.id.projectsChooserText).text.toString())
        pick(R.id.projectsChooser, R.id.projectsChooserRecycleView, "Harbor Bridge", 3)
        pick(R.id.statusChooser, R.id.statusChooserRecycleView, "Pending review", 1)
        pick(R.id.statusChooser, R.id.statusChooserRecycleView, "Pending review", 3)
        pick(R.id.severityChooser, R.id.severityChooserRecycleView, "Medium", 1)
        assertEquals(listOf("Depot Roof"), titles())
        pick(R.id.severityChooser, R.id.severityChooserRecycleView, "Medium", 3)

        activity.click(R.id.btnByProject)
        // The first tap sorts by project name ascending, which matches the default order here, and
        // a second tap reverses it.
        waitUntil { titles() == listOf("Depot Roof", "Depot Roof", "Harbor Bridge") }
        activity.click(R.id.btnByProject)
        waitUntil { titles() == listOf("Harbor Bridge", "Depot Roof", "Depot Roof") }
        activity.click(R.id.btnByDate)
        // The first date tap puts the earliest issue first, and the second tap puts the latest
        // first.
        waitUntil { titles() == listOf("Harbor Bridge", "Depot Roof", "Depot Roof") && activity.list().texts(R.id.tvDate).first() == "11/02/2026" }
        activity.click(R.id.btnByDate)
        waitUntil { activity.list().texts(R.id.tvDate) == listOf("11/07/2026", "11/06/2026", "11/02/2026") }

        // a drag over the empty part of the project chooser is no tap: the chooser stays open
        activity.click(R.id.projectsChooser)
        // 600 ms lets the chooser's opening finish before touches are sent.
        idleFor(600)
        val chooser = activity.view<RecyclerView>(R.id.projectsChooserRecycleView)
        // A y position 10 px below the last option falls in the chooser's empty area, so no option
        // receives the events.
        val below = chooser.getChildAt(chooser.childCount - 1).bottom + 10f
        // Down, move and up at x 10, 100 and 200 form a 190 px horizontal drag, which must not
        // count as a tap.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 200f)
            .forEach { (action, x) -> chooser.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, below, 0)) }
        idleFor(600)
        assertEquals(View.VISIBLE, activity.view<View>(R.id.projectsChooserContainer).visibility)

        // once closed, the screen no longer reloads when the open issues change
        val closed = (activity.top as OpenIssuesController).viewModel
        activity.router.popCurrentController()
        idle()
        // Clearing the data first makes any reload visible, because a reload would refill the
        // list.
        closed.listData.value = listOf()
        closed.accountManager.notificationManager.isOpenIssueCountChanged().value = true
        // Sleeping on the test thread between idles gives background work time to post back before
        // the size is checked.
        repeat(20) { Thread.sleep(50); idle() }
        assertEquals(0, closed.listData.value.size)
    }

    @Test
    fun assigningUsersAndAContactReachesTheServerAndRemovingAsksFirst() {
        val activity = loggedIn()
        sync()
        // Contacts permission is granted up front, so no permission request interrupts the assign
        // flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val db = DaggerService.appComponent.db()
        // Finds the local rows for server ids 402 and 302 that the first sync stored, and !! fails
        // the test if they are missing.
        val observation = db.getBlocking(Observation::class.java, ObservationTable.externalIdsQuery(listOf(402L)))!!
        val question = db.getBlocking(Question::class.java, QuestionTable.externalIdsQuery(listOf(302L)))!!
        activity.push(ObservationController(ObservationViewModel.create(observation._id, 102, null, question._id, 0, 201)))
        // The card under test sits at adapter position 1, and the lambda fetches it again after
        // each navigation.
        val card = { activity.list().findViewHolderForAdapterPosition(1)!!.itemView }
        assertEquals("Guardrails in place", card().findViewById<TextView>(R.id.tvTitle).text.toString())

        card().click(R.id.btnAssignInternal)
        assertTrue(activity.top is AssignInternalController)
        activity.click(R.id.usersChooseContainer)
        val users = activity.view<RecyclerView>(R.id.usersChooseRecycleView)
        assertEquals(2, users.childCount)
        (0 until 2).map { users.getChildAt(it) }.single { it.findViewById<TextView>(R.id.tvTitle).text.startsWith("Maria") }.click(R.id.cbSelectUser)
        activity.click(R.id.btnAssignIssue)
        assertTrue(activity.top is ObservationController)

        card().click(R.id.btnAssignExternal)
        assertTrue(activity.top is AssignExternalController)
        activity.view<EditText>(R.id.usersChooseEditText).setText("not an address")
        idle()
        // An address that does not parse shows the contact error text.
        assertEquals(View.VISIBLE, activity.view<View>(R.id.textErrorContactDescription).visibility)
        activity.view<EditText>(R.id.usersChooseEditText).setText("new.person@site.example")
        idle()
        // The valid address is added as a new contact before the assignment is confirmed.
        activity.click(R.id.btnAddNewContact)
        activity.click(R.id.btnAssignIssue)
        waitUntil { activity.top is ObservationController }
        idle()

        val assignees = { card().findViewById<ViewGroup>(R.id.containerAssignees) }
        assertEquals(listOf("Maria Garcia", "new.person@site.example"),
            (0 until assignees().childCount).map { ((assignees().getChildAt(it) as ViewGroup).getChildAt(0) as TextView).text.toString() })
        sync()
        val posted = server.find("answers", 503)!!.asJsonObject
        // The one internal assignee posted is user 12. The one external assignee refers to an
        // external user stored with the typed email.
        assertEquals(12L, posted.getAsJsonArray("internal_assignees").single().asJsonObject["user"].asLong)
        val contact = posted.getAsJsonArray("external_assignees").single().asJsonObject["external_user"].asLong
        assertEquals("new.person@site.example", server.find("external_users", contact)!!.asJsonObject["email"].asString)

        // Taps the remove button of the first assignee, which asks for confirmation in a dialog.
        val removeFirst = { ((assignees().getChildAt(0) as ViewGroup).getChildAt(1) as ImageButton).performClick(); idle() }
        removeFirst()
        // Cancelling keeps both assignees, and the confirmation after it removes one.
        answerDialog(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, assignees().childCount)
        removeFirst()
        answerDialog()
        assertEquals(1, assignees().childCount)
        sync()
        // Removal reaches the server as a deletion flag: every internal assignee left on the
        // answer must have is_deleted set to true.
        assertTrue(server.find("answers", 503)!!.asJsonObject.getAsJsonArray("internal_assignees").none { !it.asJsonObject["is_deleted"].asBoolean })
    }
}
