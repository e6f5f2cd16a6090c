/*
 * Holds at most one child view in a frame that the user can drag inside a RelativeLayout parent by
 * rewriting its margins. All addView overloads end in one of two paths that drop the current child
 * before storing the new one in view. onInterceptTouchEvent records the press point and takes over
 * the gesture once the finger moves more than 10 pixels, and onTouchEvent then shifts the margins
 * on each move. updateLayoutParams re-anchors the current on-screen position to the parent's left
 * or right edge according to the registered position.
 */
package com.zaldanex.allclass.lib_common.web.view

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.zaldanex.allclass.lib_common.beans.PluginEntity

//注意,这里写死使用RelativeLayout,使用时外面的容器请使用绝对布局,否则位置计算将会有问题
@Suppress("UNCHECKED_CAST")
class SingleViewLayout<T : View> @JvmOverloads constructor(
    context: Context,
    /**
     * 获取面板注册信息
     */
    val webPluginEntity: PluginEntity?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until a child is added, and reset whenever the child is replaced.
     */
    var view: T? = null
        private set

    //可拖动
    private val isDraggable = true

    override fun addView(child: View) {
        addView(child, -1)
    }

    override fun addView(child: View, index: Int) {
        addView(child, index, this.generateDefaultLayoutParams())
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        addView(child, -1, params)
    }

    /**
     * Removing the old child first keeps the layout at one child at a time.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        checkIfExist()
        super.addView(child, index, params)
        view = cast(child)
    }

    override fun addView(child: View, width: Int, height: Int) {
        checkIfExist()
        super.addView(child, width, height)
        view = cast(child)
    }

    private fun checkIfExist() {
        if (childCount > 0) {
            removeView(view)
            view = null
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        return true
    }

    fun <T> cast(obj: Any): T {
        return obj as T
    }

    /**
     * Edits the passed params in place without assigning them back or requesting a layout. It
     * returns early unless they are RelativeLayout params and a position is registered.
     */
    fun updateLayoutParams(param: ViewGroup.LayoutParams) {
        //按照注册信息设定视图位置
        val params = param as? RelativeLayout.LayoutParams ?: return
        val position = webPluginEntity?.position ?: return
        //清除之前的设定
        params.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        // Both rects are global, so offsetting by the parent's top-left gives this view's box in
        // parent coordinates. The view must already be laid out.
        val rect = Rect()
        getGlobalVisibleRect(rect)
        val targetRect = Rect()
        (parent as ViewGroup).getGlobalVisibleRect(targetRect)
        rect.offset(-targetRect.left, -targetRect.top)

        // A value of -1 marks an unset edge. The branches run in order, so when several match, the
        // right-anchored ones run last and their margins win.
        if (-1 != position.top && -1 != position.left) {
            params.leftMargin = rect.left
            params.topMargin = rect.top
            params.rightMargin = 0
            params.bottomMargin = 0
        }

        if (-1 != position.bottom && -1 != position.left) {
            params.leftMargin = rect.left
            params.topMargin = rect.top
            params.rightMargin = 0
            params.bottomMargin = 0
        }

        // Example: with a parent 1080 wide and the view's right edge at 1000, rightMargin becomes
        // 80.
        if (-1 != position.right && -1 != position.top) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            //转换为以右边边距作为参考系
            params.rightMargin = targetRect.width() - rect.right
            params.topMargin = rect.top
        }

        if (-1 != position.right && -1 != position.bottom) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            //转换为以右边边距作为参考系
            params.rightMargin = targetRect.width() - rect.right
            params.topMargin = rect.top
        }
    }


    /**
     * The press point in this view's coordinates, set on ACTION_DOWN and used by onTouchEvent as
     * the drag origin.
     */
    private var lastX: Int = 0
    private var lastY: Int = 0


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // 手指按下
            MotionEvent.ACTION_DOWN -> {
                // 记录手指按下时的坐标
                lastX = ev.x.toInt()
                lastY = ev.y.toInt()
            }
            MotionEvent.ACTION_MOVE ->
                if (isDraggable) {
                    if (Math.abs(ev.x - lastX) > 10 || Math.abs(
                            ev.y - lastY
                        ) > 10
                    ) {
                        // 拖动视图时要阻止event向父视图传递
                        return true
                    }
                }
        }

        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                if (!isDraggable) {
                    return false
                }
                val parent = this.parent as? ViewGroup
                if (parent != null) {
                    val rect = Rect()
                    val rectPoint = Point()
                    val targetRect = Rect()
                    this.getGlobalVisibleRect(rect, rectPoint)
                    parent.getGlobalVisibleRect(targetRect)
                    // The offset is measured from the press point inside the view, so after the
                    // shift the finger sits at that point again. Example: pressed at x=20 and
                    // moved to x=35, the view moves 15 right.
                    val offsetX = (event.x - lastX).toInt()
                    val offsetY = (event.y - lastY).toInt()
                    // A move that would bring an edge to screen 0 or to the parent's global right
                    // or bottom is consumed without moving the view.
                    if (rectPoint.x + offsetX <= 0 || rectPoint.y + offsetY <= 0 ||
                        rectPoint.x + rect.width() + offsetX >= targetRect.right
                        || rectPoint.y + rect.height() + offsetY >= targetRect.bottom
                    ) {
                        //拖动位置超出范围
                        return true
                    }
                    // Assumes RelativeLayout params. Reassigning layoutParams triggers the
                    // relayout.
                    val params = layoutParams as RelativeLayout.LayoutParams
                    params.leftMargin += offsetX
                    params.rightMargin -= offsetX
                    params.topMargin += offsetY
                    params.bottomMargin -= offsetY
                    layoutParams = params
                }
                return true
            }

            MotionEvent.ACTION_UP -> isPressed = false
        }

        return super.onTouchEvent(event)
    }
}
