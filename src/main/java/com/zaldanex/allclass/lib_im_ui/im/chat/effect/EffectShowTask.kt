/*
 * Queues gift effects and plays them one at a time on a BigGiftEffectView, downloading each
 * resource first when it is not stored locally. offerEffect appends entries and starts a
 * one-second main-thread timer. Each tick inspects the queue head: it drops the head if it has no
 * URL, waits for or starts a download if the file is missing, and otherwise hands it to the view
 * when nothing is playing. The view's end callback clears the current item so a later tick can
 * start the next entry.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.effect

import android.util.Log
import com.zaldanex.allclass.lib_common.download.DownTaskEntity
import com.zaldanex.allclass.lib_common.download.ResourceManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Collections
import java.util.Vector
import java.util.concurrent.TimeUnit

class EffectShowTask(var effectView: BigGiftEffectView) {
    companion object {
        const val STATUS_START = 0
        const val STATUS_END = 1
    }

    /**
     * Holds pending effects in arrival order; each tick examines index 0.
     */
    val effectList = Vector<EffectEntity>()
    private var curShowEffectItem: EffectEntity? = null
    private var mDisposable: Disposable? = null
    private var iEffectTaskListener: IEffectTaskListener? = null

    init {
        effectView.onPlayCallback = {
            when (it) {
                STATUS_START -> {
                    iEffectTaskListener?.onStartShow(curShowEffectItem)
                }
                STATUS_END -> {
                    // Captured before curShowEffectItem is nulled so that onEndShow still receives
                    // the finished entry.
                    val endItem = curShowEffectItem
                    // With nothing left queued, the whole task is cleaned, which also disposes the
                    // timer; otherwise only the view is hidden and the timer keeps polling.
                    if (effectList.isEmpty()) {
                        clean()
                    } else {
                        effectView.clean()
                    }
                    curShowEffectItem = null
                    iEffectTaskListener?.onEndShow(endItem)
                }
            }
        }
    }

    fun offerEffect(datalist: ArrayList<EffectEntity>?) {
        if (null != datalist && datalist.isNotEmpty()) {
            datalist.forEach { entity ->
                effectList.add(entity)
            }
            // SortComparator returns 0 for every pair and Collections.sort is stable, so the list
            // keeps its insertion order.
            Collections.sort(effectList, SortComparator())
            // A timer is started only when none is active; onSubscribe stores its disposable so
            // later calls skip this step and clean can stop it.
            if (mDisposable == null || mDisposable?.isDisposed == true) {
                Log.d("ResourceManager", "开启定时器")
                Observable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Long> {
                        override fun onNext(t: Long) {
                            checkNextShowEffect()
                        }

                        override fun onSubscribe(d: Disposable) {
                            mDisposable = d
                        }

                        override fun onError(e: Throwable) {}
                        override fun onComplete() {}
                    })
            }
        }
    }

    private fun checkNextShowEffect() {
        if (effectList.isNotEmpty()) {
            val effectEntity = effectList[0]
            val resId = getResId(effectEntity)
            val resUrl = getResUrl(effectEntity)
            // Attaches ResourceManager's record for this URL, if it has one, so the status check
            // below can read it.
            ResourceManager.getResource(resUrl)?.apply {
                effectEntity.resInfo = this
            }
            if (resUrl.isNullOrEmpty()) {
                effectList.removeAt(0)
                return
            }
            // 1.检查资源是否已经存在于本地
            val assetsPath: String? = ResourceManager.getResourceFile(resId, resUrl)
            if (assetsPath.isNullOrEmpty()) {
                // 状态 1：正在下载
                if (effectEntity.resInfo!!.status == 1) {
                    Log.d("ResourceManager", "$resId:正在下载")
                    return
                }
                Log.d("ResourceManager", "$resId:需要下载")
                ResourceManager.downloadResource(resUrl) { task: Pair<Boolean, DownTaskEntity?> ->
                    Log.d("ResourceManager", "$resId:下载结果：${task.first}")
                    // A failed download drops the current head so the queue moves on; a success
                    // needs no action because a later tick finds the local file.
                    if (!task.first && effectList.isNotEmpty()) {
                        effectList.removeAt(0)
                    }
                }
            } else {
                // Only one effect plays at a time; the head stays queued until the end callback
                // clears curShowEffectItem.
                if (curShowEffectItem != null) {
                    Log.d("ResourceManager", "已经有特效在播放，等待")
                    return
                }
                curShowEffectItem = effectList.removeAt(0)
                Log.d("ResourceManager", "$resId:正在播放")
                effectView.showEffect(curShowEffectItem!!)
            }
        }
    }

    private fun getResId(effectEntity: EffectEntity?): Long {
        // An id of zero or below, or a null anywhere in the chain, yields 0L; for example, an id
        // of -5 gives 0.
        return effectEntity?.resInfo?.res?.let { res ->
            if (res.id > 0L) {
                res.id
            } else 0L
        } ?: 0L
    }

    private fun getResUrl(effectEntity: EffectEntity?): String? {
        return effectEntity?.resInfo?.res?.url
    }

    /**
     * Resets everything: the queue, the current item, the timer and the view.
     */
    fun clean() {
        Log.d("ResourceManager", "清除大礼物信息")
        effectList.clear()
        curShowEffectItem = null
        mDisposable?.dispose()
        mDisposable = null
        effectView.clean()
    }

    class SortComparator : Comparator<EffectEntity> {
        override fun compare(s1: EffectEntity, s2: EffectEntity): Int {
            return 0
        }
    }

}
