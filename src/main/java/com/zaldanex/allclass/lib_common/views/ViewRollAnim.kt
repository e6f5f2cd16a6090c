package com.zaldanex.allclass.lib_common.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import java.util.concurrent.atomic.AtomicBoolean

import com.zaldanex.allclass.lib_common.utils.exts.show

/**
 * 2 views roll broadcast animator class
 *
 * @param viewList 2 views(ensure the views have the same height)
 */
class ViewRollAnim(private val viewList: List<View>) {

    /**
     * Rolls two stacked views: one slides up out of sight while the other slides up into its
     * place.
     */
    private var animatorSet = AnimatorSet()
    /**
     * Picks which view leaves on the next roll. It flips at each end, so the roles swap every
     * call.
     */
    internal val turn = AtomicBoolean(false)

    /**
     * Stop view top roll animation
     * This is a final method to stop this behavior
     */
    fun stop() {
        viewList[0].run {
            clearAnimation()
        }
        viewList[1].run {
            clearAnimation()
        }
        // If a roll is running, cancel() still runs the end listener, so translations reset and
        // turn flips.
        animatorSet.cancel()
    }

    /**
     * Start view top roll animation
     * This is a final method to start this behavior
     */
    fun start() {
        // Both views move by the first view's height, which is why they must be equally tall.
        val height = viewList[0].height.toFloat()

        val aboveView = if (turn.get()) viewList[0] else viewList[1]
        val belowView = if (turn.get()) viewList[1] else viewList[0]

        // end() finishes any running roll first. Its end listener resets the views and flips turn.
        // Each roll then gets a new set, since playTogether adds to the animators a set holds.
        animatorSet.end()
        animatorSet = AnimatorSet().apply {
            duration = 600L
            interpolator = AccelerateDecelerateInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(aboveView, "translationY", 0f, -height),
                ObjectAnimator.ofFloat(belowView, "translationY", height, 0f)
            )
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    aboveView.show(true)
                    belowView.show(true)
                }

                override fun onAnimationEnd(animation: Animator) {
                    aboveView.run {
                        show(false, true)
                        translationY = 0f
                    }
                    belowView.run {
                        show(true)
                        translationY = 0f
                    }
                    turn.set(!turn.get())
                }
            })
            start()
        }
    }
}
