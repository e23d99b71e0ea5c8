/*
 * Tests the file lists (safety data sheets, process flows, procedures and the file cabinet)
 * against synced data for id 101 under Robolectric. Downloads are played by hand. The app enqueues
 * a request on the shadow DownloadManager. completeDownload writes the bytes to the request's
 * destination, sets the status and sends the completion broadcast. On success the app then starts
 * a viewer intent. settle advances the main looper 100 ms per poll so that layout and animations
 * keep moving while the test waits.
 */
package com.elrilix.whitelabel

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.elrilix.whitelabel.TestApp.waitUntil
import com.elrilix.whitelabel.controller.FileListController
import com.elrilix.whitelabel.controller.FolderFileListController
import com.elrilix.whitelabel.controller.FolderListController
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.viewmodel.FileCabinetFolderListViewModel
import com.elrilix.whitelabel.viewmodel.ProcedureListViewModel
import com.elrilix.whitelabel.viewmodel.ProcessFlowListViewModel
import com.elrilix.whitelabel.viewmodel.SafetyDataSheetListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FileListTest {
    private lateinit var activity: MainActivity

    /**
     * A getter rather than an initialized val, because an initializer would run when the class is
     * constructed, before the lateinit activity is set in the setup.
     */
    private val downloads get() = shadowOf(activity.getSystemService(DownloadManager::class.java))

    @Before
    fun logInAndSync() {
        activity = loggedIn()
        DaggerService.appComponent.syncManager().sync().toBlocking().single()
    }

    /** Lets the screen lay out and animate while it waits. */
    private fun settle(condition: () -> Boolean) =
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); condition() }

    private fun open(controller: Controller) = activity.router.pushController(RouterTransaction.with(controller))

    private fun rows(textId: Int = R.id.textView): List<String?> {
        val list = activity.view<RecyclerView>(R.id.recyclerView)
        // One entry per adapter item; an item that is not laid out gives null, so comparing
        // against a full list fails until every row is on screen.
        return (0 until list.adapter!!.itemCount).map { list.layoutManager!!.findViewByPosition(it)?.findViewById<TextView>(textId)?.text?.toString() }
    }

    /**
     * Throws if the row at that position is not laid out.
     */
    private fun tapRow(position: Int) = activity.view<RecyclerView>(R.id.recyclerView).layoutManager!!.findViewByPosition(position)!!.performClick()

    /** Plays the host: DownloadManager fetches download [id] and reports it done, or failed; returns the viewer intent. */
    private fun completeDownload(fileUrlEnd: String, id: Long = 0L, succeeds: Boolean = true): Intent? {
        // The test's first download request is looked up as id 0 and the retry as id 1, and the
        // wait lasts until the app has enqueued it.
        waitUntil { downloads.getRequest(id) != null }
        val request = shadowOf(downloads.getRequest(id))
        assertEquals(true, request.uri.toString().endsWith(fileUrlEnd))
        // On success the bytes are read from the request's own URL and written to the path where
        // the app expects the file.
        if (succeeds) File(request.destination.path!!).writeBytes(URL(request.uri.toString()).readBytes())
        request.status = if (succeeds) DownloadManager.STATUS_SUCCESSFUL else DownloadManager.STATUS_FAILED
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // A failed download starts no viewer, so there is nothing to wait for; a successful one is
        // waited for until an activity has been started.
        settle { !succeeds || shadowOf(activity).peekNextStartedActivity() != null }
        // Taking the intent consumes it, so a later nextStartedActivity call only sees newer
        // starts.
        return shadowOf(activity).nextStartedActivity
    }

    /** A screen on top closes, so the list's view is made and bound again. */
    private fun coverAndUncover() {
        // Covering the list with another screen and popping it back makes the list's view be bound
        // again. The checks that follow then see whether the filters and download handling still
        // hold on the rebound view.
        open(FolderListController(FileCabinetFolderListViewModel.create(101)))
        settle { rows() == listOf("Permits", "Drawings") }
        activity.router.popCurrentController()
    }

    /** A failed download, then a done one, each tell the user once. */
    private fun failThenOpen(fileUrlEnd: String, localName: String) {
        tapRow(0)
        completeDownload(fileUrlEnd, succeeds = false)
        // Exactly one failure dialog may appear, even after the rebind.
        assertEquals(1, ShadowDialog.getShownDialogs().count { shadowOf(it as AlertDialog).message == "A problem occurred while downloading your file. Please try again." })
        tapRow(0)
        // After the second download, with id 1, the file opens once and no further viewer is
        // started.
        assertOpens(completeDownload(fileUrlEnd, id = 1L), localName)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    private fun assertOpens(intent: Intent?, localName: String) {
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals("application/pdf", intent.type)
        // The viewer receives a content URI from the app's provider authority, named id-filename,
        // for example 1502-hot-work.pdf for /media/files/1502/hot-work.pdf. It is granted read
        // permission only.
        assertEquals("com.elrilix.ironworkersafety.provider", intent.data!!.authority)
        assertEquals(localName, intent.data!!.lastPathSegment)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags)
    }

    @Test
    fun listsShowTheProjectsFilesNarrowedByFolderAndSearchAndOpenADownloadedFile() {
        open(FileListController(SafetyDataSheetListViewModel.create(101)))
        settle { rows() == listOf("Acetylene", "Form release oil") }
        // Safety data sheets show a description line under each name.
        assertEquals(listOf("Flammable gas under pressure", "Skin irritant"), rows(R.id.descTextView))
        open(FileListController(ProcessFlowListViewModel.create(101)))
        settle { rows() == listOf("Incident reporting flow", "Permit approval flow") }
        // Process flows have no folder filter, so the folder spinner is hidden.
        assertEquals(View.GONE, activity.view<View>(R.id.spnFolder).visibility)

        open(FileListController(ProcedureListViewModel.create(101)))
        settle { rows() == listOf("Crane lift plan", "Hot work procedure") }
        val folders = activity.view<Spinner>(R.id.spnFolder)
        assertEquals(View.VISIBLE, folders.visibility)
        // Spinner position 0 keeps only Crane lift plan, and position 2 lists both files again.
        folders.setSelection(0)
        settle { rows() == listOf("Crane lift plan") }
        folders.setSelection(2)
        settle { rows() == listOf("Crane lift plan", "Hot work procedure") }
        // The search ignores case: HOT finds Hot work procedure.
        activity.view<EditText>(R.id.etSearch).setText("HOT")
        settle { rows().size == 1 }
        assertEquals("Hot work procedure", rows().single().toString())

        coverAndUncover()
        settle { rows() == listOf("Hot work procedure") }
        // The one remaining row is file 1502, and it is stored locally as 1502-hot-work.pdf.
        failThenOpen("/media/files/1502/hot-work.pdf", "1502-hot-work.pdf")
    }

    @Test
    fun fileCabinetShowsFoldersThenAFoldersFilesAndOpensOne() {
        open(FolderListController(FileCabinetFolderListViewModel.create(101)))
        settle { rows() == listOf("Permits", "Drawings") }
        // Tapping a folder opens its file list, with the folder name as the header.
        tapRow(0)
        settle { activity.top is FolderFileListController<*> && rows() == listOf("Hot work permit") }
        assertEquals("Permits", activity.view<TextView>(R.id.tvHeader).text.toString())

        coverAndUncover()
        settle { rows() == listOf("Hot work permit") }
        failThenOpen("/media/files/1531/hot-work-permit.pdf", "1531-hot-work-permit.pdf")
    }

    @Test
    fun offlineAFileOpensOnlyWhenItWasDownloadedBefore() {
        val manager = activity.getSystemService(ConnectivityManager::class.java)
        // The current network is kept so that it can be restored after going offline.
        val online = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        open(FileListController(ProcessFlowListViewModel.create(101)))
        settle { rows().size == 2 }

        // With no network, a tap shows the offline dialog and enqueues no download.
        connectivity.setActiveNetworkInfo(null)
        tapRow(0)
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Failure Downloading PDF", dialog.title)
        assertEquals("The Internet connection appears to be offline.", dialog.message)
        assertEquals(0, downloads.requestCount)

        connectivity.setActiveNetworkInfo(online)
        tapRow(0)
        // Downloads the file once while online.
        completeDownload("/media/files/1511/incident-flow.pdf")
        connectivity.setActiveNetworkInfo(null)
        tapRow(0)
        // Back offline, the already downloaded file opens from local storage; the request count
        // staying at 1 shows that no new download was made.
        settle { shadowOf(activity).peekNextStartedActivity() != null }
        assertOpens(shadowOf(activity).nextStartedActivity, "1511-incident-flow.pdf")
        assertEquals(1, downloads.requestCount)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
