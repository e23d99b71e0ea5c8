package com.elrilix.whitelabel.controller.base

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.bluelinelabs.conductor.rxlifecycle.RxController
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.MainMenuController
import com.elrilix.whitelabel.controller.SupportController
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel
import com.elrilix.whitelabel.viewmodel.SupportViewModel
import com.elrilix.whitelabel.viewmodel.ViewModel

/**
 * A screen with its view model. The arguments hold the view model's class and JvmBundle, so a
 * controller that Conductor restores from its Bundle builds the same view model again.
 */
abstract class BaseController<VM : ViewModel> : RxController {

    val viewModel: VM

    /** A layout to inflate, or 0 when the view comes from [inflateBindingView]. */
    abstract val layoutResId: Int
    /** An options menu to show, or 0 for none. */
    abstract val menuResId: Int
    open val usesAppbar: Boolean = true

    private var handlesToolbar = true

    val appbar: ActionBar? get() = (activity as? AppCompatActivity)?.supportActionBar

    @Suppress("UNCHECKED_CAST")
    constructor(bundle: Bundle) : super(bundle) {
        val values = bundle.getSerializable(ARG_VIEW_MODEL_BUNDLE) as HashMap<String, Any?>
        viewModel = Class.forName(bundle.getString(ARG_VIEW_MODEL_CLASS)!!)
            .getConstructor(JvmBundle::class.java)
            .newInstance(JvmBundle(values)) as VM
    }

    constructor(viewModel: VM) : super(Bundle().apply {
        putString(ARG_VIEW_MODEL_CLASS, viewModel.javaClass.name)
        putSerializable(ARG_VIEW_MODEL_BUNDLE, HashMap(viewModel.bundle.values))
    }) {
        this.viewModel = viewModel
    }

    protected open fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View =
        throw IllegalStateException("${javaClass.simpleName} has no layout")

    open fun onBindView(view: View) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = if (layoutResId != 0) inflater.inflate(layoutResId, container, false)
                   else inflateBindingView(inflater, container)
        setHasOptionsMenu(menuResId != 0)
        return view
    }

    init {
        // bound once the controller holds its new view, so that views can be found through it
        addLifecycleListener(object : LifecycleListener() {
            override fun postCreateView(controller: Controller, view: View) = onBindView(view)
        })
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        viewModel.onActivated()
        if (!handlesToolbar) return
        if (usesAppbar) appbar?.show() else appbar?.hide()
        appbar?.title = viewModel.title
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        viewModel.onDeactivated()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroyed()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(menuResId, menu)
    }

    /** The toolbar's items every screen shares: support. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.support -> {
            router.pushController(RouterTransaction.with(SupportController(SupportViewModel.create()))
                .pushChangeHandler(HorizontalChangeHandler()).popChangeHandler(HorizontalChangeHandler()))
            true
        }
        R.id.home -> {
            router.setRoot(RouterTransaction.with(MainMenuController(MainMenuViewModel.create()))
                .pushChangeHandler(FadeChangeHandler()))
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /** Asks for the permission to show notifications while it is not granted, where the system has one. */
    fun launchRequestPostNotificationsPermission() {
        val context = activity ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_POST_NOTIFICATIONS)
        }
    }

    /** Leaves the app bar as the screen below set it, for overlays. */
    fun handleToolbar(handle: Boolean): BaseController<VM> {
        handlesToolbar = handle
        return this
    }

    /** A transaction that lays this screen over the one below, which keeps its view. */
    fun withTag(tag: String): RouterTransaction = RouterTransaction.with(this).tag(tag)
        .pushChangeHandler(SimpleSwapChangeHandler(false)).popChangeHandler(SimpleSwapChangeHandler(false))

    /** Shows the message as an error on the given field. */
    fun popError(view: View, message: String?) {
        if (view is TextView) view.error = message
        view.requestFocus()
    }

    companion object {
        const val TAG_BLOCKING_PROGRESS = "blocking_progress"
        private const val REQUEST_POST_NOTIFICATIONS = 1001
        private const val ARG_VIEW_MODEL_CLASS = "viewModel.class"
        private const val ARG_VIEW_MODEL_BUNDLE = "viewModel.bundle"
    }
}
