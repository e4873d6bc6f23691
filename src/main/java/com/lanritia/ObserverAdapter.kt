package com.lanritia

import androidx.lifecycle.Observer

/**
 * Equality follows the wrapped function, so a new wrapper of the same function matches one already
 * registered.
 */
internal class ObserverAdapter(private val function: Function1<Any?, Unit>) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    // Two adapters are equal when they wrap the same function.
    override fun equals(other: Any?): Boolean =
        other is ObserverAdapter && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
