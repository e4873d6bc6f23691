/*
 * When a page finishes loading, injects JavaScript that sets the page body's bottom padding to
 * config's pixel value. That value is read at that moment, not at construction.
 */
package app.ui.listeners

import android.webkit.WebView
import android.webkit.WebViewClient
import com.ui.minichat.views.WebInfoView
import kotlin.jvm.internal.Ref

class WebPaddingClient(val view: WebInfoView, val config: Ref.IntRef) : WebViewClient() {

    override fun onPageFinished(webView: WebView, url: String) {
        view.webView.loadUrl(
            "javascript:(function(){ document.body.style.paddingBottom = '" + config.element + "px'})();"
        )
    }
}
