/*
 * Hosts a themed collapse bar whose inner tap area is exposed so callers can attach a click
 * listener. The bar also turns its arrow image to match the current orientation whenever the
 * view's size changes.
 */
package com.ui.minichat.views

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.view.ContextThemeWrapper

import com.utils.DrawableUtils
import com.utils.VersionChecker

import mini.video.chat.R

class BottomCollapseView(context: Context, attrs:AttributeSet?): FrameLayout(context, attrs){
    private lateinit var mainView:View
    private lateinit var arrowImageView:ImageView
    lateinit var interactionFrameLayout:FrameLayout
    init {
        // Inflating through a wrapper with the splash style makes the layout's theme attributes
        // resolve against that style rather than the host's theme.
        val selectedContext: Context = ContextThemeWrapper(context, R.style.SplashTheme)
        mainView = View.inflate(selectedContext, R.layout.bottom_collapse_layout,null)
        addView(mainView)
        arrowImageView = mainView.findViewById(R.id.arrowImageView)
        interactionFrameLayout = mainView!!.findViewById(R.id.interactionFrameLayout)
        if(VersionChecker.checkIsLollipopOrUp()){
            val intColor = context.resources.getColor(R.color.colorPrimary)
            // Adaptive ripple background in the primary color
            interactionFrameLayout.background = DrawableUtils.getAdaptiveRippleDrawable(intColor, intColor, 0);
        }
    }
    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val orientation = resources.configuration.orientation
        val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE
        // A rotation triggers a size change, so the arrow points sideways (90°) in landscape and
        // is flipped (180°) otherwise.
        arrowImageView.rotation = if(isLandscape) {90f} else {180f}
    }
}
