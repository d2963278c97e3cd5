/*
 * Builds navigation directions for next_action: the private constructor forces callers through the
 * companion factory, which wraps a repository type and a template sketch id in an argument bundle.
 */
package com.torvino.epiccats.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.torvino.epiccats.R

class MySketchesFragmentDirections private constructor() {
    private data class NextAction(val repositoryType: Int,val templateSketchId:Int = -1) : NavDirections {
        override val actionId = R.id.next_action
        override val arguments: Bundle
            get() {
                // A new Bundle is built on every read; templateSketchId is -1 when the caller
                // omits it.
                val result = Bundle()
                result.putInt("templateSketchId", this.templateSketchId)
                result.putInt("repositoryType", this.repositoryType)
                return result
            }
    }

    companion object {
        fun nextAction(repositoryType: Int,templateSketchId:Int = -1): NavDirections = NextAction(repositoryType,templateSketchId)
    }
}
