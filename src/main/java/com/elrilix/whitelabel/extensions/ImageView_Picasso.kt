/*
 * Extension functions that load images into an ImageView through the shared Picasso instance, each
 * building one request chain that ends in into(this). The Image loaders prefer an existing local
 * file over the remote URL, and their overloads without a callback pass an empty one. A null URL
 * clears the view.
 */
package com.elrilix.whitelabel.extensions

import android.widget.ImageView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.model.Image
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.io.File

fun ImageView.setImageURL(url: String?, fade: Boolean = true, placeholderImage: Int? = null, resizeWidth: Int? = null, resizeHeight: Int? = null) {
    // A null URL clears the drawable so the view does not keep showing an earlier image.
    if (url != null) {
        var creator = Picasso.get().load(url)
        placeholderImage?.let { creator = creator.placeholder(it) }
        if (!fade) creator = creator.noFade()

        // A missing dimension is passed as 0, which Picasso treats as keeping the aspect ratio;
        // for example, width 300 with no height becomes resize(300, 0).
        if (resizeHeight != null || resizeWidth != null) {
            creator.resize(resizeWidth ?: 0, resizeHeight ?: 0)
        }

        creator.into(this)
    }
    else {
        setImageDrawable(null)
    }
}

fun ImageView.setImage(image: Image, placeholderImage: Int) {
    // Failures are ignored here; the error drawable set in the overload is still shown.
    setImage(image, placeholderImage, object: Callback.EmptyCallback() {
        override fun onError(e: Exception) {
        }
    })
}

fun ImageView.setImage(image: Image, placeholderImage: Int, callback: Callback.EmptyCallback) {
    val urlString = if(image.filename != null && File(image.filename).exists()) "file://" + image.filename else image.url ?: return

    // Height 0 keeps the aspect ratio and onlyScaleDown never enlarges, so on a 1080 px wide
    // screen images wider than 1026 px shrink to 1026 and smaller ones stay as they are.
    Picasso.get().load(urlString).
        resize((context.resources.displayMetrics.widthPixels * 0.95f).toInt(), 0).
        onlyScaleDown().placeholder(placeholderImage).
        error(R.drawable.image_placeholder_internet_required).
        noFade().into(this, callback)
}

// Cropping
fun ImageView.setImageWithCenterCrop(image: Image, placeholderImage: Int) {
    setImageWithCenterCrop(image, placeholderImage, object: Callback.EmptyCallback() {
        override fun onError(e: Exception) {
        }
    })
}

fun ImageView.setImageWithCenterCrop(image: Image, placeholderImage: Int, callback: Callback.EmptyCallback) {
    val urlString = if(image.filename != null && File(image.filename).exists()) "file://" + image.filename else image.url ?: return

    // The square crop replaces the width-based resize used by setImage.
    Picasso.get().load(urlString).
        transform(CropSquareTransformation()).
        placeholder(placeholderImage).
        error(R.drawable.image_placeholder_internet_required).
        noFade().into(this, callback)
}

fun ImageView.loadUrlWithErrorPlaceholder(url: String?, placeholderImage: Int, errorPlaceholderImage: Int) {
    if (url != null) {
        Picasso.get().load(url).
            resize((context.resources.displayMetrics.widthPixels * 0.95f).toInt(), 0).
            onlyScaleDown().placeholder(placeholderImage).error(errorPlaceholderImage).
            noFade().into(this)
    }
    else {
        setImageDrawable(null)
    }
}

fun ImageView.cancelRequest() {
    // Cancels any pending load targeting this view, so a late result does not land in it.
    Picasso.get().cancelRequest(this)
}

// Identifies an image by its id, falling back to its filename
private fun imageId(image: Image): Any {
    // Throws NullPointerException when both _id and filename are null.
    return image._id ?: image.filename!!
}
