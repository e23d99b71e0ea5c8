/*
 * Shows a loading screen while the view model loads, then replaces the router root with a news
 * screen or the main menu. Two combinations of the view model's loadCompleted and hasErrors values
 * drive it. The first acts once, when loading is complete and any errors are not meant to be
 * shown: it fetches immediate news, then the full news list, and navigates. The second updates on
 * every change, swapping the progress bar for an error text and Retry button. The binding is
 * created in inflateBindingView, so it must run before onBindView touches loadingBinding.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.elrilix.whitelabel.controller.update.CheckUpdatesController
import com.elrilix.whitelabel.databinding.ControllerLoadingBinding
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.model.SafetyTopic
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.LoadingViewModel
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel
import com.elrilix.whitelabel.viewmodel.NewsViewModel
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LoadingController : CheckUpdatesController<LoadingViewModel> {

    /**
     * Set in inflateBindingView; stays null until then.
     */
    private var _loadingBinding: ControllerLoadingBinding? = null
    /**
     * Throws a NullPointerException if read before inflateBindingView has set the binding.
     */
    internal val loadingBinding get() = _loadingBinding!!

    override val layoutResId get() = 0
    override val usesAppbar = false
    override val menuResId: Int = 0

    constructor(viewModel: LoadingViewModel) : super(viewModel)
    constructor(bundle: Bundle) : super(bundle)

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        _loadingBinding = ControllerLoadingBinding.inflate(inflater, container, false)
        return loadingBinding.root
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        loadingBinding.tvLoading.setText(viewModel.loadingText)
        // Passes only pairs where completed is true and either there are no errors or showErrors
        // is false. For example, (true, true) with showErrors false still navigates, while with
        // showErrors true it is left to the Retry path below. take(1) makes sure navigation starts
        // only once.
        Observable.combineLatest(viewModel.loadCompleted.asObservable(),
                viewModel.hasErrors.asObservable(),
                CombinePair<Boolean, Boolean>())
                .subscribeOn(Schedulers.io())
                .filter { (completed, hasErrors) ->
                    completed && (!hasErrors || !viewModel.showErrors)
                }
                .take(1)
                .flatMap {
                    // The pair is dropped here and the stream continues with the immediate news
                    // topics.
                    viewModel.immediateNews
                }
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribe { immediate ->
                    val currentUserProjects = viewModel.currentUserProjects
                    // Keep topics that target no project or one of the user's projects
                    val immediateNews = immediate.filter { it.projects.isNullOrEmpty() || it.projects.any { it.id in currentUserProjects } }
                    // Called before getNews is subscribed, so it always runs first.
                    viewModel.markImmediateNewsAsNotViewed(immediateNews)
                    viewModel.getNews().observeOn(AndroidSchedulers.mainThread())
                            .bindToLifecycle(this)
                            .subscribe {
                                // The user's projects are read again when the news arrives, so the
                                // filter uses their value at that moment.
                                val latestUserProjects = viewModel.currentUserProjects
                                val news = it.filter { it.projects.isNullOrEmpty() || it.projects.any { it.id in latestUserProjects } }
                                // A fade is used only while the controller is attached; otherwise
                                // the root is swapped without animation.
                                val handler: ControllerChangeHandler = if (isAttached) FadeChangeHandler() else SimpleSwapChangeHandler()
                                if (news.isNotEmpty()) {
                                    loadingBinding.customProgressBar.visibility = View.INVISIBLE
                                    // Open the requested topic, or the first one when none was requested
                                    val newsId = (viewModel.newsId ?: news.first()._id)!!
                                    // A null result from NewsViewModel.create falls back to the
                                    // main menu.
                                    NewsViewModel.create(newsId, viewModel.db)?.let {
                                        router.setRoot(RouterTransaction.with(NewsController(it))
                                                .pushChangeHandler(handler))
                                    } ?: router.setRoot(RouterTransaction.with(MainMenuController(MainMenuViewModel.create()))
                                            .pushChangeHandler(handler))
                                } else {
                                    // No matching topics means going straight to the main menu.
                                    loadingBinding.customProgressBar.visibility = View.INVISIBLE
                                    router.setRoot(RouterTransaction.with(MainMenuController(MainMenuViewModel.create()))
                                            .pushChangeHandler(handler))
                                }
                            }
                }

        // Unlike the first combination, this one reacts to every change. For example, (false,
        // false) keeps the progress bar and loadingText, while (true, true) with showErrors true
        // shows Retry and errorText.
        Observable.combineLatest(viewModel.loadCompleted.asObservable(),
                viewModel.hasErrors.asObservable(),
                CombinePair<Boolean, Boolean>())
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this).subscribe { (completed, hasErrors) ->
                    // A failed load shows its error and Retry in place of the progress.
                    val failed = completed && hasErrors && viewModel.showErrors
                    loadingBinding.customProgressBar.setVisible(!failed)
                    loadingBinding.btnRetry.setVisible(failed)
                    loadingBinding.tvLoading.text = if (failed) viewModel.errorText else viewModel.loadingText
                }

        // Retry is handled by the view model; the combinations above react to the values it
        // produces afterwards.
        loadingBinding.btnRetry.setOnClickListener { viewModel.retry() }
    }

}
