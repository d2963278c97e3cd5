package com.torvino.epiccats.adapters

import android.view.View

/**
 * Reports a click or long click with the row's adapter position.
 */
interface ItemClickListener{
    fun onClickItem(view: View, adapterPosition:Int)
    fun onLongClickItem(view: View, adapterPosition:Int)
}
