/*
 * Builds a menu row from one inflated layout: left icon, title, right text, right arrow, divider
 * and news dot. Content comes from two sources in order. XML attributes are applied first by
 * initCustomAttrs. Then a MenuItemInfo, when given, overrides the title, icon and visibility and
 * sends row clicks to the route parser. Public setters change child views directly by id. A roll
 * animation on the right text is driven by an RxJava interval that follows window focus and is
 * stopped on detach.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.MenuItemInfo
import com.zaldanex.allclass.lib_common.utils.ClickUtils
import com.zaldanex.allclass.lib_common.utils.exts.setRichText
import com.zaldanex.allclass.lib_common.utils.exts.show

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * itemInfo may be null, and then only XML attributes configure the row.
 */
class IconTitleView constructor(context: Context, itemInfo: MenuItemInfo?, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var showDivide = false
    var drawLeft: Drawable? = null
    var drawRight: Drawable? = null
    var text: String? = null
    var textColor: Int = 0
    private var titleTextSize : Int = 0
    private var rightTextSize : Int = 0
    var showRightIcon = true
    var rightTextRollAnim: ViewRollAnim? = null
    private var textRollDisposable: Disposable? = null
    var itemInfo: MenuItemInfo? = null

    /**
     * XML constructor; delegates with no menu item.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, null, attrs)

    init {
        View.inflate(context, R.layout.view_icontitle_layout, this)
        this.itemInfo = itemInfo
        initCustomAttrs(context, attrs)
        // Runs after initCustomAttrs, so the item's title and icon visibility replace the
        // attribute values.
        itemInfo?.let {
            findViewById<TextView>(R.id.tv_title).text = it.title
            findViewById<TextView>(R.id.tvRightText).setRichText(it.subText)
            findViewById<TextView>(R.id.tvRightText).show(!it.subText.isNullOrEmpty())
            ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.iv_left_icon), it.icon)
            // For type 6 the left icon stays visible even without an icon url.
            findViewById<SimpleDraweeView>(R.id.iv_left_icon).show(!it.icon.isNullOrEmpty() || it.type == 6)
            // Clicks inside the fast-double-click window are ignored, and an item with a null
            // action does nothing.
            findViewById<ConstraintLayout>(R.id.itemView).setOnClickListener { _ ->
                if(!ClickUtils.isFastDoubleClick()){
                    it.action?.let {itemAction -> AppContext.iRouteParser!!.parserRouteAction(context, itemAction) }
                }
            }
        }
    }

    fun showDivideLine(show: Boolean) {
        this.showDivide = show
        findViewById<View>(R.id.divide_line).show(showDivide)
    }

    /**
     * Null or empty text clears the right label and hides it.
     */
    fun setRightText(text: String?) {
        findViewById<TextView>(R.id.tvRightText).text = text ?: ""
        findViewById<TextView>(R.id.tvRightText).show(!text.isNullOrEmpty())
    }

    fun setLeftText(text: String?) {
        findViewById<TextView>(R.id.tv_title).text = text ?: ""
        findViewById<TextView>(R.id.tv_title).show(!text.isNullOrEmpty())
    }

    /**
     * The drawable goes on the left side of the right text view. setCompoundDrawables needs
     * explicit bounds, so they are set to the drawable's minimum size. An unknown resource leaves
     * the view unchanged.
     */
    fun setDrawableLeft(resId: Int) {
        val drawable = ContextCompat.getDrawable(context, resId)
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.tvRightText).setCompoundDrawables(
                drawable,
                null,
                null,
                null
            )
        }
    }

    val rightTextView: TextView
        get() = findViewById<TextView>(R.id.tvRightText)

    fun getRightImgView(): SimpleDraweeView {
        return findViewById<SimpleDraweeView>(R.id.rightImg)
    }

    /**
     * Takes sp units, unlike the attribute sizes, which are applied in pixels. It also resizes the
     * flashing right text.
     */
    fun setRightTextSize1(textSize: Int) {
        findViewById<TextView>(R.id.tvRightText)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        findViewById<TextView>(R.id.tvFlashRightText)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
    }

    fun showNews(menuId: Int, showRedDot: Boolean) {
        // Shows or hides the dot only when this row's item type equals menuId; with no itemInfo or
        // another type, nothing changes.
        if(itemInfo?.takeIf { it.type == menuId } != null){
            findViewById<View>(R.id.hasNews).show(showRedDot)
        }
    }

    /**
     * Keeps the arrow's enabled state, and so any state-based drawable, in step with the row.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<ImageView>(R.id.iv_right_arrow)?.isEnabled = enabled
    }

    /**
     * Unlike the overload above, this applies to any row.
     */
    fun showNews(showRedDot: Boolean){
        findViewById<View>(R.id.hasNews)?.show(showRedDot)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopTextRollAnim()
    }

    /**
     * Acts only when both a roll subscription and a roll animation exist. Gaining focus restarts
     * the loop; losing it stops the loop and the animation.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        textRollDisposable?.let {
            rightTextRollAnim?.let {
                if (hasWindowFocus) {
                    loopTextRollAnim()
                } else {
                    stopTextRollAnim()
                }
            }
        }
    }

    /**
     * Always stops any running loop first, so at most one subscription is active.
     */
    private fun loopTextRollAnim(needDelay: Boolean = false){
        stopTextRollAnim()
        // With needDelay the first tick comes at once, otherwise after 3 seconds. Ticks then
        // follow every 3 seconds on the io scheduler and start the animation on the main thread.
        textRollDisposable = Flowable.interval(if (needDelay) 0 else 3, 3, TimeUnit.SECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onBackpressureLatest()
            .subscribe {
                rightTextRollAnim?.start()
            }
    }

    private fun stopTextRollAnim() {
        // A subscription that is already disposed is skipped. The reference is kept, which the
        // focus check above depends on.
        textRollDisposable?.takeIf { !it.isDisposed }?.dispose()
        rightTextRollAnim?.stop()
    }

    /**
     * Runs only when attrs is non-null, so a row built with a MenuItemInfo and no attrs keeps the
     * layout's defaults.
     */
    private fun initCustomAttrs(context: Context, attrs: AttributeSet?) {
        attrs?.let{ safeAttrs ->
            (context as Context?)?.let { safeContext ->
                with(safeContext.obtainStyledAttributes(safeAttrs, R.styleable.IconTitleView)) {
                    showDivide = getBoolean(R.styleable.IconTitleView_mb_showDivide, false)
                    showRightIcon = getBoolean(R.styleable.IconTitleView_mb_showRightIcon, true)
                    drawLeft = getDrawable(R.styleable.IconTitleView_mb_drawLeft)
                    drawRight = getDrawable(R.styleable.IconTitleView_mb_drawRight)
                    text = getString(R.styleable.IconTitleView_mb_text)
                    textColor = getColor(R.styleable.IconTitleView_mb_text_color, 0)

                    // Both sizes are read in pixels; 0 means unset, and the layout's size stays.
                    titleTextSize = getDimensionPixelSize(R.styleable.IconTitleView_mb_text_size, 0)
                    rightTextSize = getDimensionPixelSize(R.styleable.IconTitleView_mb_right_text_size, 0)
                    recycle()

                    if (titleTextSize != 0) findViewById<TextView>(R.id.tv_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
                    if (rightTextSize != 0) findViewById<TextView>(R.id.tvRightText).setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize.toFloat())
                    // The divider and arrow always take the attribute value or its default: hidden
                    // divider, visible arrow. The left icon is hidden when no drawLeft is given.
                    findViewById<View>(R.id.divide_line).show(showDivide)
                    if(text != null) findViewById<TextView>(R.id.tv_title).setText(text)
                    if(textColor != 0) findViewById<TextView>(R.id.tv_title).setTextColor(textColor)
                    if(drawLeft != null) findViewById<SimpleDraweeView>(R.id.iv_left_icon).setImageDrawable(drawLeft)
                    if(drawRight != null) findViewById<ImageView>(R.id.iv_right_arrow).setImageDrawable(drawRight)
                    findViewById<SimpleDraweeView>(R.id.iv_left_icon).show(drawLeft != null)
                    findViewById<ImageView>(R.id.iv_right_arrow).show(showRightIcon)
                }
            }
        }
    }
}
