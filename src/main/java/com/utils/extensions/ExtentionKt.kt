/*
 * Extension functions for Android views: one gives a view a rounded, coloured shadow background,
 * and two enlarge a view's touch area through its parent. setShadow builds a ShapeDrawable whose
 * paint draws the fill colour and a shadow layer, then wraps it in an inset LayerDrawable that
 * becomes the view's background. The hit-area functions convert dp to pixels and install a
 * TouchDelegate on the parent after its next layout pass.
 */
@file:JvmName("ExtentionKt")

package com.utils.extensions

import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.TouchDelegate
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

/**
 * @post : utility extension functions
 */

fun View.setShadow(
    @ColorRes shadowColorRes: Int,
    @DimenRes radiusRes: Int,
    @DimenRes offsetRes: Int,
    gravity: Int = Gravity.BOTTOM,
    @ColorRes backgroundColorRes: Int = 0
) {
    val resources = context.resources

    // The fill colour must come from either a resource or an existing ColorDrawable; any other
    // background is rejected.
    if (background == null && backgroundColorRes == 0) {
        throw RuntimeException("Pass backgroundColorResource or use setBackground")
    } else if (background != null && background !is ColorDrawable) {
        throw RuntimeException("${background.javaClass.name} is not supported, set background as ColorDrawable or pass background as a resource")
    }

    val radius = resources.getDimension(radiusRes)
    val offset = resources.getDimension(offsetRes).toInt()
    val shadowColor = ContextCompat.getColor(context, shadowColorRes)
    // A non-zero resource takes precedence over the current ColorDrawable colour.
    val backgroundColor = when (backgroundColorRes) {
        0 -> (background as ColorDrawable).color
        else -> ContextCompat.getColor(context, backgroundColorRes)
    }

    val radii = FloatArray(8)
    repeat(8) { radii[it] = radius }

    // Integer division truncates toward zero, e.g. offset 10 with LEFT gives dx -3.
    val dx: Int = when (gravity) {
        Gravity.LEFT -> offset * -1 / 3
        Gravity.RIGHT -> offset / 3
        else -> 0
    }

    val dy: Int = when (gravity) {
        Gravity.TOP -> offset * -1 / 3
        Gravity.BOTTOM -> offset / 3
        Gravity.CENTER -> 0
        else -> offset / 2
    }

    val shadowDrawable = ShapeDrawable()
    shadowDrawable.paint.also {
        it.color = backgroundColor
        it.setShadowLayer((radius / 3), dx.toFloat(), dy.toFloat(), shadowColor)
    }
    shadowDrawable.shape = RoundRectShape(radii, null, null)

    // Below API 28 a paint shadow layer is only drawn with software rendering.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, shadowDrawable.paint)
    }

    val layerDrawable = LayerDrawable(arrayOf(shadowDrawable)).apply {
        // With offset 12 the insets are 12 left and right and 24 top and bottom, which leaves room
        // inside the bounds for the shadow.
        setLayerInset(0, offset, offset * 2, offset, offset * 2)
    }

    background = layerDrawable
}

/**
 * @info : Increase/expanding the touch area of view
 * @param : size -> area in dp which increase to view
 */
fun View.increaseHitArea(size: Float) {
    val displayMatrix = Resources.getSystem().displayMetrics
    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, displayMatrix).toInt()
    // This throws if the view is not attached to a View parent.
    val mParentView = parent as View
    // Posting waits for layout so getHitRect returns real bounds, e.g. 8 dp at density 2 widens
    // each side by 16 px.
    mParentView.post {
        val increasedArea = Rect()
        getHitRect(increasedArea)
        increasedArea.top -= px
        increasedArea.left -= px
        increasedArea.bottom += px
        increasedArea.right += px
        // A parent holds one TouchDelegate, so a later call for a sibling replaces this one.
        mParentView.touchDelegate = TouchDelegate(increasedArea, this)
    }
}

/**
 * @info : Increase/expanding the bottom touch area of view
 * @param : size -> area in dp which increase to view
 */
fun View.increaseBottomHitArea(size: Float) {
    val displayMatrix = Resources.getSystem().displayMetrics
    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, displayMatrix).toInt()
    val mParentView = parent as View
    mParentView.post {
        val increasedArea = Rect()
        getHitRect(increasedArea)
        increasedArea.bottom += px
        mParentView.touchDelegate = TouchDelegate(increasedArea, this)
    }
}
