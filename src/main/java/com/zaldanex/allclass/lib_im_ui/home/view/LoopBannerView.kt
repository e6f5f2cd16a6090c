/*
 * Shows an auto-playing, looping banner inside a ConstraintLayout, with a row of dot indicators.
 * The init block builds the dot drawables and wires the pager to a LoopBannerAdapter. The pager's
 * page-change callback folds the pager position back to a banner index and moves the selected dot.
 * updateData shows or hides the whole view, passes the list to the adapter and reuses or creates
 * one dot per banner, while clean drops the data and dots and pauses play. dispatchTouchEvent uses
 * the direction of each drag to decide whether the parent may take the touch.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerEntity
import kotlinx.android.synthetic.main.layout_loop_banner.view.*
import kotlin.math.abs

class LoopBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr
) {

    /**
     * Created lazily on first use in init, after the layout is inflated, so the pager it wraps
     * already exists.
     */
    private val bannerAdapter:LoopBannerAdapter by lazy {
        LoopBannerAdapter(LoopBannerPager)
    }
    private var bannerCounts = 0
    /**
     * Counts how many times the loop returns to the first banner.
     */
    private var playCount = 0
    /**
     * Index of the selected dot, or -1 for none. selIndicatorItem ignores -1, so the first
     * selection has nothing to unselect.
     */
    private var preSelIndex = -1
    /**
     * Dots are kept across updateData calls and reused by index. Extra dots are hidden rather than
     * removed, and only clean removes them.
     */
    private val mIndicators = ArrayList<ImageView>()

    private lateinit var mSelectedDrawable: LayerDrawable
    private lateinit var mUnselectedDrawable: LayerDrawable

    /**
     * Touch-down coordinates, compared against each move to find the drag direction.
     */
    private var mDownX = 0
    private var mDownY = 0


    init {
        // Must run before any pager access, because LoopBannerPager and LoopBannerDots come from
        // this layout.
        inflate(context, R.layout.layout_loop_banner, this)
        val selectedDrawable = GradientDrawable().apply { shape = GradientDrawable.OVAL }
        val unselectedDrawable = GradientDrawable().apply { shape = GradientDrawable.OVAL }
        selectedDrawable.apply {
            setColor(ContextCompat.getColor(getContext(), R.color.cl_7C86E4))
        }
        unselectedDrawable.apply {
            // Alpha 153 of 255 makes the unselected dot a 60% opaque light grey.
            setColor(Color.argb(153, 220, 220, 220))
        }
        val defIndicatorWidth = resources.getDimension(R.dimen.dp_6)
        val defIndicatorHeight = resources.getDimension(R.dimen.dp_6)

        setDefaultIndicatorSize(selectedDrawable, defIndicatorWidth, defIndicatorHeight)
        setDefaultIndicatorSize(unselectedDrawable, defIndicatorWidth, defIndicatorHeight)

        // Wrapping each oval in a LayerDrawable lets the inset below add horizontal space. Each
        // dot is 6dp wide plus 2dp on each side, so neighbouring dots sit 4dp apart.
        mSelectedDrawable = LayerDrawable(arrayOf<Drawable>(selectedDrawable))
        mUnselectedDrawable = LayerDrawable(arrayOf<Drawable>(unselectedDrawable))

        val defIndicatorMargin = resources.getDimension(R.dimen.dp_2)

        setDefaultPadding(mSelectedDrawable, defIndicatorMargin, defIndicatorMargin)
        setDefaultPadding(mUnselectedDrawable, defIndicatorMargin, defIndicatorMargin)

        // Auto-play advances every 5000 ms. The pager's own hint is removed so that only this
        // view's dots mark the current page.
        LoopBannerPager.setPlayDelay(5000)
        LoopBannerPager.setHintView(null)
        LoopBannerPager.setAdapter(bannerAdapter)
        LoopBannerPager.viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                val realCount = bannerAdapter.realCount
                // With one banner there are no dots to move. Example: 4 banners and pager position
                // 9 give 9 % 4 = 1, the second dot.
                if (realCount > 1) {
                    val curIndex = position % realCount
                    if (curIndex == 0) {
                        playCount += 1
                    }
                    updateIndicator(curIndex)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        LoopBannerPager.setOnItemClickListener {

        }
    }


    // keep the parent from intercepting horizontal drags on the banner
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = event.x.toInt()
                mDownY = event.y.toInt()
                // Claims every gesture at touch-down; the move branch may release it later.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val endX = event.x.toInt()
                val endY = event.y.toInt()
                val disX = abs(endX - mDownX)
                val disY = abs(endY - mDownY)
                // Ties count as horizontal. Example: a move of 30px across and 10px down keeps the
                // touch, while 5px across and 20px down lets a vertically scrolling parent take
                // it.
                if (disX >= disY) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Cancel and up both give interception back to the parent, so the next gesture starts
            // fresh.
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
            else -> {
            }
        }
        return super.dispatchTouchEvent(event)
    }

    fun updateData(bannerInfos: List<HomeBannerEntity>?) {
        // A null or empty list hides this view and returns without touching the adapter, which
        // keeps its previous banners.
        show(null != bannerInfos && bannerInfos.isNotEmpty())
        val list = bannerInfos?.takeIf { it.isNotEmpty() }
        if (null != list) {
            bannerCounts = list.size
            bannerAdapter.updateData(list)
            // A single banner shows no dots, does not resume auto-play and leaves the dot list as
            // it was.
            LoopBannerDots.show(bannerCounts > 1)
            if (bannerCounts > 1) {
                playCount = 0
                LoopBannerPager.resume()
                for (i in 0 until list.size) {
                    // Reuses the dot at index i when one exists. Otherwise a new ImageView is
                    // added to both the dot row and the list, so list index i always matches
                    // banner i.
                    val dot = if (mIndicators.size > 0) {
                        if (i < mIndicators.size) mIndicators[i] else null
                    } else {
                        null
                    } ?: ImageView(context).apply {
                        setImageDrawable(mUnselectedDrawable)
                        this@LoopBannerView.LoopBannerDots.addView(this)
                        mIndicators.add(this)
                    }
                    dot.show(true)
                    // Every reused dot is reset to unselected so that no highlight carries over
                    // from the earlier data.
                    dot.setImageDrawable(mUnselectedDrawable)
                }
                // Example: 5 dots left from earlier data and 3 new banners means dots 3 and 4 are
                // hidden.
                if (bannerCounts < mIndicators.size) {
                    for (i in bannerCounts until mIndicators.size) {
                        mIndicators[i]?.apply {
                            show(false)
                        }
                    }
                }
                // Forgetting the old selection makes updateIndicator(0) select the first dot even
                // if it was already selected before.
                preSelIndex = -1
                if (LoopBannerPager?.viewPager != null) {
                    updateIndicator(0)
                }
            }
        }

    }

    /**
     * Removes the dot views as well, so the next updateData builds fresh ones. preSelIndex is
     * reset there, not here.
     */
    fun clean() {
        bannerAdapter.clean()
        LoopBannerPager.pause()
        LoopBannerDots.removeAllViews()
        mIndicators.clear()
        bannerCounts = 0
    }

    private fun updateIndicator(pos: Int) {
        // Selects the new dot before unselecting the old one. Calling with the current index does
        // nothing.
        if (pos != preSelIndex) {
            selIndicatorItem(pos, true)
            selIndicatorItem(preSelIndex, false)
            preSelIndex = pos
        }
    }

    private fun selIndicatorItem(pos: Int, sel: Boolean) {
        if (pos >= 0 && pos < mIndicators.size) {
            mIndicators[pos].setImageDrawable(if (sel) mSelectedDrawable else mUnselectedDrawable)
        }
    }

    private fun setDefaultIndicatorSize(
        gradientDrawable: GradientDrawable,
        width: Float,
        height: Float
    ) {
        // Pixel sizes are truncated to whole pixels.
        gradientDrawable.setSize(width.toInt(), height.toInt())
    }

    private fun setDefaultPadding(layerDrawable: LayerDrawable?, left: Float, right: Float) {
        if (null != layerDrawable) {
            // Only layer 0 is inset, and only horizontally.
            layerDrawable.setLayerInset(0, left.toInt(), 0, right.toInt(), 0)
        }
    }
}
