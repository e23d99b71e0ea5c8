/*
 * Presents a landscape drawing screen that captures either a signature or a sketch along with a
 * typed name, then saves the drawing as a JPEG and reports the file path to the controller that
 * opened it. The name field is kept in step with the view model's name stream. It offers
 * autocomplete from the view model's set of names through an inner ArrayAdapter whose filter does
 * case-insensitive prefix matching. The signature pad keeps the view model's signed flag current,
 * and the done action will not finish until that flag is true. Saving, the completion callback and
 * popping the controller happen in that order, and only when a file URI was created and the write
 * succeeded.
 */
package com.elrilix.whitelabel.controller.draw

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.MediaPickingController
import com.elrilix.whitelabel.databinding.ControllerSignatureBinding
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.draw.DrawViewModel
import com.elrilix.whitelabel.widget.SignaturePadWithKeyboardCheck
import com.github.gcacace.signaturepad.views.SignaturePad
import com.jakewharton.rxbinding.widget.textChanges
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

open class DrawController<VM : DrawViewModel> : MediaPickingController<DrawViewModel>
{
    override val layoutResId : Int = 0
    override val menuResId: Int = R.menu.cancel_done

    /**
     * Backing field for the binding, set in inflateBindingView; reading signatureBinding before
     * that throws because of the non-null assertion.
     */
    private var _signatureBinding : ControllerSignatureBinding? = null
    protected val signatureBinding get() = _signatureBinding!!

    /**
     * Used when the controller is recreated from saved state; only the bundle is passed to the
     * superclass.
     */
    constructor(bundle: Bundle) : super(bundle) {
    }

    /**
     * The target becomes targetController, which finish later casts to DrawCompleteListener, so it
     * must implement that interface.
     */
    constructor(viewModel: DrawViewModel, target: Controller? = null) : super(viewModel) {
        this.targetController = target
    }

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        _signatureBinding = ControllerSignatureBinding.inflate(inflater, container, false)
        return signatureBinding.root
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        // The field is filled from the current name before subscribing, so the first value that
        // textChanges pushes back into viewModel.name matches what it already held.
        signatureBinding.etName.setText(viewModel.name.value)
        signatureBinding.etName.textChanges()
                .bindToLifecycle(this)
                .map{ it.toString() }
                .bindTo(viewModel.name)

        // namesSet must be non-null here; its iteration order does not matter because the filter
        // sorts suggestions before showing them.
        val adapter = AutocompleteAdapter(
                view.context,
                R.layout.row_dropdown_list,
                viewModel.namesSet!!.toList()
        )
        signatureBinding.etName.setAdapter(adapter)
        // Choosing a suggestion closes the keyboard, using the dropdown's parent view when present
        // and the name field otherwise.
        signatureBinding.etName.setOnItemClickListener { parent, view, position, id ->
            parent?.hideKeyboardWithAppWindowToken() ?: signatureBinding.etName.hideKeyboardWithAppWindowToken()
        }

