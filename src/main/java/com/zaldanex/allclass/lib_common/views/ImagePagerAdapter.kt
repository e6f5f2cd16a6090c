/*
 * Pages a list of image urls in a ViewPager, each page a zoomable image. A shared touch listener
 * lets the user drag an unzoomed image vertically to fade it out and close the hosting Activity. A
 * gesture detector fed the same events reports single taps and long presses to the Onclick
 * callback. Drag and zoom state lives in adapter fields shared by all pages.
 */
package com.zaldanex.allclass.lib_common.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_baseimage.fresco.zoomable.ZoomableDraweeView
import com.zaldanex.allclass.lib_common.R

import java.util.ArrayList

import kotlin.math.abs

class ImagePagerAdapter(private val context: Context, private val imageUrlList: ArrayList<String>) :
    PagerAdapter() {
    private var isDragging = false
    private var isZooming = false
    private var touchStartY = 0f
    private var onclick: Onclick? = null

    companion object {
        private const val DRAG_TO_DISMISS_ALPHA_THRESHOLD = 0.5f
    }

    override fun getCount(): Int {
        return imageUrlList.size
    }

    /**
     * Replaces the whole list with one url; because getItemPosition returns POSITION_NONE, every
     * page is rebuilt.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateView(url: String) {
        imageUrlList.clear()
        imageUrlList.add(url)
        notifyDataSetChanged()
    }

    /**
     * Returns POSITION_NONE, so pages already created are rebuilt with the new url after
     * updateView.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(
            R.layout.details_imageshow_item,
            container,
            false
        )
        initFullImageView(view, position)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    private fun initFullImageView(view: View, position: Int) {
        val fullImageView = view.findViewById<ZoomableDraweeView>(R.id.full_image)
        fullImageView.setIsLongpressEnabled(true)
        fullImageView.setOnTouchListener(fullImageViewOnTouchListener)
        ImageLoader.displayZoomableImage(fullImageView,imageUrlList[position])
    }


    /**
     * The gesture detector and the view's own handler see every event first, so taps and pinch
     * zoom still work during a drag.
     */
    private val fullImageViewOnTouchListener =
        View.OnTouchListener { v, event ->
            fullImageViewGestureDetector.onTouchEvent(event)
            v.onTouchEvent(event)
            // Two pointers or a scale above 1.1 mark a zoom, and the event is left unconsumed.
            // isZooming stays set until an up or cancel clears it.
            if (event.pointerCount >= 2 || (v as ZoomableDraweeView).zoomableController.scaleFactor > 1.1f) {
                isZooming = true
                return@OnTouchListener false
            }
            val offsetY: Float
            // Half the screen width in pixels; the alpha reaches zero at this vertical offset.
            val max = context.resources.displayMetrics.widthPixels / 2.toFloat()
            offsetY = if (isDragging && !isZooming) {
                event.rawY- touchStartY
            } else {
                0f
            }
            if (isDragging && !isZooming) {
                // On a 1080 px wide screen max is 540, so a 270 px drag gives alpha 0.5.
                v.setAlpha((max - abs(offsetY)) / max);
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> if (!isZooming) {
                    isDragging = true
                    touchStartY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> if (isDragging && !isZooming) {
                    v.animate().translationY(offsetY).setDuration(0)
                        .start()
                }
                // Closing requires context to be an Activity and alpha below 0.5, which on a 1080
                // px screen means a drag beyond 270 px.
                MotionEvent.ACTION_UP -> if (isDragging) {
                    v.performClick()
                    if (v.alpha < DRAG_TO_DISMISS_ALPHA_THRESHOLD && !isZooming) {
                        (context as Activity).finish()
                    } else {
                        // Otherwise the page springs back in 100 ms and the state is cleared for
                        // the next gesture.
                        v.animate().translationX(0f).translationY(0f)
                            .setDuration(100).start()
                        v.alpha = 1f
                        isDragging = false
                        isZooming = false
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    v.animate().translationX(0f).translationY(0f)
                        .setDuration(100).start()
                    v.alpha = 1f
                    isDragging = false
                    isZooming = false
                }
                else -> {
                    // Other actions return false without resetting the drag state.
                    return@OnTouchListener false
                }
            }
            true
        }


    /**
     * 屏幕点击事件
     */
    private val fullImageViewGestureDetector =
        GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {

                // Fires only once a second tap is ruled out, so the first tap of a double tap
                // doesn't trigger onClick.
                override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                    onclick?.onClick()
                    return super.onSingleTapConfirmed(e)
                }

                override fun onLongPress(e: MotionEvent) {
                    onclick?.onLongClick()
                    super.onLongPress(e)
                }
            }
        )

    fun setOnclick(onclick: Onclick) {
        this.onclick = onclick
    }

    interface Onclick {
        /**
         * 图片点击
         */
        fun onClick()

        /**
         * 图片长按
         */
        fun onLongClick()
    }


    /**
     * Each page is keyed by its inflated view, which instantiateItem returns.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }
}
