/*
 * A drawing screen titled "Sketch", always created with an empty bundle and nothing else.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.viewmodel.draw.DrawViewModel

class SketchViewModel(bundle: JvmBundle) : DrawViewModel(bundle, "Sketch") {
    companion object {
        fun create() = SketchViewModel(JvmBundle())
    }
}