        signatureBinding.signaturePad.setOnSignedListener(object : SignaturePad.OnSignedListener{
            override fun onSigned() {
                viewModel.signed = true
            }
            override fun onClear() {
                viewModel.signed = false
            }
            // Starting a new stroke clears the flag, so signed becomes true only after the pad
            // reports a completed stroke through onSigned.
            override fun onStartSigning() {
                viewModel.signed = false
            }
        })
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        // Keep reverse landscape if already in it, otherwise force landscape while shown
        activity!!.requestedOrientation = if (changeType.isEnter && currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        } else if (changeType.isEnter) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            // On exit, UNSPECIFIED returns orientation control to the activity's default behavior.
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }

        super.onChangeStarted(changeHandler, changeType)
    }


    /**
     * Cancel pops without any callback; done goes through finish, which may leave the controller
     * open.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            com.elrilix.ironworkersafety.R.id.cancel -> {
                router.popController(this)
                return true
            }
            com.elrilix.ironworkersafety.R.id.done -> {
                finish()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    private fun finish() {
        view?.hideKeyboardWithAppWindowToken()
        val title = viewModel.title

        // For example, title "Sketch" with nothing drawn shows "Please add sketch before
        // continuing." and nothing is saved.
        if (!viewModel.signed) {
            showErrorDialog(getErrorMessageForModelType(title))
        } else {
            // onFinish runs before the save attempt, so it has already run even when the write
            // fails and the screen stays.
            viewModel.onFinish()
            // If no file URI can be made, or the file cannot be written, no listener is called
            // and the controller stays.
            val uri = createFileUri()
            if (uri != null) {
                // The pad's bitmap is written to the path held in cameraFileFilename at JPEG
                // quality 70; use closes the stream even when compress throws.
                val file = File(cameraFileFilename)
                try {
                    FileOutputStream(file).use { out ->
                        view!!.findViewById<SignaturePadWithKeyboardCheck>(R.id.signaturePad).signatureBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)
                        out.flush()
                    }
                } catch (e: IOException) {
                    return showErrorDialog("The drawing could not be saved. Please try again.")
                } catch (e: RuntimeException) {
                    return showErrorDialog("The drawing could not be saved. Please try again.")
                }

                // Any title other than exactly "Signature" is reported as a sketch.
                if (title == "Signature") {
                    (targetController!! as DrawCompleteListener)
                            .onSignatureComplete(file.absolutePath, viewModel.name.value)
                } else {
                    (targetController!! as DrawCompleteListener)
                            .onSketchComplete(file.absolutePath, viewModel.name.value)
                }
                router.popController(this)
            }
        }

    }

    /**
     * Only "Signature" and "Sketch" get specific wording; any other title falls back to a generic
     * prompt.
     */
    private fun getErrorMessageForModelType(type: String) : String {
        return if (type == "Signature") {
            "Please sign your name before continuing."
        } else if (type == "Sketch") {
            "Please add sketch before continuing."
        } else {
            "Please sign before continuing"
        }
    }

    interface DrawCompleteListener {
        fun onSignatureComplete(filename: String, name: String)
        fun onSketchComplete(filename: String, name: String)
    }

    /**
     * getCount and getItem read suggestions, not the items handed to ArrayAdapter, so the dropdown
     * shows no rows until the filter has published results.
     */
    inner class AutocompleteAdapter(context: Context,
                                    private val viewResourceId: Int,
                                    private val items: List<String>)
        : ArrayAdapter<String>(context, viewResourceId, items) {

        /**
         * itemsAll holds the full name list that every filter pass starts from; suggestions holds
         * the current filtered and sorted rows.
         */
        private val itemsAll: ArrayList<String> = ArrayList()
        private val suggestions: ArrayList<String> = ArrayList()
        private var nameFilter: AutocompleteFilter? = null

        init {
            items?.apply { itemsAll.addAll(items) }
            nameFilter = AutocompleteFilter()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(viewResourceId, null)
            view?.apply {
                // Positions past the end of suggestions render as an empty row instead of
                // throwing.
                val entry: String = if (position < suggestions.size) suggestions[position] else ""
                with(view.findViewById<TextView>(R.id.value_tv)) {
                    text = entry
                }
                // Rows alternate backgrounds: even positions use the primary selector and odd
                // positions use the secondary one.
                background = if (position % 2 == 0) {
                    ContextCompat.getDrawable(this@AutocompleteAdapter.context, R.drawable.ic_selector_primary_dropdown)
                } else {
                    ContextCompat.getDrawable(this@AutocompleteAdapter.context, R.drawable.ic_selector_secondary_dropdown)
                }
            }
            return view
        }

        override fun getCount(): Int {
            return suggestions.size
        }

        override fun getItem(position: Int): String {
            return suggestions[position]
        }

        override fun getFilter(): Filter {
            return nameFilter!!
        }

        internal inner class AutocompleteFilter: Filter() {

            private val lock = Any()

            /**
             * Filter runs this on a worker thread. For example, prefix "Jo" becomes "jo", and
             * itemsAll ["John", "joan", "Mike"] yields ["John", "joan"]. A null or empty prefix
             * returns the whole list.
             */
            override fun performFiltering(prefix: CharSequence?): Filter.FilterResults {
                val results = Filter.FilterResults()
                if (! (prefix == null || prefix.isEmpty())) {
                    val str: String = prefix.toString().lowercase()
                    val values = itemsAll.filter { it.lowercase().startsWith(str) }
                    results.values = values
                    results.count = values.size
                } else {
                    synchronized(lock) {
                        results.values = itemsAll
                        results.count = itemsAll.size
                    }
                }
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
                // Results are sorted ignoring case, so ["John", "joan"] shows as ["joan", "John"].
                // When the count is zero, suggestions keep their previous contents and the adapter
                // is only invalidated.
                if (results != null && results.count != 0) {
                    if (results.values != null) {
                        suggestions.clear()
                        suggestions.addAll(results.values as ArrayList<String>)
                        suggestions.sortWith(Comparator { s1: String, s2: String -> s1.compareTo(s2, ignoreCase = true) })
                    } else
                        suggestions.clear()
                    notifyDataSetChanged()
                } else
                    notifyDataSetInvalidated()
            }
        }
    }
}
