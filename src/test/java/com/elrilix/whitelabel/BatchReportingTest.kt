/*
 * End-to-end tests of batch reporting under Robolectric against the stub server. Before each test,
 * the setup logs in, syncs and opens the batch list, and checks that the list shows four rows.
 * Helpers read a row by collecting its label texts depth-first, so the first text is the project
 * and the last is the date. Other helpers tap rows by text and reach the finalize screen by
 * ticking dates. Results are checked on screen, in server.data's batch_reports and in
 * server.mails.
 */
package com.elrilix.whitelabel

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.RouterTransaction
import com.elrilix.whitelabel.TestApp.server
import com.elrilix.whitelabel.TestApp.waitUntil
import com.elrilix.whitelabel.controller.BatchFinalizeListController
import com.elrilix.whitelabel.controller.BatchReportingListController
import com.elrilix.whitelabel.controller.MainMenuController
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.viewmodel.BatchReportingListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** mgarcia's synced observations: 404 Depot Roof 11/09, 403 Depot Roof 11/06, 401 Harbor Bridge 11/02. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class BatchReportingTest {
    private lateinit var activity: MainActivity

    /**
     * CompoundButtons are TextViews too, so their branch must come before the TextView branch.
     * Dropping their labels keeps the project first and the date last in every row.
     */
    private fun texts(view: View): List<String> = when (view) {
        is CompoundButton -> listOf()
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    /** The rows of the list, once it shows [count] rows. */
    private fun rows(count: Int, id: Int = R.id.recyclerView): List<View> {
        val list = activity.view<RecyclerView>(id)
        // The wait lasts until the list has exactly count children, so a filter that changes the
        // row count is waited for before the rows are read.
        waitUntil { list.childCount == count }
        return (0 until count).map { list.getChildAt(it) }
    }

    /** The first text (the project) of each row. */
    private fun projects(count: Int) = rows(count).map { texts(it)[0] }

    private fun tapRow(id: Int, count: Int, text: String) {
        // Takes the first row that contains the text anywhere, then idles the main looper so the
        // click has taken effect before the next check.
        rows(count, id).first { text in texts(it) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens a drop-down and lets its animation end. */
    private fun open(id: Int) {
        activity.click(id)
        // 600 ms of virtual time lets the drop-down's opening animation finish before its list is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    private fun finalize(vararg dates: String) {
        // Each date is looked up among four rows, so this helper only works while the list is
        // unfiltered.
        dates.forEach { tapRow(R.id.recyclerView, 4, it) }
        activity.click(R.id.btnFinalizeBatch)
        waitUntil { activity.top is BatchFinalizeListController }
    }

    @Before
    fun openBatchList() {
        activity = loggedIn("mgarcia", "scaffold2")
        // The sync blocks so that the observations are in the local store before the list is
        // pushed.
        DaggerService.appComponent.syncManager().sync().toBlocking().single()
        activity.router.pushController(RouterTransaction.with(BatchReportingListController(BatchReportingListViewModel.create())))
        assertEquals(listOf("Depot Roof", "Depot Roof", "Depot Roof", "Harbor Bridge"), projects(4))
    }

    @Test
    fun twoChosenObservationsBecomeOneReportAndTheAppReturnsToTheMenu() {
        // Finalize stays disabled while no observation is ticked.
        assertFalse(activity.view<Button>(R.id.btnFinalizeBatch).isEnabled)
        // 11/09 and 11/02 tick observation 404 of Depot Roof and observation 401 of Harbor Bridge,
        // so the finalize screen lists two rows.
        finalize("11/09/2026", "11/02/2026")
        assertEquals(listOf("Depot Roof", "Harbor Bridge"), projects(2))
        activity.view<EditText>(R.id.combinedReportTitle).setText("Week 45")
        activity.click(R.id.btnDoneBatch)
        waitUntil { activity.top is MainMenuController }
        val report = server.data.getAsJsonArray("batch_reports").single().asJsonObject
        assertEquals("Week 45", report["title"].asString)
        // The saved report holds exactly the two ticked observations, 404 then 401.
        assertEquals(listOf(404L, 401L), report.getAsJsonArray("observations").map { it.asLong })
        // Saving pops back to the menu, which is then the only entry on the back stack.
        assertEquals(1, activity.router.backstackSize)
    }

    @Test
    fun projectDateAndSearchFiltersNarrowTheListAndTheCount() {
        // Ticks the Harbor Bridge observation before the project filter hides it.
        tapRow(R.id.recyclerView, 4, "11/02/2026")
        open(R.id.projectsChoose)
        // The project drop-down lists three entries; tapping Depot Roof filters the list to that
        // project.
        tapRow(R.id.projectsChooseRecycleView, 3, "Depot Roof")
        assertEquals(listOf("Depot Roof", "Depot Roof", "Depot Roof"), projects(3))
        // the chosen Harbor Bridge observation is not listed, so nothing can be finalized
        assertFalse(activity.view<Button>(R.id.btnFinalizeBatch).isEnabled)
        // Tapping the same project again lifts the filter, so the ticked Harbor Bridge row is
        // listed and Finalize is enabled again.
        tapRow(R.id.projectsChooseRecycleView, 3, "Depot Roof")
        assertTrue(activity.view<Button>(R.id.btnFinalizeBatch).isEnabled)

        activity.view<EditText>(R.id.etDate).setText("11/06/2026")
        // The date filter leaves the single 11/06 row, whose last text is its date.
        assertEquals("11/06/2026", texts(rows(1).single()).last())
        // the field's clear mark
        activity.view<EditText>(R.id.etDate).let { it.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, it.width - 1f, 1f, 0)) }
        // With the date cleared, the search text alone narrows the list to two rows.
        activity.view<EditText>(R.id.etSearch).setText("fall")
        assertEquals(listOf("Depot Roof", "Harbor Bridge"), projects(2))
    }

    @Test
    fun partyFilterAndTitleLimitOnTheFinalizeScreen() {
        // Finalizes 404 and 403, both of Depot Roof.
        finalize("11/09/2026", "11/06/2026")
        open(R.id.partyChoose)
        // The party drop-down offers All, N/A and one named party, in that order.
        assertEquals(listOf("All", "N/A", "Acme Rigging"), rows(3, R.id.partyChooseRecycleView).map { texts(it)[0] })
        tapRow(R.id.partyChooseRecycleView, 3, "N/A")
        // Choosing N/A leaves only the 11/09 observation on the finalize screen.
        assertEquals("11/09/2026", texts(rows(1).single()).last())

        val title = activity.view<EditText>(R.id.combinedReportTitle)
        // 65 characters disables saving; the next step shows that 64 is accepted.
        title.setText("x".repeat(65))
        assertFalse(activity.view<Button>(R.id.btnDoneBatch).isEnabled)
        title.setText("x".repeat(64))
        assertTrue(activity.view<Button>(R.id.btnEmailBatch).isEnabled)
        activity.click(R.id.btnEmailBatch)
        waitUntil { activity.top is MainMenuController }
        // Emailing saves as well: the report holds only 404, the one row still listed under the
        // N/A filter.
        assertEquals(listOf(404L), server.data.getAsJsonArray("batch_reports").single().asJsonObject
            .getAsJsonArray("observations").map { it.asLong })
        // The mail goes to the logged-in user's address, and its body starts with the 64-character
        // title.
        assertTrue(server.mails.any { it.first == "maria.garcia@company.example" && it.second.startsWith("x".repeat(64)) })
    }

    @Test
    fun aReportOfNoTickedObservationIsRefused() {
        finalize("11/09/2026")
        // Unticks the only observation on the finalize screen, so the report would contain none.
        tapRow(R.id.recyclerView, 1, "11/09/2026")
        activity.click(R.id.btnDoneBatch)
        // The refusal shows as an error dialog, and the finalize screen stays on top.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() } ==
            "An error occurred while saving this report. Please try again." }
        assertTrue(activity.top is BatchFinalizeListController)
    }
}
