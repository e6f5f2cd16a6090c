/*
 * Sets the RvViewManager context on the caller's thread, then calls RvViewManager.getInstance()
 * once on an RxJava io thread, so that work runs off the caller. Any error from it is swallowed by
 * the empty error handler.
 */
package com.zaldanex.allclass.lib_common.core

import android.content.Context

import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvViewManager

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

object RvResolver {


    /**
     * 在异步线程中预先初始化 RvViewManager
     */
    fun init(context: Context?) {
        RvViewManager.setContext(context)
        Flowable.just(1)
                .subscribeOn(Schedulers.io()).subscribe({
                    RvViewManager.getInstance()
                }, {

                })
    }
}
