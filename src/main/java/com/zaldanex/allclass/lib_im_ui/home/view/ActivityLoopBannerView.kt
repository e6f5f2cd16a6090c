/*
 * Wraps the looping banner pager with a row of dot indicators and handles touch so that horizontal
 * swipes stay inside the banner. The init block inflates the layout, builds the dot drawables, and
 * then configures the pager and its page listener. The lazy adapter is first touched there, after
 * the pager view exists. updateData shows or hides the whole view, passes the list to the adapter,
 * and reuses or creates dots to match the count. onPageSelected then moves the highlighted dot
 * through updateIndicator, using preSelIndex to remember the last lit dot. clean empties the
 * adapter, pauses the pager and drops every dot.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerEntity
import com.jude.rollviewpager.RollPagerView

class ActivityLoopBannerView @JvmOverloads constructor(
        context: Context,
        attrs:AttributeSet? = null,
        defStyleAttr:Int = 0):ConstraintLayout(context,attrs,defStyleAttr) {

    /**
     * Lazy, because the RollPagerView only exists after the layout is inflated in init.
     */
    private val bannerAdapter by lazy {
        val rollViewPager = findViewById<RollPagerView>(R.id.LoopBannerPager)
        ActivityLoopBannerAdapter(rollViewPager)
    }

    /**
     * Dot views in page order. They are reused across updateData calls and only cleared by clean.
     */
    private val mIndicators = arrayListOf<ImageView>()

    private val mSelectedDrawable:LayerDrawable
    private val mUnselectedDrawable:LayerDrawable


    /**
     * Index of the currently lit dot. A value of -1 means none, and selIndicatorItem ignores it.
     */
    private var preSelIndex = -1

    private var bannerCounts = 0


    /**
     * Counts how many times page 0 is selected. Once it reaches 10, onPageSelected stops updating
     * the dots until updateData resets it.
     */
    private var playCount = 0

    private var mDownX = 0

    private var mDownY = 0

    init {

        View.inflate(
                context,
                R.layout.layout_activity_loop_banner,
                this
        )
        //选中和未选中的Indicator
        val selectedDrawable = GradientDrawable()
        val unselectedDrawable = GradientDrawable()
        selectedDrawable.shape = GradientDrawable.OVAL
        unselectedDrawable.shape = GradientDrawable.OVAL
        selectedDrawable.setColor(ContextCompat.getColor(context,R.color.cl_7C86E4))
        // Alpha is 255*6/10, which is 153, giving a light gray at about 60% opacity.
        unselectedDrawable.setColor(Color.argb(255*6/10,220,220,220))
        val size = resources.getDimension(R.dimen.dp_6)
        val marginPadding = resources.getDimension(R.dimen.dp_6)
        // size and marginPadding are both 6dp and are passed as width and height, so each dot is a
        // 6x6 oval.
        setDefaultIndicatorSize(selectedDrawable, size, marginPadding)
        setDefaultIndicatorSize(unselectedDrawable, size, marginPadding)

        mSelectedDrawable = LayerDrawable(arrayOf<Drawable>(selectedDrawable))
        mUnselectedDrawable = LayerDrawable(arrayOf<Drawable>(unselectedDrawable))

        // A 2dp inset on the left and right of each LayerDrawable leaves space between
        // neighbouring dots.
        val padding = resources.getDimension(R.dimen.dp_2)
        setDefaultPadding(mSelectedDrawable, padding, padding)
        setDefaultPadding(mUnselectedDrawable, padding, padding)


        findViewById<RollPagerView>(R.id.LoopBannerPager).setPlayDelay(5000)
        // A null hint view removes the pager's built-in indicator; the LoopBannerDots row is used
        // instead.
        findViewById<RollPagerView>(R.id.LoopBannerPager).setHintView(null)
        findViewById<RollPagerView>(R.id.LoopBannerPager).setAdapter(bannerAdapter)
        findViewById<RollPagerView>(R.id.LoopBannerPager).viewPager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The page position is folded into the list. For example, with 4 items, position 9
            // lights dot 1. Single-item banners never move a dot.
            override fun onPageSelected(position: Int) {
                val realCount = bannerAdapter.realCount
                if(realCount > 1 && playCount < 10){
                    val i = position % realCount
                    if(i == 0){
                        playCount ++
                    }
                    updateIndicator(i)
                }
            }

        })
        findViewById<RollPagerView>(R.id.LoopBannerPager).setOnItemClickListener {

        }


    }

    /**
     * On ACTION_DOWN the parent is blocked from intercepting. On each move, the parent is blocked
     * when the horizontal distance is at least the vertical one, and released otherwise. For
     * example, dx 30 and dy 10 keep the gesture in the banner. UP and CANCEL always release the
     * parent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = ev.x.toInt()
                mDownY = ev.y.toInt()

                // 当手指按下的时候
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // 横向滑动时禁止父View拦截事件，竖向滑动时交给父View处理
                val x = ev.x.toInt()
                val y = ev.y.toInt()
                if (Math.abs(x - mDownX) >= Math.abs(y - mDownY)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            MotionEvent.ACTION_UP -> {
                // 当手指离开时
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }

    fun updateData(bannerInfos: List<ActivityBannerEntity>?) {
        // A null or empty list hides the view and leaves the adapter's current data unchanged.
        show(bannerInfos != null && !bannerInfos.isEmpty())
        bannerInfos?.let { pic ->
            pic.takeIf { !it.isEmpty() }?.let{
                bannerCounts = it.size
                bannerAdapter.updateData(bannerInfos)
                findViewById<LinearLayout>(R.id.LoopBannerDots).show(bannerCounts > 1)
                // Autoplay is resumed and dots are built only for more than one item. A single
                // banner keeps the dot row hidden.
                if(bannerCounts > 1 ){
                    playCount = 0
                    findViewById<RollPagerView>(R.id.LoopBannerPager).resume()
                    for (i in 0 ..(bannerInfos.size - 1)){
                        // Reuses an existing dot when one exists at index i; otherwise it creates
                        // one, adds it to the row and records it, so the list and the row stay in
                        // the same order.
                        val dotItem = if(mIndicators.size > 0 && i < mIndicators.size){
                            mIndicators[i]
                        }else{
                            ImageView(context).apply {
                                setImageDrawable(mUnselectedDrawable)
                                this@ActivityLoopBannerView.findViewById<LinearLayout>(R.id.LoopBannerDots).addView(this)
                                mIndicators.add(this)
                            }
                        }
                        dotItem.show(true)
                        dotItem.setImageDrawable(mUnselectedDrawable)
                    }
                    // Hides leftover dots from a longer earlier list. For example, after 5 dots, a
                    // 3-item list hides dots 3 and 4.
                    for (i in bannerCounts ..(mIndicators.size - 1)){
                        mIndicators.get(i)?.show(false)
                    }

                    // The reset forces updateIndicator(0) to light dot 0 even if dot 0 was lit
                    // before. Every dot was just set to unselected, so no old highlight remains.
                    preSelIndex = -1
                    findViewById<RollPagerView>(R.id.LoopBannerPager)?.takeIf {
                        it.viewPager != null
                    }?.let {
                        updateIndicator(0)
                    }
                }

            }

        }
    }

    /**
     * preSelIndex is not reset here. The next updateData resets it before any dot is lit.
     */
    fun clean(){
        bannerAdapter.clean()
        findViewById<RollPagerView>(R.id.LoopBannerPager).pause()
        findViewById<LinearLayout>(R.id.LoopBannerDots).removeAllViews()
        mIndicators.clear()
        bannerCounts = 0
    }

    /**
     * Lights the new dot first and then clears the old one. When the position has not changed,
     * nothing is redrawn.
     */
    private fun updateIndicator(pos: Int) {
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


    /**
     * 设置Indicator的宽高
     *
     * @param drawable drawable
     * @param width    宽
     * @param height   高
     */
    private fun setDefaultIndicatorSize(drawable: GradientDrawable, width: Float, height: Float) {
        // Sets the intrinsic size, which determines the dot's size in the ImageView.
        drawable.setSize(width.toInt(), height.toInt())
    }

    /**
     * 设置Indicator左右的间距
     *
     * @param layerDrawable layerDrawable
     * @param left          左间距
     * @param right         右间距
     */
    private fun setDefaultPadding(layerDrawable: LayerDrawable?, left: Float, right: Float) {
        // Only layer 0 is inset, because each LayerDrawable here holds a single oval.
        layerDrawable?.setLayerInset(0, left.toInt(), 0, right.toInt(), 0)
    }

}
