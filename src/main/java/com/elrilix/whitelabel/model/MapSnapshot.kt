package com.elrilix.whitelabel.model

import java.io.File

/** A place picked on the map: its address, position and a picture of the map around it. */
data class MapSnapshot(val address: String? = null, val lat: Double? = null, val lng: Double? = null, val image: Image? = null) {

    val isValid: Boolean get() = hasValidAddress() || hasValidImage()

    fun hasValidAddress() = !address.isNullOrBlank()

    fun hasValidImage() = image?.url != null || image?.filename?.let { File(it).exists() } == true

    fun toLoggedString() = "MapSnapshot(address=$address, lat=$lat, lng=$lng, image=${image?.filename ?: image?.url})"
}
