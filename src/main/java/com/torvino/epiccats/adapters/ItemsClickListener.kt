package com.torvino.epiccats.adapters

import android.view.View

/**
 * Reports a click or long click together with sketch ids.
 */
interface ItemsClickListener {
    fun onClickItem(view: View, sketchIds: List<Int>)
    fun onLongClickItem(view: View, sketchIds: List<Int>)
}
