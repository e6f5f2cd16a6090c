/*
 * Supplies the pages of an endlessly looping banner pager. Every page inflates the same banner
 * layout. When a page becomes primary, it is bound to the banner at its position modulo the list
 * size. Binding loads the cover image and sets a click listener that goes through the app's route
 * parser: it uses the banner's own action when there is one, and otherwise builds an action from
 * the banner's type and web URL. setPrimaryItem caches the current position and view so that
 * binding runs only when the primary page changes, and updateData and clean reset that cache so
 * fresh data is bound on the next call.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerEntity
import com.jude.rollviewpager.RollPagerView
import com.jude.rollviewpager.adapter.LoopPagerAdapter

class LoopBannerAdapter(var viewPager: RollPagerView) : LoopPagerAdapter(viewPager) {

    /**
     * Backing list for all pages. updateData replaces its contents in place and clean empties it,
     * so the adapter always reads the same list object.
     */
    var bannerInfos:ArrayList<HomeBannerEntity> = ArrayList()

    /**
     * Pager position last bound, or -1 when nothing is bound or the data has changed. -1 never
     * equals a real position, so the next setPrimaryItem always rebinds.
     */
    private var curIndex = -1

    private var curView: View? = null
    /**
     * Banner last bound. Each click listener captures its own banner, so a later change here does
     * not change what an earlier page opens.
     */
    private var curItem: HomeBannerEntity? = null
    /**
     * Inflates with no parent, so the layout root's XML layout params are not applied. The page's
     * content is filled in later by updateView, not here.
     */
    override fun getView(container: ViewGroup, position: Int): View {
        return LayoutInflater.from(viewPager.context).inflate(R.layout.item_loop_banner, null)
    }

    /**
     * Number of distinct banners. Positions handed to the adapter can exceed it and are folded
     * back with a modulo in updateView.
     */
    override fun getRealCount(): Int {
        return bannerInfos.size
    }

    /**
     * The pager can report the same primary page repeatedly. The check limits binding to a new
     * position, or to the first call after clean cleared the cached view.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, view: Any) {
        super.setPrimaryItem(container, position, view)
        if (curIndex != position || curView == null) {
            curIndex = position
            curView = view as View
            updateView(curView, curIndex)
        }
    }

    /**
     * Resets the cache as well as the data, so once new data arrives the next primary page is
     * bound even if it sits at the old position.
     */
    fun clean() {
        curIndex = -1
        curView = null
        bannerInfos.clear()
        notifyDataSetChanged()
    }

    /**
     * Only curIndex is reset here and curView stays. The next setPrimaryItem still rebinds at any
     * position, because -1 never matches.
     */
    fun updateData(list: List<HomeBannerEntity>) {
        bannerInfos.clear()
        bannerInfos.addAll(list)
        curIndex = -1
        notifyDataSetChanged()
    }

    /**
     * Empty data or a missing view does nothing. Example: with 3 banners, position 7 gives 7 % 3 =
     * 1, the second banner. A negative position such as -1 gives -1 in Kotlin and fails the range
     * check.
     */
    private fun updateView(view: View?, curIndex: Int) {
        if (realCount != 0 && view != null) {
            val curPosition = curIndex % realCount
            if (curPosition in 0 until realCount) {
                val ivCover = view.findViewById<SimpleDraweeView>(R.id.bannerItemCover)
                val item = bannerInfos[curPosition]
                curItem = item
                curItem?.let { banner ->
                    ImageLoader.displayImage(ivCover, banner.cover)
                    // The listener is replaced on every bind, so a reused page view opens only the
                    // banner last bound to it.
                    ivCover.setOnClickListener {
                        val action = banner.action
                        // A banner with its own action uses that action as is and ignores
                        // bannerType and webUrl. The !! throws a NullPointerException if
                        // AppContext has no route parser set.
                        if (action != null){
                            ivCover.context?.let { context ->
                                AppContext.iRouteParser!!.parserRouteAction(context, action)
                            }
                        }else{
                            // Types 1 and 3 open a web page at webUrl. Every other type reads
                            // webUrl as a code below, and a code not listed does nothing on click.
                            when(banner.bannerType){
                                1,3->{
                                    ivCover.context?.let { context ->
                                        AppContext.iRouteParser!!.parserRouteAction(
                                            context,
                                            ActionEntity().apply {
                                                id = ActionType.actionTypeToWebActivity
                                                // The WebIntent is built through its declared
                                                // no-argument constructor, which is made accessible
                                                // first so this works even when that constructor is
                                                // not public. The URL is set after the object is
                                                // attached as the parameter, which still takes
                                                // effect because the same object is referenced.
                                                val constructor = WebIntent::class.java.getDeclaredConstructor()
                                                constructor.isAccessible = true
                                                val webIntent = constructor.newInstance()
                                                param = webIntent
                                                webIntent.url = banner.webUrl
                                            }
                                        )
                                    }
                                }
                                else->{
                                    // webUrl carries a target code for non-web banners
                                    when(banner.webUrl){
                                        "1"->{
                                            ivCover.context?.let { context ->
                                                AppContext.iRouteParser!!.parserRouteAction(
                                                    context,
                                                    ActionEntity().apply {
                                                        // Opens the recharge route with a HomeTabEntity
                                                        // parameter whose id is set to 1024. The entity is
                                                        // built by reflection in the same way as the
                                                        // WebIntent above.
                                                        id = ActionType.actionRechargeActivity
                                                        val constructor = HomeTabEntity::class.java.getDeclaredConstructor()
                                                        constructor.isAccessible = true
                                                        val tab = constructor.newInstance()
                                                        param = tab
                                                        tab.id = 1024
                                                    }
                                                )
                                            }
                                        }
                                        "2"->{
                                            // Codes 2 and 3 build the same floating recharge
                                            // action, with no parameter.
                                            ivCover.context?.let { context ->
                                                AppContext.iRouteParser!!.parserRouteAction(
                                                    context,
                                                    ActionEntity().apply {
                                                        id = ActionType.actionRechargeFloatActivity
                                                    }
                                                )
                                            }
                                        }
                                        "3"->{
                                            ivCover.context?.let { context ->
                                                AppContext.iRouteParser!!.parserRouteAction(
                                                    context,
                                                    ActionEntity().apply {
                                                        id = ActionType.actionRechargeFloatActivity
                                                    }
                                                )
                                            }
                                        }
                                        "6"->{
                                            ivCover.context?.let { context ->
                                                AppContext.iRouteParser!!.parserRouteAction(
                                                    context,
                                                    ActionEntity().apply {
                                                        // Builds the same web action as types 1 and 3, with
                                                        // the URL taken from webUrl.
                                                        id = ActionType.actionTypeToWebActivity
                                                        val constructor = WebIntent::class.java.getDeclaredConstructor()
                                                        constructor.isAccessible = true
                                                        val webIntent = constructor.newInstance()
                                                        param = webIntent
                                                        webIntent.url = banner.webUrl
                                                    }
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
