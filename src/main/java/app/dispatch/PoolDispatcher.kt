/*
 * Sends every task to the scheduler owned by CoroutineContextType with
 * SchedulerConfig.taskContext; dispatch and dispatchYield differ only in the boolean flag passed.
 */
package app.dispatch

import app.async.Dispatcher
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.e0_2

object PoolDispatcher : Dispatcher() {
    override fun dispatch(coroutineContext: CoroutineContext, function: Runnable) = CoroutineContextType.scheduler.dispatch(function, SchedulerConfig.taskContext, false)

    override fun dispatchYield(coroutineContext: CoroutineContext, function: Runnable) = CoroutineContextType.scheduler.dispatch(function, SchedulerConfig.taskContext, true)

    override fun limitedParallelism(each: Int): Dispatcher {
        e0_2.d(each)
        // The threshold is maxPoolSize rather than corePoolSize, so with maxPoolSize 64 a limit of
        // 8 goes to the superclass.
        return if (each >= SchedulerConfig.maxPoolSize) this else super.limitedParallelism(each)
    }
}
