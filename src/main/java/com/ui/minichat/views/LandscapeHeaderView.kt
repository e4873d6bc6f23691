/*
 * Hosts a header layout inflated under the splash theme and exposes its title text and background
 * frame as public fields, so callers can set text and color directly.
 */
package com.ui.minichat.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper

import mini.video.chat.R

class LandscapeHeaderView(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs) {
    lateinit var headerTextView:TextView
    lateinit var backgroundFrameLayout: FrameLayout
    init {
        val selectedContext:Context = ContextThemeWrapper(context, R.style.SplashTheme)
        val view = inflate(selectedContext, R.layout.header_for_landscape, null)
        addView(view)

        // The layout must contain both ids, or construction fails when the lateinit fields are
        // assigned.
        headerTextView = view.findViewById(R.id.headerTextView)
        backgroundFrameLayout = view.findViewById(R.id.background)
    }
}
