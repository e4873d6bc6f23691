/*
 * Decides asynchronously whether the device appears to be on a VPN by loading an image from a
 * remote-config URL with Glide and reading the alpha of its top-left pixel. The result reaches a
 * VPNCheckHandler on the UI thread: complete(result, false) when the image loads, and
 * complete(false, true) when the load fails. If the context cannot host a Glide request, the
 * handler is never called.
 */
package com.telbelia.http

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.services.FirebaseRemoteConfigService
import com.utils.ThreadUtils
import com.utils.extensions.isValidGlideContext
import java.util.Date

object VPNCheck {
    fun isVPN(context: Context, handler: VPNCheckHandler) {
        if (!context.isValidGlideContext()) {
            return
        }
        // The timestamp query parameter makes each URL unique, so a cached response from an
        // earlier check is not reused.
        val path =
            "${FirebaseRemoteConfigService.firebaseRemoteConfigModel.urlConfig.vpnURL}/images/background.png?t=${Date().time}"
        // The top-left pixel counts as transparent when its alpha is below this value
        val threshold = 38.25
        val requests = Glide.with(context)
        // Skipping the memory cache forces a fresh decode, and submit() starts the load without
        // binding it to a view.
        requests.asBitmap().apply(RequestOptions.skipMemoryCacheOf(true)).load(path)
            .addListener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    ThreadUtils.runOnUiThread(
                        Runnable {
                            handler.complete(false, true)
                        }
                    )
                    // Returning false lets Glide carry on with its normal failure handling.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    ThreadUtils.runOnUiThread(
                        Runnable {
                            handler.complete(Color.alpha(resource.getPixel(0, 0)) < threshold, false)
                            // the pixel is read, so the bitmap and the request go back to Glide
                            requests.clear(target)
                        }
                    )
                    return false
                }
            }).submit()
    }

    interface VPNCheckHandler {
        fun complete(isVPN: Boolean, failed: Boolean)
    }
}
