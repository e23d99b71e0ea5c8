/*
 * Drives the hub flow under Robolectric against a stub server: loading and sync across restarts,
 * news topics, the main menu, project screens and lessons learned. Tests start from loggedIn() and
 * move through the activity's Conductor router by tapping list rows or choosing options-menu items
 * on the top controller. row scrolls a position into view before returning its item view. opens
 * taps something, waits for a controller type on top and pops it, so the back stack returns to its
 * earlier size. restart builds a fresh MainActivity to check what state survives.
 */
package com.elrilix.whitelabel

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.TestApp.waitUntil
import com.elrilix.whitelabel.controller.*
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.stub.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HubTest {

    /** The row at [position] of the screen's list, scrolled into view. */
    private fun MainActivity.row(position: Int): View {
        val list = view<RecyclerView>(R.id.recyclerView)
        // RecyclerView only binds views near the visible range, so an off-screen position has no
        // view holder until it is scrolled to.
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A new start of the app with the stored session, against the same server. */
    private fun restart(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The !! throws when the row has no view with [id], which fails the calling test.
     */
    private fun MainActivity.text(row: View, id: Int) = row.findViewById<TextView>(id)!!.text.toString()

    private fun MainActivity.menu(id: Int) {
        // Hands a fake menu item to the top controller as if the user picked it. It then idles the
        // main looper so the resulting navigation and UI posts run before the caller continues.
        top.onOptionsItemSelected(RoboMenuItem(id))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps [tap] in the current screen, checks the screen it opens and goes back. */
    private fun MainActivity.opens(screen: Class<*>, tap: () -> Unit) {
        // The back-stack size is kept so the wait after handleBack knows the tapped screen has
        // really been popped, leaving the router as it was for the next tap.
        val size = router.backstackSize
        tap()
        waitUntil { screen.isInstance(top) }
        router.handleBack()
        waitUntil { router.backstackSize == size }
    }

    @Test @Suppress("UNCHECKED_CAST")
    fun loadingSyncsToTheNewsAlsoAfterARestartAndRetriesAFailedSync() {
        loggedIn()
        val restarted = restart()
        // With a stored session and unread news, a restart passes the loading screen and lands on
        // the news.
        waitUntil { restarted.top is NewsController }

        // Stopping the server makes the startup sync fail. The loading screen must then show its
        // retry button and a message other than the normal loading text.
        TestApp.server.stop()
        val offline = restart()
        waitUntil { offline.top is LoadingController && offline.view<Button>(R.id.btnRetry).visibility == View.VISIBLE }
        assertNotEquals("Loading your data…", offline.view<TextView>(R.id.tvLoading).text.toString())

        // A new server that knows the session stands in for the restarted one.
        val tokens = StubServer::class.java.getDeclaredField("tokens").apply { isAccessible = true }
        // The new server starts with no sessions, so the old server's private tokens map is copied
        // into it through reflection, letting it accept the stored session.
        TestApp.server = StubServer().start().also { (tokens.get(it) as HashMap<String, Long>).putAll(tokens.get(TestApp.server) as HashMap<String, Long>) }
        // The app's configured URL is pointed at the new instance before retrying, since it may
        // listen somewhere other than the stopped one.
        DaggerService.appComponent.config().serverUrl = TestApp.server.url
        // Retry reruns the sync, which must now succeed and move on to the news.
        offline.click(R.id.btnRetry)
        waitUntil { offline.top is NewsController }
    }

    @Test
    fun newsShowsTheTopicsNextDoneAndEmail() {
        val activity = loggedIn()
        assertEquals("Ladder safety week", activity.view<TextView>(R.id.tvTitle).text.toString())

        // The email button starts a send intent rather than a screen, so the intent recorded by
        // the shadow activity is checked, with the topic title as its subject.
        activity.click(R.id.btnEmail)
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("Ladder safety week", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        // next shows the second topic. done then leaves the news for the main menu, which becomes
        // the only controller on the back stack.
        activity.menu(R.id.next)
        assertEquals("Bridge deck closures", activity.view<TextView>(R.id.tvTitle).text.toString())
        activity.menu(R.id.done)
        waitUntil { activity.top is MainMenuController }
        assertEquals(1, activity.router.backstackSize)

        // Both topics are read now, so a restart goes from Loading to the main menu.
        val restarted = restart()
        waitUntil { restarted.top is MainMenuController }
    }

    @Test
    fun mainMenuShowsSixItemsOpensThemCountsIssuesAndAsksAboutAnalyticsOnce() {
        val activity = loggedIn()
        activity.menu(R.id.done)
        waitUntil { activity.top is MainMenuController }
        // Reading the six rows through row() scrolls each one into view, so items below the fold
        // are covered too.
        assertEquals(listOf("Projects", "Open Issues", "Goals", "Time Card", "Lessons Learned", "Batch Reporting"),
            (0 until 6).map { activity.text(activity.row(it), R.id.textView) })
        // An item count of exactly six rules out entries beyond the ones read.
        assertEquals(6, activity.view<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)

        val question = activity.getString(R.string.analytics_tracking_dialog_msg, activity.getString(R.string.app_name))
        // Counts every shown dialog whose message is the analytics question, so a second showing
        // after the restart below would raise the count to 2.
        fun asked() = ShadowDialog.getShownDialogs().count { shadowOf(it as android.app.AlertDialog).message?.toString() == question }
        assertEquals(1, asked())
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()

        val viewModel = (activity.top as MainMenuController).viewModel
        // The open-issues row shows the view model's count as plain text, and the wait lets the
        // count loaded from the server reach the row first.
        waitUntil { activity.text(activity.row(1), R.id.additionalTextView) == viewModel.openIssuesCount.value.toString() }
        // Counts above 999 are capped in the label, so setting 1500 must show 999+.
        viewModel.openIssuesCount.value = 1500
        waitUntil { activity.text(activity.row(1), R.id.additionalTextView) == "999+" }

        // Rows 0, 1 and 5 are tapped, and each must open its screen and come back.
        activity.opens(ProjectListController::class.java) { activity.row(0).performClick() }
        activity.opens(OpenIssuesController::class.java) { activity.row(1).performClick() }
        activity.opens(BatchReportingListController::class.java) { activity.row(5).performClick() }

        // After the dialog was declined, going through news to the main menu again must not ask a
        // second time, so the count stays at 1.
        val restarted = restart()
        waitUntil { restarted.top is NewsController }
        restarted.menu(R.id.done)
        waitUntil { restarted.top is MainMenuController }
        assertEquals(1, asked())
    }

    @Test
    fun projectsListTheUsersProjectsAndTheirSectionsOpenTheirScreens() {
        val activity = loggedIn()
        activity.menu(R.id.done)
        waitUntil { activity.top is MainMenuController }
        activity.row(0).performClick()
        waitUntil { activity.top is ProjectListController }
        val list = activity.view<RecyclerView>(R.id.recyclerView)
        // The project list loads asynchronously, so its two items are awaited before the rows are
        // read.
        waitUntil { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Harbor Bridge", "North Tower"), (0..1).map { activity.text(activity.row(it), R.id.textView) })

        activity.row(0).performClick()
        waitUntil { activity.top is ProjectController }
        // Taps a view inside one section row of the project screen. Sections offer an edit button,
        // sometimes a create button, or just their text.
        fun tap(row: Int, id: Int) = activity.row(row).findViewById<View>(id)!!.performClick()
        activity.opens(ObservationListController::class.java) { tap(0, R.id.btnEdit) }
        activity.opens(ReportListController::class.java) { tap(1, R.id.btnEdit) }
        activity.opens(FormListController::class.java) { tap(1, R.id.btnCreate) }
        activity.opens(ToolboxTalkListController::class.java) { tap(2, R.id.btnEdit) }
        activity.opens(ToolboxTopicListController::class.java) { tap(2, R.id.btnCreate) }
        // Rows 3 to 5 all lead to the file list, and row 6 leads to the folder list.
        for (row in 3..5) activity.opens(FileListController::class.java) { tap(row, R.id.textView) }
        activity.opens(FolderListController::class.java) { tap(6, R.id.textView) }
    }

    @Test
    fun lessonsLearnedShowsTheLessonsOfTheUsersProjects() {
        val activity = loggedIn()
        activity.menu(R.id.done)
        waitUntil { activity.top is MainMenuController }
        activity.row(4).performClick()
        waitUntil { activity.top is LessonListController }
        val list = activity.view<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter!!.itemCount == 2 }
        // Compared as a set, so the order in which lessons from different projects appear does not
        // matter.
        assertEquals(setOf("Tag lines on every lift", "Report near misses the same day"),
            (0..1).map { activity.text(activity.row(it), R.id.textView) }.toSet())
    }
}
