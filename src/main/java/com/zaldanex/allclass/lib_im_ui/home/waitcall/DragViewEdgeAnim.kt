/*
 * Moves a view over 200 ms along a decelerating curve, from wherever it sits when the animation
 * starts to a target position. It sets the view's x and y directly on every frame. play starts the
 * animation on that view and stop cancels it.
 */
package com.zaldanex.allclass.lib_im_ui.home.waitcall

import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation

/**
 * 拖拽到屏幕边界时的动画
 */
internal class DragViewEdgeAnim(
        private val animView: View
) : Animation() {
    private var startX = 0f
    private var startY = 0f
    private var endX = 0f
    private var endY = 0f


    init {
        this.duration = 200
        this.interpolator = DecelerateInterpolator()
    }

    fun play(targetX: Float, targetY: Float) {
        endX = targetX
        endY = targetY
        animView.startAnimation(this)
    }

    fun stop() {
        animView.clearAnimation()
    }


    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        // The start point is read on the first frame, so each play begins from the view's position
        // at that moment, for example after a drag.
        if (interpolatedTime == 0f) {
            startX = animView.x
            startY = animView.y
        }
        // Example: with start 0 and target 100, an interpolatedTime of 0.5 puts x at 50.
        animView.x = startX + (endX - startX) * interpolatedTime
        animView.y = startY + interpolatedTime * (endY - startY)
    }

}
