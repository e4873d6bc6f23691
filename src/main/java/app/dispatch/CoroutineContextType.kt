/*
 * Singleton scheduler-backed dispatcher sized from SchedulerConfig that refuses to close and
 * returns itself for parallelism limits at or above corePoolSize.
 */
package app.dispatch

import app.async.Dispatcher
import kotlin.jvm.internal.e0_2

object CoroutineContextType: SchedulerDispatcher(SchedulerConfig.idleWorkerKeepAliveNs, SchedulerConfig.schedulerName, SchedulerConfig.corePoolSize, SchedulerConfig.maxPoolSize) {
    override fun limitedParallelism(each: Int): Dispatcher {
        e0_2.d(each)
        // With corePoolSize 4, a limit of 4 or 8 returns this, while 2 goes to the superclass.
        return if (each >= SchedulerConfig.corePoolSize) this
        else super.limitedParallelism(each)
    }

    override fun toString(): String = "Dispatchers.Default"

    override fun close(): Unit = throw UnsupportedOperationException("Dispatchers.Default cannot be closed")
}
