/*
 * Moves a view up by a given offset, such as a keyboard height, or back to rest, either at once or
 * with a 200 ms decelerating animation. The listener is told whether the offset is positive. start
 * stores offsetY and the starting translation, and applyTransformation reads them on each frame.
 * In animated mode the listener fires at both start and end.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.input

import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation

class KeyboardAnim(private val animView : View, private val listener : (isKeyboard : Boolean) -> Unit) : Animation(),
    Animation.AnimationListener {

    private var offsetY = 0
    private var translationY = 0f

    init {
        duration = 200
        interpolator = DecelerateInterpolator()
    }

    fun start(offsetY : Int, smooth : Boolean = true){
        if(smooth){
            this.offsetY = offsetY
            // Hiding eases back to 0 from wherever the view currently sits, while showing always
            // starts from 0.
            this.translationY = if(offsetY <= 0){
                animView.translationY
            }else{
                0f
            }
            setAnimationListener(this)
            animView.startAnimation(this)
        }else{
            animView.translationY = if(offsetY > 0){
                -offsetY.toFloat()
            }else{
                0f
            }
            listener.invoke(offsetY > 0)
        }

    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        if(offsetY <= 0){
            animView.translationY = (1f - interpolatedTime) * translationY
        }else{
            // For example, offsetY 300 at interpolatedTime 0.5 gives translationY -150.
            animView.translationY = offsetY * (interpolatedTime)* -1
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        animView.clearAnimation()
        listener.invoke(offsetY > 0)
    }

    override fun onAnimationStart(animation: Animation?) {
        listener.invoke(offsetY > 0)
    }
}
