/*
 * Rebuilds an Image from flat bundle entries written by create, along with whether to show it on a
 * white background. Each Image field travels under its own key, and the owner type travels as its
 * enum name.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.util.JvmBundle

/** One picture shown full screen, on a white background for signatures. */
class PhotoViewerViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    val image = Image(_id = bundle.long(ROW_ID), id = bundle.long(ID), filename = bundle.string(FILENAME),
        url = bundle.string(URL), ownerId = bundle.long(OWNER_ID),
        ownerType = bundle.string(OWNER_TYPE)?.let { ImageOwnerType.valueOf(it) })

    val showWhiteBackground = bundle.boolean(WHITE_BACKGROUND, false)

    companion object {
        private const val ROW_ID = "image._id"
        private const val ID = "image.id"
        private const val FILENAME = "image.filename"
        private const val URL = "image.url"
        private const val OWNER_ID = "image.ownerId"
        private const val OWNER_TYPE = "image.ownerType"
        private const val WHITE_BACKGROUND = "showWhiteBackground"

        fun create(image: Image, showWhiteBackground: Boolean = false): PhotoViewerViewModel = PhotoViewerViewModel(
            JvmBundle().put(ROW_ID, image._id).put(ID, image.id).put(FILENAME, image.filename).put(URL, image.url)
                .put(OWNER_ID, image.ownerId).put(OWNER_TYPE, image.ownerType?.name).put(WHITE_BACKGROUND, showWhiteBackground))
    }
}
