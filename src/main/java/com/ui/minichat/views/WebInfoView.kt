/*
 * Shows web content inside a card beneath a header, inflated from a layout under a fixed theme.
 * Construction finds the child views, makes the WebView background transparent, enables JavaScript
 * and hands a top-padding value to a WebPaddingClient. The card and its container are then styled
 * by applyTabletLayout, which runs again on every configuration change so that a rotation picks up
 * the padding for the new orientation. setHeaderText writes straight into the header's text view.
 */
package com.ui.minichat.views

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.appcompat.view.ContextThemeWrapper
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.utils.DeviceInfoUtil
import com.utils.extensions.toDp
import com.utils.extensions.toPx
import com.wang.avi.AVLoadingIndicatorView

import kotlin.jvm.internal.Ref

import app.ui.listeners.WebPaddingClient

import mini.video.chat.R

class WebInfoView(context: Context, attrs: AttributeSet?) : FrameLayout(
        context, attrs) {

    lateinit var webView: WebView
    lateinit var headerView: HeaderView
    lateinit var spinner: AVLoadingIndicatorView
    private val tabletConstraintLayout: ConstraintLayout
    private val cardView: CardView
    private lateinit var mainView: View

    init {
        // Inflating through the wrapper layers R.style.SplashTheme over the caller's theme for
        // every inflated child.
        val contextThemeWrapper: Context = ContextThemeWrapper(context, R.style.SplashTheme)
        mainView = View.inflate(contextThemeWrapper, R.layout.web_info_layout_fragment, null)
        this.addView(mainView)

        webView = mainView.findViewById<WebView>(R.id.webView)
        webView.setBackgroundColor(Color.TRANSPARENT)
        headerView = mainView.findViewById<HeaderView>(R.id.headerView)
        spinner = mainView.findViewById(R.id.spinnerKit)
        tabletConstraintLayout = mainView.findViewById(R.id.tabletConstraintLayout)
        cardView = mainView.findViewById(R.id.webCardView)
        webView.getSettings().setJavaScriptEnabled(true)

        // The value is boxed in an IntRef so one mutable holder can be handed to the client; 44 is
        // the fallback kept when the lookup below throws.
        val webPadding = Ref.IntRef()
        webPadding.element = 44

        try //Calculate ActionBar height
        {
            val tv: TypedValue = TypedValue()
            // The attribute is resolved against the theme of the passed context, not the
            // SplashTheme wrapper used for inflation.
            context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)
            // The pixel height is converted with toDp and 20 is added: if toDp yields 56, the
            // padding becomes 76.
            webPadding.element = getResources()
                    .getDimensionPixelSize(tv.resourceId)
                    .toDp + 20
        } catch (e: Exception) {
        }

        // The padding is settled before the client is built, so the client sees the computed or
        // the fallback value.
        webView.setWebViewClient(WebPaddingClient(this, webPadding))

        applyTabletLayout()
    }

    fun applyTabletLayout() {
        // Both branches set the card radius, its top margin and the container padding, so each
        // call fully overwrites what an earlier call set.
        if (DeviceInfoUtil.INSTANCE.isTablet()) {
            val orientation: Int = getResources().getConfiguration().orientation

            var isLandscape: Boolean
            isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE

            // vars
            val topPadding: Int = getResources()
                    .getDimension(R.dimen.tablet_top_padding)
                    .toInt()
            val horizontalPadding: Int = getResources()
                    .getDimension(R.dimen.tablet_horizontal_padding)
                    .toInt()
            val headerToContentPadding: Int = getResources()
                    .getDimension(R.dimen.tablet_header_to_content_padding)
                    .toInt()

            // top
            if (!isLandscape) {
                tabletConstraintLayout.setPadding(topPadding, horizontalPadding, topPadding, 0)
            } else {
                tabletConstraintLayout.setPadding(horizontalPadding, topPadding, horizontalPadding, 0)
            }

            //header
            val params: ConstraintLayout.LayoutParams = cardView.layoutParams as ConstraintLayout.LayoutParams
            // The radius is 4 converted with toPx; assigning layoutParams back makes the new top
            // margin take effect.
            cardView.setRadius(4.toPx.toFloat())
            params.topMargin = headerToContentPadding
            cardView.layoutParams = params
        } else {
            val params: ConstraintLayout.LayoutParams = cardView.layoutParams as ConstraintLayout.LayoutParams
            cardView.setRadius(0f)
            params.topMargin = 0
            cardView.layoutParams = params

            tabletConstraintLayout.setPadding(0, 0, 0, 0)
        }
    }


    fun setHeaderText(text: String) {
        headerView.headerTextView.setText(text)
    }

    /**
     * Re-running the layout here is what updates the paddings after a rotation without recreating
     * the view.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        applyTabletLayout()
    }
}
