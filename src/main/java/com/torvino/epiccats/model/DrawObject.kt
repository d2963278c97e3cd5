/*
 * Holds an item's id, name and optional bitmap; id defaults to 0.
 */
package com.torvino.epiccats.model

import android.graphics.Bitmap

data class DrawObject(
    var id: Int = 0,
    var name: String,
    var image: Bitmap?
)
