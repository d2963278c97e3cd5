/*
 * Returns the fragment's arguments Bundle when invoked, and throws IllegalStateException if the
 * fragment has none.
 */
package com.torvino.epiccats.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment

class NavArgsBundleProvider(private val navArgsFragment: Fragment) : () -> Bundle {

    override operator fun invoke(): Bundle = navArgsFragment.arguments
        ?: throw IllegalStateException("Fragment $navArgsFragment has null arguments")
}
