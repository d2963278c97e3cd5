/*
 * Keeps the current sketch, an error and the draw objects in one lazily created shared instance
 * that any caller can reach through getInstance.
 */
package com.torvino.epiccats.services

import com.torvino.epiccats.model.DrawObject
import com.torvino.epiccats.model.SmartPathEx

class WorkStorage private constructor() {
    companion object {
        @Volatile
        private var instance: WorkStorage? = null

        fun getInstance(): WorkStorage {
            // Double-checked locking means only one instance is created, and @Volatile makes that
            // write visible to other threads.
            return instance ?: synchronized(this) {
                instance ?: WorkStorage().also { instance = it }
            }
        }
    }

    var error: ErrorType? = null

    // Stores a copy so later edits to the caller's path don't leak in
    var sketch: SmartPathEx? = null
        get() = field
        set(value) {
            // Assigning null throws here because of !!.
            field = value!!.copy()
        }

    var drawObjects: List<DrawObject> = listOf()
}
