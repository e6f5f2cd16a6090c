/*
 * Drives a looping banner pager in which each page shows an activity's cover image, opens that
 * activity's route or web page when tapped, and counts down the activity's remaining seconds. The
 * pager asks for page views through getView and reports the settled page through setPrimaryItem.
 * setPrimaryItem then binds that page through updateView, which also starts a fresh countdown.
 * updateData and clean replace or empty the list. They reset curIndex so that the next primary
 * item is bound again, and clean also stops the running countdown.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.TimeUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerEntity
import com.jude.rollviewpager.RollPagerView
import com.jude.rollviewpager.adapter.LoopPagerAdapter

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * Only one countdown runs at a time, because all pages share activityTimer and it follows
 * whichever page is primary.
 */
class ActivityLoopBannerAdapter(var viewPager: RollPagerView):LoopPagerAdapter(viewPager) {

    /**
     * Backing list for all pages; getRealCount and the position modulo in updateView both read
     * from it.
     */
    var bannerInfos = arrayListOf<ActivityBannerEntity>()

    /**
     * The -1 sentinel matches no position, so after a reset the next setPrimaryItem always
     * rebinds.
     */
    private var curIndex = -1

    private var curView:View? = null

    private var curItem:ActivityBannerEntity? = null

    var activityTimer: Disposable? = null

    /**
     * Total seconds of the current countdown, taken from the bound item's countDownTime.
     */
    var activityCallTime = 0L


    /**
     * A new view is inflated for every call, without a parent. All binding waits for
     * setPrimaryItem, so pages that are not primary show the bare layout.
     */
    override fun getView(container: ViewGroup, position: Int): View {
        var view = LayoutInflater.from(viewPager.context).inflate(R.layout.item_activity_loop_banner,null)

        return view
    }

    override fun getRealCount(): Int {
        return bannerInfos.size
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, view: Any) {
        super.setPrimaryItem(container, position, view)
        // Rebinds only when the primary page changes, or when no view has been bound yet, so
        // repeated calls for the same page do not restart the countdown.
        if(curIndex != position || curView == null) {
            curIndex = position
            curView = view as View?

            updateView(curView, position)

        }
    }


    fun clean(){
        curIndex = -1
        curView = null
        bannerInfos.clear()

        activityCallTime = 0L
        activityTimer?.dispose()
        activityTimer = null

        notifyDataSetChanged()
    }

    fun updateData(list:List<ActivityBannerEntity>){
        bannerInfos.clear()
        bannerInfos.addAll(list)

        curIndex = -1

        notifyDataSetChanged()

    }

    /**
     * The loop position is folded into the list. For example, with 3 items, position 7 gives index
     * 1. The method returns early when the list is empty or no view is given.
     */
    private fun updateView(curView:View?,curIndex:Int){
        if(realCount == 0 || curView == null)
        return
        val index = curIndex % realCount
        if(index < 0 || index >= realCount)
            return

        val ivCover = curView.findViewById<SimpleDraweeView>(R.id.bannerItemCover)
        val tvActivityTime = curView.findViewById<TextView>(R.id.tvActivityTime)
        val llTime = curView.findViewById<LinearLayout>(R.id.llTime)
        var entity = bannerInfos.get(index)
        curItem = entity
        curItem?.run {
            ImageLoader.displayImage(ivCover,curItem?.cover)
            ivCover.setOnClickListener {
                // jump is true whenever action is non-null. The return@let only leaves the inner
                // let, so a missing context skips the route but still counts as handled.
                var jump =  entity.action?.let {
                        it.let {
                            val context = ivCover.context ?: return@let
                            AppContext.iRouteParser!!.parserRouteAction(context,it)
                        }
                    true
                } ?: kotlin.run {
                    false
                }
                // Falls back to the web page only when there is no action and webUrl is not empty.
                if(!jump && entity.webUrl.length > 0){
                    val context = ivCover.context
                    val action = ActionEntity()
                    action.id = ActionType.actionTypeToWebActivity
                    // WebIntent is built through its no-arg constructor by reflection.
                    // setAccessible lets a non-public constructor be used.
                    val constructor = WebIntent::class.java.getDeclaredConstructor()
                    constructor.isAccessible = true
                    val webIntent = constructor.newInstance()
                    webIntent.url = entity.webUrl
                    action.param = webIntent
                    if (context != null) {
                        AppContext.iRouteParser!!.parserRouteAction(context,action)
                    }
                }

            }
            // The time row is hidden when countDownTime is 0.
            llTime.show(curItem?.countDownTime!=0)
            activityCallTime = curItem?.countDownTime!!.toLong()
            // Disposes the previous page's timer before replacing it, so two countdowns never
            // write at once.
            activityTimer?.takeIf { !it.isDisposed }?.dispose()
            // intervalRange emits 0 up to activityCallTime-1, one value per second, starting at
            // once.
            activityTimer = Flowable.intervalRange(
                    0,  //从0开始计时
                    activityCallTime,  //计时总时长
                    0,  //不延迟，立即开始计时
                    1,  //间隔
                    TimeUnit.SECONDS) //单位
                    .onBackpressureLatest()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // Shows the remaining seconds. For example, with 5 it shows 5, 4, 3, 2, 1;
                        // the last tick shows 1. coerceAtLeast stops negative values from reaching
                        // toClock.
                        tvActivityTime.text = TimeUtils.toClock((activityCallTime-it).coerceAtLeast(0L).toInt())
                    }.doOnComplete {
                    }.subscribe()
        }

    }

}
