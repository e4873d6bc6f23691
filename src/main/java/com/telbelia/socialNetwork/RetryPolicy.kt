package com.telbelia.socialNetwork

/**
 * Request retry policy
 *
 * @property maxRetryCount count of attempts to requesting data
 * @property retryCount count of current retries (initially equal to maxRetryCount)
 * @property retryDelay delay before next retry
 * @property retryMultiplier multiplier for calculating next delay
 * @property maxRetryDelay maximum delay before next retry
 */
class RetryPolicy(
        val maxRetryCount: Int = 5,
        var retryCount: Int = maxRetryCount,
        var retryDelay: Long = 1000L,
        val retryMultiplier: Float = 1.5f,
        val maxRetryDelay: Long = 3000L
)
