@file:JvmName("ViewPager2Kt")

package com.utils.extensions

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * @info : This function use for reduce drag sensitivity of viewpager2
 */
fun ViewPager2.reduceDragSensitivity() {

    //ViewPager2 adapter was implemented by recyclerview so we can access private fields of recyclerview
    //with the help of java reflections
    try {
        //retrive instance of child field
        val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView").apply {
            isAccessible = true
        }
        val recyclerView = recyclerViewField.get(this) as RecyclerView

        //retrive instance of minimum fling value which use to confirm fling or swipe
        val minFlingVelocityField =
            RecyclerView::class.java.getDeclaredField("mMinFlingVelocity").apply {
                isAccessible = true
            }
        val minFlingVelocity = minFlingVelocityField.get(recyclerView) as Int

        //Increase by multiply
        minFlingVelocityField.set(recyclerView, minFlingVelocity * 4)

        //retrive instance of maximum fling value which use to confirm fling or swipe
        val maxFlingVelocityField =
            RecyclerView::class.java.getDeclaredField("mMaxFlingVelocity").apply {
                isAccessible = true
            }
        val maxFlingVelocity = maxFlingVelocityField.get(recyclerView) as Int

        //Decrease by divide
        maxFlingVelocityField.set(recyclerView, maxFlingVelocity / 30)

        //retrive instance of minimum distance which use to initiate touch
        val touchSlopField =
            RecyclerView::class.java.getDeclaredField("mTouchSlop").apply { isAccessible = true }
        val touchSlop = touchSlopField.get(recyclerView) as Int

        //Increase by multiply
        touchSlopField.set(recyclerView, touchSlop * 3)
    } catch (e: Exception) {
        //ignored
    }
}


/**
 * @info : Set current with animation
 * @param item is either the specified item or index as per requirement
 * @param duration is time of scrolling in milisecond
 * @param interpolator is animation interpolator for smooth animation
 */
fun ViewPager2.setCurrentItem(
    item: Int,
    duration: Long,
    interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
    width: Int = this.width
) {
    // A negative value scrolls backward. The width parameter lets callers animate before layout,
    // when this.width is still 0.
    val pxToDrag: Int = width * (item - currentItem)
    val animator = ValueAnimator.ofInt(0, pxToDrag)
    var previousValue = 0
    animator.addUpdateListener { valueAnimator ->
        try {
            val currentValue = valueAnimator.animatedValue as Int
            // fakeDragBy takes deltas, so the previous animated value is subtracted. The sign is
            // negated because dragging left advances the page.
            val currentPxToDrag = (currentValue - previousValue).toFloat()
            fakeDragBy(-currentPxToDrag)
            previousValue = currentValue
        } catch (e: Exception) {
        }
    }
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            beginFakeDrag()
        }

        override fun onAnimationEnd(animation: Animator) {
            endFakeDrag()
        }

        // A cancel is always followed by onAnimationEnd, which ends the fake drag.
        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    })
    animator.interpolator = interpolator
    animator.duration = duration
    animator.start()
}
