/*
 * Pairs a SmartPathEx with an optional bitmap and reports that path's id.
 */
package com.torvino.epiccats.model

import android.graphics.Bitmap

class SketchCardEx constructor(var path: SmartPathEx){
    val id: Int
        get() = path.id
    var image: Bitmap? = null
}
