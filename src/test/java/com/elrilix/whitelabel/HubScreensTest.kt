/*
 * Checks that the goals and time-card screens fill their lists from the stub server's data for the
 * logged-in user. Each check pushes a controller onto the activity's router. It then reads the
 * rows through rowTexts, which waits for the expected row count and flattens each row into the
 * texts of its TextViews in layout order.
 */
package com.elrilix.whitelabel

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.RouterTransaction
import com.elrilix.whitelabel.TestApp.waitUntil
import com.elrilix.whitelabel.controller.AnalyticsController
import com.elrilix.whitelabel.controller.timesheet.TimeCardController
import com.elrilix.whitelabel.viewmodel.AnalyticsViewModel
import com.elrilix.whitelabel.viewmodel.TimeCardViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HubScreensTest {

    /** The texts of each row of the screen's list, once it shows [rows] rows. */
    private fun MainActivity.rowTexts(rows: Int): List<List<String>> {
        val list = view<RecyclerView>(R.id.recyclerView)
        // Rows are read only once the list holds exactly [rows] children, because an earlier read
        // could see fewer rows while binding is still going on.
        waitUntil { list.childCount == rows }
        return (0 until rows).map { row -> texts(list.getChildAt(row)) }
    }

    /**
     * Walks the view tree depth first, so texts come out in child order. Any view that is neither
     * a TextView nor a ViewGroup adds nothing, and a Button counts as a TextView.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    @Test
    fun goalsAndTimeCardShowTheUsersDataFromTheServer() {
        val activity = loggedIn()
        activity.router.pushController(RouterTransaction.with(AnalyticsController(AnalyticsViewModel.create())))
        assertEquals(listOf(listOf("Observations this quarter", "1 of 4"), listOf("Questions answered", "1 of 10")),
            activity.rowTexts(2))

        activity.router.pushController(RouterTransaction.with(TimeCardController(TimeCardViewModel.create())))
        // drop(1) skips each row's first text, which is left unasserted, so only the project name
        // and the hours are compared.
        assertEquals(listOf("Harbor Bridge", "8.0 h"), activity.rowTexts(2)[0].drop(1))
        assertEquals(listOf("North Tower", "6.5 h"), activity.rowTexts(2)[1].drop(1))
    }
}
