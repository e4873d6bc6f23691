/*
 * Like the two-argument base but built on ContinuationImpl with an arity given at construction;
 * toString renders a lambda while completion is null.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

// Suspend lambda whose arity is given on construction
abstract class SuspendLambdaN(
    override val arity: Int,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion), FunctionBase<Any?> {
    override fun toString(): String = if (completion == null) Reflection.renderLambdaToString(this) else super.toString()
}
