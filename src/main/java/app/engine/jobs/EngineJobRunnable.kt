/*
 * Runs on an executor to deliver a finished EngineJob's outcome to one SingleRequest. If
 * callbackType equals CALLBACK_LOAD_FAILED, it reports the job's exception through onLoadFailed;
 * otherwise it hands over the job's engineResource through onResourceReady. Both paths lock the
 * request's requestLock and then the job, and deliver only if the callback is still in the job's
 * callback list. Any error thrown by the request is wrapped in CallbackException. Each path ends
 * by decrementing the job's pending callbacks, unless delivery throws.
 */
package app.engine.jobs

import app.request.ResourceCallback
import app.request.SingleRequest
import com.bumptech.glide.load.engine.GlideException

/** Responsible for publishing the results of an [EngineJob]. */
class EngineJobRunnable(
    private val job: EngineJob<*>,
    private val callback: ResourceCallback,
    private val callbackType: Int,
) : Runnable {
    /**
     * Any callbackType other than 0, such as 1, takes the resource path.
     */
    override fun run() {
        if (callbackType == CALLBACK_LOAD_FAILED) {
            runJob()
        } else {
            runCallback()
        }
    }

    private fun runJob() {
        // The callback must be a SingleRequest, or this cast throws ClassCastException.
        val request = callback as SingleRequest<*>
        request.stateVerifier.throwIfRecycled()
        // Locks are taken request first, then job, in both paths.
        synchronized(request.requestLock) {
            synchronized(job) {
                // Only notify the callback while it is still registered with the job.
                if (job.cbs.callbacksAndExecutors.contains(
                        ResourceCallbackAndExecutor(callback, kotlin.jvm.internal.e0_2.c_2)
                    )
                ) {
                    try {
                        val exception: GlideException? = job.exception
                        request.onLoadFailed(exception, 5)
                    } catch (t: Throwable) {
                        throw CallbackException(t)
                    }
                }
                // Runs whether or not the callback was still registered, but is skipped when
                // onLoadFailed throws.
                job.decrementPendingCallbacks()
            }
        }
    }

    private fun runCallback() {
        val request = callback as SingleRequest<*>
        request.stateVerifier.throwIfRecycled()
        synchronized(request.requestLock) {
            synchronized(job) {
                // Only notify the callback while it is still registered with the job.
                if (job.cbs.callbacksAndExecutors.contains(
                        ResourceCallbackAndExecutor(callback, kotlin.jvm.internal.e0_2.c_2)
                    )
                ) {
                    // Acquires the resource for this request before handing it over.
                    job.engineResource.acquire()
                    try {
                        request.onResourceReady(job.engineResource, job.dataSource, job.isLoadedFromAlternateCacheKey)
                    } catch (t: Throwable) {
                        throw CallbackException(t)
                    }
                    // Done only after a successful delivery, so this callback is dropped from the
                    // job's list.
                    job.removeCallback(callback)
                }
                job.decrementPendingCallbacks()
            }
        }
    }

    companion object {
        const val CALLBACK_LOAD_FAILED = 0
    }
}
