/*
 * Triggers onItemClick only when two clicks on the same listener land less than interval
 * milliseconds apart. With the default of 500, clicks at 1000 and 1300 fire; a third click at 1600
 * fires again, because every click resets the reference time.
 */
package com.zaldanex.allclass.lib_common.utils

import android.view.View

abstract class DoubleClickListener : View.OnClickListener{

    private var mLastClickTime: Long = 0
    /**
     * 双击的时间间隔，默认为500毫秒
     */
    var interval: Long = 500

    constructor()
    /**
     * 指定双击的时间间隔
     *
     * @param interval 双击的时间间隔
     */
    constructor(interval: Long) : this() {
        this.interval = interval
    }


    override fun onClick(v: View) {
        val time = System.currentTimeMillis()
        if (time - mLastClickTime < interval) {
            onItemClick(v)
        }
        mLastClickTime = time
    }

    /**
     * 双击事件
     */
    abstract fun onItemClick(v: View)
}
