/*
 * Displays a single image from PhotoViewerViewModel through a view binding, with no menu and no
 * app bar. The base controller calls inflateBindingView to create and keep the binding. Then
 * onBindView loads the image with a placeholder drawable and adds a white background when the view
 * model asks for one.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.databinding.ControllerPhotoViewerBinding
import com.elrilix.whitelabel.extensions.setImage
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel

class PhotoViewerController: BaseController<PhotoViewerViewModel> {
    private var _photoViewerBinding: ControllerPhotoViewerBinding? = null
    /**
     * This throws if it is read before inflateBindingView has stored the binding.
     */
    private val photoViewerBinding get() = _photoViewerBinding!!

    /**
     * No layout or menu resource is given here, because the view is built in inflateBindingView.
     */
    override val layoutResId: Int = 0
    override val menuResId: Int = 0
    override val usesAppbar: Boolean = false

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        _photoViewerBinding = ControllerPhotoViewerBinding.inflate(inflater, container, false)
        return photoViewerBinding.root
    }

    constructor(viewModel: PhotoViewerViewModel) : super(viewModel)

    constructor(bundle: Bundle) : super(bundle)

    override fun onBindView(view: View) {
        super.onBindView(view)

        photoViewerBinding.imageView.setImage(
            viewModel.image,
            R.drawable.image_picker_placeholder)

        if(viewModel.showWhiteBackground)
            photoViewerBinding.imageView.setBackgroundColor(
                view.resources.getColor(R.color.white))
    }
}
