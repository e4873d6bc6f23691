/*
 * Sends HTTP requests to the social network backend through OkHttp and hands every result to a
 * `(text, error, fromCache)` callback on the main thread. The public builders (`makeRequest`,
 * `upload`, `makePostUrlRequest` and the others) build a `Request` with the origin, timezone or
 * session-token headers it needs. They pass it to `handleResponse`, which enqueues the call and
 * decides whether to deliver, retry or stay silent. `retry` mutates the shared `RetryPolicy` and
 * reschedules `handleResponse`, so one policy object carries the attempt count across all attempts
 * of a request. GET requests can first run a cache-only lookup through `makeCachedRequest` and
 * `handleCacheResponse`, which report with `fromCache = true`. `clear` and `clearCacheWithUrl`
 * evict entries from the same disk cache directory.
 */
package com.telbelia.socialNetwork

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.model.profile.socialNetworkUser.SocialNetworkCurrentUser
import com.telbelia.socialNetwork.RequestMethod.DELETE
import com.telbelia.socialNetwork.RequestMethod.GET
import com.telbelia.socialNetwork.RequestMethod.POST
import com.telbelia.socialNetwork.RequestMethod.PUT
import com.services.FirebaseRemoteConfigService
import com.utils.ErrorHelper
import com.utils.JsonDecoder
import com.utils.extensions.CalendarKt
import app.config.AppDefaults
import mini.video.chat.MainApplication
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.UnknownHostException
import java.util.Calendar
import java.util.concurrent.TimeUnit

open class ApiHandler {
    /**
     * Main client for every call made in this class. It retries on connection failure, allows 10
     * seconds for connect, write and read, and keeps a 10 MB disk cache in the app cache
     * directory. Network responses stored here are what the cache-only lookups later read.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .retryOnConnectionFailure(true)
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .cache(
            Cache(MainApplication.appContext.cacheDir, 10L * 1024 * 1024) // 10 MB
        )
        .build()

    private val okHttpCacheClient: OkHttpClient = OkHttpClient.Builder()
        .cache(
            Cache(MainApplication.appContext.cacheDir, 10L * 1024 * 1024) // 10 MB
        )
        .build()

    /**
     * Cancels both queued and running calls whose tag equals the key. The key is set only by
     * `makeRequest` at 456, so untagged calls are never touched. A cancelled call ends in
     * `onFailure`, where the `isCanceled` check drops it silently, so the superseded caller gets
     * no callback at all.
     */
    private fun cancelCallRequestByTag(tag: String) {
        okHttpClient.dispatcher.queuedCalls().forEach {
            if (it.request().tag() == tag) {
                it.cancel()
            }
        }
        okHttpClient.dispatcher.runningCalls().forEach {
            if (it.request().tag() == tag) {
                it.cancel()
            }
        }
    }

    /**
     * Runs a cache-only request and delivers the body with the third callback argument `true`, so
     * callers can tell cached data from network data. Network failures and unsuccessful responses
     * produce no callback. With `onlyIfCached`, OkHttp answers 504 when no usable entry exists, so
     * a cache miss is simply silent.
     */
    private fun handleCacheResponse(
        request: Request,
        cacheResponse: ((String?, NetworkException?, Boolean) -> Unit)?,
    ) {
        // Uses the main client so that the lookup reads the same cache its network responses
        // filled.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // nothing to deliver when the cache lookup fails
            }

