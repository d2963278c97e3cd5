/*
 * Adapts a plain lambda into a LiveData Observer whose equals and hashCode come from the wrapped
 * function, so two wrappers around the same lambda compare equal.
 */
package com.torvino.epiccats.fragments

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit) :
    Observer<T>,
    FunctionAdapter {
    override fun onChanged(value: T) = function(value)
    override fun equals(other: Any?) =
        other is Observer<*> && other is FunctionAdapter &&
            functionDelegate == other.functionDelegate

    override fun getFunctionDelegate() = function
    override fun hashCode() = functionDelegate.hashCode()
}
