/*
 * Shows a single news item: its title, optional media and text, plus an email button. The toolbar
 * menu depends on whether the view model has a nextNewsId. "Next" marks the item viewed and pushes
 * a controller for the following item, which chains items one after another. "Done" marks it
 * viewed and replaces the whole back stack with a fresh main menu.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.databinding.ControllerNewsBinding
import com.elrilix.whitelabel.extensions.setImageURL
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.setRxCommand
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel
import com.elrilix.whitelabel.viewmodel.NewsViewModel

class NewsController : BaseController<NewsViewModel>  {

    constructor(viewModel: NewsViewModel) : super(viewModel)

    constructor(bundle: Bundle) : super(bundle)

    override val layoutResId = 0
    /**
     * Computed on each read rather than stored: a null nextNewsId gives the done menu, anything
     * else gives the next menu.
     */
    override val menuResId: Int get()  = if(viewModel.nextNewsId == null ) R.menu.done else R.menu.next

    /**
     * Valid only after inflateBindingView has run; the !! throws before that.
     */
    private val newsBinding: ControllerNewsBinding get() = _newsBinding!!
    private var _newsBinding: ControllerNewsBinding? = null

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        _newsBinding = ControllerNewsBinding.inflate(inflater, container, false)
        return newsBinding.root
    }

    override fun onBindView(view: View) {
        super.onBindView(view)

        newsBinding.tvTitle.text = viewModel.newsTitle //Title

        // The media container stays visible when only a video URL is set, while the image view
        // below depends on imageURL alone.
        newsBinding.containerMedia.setVisible(viewModel.imageURL != null || viewModel.videoURL != null) // Hide if image and video are null
        if(viewModel.imageURL != null) {    //Image
            newsBinding.imageView.setVisible(true)
            newsBinding.imageView.setImageURL(viewModel.imageURL!!)
        } else
        {
            newsBinding.imageView.setVisible(false)
        }

        newsBinding.tvContent.text = viewModel.content //Content

        // Ties the button's clicks to the view model's send-email command, with this controller
        // passed as the owner.
        newsBinding.btnEmail.setRxCommand(this, viewModel.sendEmailCommand) // Email button click listener
    }

    /**
     * The ids match the next and done menus chosen by menuResId; both are handled here and report
     * true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.next -> {
                launchNext()
                true
            }
            R.id.done -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    /**
     * The next item only appears when nextNewsId is non-null, and the !! below relies on that.
     */
    fun launchNext() {
        viewModel.analytics.eventNewsSelectsNext()
        viewModel.markViewed()
        // create can return null, for example when the database yields no item; in that case no
        // controller is pushed and this screen stays.
        val destination = NewsViewModel.create(viewModel.nextNewsId!!, viewModel.db)?.let {
            NewsController(it)
        }

        if(destination != null)
            router.pushController(
                RouterTransaction.with(destination)
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler())
            )
    }

    /**
     * Logs the analytics event and marks the item viewed, the same steps launchNext takes.
     */
    fun finish() {
        viewModel.analytics.eventNewsSelectsDone()
        viewModel.markViewed()
        // setRoot drops every news controller pushed through launchNext, so the main menu becomes
        // the only screen and Back cannot return to the news.
        router.setRoot(RouterTransaction.with(MainMenuController(MainMenuViewModel.create()))
            .pushChangeHandler(FadeChangeHandler()))
    }
}
