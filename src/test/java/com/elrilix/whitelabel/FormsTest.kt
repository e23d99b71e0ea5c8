/*
 * Tests the report form end to end on a tall w480dp-h6000dp screen, so that every form row is laid
 * out at once and can be found among the RecyclerView's children. Helpers push controllers and
 * find a row's FormViewHolder by its field view model's title. They type into the row's editText,
 * press its buttons and read the view model's current value. The main looper is idled after each
 * step so that bindings and main-thread Rx results have landed. The tests cover every field type
 * and sync, the location, sketch and signature screens, the report list, required fields, and
 * unit, currency and option rules.
 */
package com.elrilix.whitelabel

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.elrilix.whitelabel.TestApp.waitUntil
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.controller.FormListController
import com.elrilix.whitelabel.controller.LocationPickerController
import com.elrilix.whitelabel.controller.MediaPickingController
import com.elrilix.whitelabel.controller.ReportListController
import com.elrilix.whitelabel.controller.SketchController
import com.elrilix.whitelabel.controller.form.FormViewHolder
import com.elrilix.whitelabel.controller.form.HeaderViewHolder
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.model.MapSnapshot
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.SignatureImage
import com.elrilix.whitelabel.model.SketchImage
import com.elrilix.whitelabel.viewmodel.FormListViewModel
import com.elrilix.whitelabel.viewmodel.LocationPickerViewModel
import com.elrilix.whitelabel.viewmodel.ReportListViewModel
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h6000dp")
class FormsTest {

    /**
     * Runs the tasks queued on the main looper that are due now.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Logs in, then runs a blocking sync so that forms and reports for id 101 exist locally.
     */
    private fun syncedApp() = loggedIn().also { DaggerService.appComponent.syncManager().sync().toBlocking().single() }

    private fun MainActivity.push(controller: Controller) {
        router.pushController(RouterTransaction.with(controller))
        idle()
    }

