/*
 * Click listener that ignores clicks coming within interval milliseconds (500 by default) of the
 * last accepted click and passes the others to onItemClick.
 */
package com.iqiyi.common.utils

import android.view.View

abstract class FastClickListener : View.OnClickListener {

    abstract fun onItemClick(v: View)

    private var mLastClickTime: Long = 0
    var interval: Long = 500
    constructor()
    constructor(interval: Long) { this.interval = interval }

    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime-mLastClickTime>interval){
            mLastClickTime = currentClickTime
            this.onItemClick(v)
        }
    }

}
