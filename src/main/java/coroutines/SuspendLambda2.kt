/*
 * Base for two-argument suspend lambdas: arity is fixed at two, and toString uses the lambda
 * renderer until a completion continuation is attached.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

// Suspend lambda whose arity is always two
abstract class SuspendLambda2(
    completion: Continuation<Any?>?
) : BaseContinuation(completion), FunctionBase<Any?> {
    override val arity: Int = 2
    override fun toString(): String = if (completion == null) Reflection.renderLambdaToString(this) else super.toString()
}
