package com.elrilix.whitelabel.model

/** A sketch's picture and its title. */
data class SketchImage(val image: Image, val sketch: Sketch)

data class Sketch(val name: String)