    /** The form row whose field has this title. */
    private fun MainActivity.row(title: String): FormViewHolder<*> {
        // Only children that are laid out are searched, which on this tall screen is every row.
        // first throws if no field has the title.
        val list = top.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows whose view model is not field-backed, such as headers, fail the safe cast and are
        // skipped.
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as FormViewHolder<*> }
            .first { (it.viewModel as? FieldBackedFormFieldViewModel)?.title == title }
    }

    private fun FormViewHolder<*>.type(text: String) {
        itemView.findViewById<EditText>(R.id.editText).setText(text)
        idle()
    }

    /**
     * Reads the view model's value rather than the view's text, so the model's formatting and
     * parsing are what get checked.
     */
    private fun FormViewHolder<*>.value() = (viewModel as FieldBackedFormFieldViewModel).currentValue.value

    private fun openNewReport(activity: MainActivity, form: String): FormController {
        activity.push(FormListController(FormListViewModel.create(101L)))
        // Picks the form by its title in the form list; clicking it starts a new report.
        activity.listRows().first { it.findViewById<TextView>(R.id.textView).text == form }.performClick()
        idle()
        return activity.top as FormController
    }

    private fun MainActivity.menu(id: Int) {
        // Calls the controller's menu handler directly with a fake item instead of opening the
        // options menu.
        top.onOptionsItemSelected(RoboMenuItem(id))
        idle()
    }

    /** Draws a stroke on the open drawing screen, names it and presses Done. */
    private fun MainActivity.draw(name: String) {
        top.view!!.findViewById<EditText>(R.id.etName).setText(name)
        val pad = top.view!!.findViewById<View>(R.id.signaturePad)
        // Four events, 50 ms apart along the diagonal from 10 to 180 px, make one stroke.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 180f)
            .forEachIndexed { i, (action, x) -> pad.dispatchTouchEvent(MotionEvent.obtain(0, i * 50L, action, x, x, 0)) }
        menu(R.id.done)
    }

    private fun FormViewHolder<*>.click(id: Int) {
        itemView.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun fillEveryFieldTypeFinishAndSync() {
        val activity = syncedApp()
        val form = openNewReport(activity, "Site Inspection")
        activity.row("Inspector notes").type("Beams painted")
        activity.row("Workers on site").type("12")
        activity.row("Beam length").type("12.5")
        activity.row("Crane load").type("3")
        // ..4 for air temperature is stored as -4 ºF, as asserted below.
        activity.row("Air temperature").type("..4")
        // The digits are read as cents, so 123456 becomes $1,234.56.
        activity.row("Damage estimate").type("123456")
        // Opens the date picker dialog fragment, tagged date, and confirms its preset value with
        // OK; the time picker below works the same way.
        activity.row("Inspection date").click(R.id.btnAdd)
        (activity.supportFragmentManager.findFragmentByTag("date") as DialogFragment).dialog!!.findViewById<View>(R.id.mdtp_ok).performClick()
        activity.row("Start time").click(R.id.btnAdd)
        (activity.supportFragmentManager.findFragmentByTag("time") as DialogFragment).dialog!!.findViewById<View>(R.id.mdtp_ok).performClick()
        idle()
        // Weather position 1 is Rain.
        activity.row("Weather").itemView.findViewById<Spinner>(R.id.spinner).setSelection(1)
        activity.row("Work area").itemView.findViewById<Spinner>(R.id.spinner).setSelection(0)
        idle()
        // Opens the hazards option chooser and ticks its second option.
        activity.row("Hazards").click(R.id.statusChooser)
        activity.row("Hazards").itemView.findViewById<RecyclerView>(R.id.optionsChooserRecycleView).getChildAt(1).performClick()
        // The left option button stores Yes.
        activity.row("Harness worn").click(R.id.btnOptionLeft)
        // A small file in the cache is handed back as the picker's result URI.
        val picture = File(activity.cacheDir, "site.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        activity.row("Photos").click(R.id.btnAdd)
        // onActivityResult is called directly on the form with the image request code, as the
        // system would call it after picking.
        form.onActivityResult(MediaPickingController.REQUEST_IMAGE, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        activity.row("Attachments").click(R.id.btnAdd)
        form.onActivityResult(MediaPickingController.REQUEST_FILE, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        idle()
        val file = activity.row("Attachments").itemView.findViewById<RecyclerView>(R.id.container).getChildAt(0) as ViewGroup
        // The first child of the attachment tile opens it in a viewer.
        file.getChildAt(0).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        // a retry syncs while the report is open (here at once, on this thread)
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        file.getChildAt(1).performClick()
        // Resetting right away restores the normal schedulers for the rest of the test.
        RxJavaHooks.reset()
        // The server's report count after the retry's sync. Finishing must later update that
        // report rather than add a new one, which the assertion after the final sync checks.
        val reports = TestApp.server.list("reports").size
        activity.row("Worker name").type("Bo")
        // Adds a second copy of the group's fields, whose keys below end in 1.
        activity.top.view!!.findViewById<View>(R.id.btnAddGroup).performClick()
        idle()
        // Each key is the title followed by the group copy number, for example Beam length0.
        val values = form.viewModel.allFieldViewModels.value.filterIsInstance<FieldBackedFormFieldViewModel>()
            .associate { "${it.title}${it.groupCopy}" to it.currentValue.value }
        assertEquals("12.5 m", values["Beam length0"])
        assertEquals("3 t", values["Crane load0"])
        assertEquals("-4 ºF", values["Air temperature0"])
        assertEquals("$1,234.56", values["Damage estimate0"])
        assertEquals("Rain", values["Weather0"].toString())
        assertEquals("Yes", values["Harness worn0"])
        assertTrue(values.containsKey("Worker name1"))
        // Hazards, Photos and Attachments each hold one item.
        assertEquals(listOf(1, 1, 1), listOf("Hazards0", "Photos0", "Attachments0").map { (values[it] as List<*>).size })

        activity.top.view!!.findViewById<View>(R.id.btnFinished).performClick()
        idle()
        // Finishing leaves the form and shows the report list.
        assertTrue(activity.top is ReportListController)
        DaggerService.appComponent.syncManager().sync().toBlocking().single()
        assertEquals(reports, TestApp.server.list("reports").size)
        val stored = TestApp.server.list("reports").last()
        assertEquals(501L, stored.get("form").asLong)
        // The synced report is for form 501 and carries 16 fields.
        assertEquals(16, stored.getAsJsonArray("fields").size())
    }

    @Test
    fun pickALocationDrawASketchAndSign() {
        val activity = syncedApp()
        // The location screen needs the permissions granted and location mode switched on before
        // it opens.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        Settings.Secure.putInt(activity.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        val form = openNewReport(activity, "Site Inspection")
        activity.row("Location").click(R.id.btnAdd)
        assertTrue(activity.top is LocationPickerController)
        val address = activity.top.view!!.findViewById<EditText>(R.id.editText)
        // Waits for the current position to fill the address field.
        waitUntil { address.text.startsWith("41.878") }
        val start = address.text.toString()
        val map = activity.top.view!!.findViewById<View>(R.id.mapView)
        // An ACTION_UP 100 px right of the map's center picks a new point, which the longitude
        // check below shows is further east.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.width / 2f + 100, map.height / 2f, 0))
        waitUntil { address.text.toString() != start }
        val tapped = address.text.toString()
        activity.top.view!!.findViewById<View>(R.id.btnDone).performClick()
        waitUntil { activity.top is FormController }
        val snapshot = activity.row("Location").value() as MapSnapshot
        // The field stores the picked point, and its text reads lat, lng.
        assertEquals(tapped, "${snapshot.lat}, ${snapshot.lng}")
        assertTrue(snapshot.lng!! > -87.6298)
        // The map snapshot image must have been written to a non-empty file.
        assertTrue(File(snapshot.image!!.filename!!).length() > 0)
        assertEquals(tapped, activity.row("Location").itemView.findViewById<TextView>(R.id.textView).text.toString())

        activity.row("Signatures").click(R.id.btnAdd)
        activity.draw("Ann Lee")
        activity.row("Sketches").click(R.id.btnAdd)
        // a sketch whose file cannot be written (its folder is no folder) is not handed on: the screen stays and says so
        val pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        // Moves the pictures folder aside and puts an empty file at its path, so writing the
        // sketch there fails.
        val kept = File(pictures.path + ".kept").also { pictures.renameTo(it) }
        pictures.writeText("")
        activity.draw("Deck plan")
        assertTrue(activity.top is SketchController)
        assertEquals("The drawing could not be saved. Please try again.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // Restores the folder and presses Done again on the same drawing, which now saves.
        pictures.delete()
        kept.renameTo(pictures)
        activity.menu(R.id.done)
        // The signature keeps the name typed on the drawing screen.
        assertEquals("Ann Lee", (activity.row("Signatures").value() as List<SignatureImage>).single().signature.name)
        assertEquals(listOf("Ann Lee", "Deck plan"), listOf("Signatures", "Sketches").map { title ->
            val images = activity.row(title).itemView.findViewById<RecyclerView>(R.id.container)
            ((images.getChildAt(0) as ViewGroup).getChildAt(1) as TextView).text.toString()
        })
        assertTrue(File((activity.row("Sketches").value() as List<SketchImage>).single().image.filename!!).length() > 0)
        assertEquals(4, form.viewModel.report.fields.size)
    }

    @Test
    fun locationPickerTakesApproximateLocationAndTellsOnceAfterARestart() {
        val app = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Pushes the picker directly, with the current top controller as its second argument.
        app.get().push(LocationPickerController(LocationPickerViewModel.create(), app.get().top))
        // the user allows approximate location only, which the map takes
        shadowOf(app.get().application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Delivers a result with fine location denied and coarse granted straight to the
        // controller.
        app.get().top.onRequestPermissionsResult(LocationPickerController.REQUEST_PERMISSION_FINE_LOCATION,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        waitUntil { app.get().view<EditText>(R.id.editText).text.startsWith("41.878") }

        // its view made again after a restart, the picker tells of a missing map once
        val restarted = app.recreate().get()
        // Lets the recreated view bind before the flag is set.
        idle()
        (restarted.top as LocationPickerController).viewModel.showMapCancelRetry.value = true
        idle()
        assertEquals(1, ShadowDialog.getShownDialogs().count { shadowOf(it as AlertDialog).message.startsWith("Map preview requires") })
    }

    /**
     * The list's laid-out children, in order.
     */
    private fun MainActivity.listRows() = top.view!!.findViewById<RecyclerView>(R.id.recyclerView).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun okOnDialog() {
        // Presses the positive button of the most recently shown dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun reportListSearchCopyAndEmail() {
        val activity = syncedApp()
        activity.push(ReportListController(ReportListViewModel.create(101L)))
        // The report list shows two reports, in this order.
        assertEquals(listOf("Quick check of the ramp", "Bridge deck walk"), activity.listRows().map { it.findViewById<TextView>(R.id.tvFormTitle).text.toString() })
        // Searching for deck leaves a single row.
        activity.top.view!!.findViewById<EditText>(R.id.etSearch).setText("deck")
        idle()
        val row = activity.listRows().single()
        // Copy asks for confirmation; OK creates the copy and opens it in the form.
        row.findViewById<View>(R.id.ivCopyContainer).performClick()
        idle()
        okOnDialog()
        waitUntil { activity.top is FormController }
        val copy = (activity.top as FormController).viewModel.report
        assertEquals("Bridge deck walk", copy.title)
        // The copy gets a new id above 10,000 that the server already holds.
        assertTrue(copy.id!! > 10_000 && TestApp.server.find("reports", copy.id!!) != null)
        // Emailing sends one mail, which goes to the logged-in user's address.
        activity.top.view!!.findViewById<View>(R.id.btnEmail).performClick()
        waitUntil { TestApp.server.mails.isNotEmpty() }
        assertEquals("john.smith@company.example", TestApp.server.mails.single().first)
    }

    @Test
    fun requiredFieldsKeepTheFormOpenAndAnEmptyFormGoesBack() {
        val activity = syncedApp()
        openNewReport(activity, "Site Inspection")
        // Back on an untouched new report returns straight to the form list.
        activity.top.handleBack()
        idle()
        assertTrue(activity.top is FormListController)
        val form = openNewReport(activity, "Site Inspection")
        activity.row("Inspector notes").type("Beams painted")
        (activity.listRows().map { activity.top.view!!.findViewById<RecyclerView>(R.id.recyclerView).getChildViewHolder(it) }
            .first { it is HeaderViewHolder } as HeaderViewHolder).itemView.performClick()
        // Tapping the header collapses its section, so Workers on site drops out of the shown
        // field view models.
        idle()
        assertTrue(form.viewModel.fieldViewModels.value.none { (it as? FieldBackedFormFieldViewModel)?.title == "Workers on site" })
        activity.top.view!!.findViewById<View>(R.id.btnFinished).performClick()
        idle()
        // Finishing with a required field empty shows this message, and the form stays open.
        assertEquals("All required fields must be filled out before saving.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertTrue(activity.top is FormController)
        // The required field's title gets a leading asterisk and its row is shown again.
        assertEquals("*Workers on site", activity.row("Workers on site").itemView.findViewById<TextView>(R.id.tvTitle).text.toString())
        activity.top.handleBack()
        idle()
        // The negative button leaves the form without keeping the edits.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(activity.top is FormListController)
        // Every report in the local store either has an id or is marked deleted.
        assertTrue(DaggerService.appComponent.db().get().listOfObjects(Report::class.java).withQuery(ReportTable.ALL).prepare()
            .executeAsBlocking().all { it.deleted || it.id != null })
    }

    @Test
    fun unitsCurrencyAndOptionsRules() {
        val activity = syncedApp()
        openNewReport(activity, "Site Inspection")
        activity.row("Beam length").type("5")
        // Spinner position 4 is ft; the value keeps the number with the new unit.
        activity.row("Beam length").itemView.findViewById<Spinner>(R.id.spinner).setSelection(4)
        idle()
        assertEquals("5 ft", activity.row("Beam length").value())
        activity.row("Damage estimate").type("100")
        // Currency position 1 is the euro; the typed 100 is still read as cents, giving €1.00.
        activity.row("Damage estimate").itemView.findViewById<Spinner>(R.id.spinner).setSelection(1)
        idle()
        assertEquals("€1.00", activity.row("Damage estimate").value())
        activity.row("Hazards").click(R.id.statusChooser)
        val options = activity.row("Hazards").itemView.findViewById<RecyclerView>(R.id.optionsChooserRecycleView)
        // Ticks options 0 and 2, then unticks option 0, which leaves one option ticked.
        options.getChildAt(0).performClick()
        options.getChildAt(2).performClick()
        options.getChildAt(0).performClick()
        idle()
        assertEquals("1 selected", activity.row("Hazards").itemView.findViewById<TextView>(R.id.statusChooserText).text.toString())
        // Only answer 153 remains, not marked deleted; the unticked option leaves no entry.
        assertEquals(listOf(153L to false), (activity.row("Hazards").value() as List<ReportField2MultiAnswer>).map { it.multiAnswerId to it.isDeleted })
        activity.row("Harness worn").click(R.id.btnOptionRight)
        // A second press of the same option button clears it, leaving an empty value.
        activity.row("Harness worn").click(R.id.btnOptionRight)
        assertEquals("", activity.row("Harness worn").value())
    }
}