            override fun onResponse(call: Call, response: Response) {
                val mainHandler = Handler(Looper.getMainLooper())

                val myRunnable = Runnable {
                    if (response.isSuccessful) {
                        response.body?.let { body ->
                            try {
                                // Reading the body and running the callback both happen inside
                                // this try. A failure in either one is swallowed, and the caller
                                // just receives nothing from the cache.
                                cacheResponse?.invoke(body.string(), null, true)
                            } catch (e: Exception) {
                                // unreadable cached bodies are ignored
                            }
                        }
                    }
                }
                mainHandler.post(myRunnable)
            }
        })
    }

    /**
     * Enqueues the request and routes the outcome back to the main thread. With a null callback, a
     * failure never retries and nothing is delivered. `retryPolicy.retryCount` is the number of
     * attempts still allowed after this one: errors are either delivered or turned into another
     * attempt via `retry`.
     */
    private fun handleResponse(
        request: Request,
        originalResponse: ((String?, NetworkException?, Boolean) -> Unit)? = null,
        retryPolicy: RetryPolicy = RetryPolicy(),
        skipError: Boolean = false,
    ) {
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Every outcome is posted to the main looper, so callbacks may touch UI state
                // directly.
                val mainHandler = Handler(Looper.getMainLooper())
                val myRunnable = Runnable {
                    // Calls cancelled by `cancelCallRequestByTag` end here and are dropped without
                    // a callback.
                    if (call.isCanceled()) {
                        return@Runnable
                    }
                    e.message?.let { message ->
                        originalResponse?.let {
                            // An unknown host is reported with code 1 and any other I/O failure
                            // with code 0. The retry rules are the same for both.
                            if (e is UnknownHostException) {
                                // The error reaches the caller only on the last allowed attempt.
                                // For example, with `retryCount` 2, two more attempts run first
                                // and only the third failure is delivered.
                                if (retryPolicy.retryCount == 0) {
                                    originalResponse.invoke(
                                        null,
                                        ResponseException(
                                            message,
                                            1
                                        ),
                                        false,
                                    )
                                }
                                if (retryPolicy.retryCount > 0) {
                                    this@ApiHandler.retry(
                                        request,
                                        originalResponse,
                                        retryPolicy,
                                        skipError
                                    )
                                }
                            } else {
                                if (retryPolicy.retryCount == 0) {
                                    originalResponse.invoke(
                                        null,
                                        ResponseException(
                                            message,
                                            0
                                        ),
                                        false,
                                    )
                                }
                                if (retryPolicy.retryCount > 0) {
                                    this@ApiHandler.retry(
                                        request,
                                        originalResponse,
                                        retryPolicy,
                                        skipError
                                    )
                                }
                            }
                        }
                    } ?: originalResponse?.let {
                        // An exception without a message follows the same rule but is reported
                        // with a fixed message and code 0.
                        if (retryPolicy.retryCount > 0) {
                            this@ApiHandler.retry(
                                request,
                                originalResponse,
                                retryPolicy,
                                skipError
                            )
                        } else {
                            originalResponse.invoke(
                                null,
                                ResponseException(
                                    "ERROR! OkHttpClient onFailure returned exception",
                                    0
                                ),
                                false,
                            )
                        }
                    }
                }
                mainHandler.post(myRunnable)
            }

            override fun onResponse(call: Call, response: Response) {
                val mainHandler = Handler(Looper.getMainLooper())
                // The body is read here, on OkHttp's thread, never on the main thread; a body that
                // cannot be read is null.
                val text = try {
                    response.body?.string()
                } catch (e: IOException) {
                    null
                }
                val myRunnable = Runnable {
                    if (!response.isSuccessful) {
                        // The body can be read only once, so it was captured above for the error
                        // message.
                        val body = text ?: ""

                        // A 422 is delivered once and never retried, whatever the remaining count.
                        if (response.code == 422) {
                            originalResponse?.invoke(
                                null,
                                ResponseException(
                                    "ERROR! body:" + body + " " + response,
                                    response.code
                                ),
                                false,
                            )

                            return@Runnable
                        }

                        // Unlike network failures, each unsuccessful status is delivered on every
                        // attempt, even when a retry follows. For example, with `retryCount` 2 and
                        // three 500 responses, the callback receives three errors.
                        originalResponse?.invoke(
                            null,
                            ResponseException(
                                "ERROR! body:" + body + " " + response,
                                response.code,
                            ),
                            false,
                        )

                        // A 429 stops retrying only when there is a callback. Without one, the
                        // retry below still runs.
                        if (originalResponse != null && response.code == 429) {
                            return@Runnable
                        }
                        if (retryPolicy.retryCount > 0) {
                            this@ApiHandler.retry(request, originalResponse, retryPolicy, skipError)
                        }
                    } else {
                        // Success path. When the body is null, the elvis branch at 242 runs
                        // instead.
                        response.body?.let { body ->
                            originalResponse?.let {
                                // A body that could not be read is an error for the caller.
                                if (text == null) {
                                    originalResponse.invoke(
                                        null,
                                        ResponseException(
                                            "ERROR! unreadable body " + response,
                                            response.code
                                        ),
                                        false,
                                    )
                                    return@Runnable
                                }
                                try {
                                    // An exception thrown by the caller's callback is logged under
                                    // the "Error!" tag and not rethrown, so it cannot break the
                                    // posted runnable.
                                    originalResponse.invoke(text, null, false)
                                } catch (e: Exception) {
                                    Log.e(
                                        "Error!",
                                        e.toString()
                                    )
                                }
                            }
                        } ?: originalResponse?.let {
                            // A successful response without a body is retried while attempts
                            // remain. After that it ends without any callback.
                            if (retryPolicy.retryCount > 0) {
                                this@ApiHandler.retry(
                                    request,
                                    originalResponse,
                                    retryPolicy,
                                    skipError
                                )
                            }
                        }
                    }
                }
                mainHandler.post(myRunnable)
            }
        })
    }

    fun makeInitialLoginRequestWithoutToken(
        route: String,
        response: (String?, NetworkException?, Boolean) -> Unit,
        body: String = ""
    ) {
        // The login URL always carries `?v=4`, and the request deliberately has no `X-Api-Key`,
        // since no session token is required here.
        val url = "${FirebaseRemoteConfigService.firebaseRemoteConfigModel.urlConfig.socialURL}$route?v=4"
        // The offset returned by the calendar helper is sent as a string in `X-TZ-Offset`.
        val timeZoneOffset = CalendarKt.getTimeZoneOffset(Calendar.getInstance())

        // The default empty body still makes a POST, with an empty JSON-typed payload.
        val requestBody: RequestBody = body.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val request: Request = Request.Builder()
            .header("X-TZ-Offset", timeZoneOffset.toString())
            .header("Content-Type", "application/json")
            .header("X-Origin-id", "${AppDefaults.retryConfig.originId}")
            .url(url)
            .post(requestBody)
            .build()
        // Uses the default `RetryPolicy`, so retries follow whatever that type defines.
        handleResponse(request, response)

    }

    /**
     * Posts to an absolute URL with no origin or session headers.
     */
    fun makePostUrlRequest(url: String, body: String = "", response: (String?, NetworkException?, Boolean) -> Unit) {
        val requestBody = body.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()
        handleResponse(request, response)

    }

    /**
     * Plain GET on an absolute URL without any headers. OkHttp's `url(String)` throws
     * `IllegalArgumentException` for a string it cannot parse.
     */
    fun makeRequest(url: String, response: (String?, NetworkException?, Boolean) -> Unit) {
        val request = Request.Builder()
            .url(url)
            .build()
        handleResponse(request, response)
    }

    private fun makeCachedRequest(
        url: String,
        params: Map<String, Any?>?,
        f: ((String?, NetworkException?, Boolean) -> Unit)?,
    ) {
        // Query parameters are added in map order, exactly as in the GET branch of `makeRequest`.
        // Matching URLs let this lookup hit the entry that the network GET stored. A null value
        // becomes the text "null".
        val httpBuilder: HttpUrl.Builder = url.toHttpUrlOrNull()!!.newBuilder()
        params?.let {
            params.forEach { parameter ->
                httpBuilder.addQueryParameter(
                    parameter.key,
                    parameter.value.toString()
                )
            }
        }
        // Without a session token the lookup is skipped and the callback is not called.
        val sessionToken: String = SocialNetworkCurrentUser.session.data?.token ?: return

        // `onlyIfCached` keeps this request off the network. The `minFresh` and `maxStale` limits
        // decide which stored entries OkHttp accepts as a usable response.
        val cacheControl = CacheControl.Builder()
            .onlyIfCached()
            .minFresh(24, TimeUnit.HOURS)
            .maxStale(72, TimeUnit.HOURS)
            .build()

        val request: Request = Request.Builder()
            .url(httpBuilder.build())
            .header("X-Api-Key", sessionToken)
            .cacheControl(cacheControl)
            .build()
        handleCacheResponse(request, f)
    }

    /**
     * The first retry keeps the initial delay, because retryCount still equals maxRetryCount.
     * After that, the delay becomes retryMultiplier * retryDelay, capped at maxRetryDelay. For
     * example, with multiplier 2, delay 800 and maxRetryDelay 1000, the result is 1000 ms.
     */
    internal fun retry(
        request: Request,
        f: ((String?, NetworkException?, Boolean) -> Unit)? = null,
        retryPolicy: RetryPolicy = RetryPolicy(),
        statusChangeRetry: Boolean = false,
    ) {
        // The policy is mutated in place, so the new delay and the decremented count carry into
        // the next `handleResponse` and any later retry. For example, with multiplier 2, initial
        // delay 100 and max 1000, successive retries wait 100, 200, 400, 800 and then 1000 ms.
        if (retryPolicy.retryCount != retryPolicy.maxRetryCount) {
            var retryMilliseconds = (retryPolicy.retryMultiplier * retryPolicy.retryDelay).toLong()
            if (retryMilliseconds > retryPolicy.maxRetryDelay) {
                retryMilliseconds = retryPolicy.maxRetryDelay
            }
            retryPolicy.retryDelay = retryMilliseconds
        }
        retryPolicy.retryCount -= 1
        val mainHandler = Handler(Looper.getMainLooper())
        // The same immutable `Request` is reused for a new call once the delay expires on the main
        // looper. `statusChangeRetry` returns to `handleResponse` as `skipError`.
        mainHandler.postDelayed({
            handleResponse(request, f, retryPolicy, statusChangeRetry)
        }, retryPolicy.retryDelay)
    }

    fun makeRequest(
        requestMethod: RequestMethod? = GET,
        route: String,
        completionHandler: ((String?, NetworkException?, Boolean) -> Unit)?,
        parameters: Map<String, Any?>? = null,
        // for GET requests, delivers the cached copy of the previous response before the network result
        shouldCachePreviousResponse: Boolean = true,
        // skips the cached lookup for GET requests
        forceRefresh: Boolean = false,
        // for GET requests, serves only the cached data without a network request
        isCached: Boolean = false,
        requiresAuthorization: Boolean = true,
        deduplicationKey: String? = null,
        runInBackground: Boolean = false,
        customHeaders: Map<String, Any?>? = null,
        addURLPostfix: Boolean = false,

    ) {
        // A new request with a key supersedes any earlier call with that key. Only the network
        // call is tagged, so a pending cache lookup is not cancelled.
        deduplicationKey?.let { cancelCallRequestByTag(deduplicationKey) }
        val url = FirebaseRemoteConfigService.firebaseRemoteConfigModel.urlConfig.socialURL + route

        // Parameters are serialized to JSON for body methods. With no parameters the body is
        // empty. GET ignores this JSON and uses query parameters instead.
        val jsonParams = parameters?.let { jsonTrue ->
            JsonDecoder.decodeWithoutHTMLEscaping(jsonTrue)
        } ?: ""

        val sessionToken = SocialNetworkCurrentUser.session.data?.token

        // Without a token, an authorized request is never sent. The error is recorded and
        // delivered, but only when there is a callback; otherwise nothing happens at all.
        // Unauthorized requests simply go out without `X-Api-Key`.
        if (sessionToken == null && requiresAuthorization) {
            completionHandler?.let {
                ErrorHelper.INSTANCE.recordException(
                    Exception("makeRequest ERROR! makeRequest null sessionToken")
                )
                completionHandler.invoke(
                    null,
                    RequestException("ERROR! makeRequest null sessionToken"),
                    false,
                )
            }
        } else {
            val builder: Request.Builder = Request.Builder()
                .header("X-Origin-id", "${AppDefaults.retryConfig.originId}")
            // `header` replaces earlier values. A custom `X-Origin-id` therefore overrides the
            // default, while `X-Api-Key` at 394 overrides any custom one. Null header values
            // become the text "null".
            customHeaders?.forEach { item ->
                builder.header(item.key, item.value.toString())
            }
            sessionToken?.let { builder.header("X-Api-Key", sessionToken) }
            // Each branch configures the shared builder in place. The request actually sent is the
            // one built at 458.
            when (requestMethod) {
                POST -> {
                    val body = jsonParams.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                    builder
                        .header("Content-Type", "application/json")
                        .url(url)
                        .post(body)
                        .build()

                }

                PUT -> {
                    val body = jsonParams.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                    builder
                        .header("Content-Type", "application/json")
                        .url(url)
                        .put(body)
                        .build()

                }

                DELETE -> {
                    val body = jsonParams.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                    builder
                        .header("Content-Type", "application/json")
                        .url(url)
                        .delete(body)
                        .build()

                }

                GET -> {
                    // `!!` throws when the base URL plus route is not a valid HTTP URL.
                    val httpBuilder: HttpUrl.Builder = url.toHttpUrlOrNull()!!.newBuilder()
                    parameters?.let {
                        parameters.forEach { parameter ->
                            httpBuilder.addQueryParameter(
                                parameter.key,
                                parameter.value.toString()
                            )
                        }
                    }

                    // Unless forceRefresh is set or shouldCachePreviousResponse is off, the cached copy
                    // is delivered first (if present), then the network result, so the callback may
                    // fire twice.
                    if (!forceRefresh && shouldCachePreviousResponse) makeCachedRequest(
                        url = url,
                        params = parameters,
                        f = completionHandler
                    )
                    // Cache-only mode returns before any network call. If `forceRefresh` is also
                    // set or `shouldCachePreviousResponse` is off, no lookup ran either, so the
                    // callback is never invoked.
                    if (isCached) {
                        return
                    }
                    builder
                        .url(httpBuilder.build())
                        .build()
                }

                else -> {}
            }
            deduplicationKey?.let {
                // OkHttp's `tag()` returns this string, which is what `cancelCallRequestByTag`
                // compares against.
                builder.tag(deduplicationKey)
            }
            // `runInBackground` is passed on as `skipError`, and retries use a default
            // `RetryPolicy`.
            handleResponse(
                builder.build(),
                completionHandler,
                skipError = runInBackground
            )
        }
    }

    fun upload(
        route: String,
        multipartFieldName: String,
        parameters: Map<String, Any?>?,
        multipartImage: Bitmap,
        completionHandler: (String?, NetworkException?, Boolean) -> Unit,
    ) {
        // route (the user id) is placed directly after "users", so any separator has to be part of
        // route or multipartFieldName.
        val url = "${FirebaseRemoteConfigService.firebaseRemoteConfigModel.urlConfig.socialURL}users$route$multipartFieldName"

        // Without a session token the upload is dropped and the callback is never called.
        val sessionToken: String = SocialNetworkCurrentUser.session.data?.token ?: return

        val stream = ByteArrayOutputStream()
        // The whole bitmap is encoded as JPEG at quality 100 into memory before being attached.
        multipartImage.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val byteArray: ByteArray = stream.toByteArray()
        val multipartBodyBuilder = MultipartBody.Builder()

        // Without parameters the image goes in a "photo" part. With parameters it goes in an
        // "avatar" part along with crop x, y and size fields, and any missing key is sent as
        // "null".
        if (parameters == null) {
            multipartBodyBuilder.addFormDataPart(
                "photo",
                "photo.jpeg",
                byteArray.toRequestBody("image/jpeg".toMediaTypeOrNull())
            )
        } else {
            multipartBodyBuilder.addFormDataPart("croppedAvatarParams[x]", parameters["x"].toString())
            multipartBodyBuilder.addFormDataPart("croppedAvatarParams[y]", parameters["y"].toString())
            multipartBodyBuilder.addFormDataPart("croppedAvatarParams[size]", parameters["size"].toString())
            multipartBodyBuilder.addFormDataPart(
                "avatar",
                "photo.jpeg",
                byteArray.toRequestBody("image/jpeg".toMediaTypeOrNull())
            )
        }

        val requestBody = multipartBodyBuilder.build()

        val request = Request.Builder()
            .url(url)
            .header("X-Api-Key", sessionToken)
            .post(requestBody)
            .build()
        handleResponse(request, completionHandler)
    }

    /**
     * Opens a fresh cache over the same directory and evicts every stored entry through the
     * `urls()` iterator. The throwaway client exists only to reach that cache.
     */
    fun clear() {
        val cache: MutableIterator<String>?
        OkHttpClient.Builder()
            .cache(
                Cache(MainApplication.appContext.cacheDir, 10L * 1024 * 1024)
            )
            .build()
            .cache?.apply {
                cache = urls()
                cache.let { iterator ->
                    while (iterator.hasNext()) {
                        iterator.next()
                        iterator.remove()
                    }
                }
            }
    }

    fun clearCacheWithUrl(route: String) {
        // The route is matched by substring, so "feed" also removes ".../feed?page=2" or
        // ".../feedback", whichever is listed first.
        val url = "${FirebaseRemoteConfigService.firebaseRemoteConfigModel.urlConfig.socialURL}$route"
        val cache: MutableIterator<String>?

        OkHttpClient.Builder()
            .cache(
                Cache(MainApplication.appContext.cacheDir, 10L * 1024 * 1024)
            )
            .build()
            .cache?.apply {
                cache = urls()
                cache.let { iterator ->
                    // removes the first cached entry that matches the route
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        if (next.contains(url)) {
                            iterator.remove()
                            break
                        }
                    }
                }
            }
    }
}
