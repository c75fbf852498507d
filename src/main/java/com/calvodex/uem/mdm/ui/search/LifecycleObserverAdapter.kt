/*
 * Wraps a Kotlin function as an Observer that passes each change to it. Equality and hashCode both
 * go by the wrapped function, so two wrappers around the same function compare equal.
 */
package com.calvodex.uem.mdm.ui.search

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class LifecycleObserverAdapter(private val function: Function1<Any?, Unit>) : Observer<Any?>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
