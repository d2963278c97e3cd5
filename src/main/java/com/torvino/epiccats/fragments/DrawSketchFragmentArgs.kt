/*
 * Holds the arguments of the sketch-drawing screen and moves them to and from a Bundle or a
 * SavedStateHandle under the keys "repositoryType" and "templateSketchId". Each to/from pair uses
 * the same keys, so a round trip gives back an equal object. repositoryType is required, so both
 * factories throw IllegalArgumentException when it is absent, while templateSketchId falls back to
 * -1.
 */
package com.torvino.epiccats.fragments

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class DrawSketchFragmentArgs(
    val repositoryType: Int,
    val templateSketchId: Int = -1
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("templateSketchId", this.templateSketchId)
        result.putInt("repositoryType", this.repositoryType)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["templateSketchId"] = this.templateSketchId
        result["repositoryType"] = this.repositoryType
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DrawSketchFragmentArgs {
            // Makes the Bundle unparcel its contents with this class's loader.
            bundle.classLoader = DrawSketchFragmentArgs::class.java.classLoader
            val __templateSketchId : Int
            // The key is checked first because getInt on an absent key would return 0, not the -1
            // default.
            if (bundle.containsKey("templateSketchId")) {
                __templateSketchId = bundle.getInt("templateSketchId")
            } else {
                __templateSketchId = -1
            }
            val __repositoryType : Int
            if (bundle.containsKey("repositoryType")) {
                __repositoryType = bundle.getInt("repositoryType")
            } else {
                throw IllegalArgumentException("Required argument \"repositoryType\" is missing and does not have an android:defaultValue")
            }
            return DrawSketchFragmentArgs(__repositoryType, __templateSketchId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
            DrawSketchFragmentArgs {
            val __templateSketchId : Int?
            if (savedStateHandle.contains("templateSketchId")) {
                // The key can be present with a null value, and that case throws instead of
                // falling back to -1.
                __templateSketchId = savedStateHandle["templateSketchId"]
                if (__templateSketchId == null) {
                    throw
                        IllegalArgumentException("Argument \"templateSketchId\" of type integer does not support null values")
                }
            } else {
                __templateSketchId = -1
            }
            val __repositoryType : Int?
            if (savedStateHandle.contains("repositoryType")) {
                // Unlike templateSketchId, this argument has no fallback, so both a null value and
                // a missing key fail.
                __repositoryType = savedStateHandle["repositoryType"]
                if (__repositoryType == null) {
                    throw
                        IllegalArgumentException("Argument \"repositoryType\" of type integer does not support null values")
                }
            } else {
                throw
                    IllegalArgumentException("Required argument \"repositoryType\" is missing and does not have an android:defaultValue")
            }
            return DrawSketchFragmentArgs(__repositoryType, __templateSketchId)
        }
    }
}
