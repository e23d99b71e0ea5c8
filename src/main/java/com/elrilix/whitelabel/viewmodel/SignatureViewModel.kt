/*
 * Sets up the drawing screen for signatures. It is created empty, or with a list of signatures and
 * one selected image passed through the bundle as JSON. When the selected image equals a listed
 * signature's image, that signer's name fills the name field.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.SignatureImage
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.gson
import com.elrilix.whitelabel.viewmodel.draw.DrawViewModel
import com.google.gson.reflect.TypeToken

/** A new signature, or, with [selectedImage], one of [signatureImages] to look at. */
class SignatureViewModel(bundle: JvmBundle) : DrawViewModel(bundle, "Signature") {

    /**
     * A missing key gives an empty list.
     */
    val signatureImages: List<SignatureImage> = bundle.string(SIGNATURES)
        ?.let { gson.fromJson(it, object : TypeToken<List<SignatureImage>>() {}.type) } ?: listOf()
    val selectedImage: Image? = bundle.string(SELECTED)?.let { gson.fromJson(it, Image::class.java) }

    init {
        // Images are matched by equality; when none matches, the name is left as DrawViewModel set
        // it.
        signatureImages.firstOrNull { it.image == selectedImage }?.let { name.value = it.signature.name }
    }

    companion object {
        private const val SIGNATURES = "signatureImages"
        private const val SELECTED = "selectedImage"

        fun create() = SignatureViewModel(JvmBundle())

        fun create(signatureImages: List<SignatureImage>, selectedImage: Image) = SignatureViewModel(JvmBundle()
            .put(SIGNATURES, gson.toJson(signatureImages)).put(SELECTED, gson.toJson(selectedImage)))
    }
}
