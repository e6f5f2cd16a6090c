/*
 * Hosts the home screen: a collapsing header of entry tiles, red packet, gold box, gift and banner
 * widgets, above a tab strip whose pages are child fragments in a ViewPager2. initView wires the
 * header views and their click routes, each sent through AppContext.iRouteParser as an
 * ActionEntity id. initData then creates HomeViewModel, observes its result LiveData, subscribes
 * to SimpleRxBus events and builds the tabs before it starts the first fetches. The fields
 * goldBoxEntity and redEnvelopEntityData keep the latest results so later clicks and notify
 * updates can use them. Bus subscriptions live in the ViewModel's disposable and are removed
 * through busReleases in onDestroyView.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.base.BaseUiFragment
import com.zaldanex.allclass.lib_basecore.utils.NotificationUtil
import com.zaldanex.allclass.lib_basecore.view.recyclerview.AutoPollRecyclerView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIRedpacketGetEvent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.PermissionUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.GoldBoxEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UICloseGoldBoxEvent
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventIMSysMsgNotify
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventWinnerWallMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIRedPacketNotifyEvent
import com.zaldanex.allclass.lib_im_ui.home.view.HomeActivityEntranceView
import com.zaldanex.allclass.lib_im_ui.home.view.HomeMaleEditAwardView
import com.zaldanex.allclass.lib_im_ui.home.view.LoopBannerView
import com.zaldanex.allclass.lib_im_ui.home.view.NewGiftEntranceView
import com.zaldanex.allclass.lib_im_ui.home.view.RedPacketFlEnvelopView
import com.zaldanex.allclass.lib_im_ui.usercenter.recharge.RechargeAutoPollAdapter
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.abs

/**
 * 首页tab容器
 *
 */
class HomeFragment : BaseUiFragment(), TabAdapter.IFragmentTabCreator {

    /**
     * Latest gold box result, set by the goldBoxSuccessResult observer; the ivGoldBox click does
     * nothing until this is set, then passes it as the dialog parameter.
     */
    var goldBoxEntity: GoldBoxEntity? = null
    /**
     * Full red packet state from the first result; the notify observer patches only type and count
     * into it, so with no earlier full result no UIRedPacketNotifyEvent is posted.
     */
    var redEnvelopEntityData: RedEnvelopEntity? = null
    var homeViewModel: HomeViewModel? = null
    var compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Each entry removes one bus Disposable from the ViewModel's CompositeDisposable;
     * onDestroyView runs and empties the list so a recreated view does not leave earlier handlers
     * attached.
     */
    private val busReleases = mutableListOf<() -> Unit>()

    /**
     * Built on first access, which is the setAdapter call in initData, and reused by
     * updateTvWallData for every wall message.
     */
    private val autoPollAdapter: RechargeAutoPollAdapter by lazy {
        RechargeAutoPollAdapter()
    }


    /**
     * The layout comes from the skin helper, which is why the lookups below are written
     * null-tolerant with ?. on findViewById.
     */
    override fun attachLayoutId(): Int = AppContext.iSkinHelper.homeTabLayout

    /**
     * Forwards a refresh to the page in view: returns quietly if the pager has no adapter or
     * TabAdapter gives no fragment for currentItem, otherwise asks that BaseFragment to reload and
     * scroll to its top.
     */
    override fun startRefresh() {
        super.startRefresh()
        requireView().findViewById<ViewPager2?>(R.id.tabViewpager)?.adapter ?: return
        val adapter = requireView().findViewById<ViewPager2?>(R.id.tabViewpager)?.adapter as? TabAdapter
        val fragment =
            adapter?.getFragment(requireView().findViewById<ViewPager2?>(R.id.tabViewpager)?.currentItem ?: 0)
                ?: return
        (fragment as? BaseFragment)?.let {
            it.startRefresh()
            it.scrollToTop()
        }
    }

    /**
     * Reapplies the grayscale filter when the fragment is shown again while
     * UserController.bgColor() is 1; for other values nothing here resets the decor view's layer
     * paint.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && UserController.bgColor() == 1) {
            isNight(0)
        }
    }

    /**
     * Requests info status again each time the page starts being viewed; the
     * infoStatusSuccessResult observer then updates the award view, free-heart badge and rank
     * icon.
     */
    override fun onPageStayingStart() {
        super.onPageStayingStart()
        homeViewModel?.fetchInfoStatus()
    }


    override fun onDetach() {
        super.onDetach()
        // clear() disposes what this fragment's own CompositeDisposable holds and leaves it
        // usable; the ViewModel's disposable, which holds the bus subscriptions, is not touched
        // here.
        compositeDisposable.clear()
    }


    override fun initView(view: View) {
        super.initView(view)
        // The banner block is shown only when the home banner flag is on; initData fetches banner
        // data under the same flag.
        requireView().findViewById<View>(R.id.loopbanner_block)?.show(UserController.isShowHomeBanner)
        requireView().findViewById<View>(R.id.iv_title_gift_ic)?.show(UserController.isMan)
        requireView().findViewById<AppBarLayout>(R.id.homeAppBarLayout)
            ?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                val maxScroll = requireView().findViewById<ConstraintLayout>(R.id.topContentRootView)?.height ?: 0
                // Fades the header as the app bar collapses: alpha = 1 - |verticalOffset| / header
                // height, so a 300 px header at offset -150 gets 0.5 and at offset 0 gets 1.
                // Height is 0 before layout, and this guard avoids dividing by zero then.
                if (maxScroll > 0) {
                    requireView().findViewById<ConstraintLayout>(R.id.topContentRootView)
                        ?.alpha = 1f - abs(verticalOffset).toFloat() / maxScroll
                }
            })

        // Only for this app name do the three entry tiles get animated resource drawables; each
        // controller listener starts the animation once Fresco reports the final image, since the
        // controllers are not built with auto-play.
        if (AppContext.iSkinHelper.appName == "yanhua") {
            requireView().findViewById<SimpleDraweeView>(R.id.sdHeartBeat)?.controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("res://${activity?.packageName}/${R.drawable.gif_home_heartbeat}"))
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        animatable?.start()
                    }
                })
                .build()
            requireView().findViewById<SimpleDraweeView>(R.id.sdLuck)?.controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("res://${activity?.packageName}/${R.drawable.gif_home_luck}"))
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        animatable?.start()
                    }
                })
                .build()
            requireView().findViewById<SimpleDraweeView>(R.id.sdTopVoice)?.controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("res://${activity?.packageName}/${R.drawable.gif_home_voice}"))
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        animatable?.start()
                    }
                })
                .build()
        }
        // Remote tile images are applied only when all three URLs are non-empty; they are set
        // after the animated controllers above, so for the matching app name they are the last
        // images given to those views.
        AppController.appInitDataConfig.uiImg?.let {
            if (it.mainImg1.isNotEmpty() && it.mainImg2.isNotEmpty() && it.mainImg3.isNotEmpty()) {
                it.let { mainImg ->
                    ImageLoader.displayImage(
                        requireView().findViewById<SimpleDraweeView>(R.id.sdHeartBeat), mainImg.mainImg1
                    )

                    ImageLoader.displayImage(
                        requireView().findViewById<SimpleDraweeView>(R.id.sdLuck), it.mainImg2
                    )
                    ImageLoader.displayImage(
                        requireView().findViewById<SimpleDraweeView>(R.id.sdTopVoice), it.mainImg3
                    )
                }
            }
        }


        // The accost-time entry is shown only to users who are not men.
        requireView().findViewById<View>(R.id.tvAccostTime)?.show(!UserController.isMan)
        requireView().findViewById<ImageView>(R.id.iv_title_search_ic)?.setOnClickListener {
            AppContext.iRouteParser!!.parserRouteAction(
                context ?: return@setOnClickListener,
                ActionEntity().apply {
                    id = ActionType.actionSearchActivity
                })

        }

        // Opens the web page with the user id and notice=1 when system notifications are enabled
        // for the app, notice=0 otherwise.
        requireView().findViewById<TextView>(R.id.tvAccostTime)?.setOnClickListener {
            var isNotify = false
            //是否开启通知
            if (NotificationUtil.isNotifyEnabled(context)) {
                isNotify = true
            }
            AppContext.iRouteParser!!.parserRouteAction(context ?: return@setOnClickListener, ActionEntity().apply {
                id = ActionType.actionTypeToWebActivity
                param = WebIntent().apply {
                    url = "http://www.app-host.example/accost/index?uid=" + UserController.userId + "&notice=" + if (isNotify) 1 else 0
                }
            })
        }

        // The red packet dialog opens only when the entrance view reports it can be clicked; if
        // the view is missing the click returns early, and the route uses the application-level
        // context rather than the fragment's.
        requireView().findViewById<RedPacketFlEnvelopView>(R.id.redPacketEntranceView)?.setClickBlock {
            if (requireView().findViewById<RedPacketFlEnvelopView>(R.id.redPacketEntranceView)?.isredPacketCanClick
                    ?: return@setClickBlock
            ) {
                AppContext.iRouteParser!!.parserRouteAction(AppContext.context ?: return@setClickBlock, ActionEntity().apply {
                    this.id = ActionType.actionRedPacketDialog
                })
            }
        }

        requireView().findViewById<ImageView>(R.id.ivGoldBox)?.setOnClickListener {
            val boxEntity = goldBoxEntity ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context ?: return@setOnClickListener, ActionEntity().apply {
                id = ActionType.actionDaySignSuccessDialog
                param = boxEntity
            })
        }
        // Both the label and the click target of the heartbeat tile depend on gender.
        requireView().findViewById<TextView>(R.id.tvHeartBeat)?.text =
            getString(if (UserController.isMan) R.string.home_top_heartbeat else R.string.wait_call_female_title)

        // Men go to matching; women who passed real-name auth get the video-call permission
        // request with request code 128, and the rest get the real-name auth dialog.
        requireView().findViewById<FrameLayout>(R.id.flHeartBeat)?.setOnClickListener {
            if (UserController.isMan) {
                AppContext.iRouteParser!!.parserRouteAction(context ?: return@setOnClickListener, ActionEntity().apply {
                    id = ActionType.actionHeartbeatMatchingActivity
                })
            } else {
                if (UserController.isRealNameAuthed) {
                    PermissionUtils.requestStartVideoCallPermissions(requireActivity(), 128)
                } else {
                    AppContext.iRouteParser!!.parserRouteAction(AppContext.context ?: return@setOnClickListener, ActionEntity().apply {
                        this.id = ActionType.actionRealnameAuthDialog
                    })
                }
            }
        }

        // Men, or users whose realnameStatus is 1, open the luck page; anyone else sees the
        // real-name auth dialog. flTopVoice below keeps the same rule, while the heartbeat tile
        // checks isRealNameAuthed instead.
        requireView().findViewById<FrameLayout>(R.id.flLuck)?.setOnClickListener {
            if (UserController.isMan || UserController.realnameStatus == 1) {
                AppContext.iRouteParser!!.parserRouteAction(context ?: return@setOnClickListener, ActionEntity().apply {
                    id = ActionType.actionTodayLuckActivity
                })
            } else {
                AppContext.iRouteParser!!.parserRouteAction(context ?: return@setOnClickListener, ActionEntity().apply {
                    id = ActionType.actionRealnameAuthDialog
                })
            }
        }

        requireView().findViewById<FrameLayout>(R.id.flTopVoice)?.setOnClickListener {
            if (UserController.isMan || UserController.realnameStatus == 1) {
                AppContext.iRouteParser!!.parserRouteAction(context ?: return@setOnClickListener, ActionEntity().apply {
                    id = ActionType.actionListeningCardActivity
                })
            } else {
                AppContext.iRouteParser!!.parserRouteAction(context ?: return@setOnClickListener, ActionEntity().apply {
                    id = ActionType.actionRealnameAuthDialog
                })
            }
        }

        // Close only hides the award view; the next info status result with showStatus 0 for a man
        // shows it again.
        requireView().findViewById<HomeMaleEditAwardView>(R.id.awardView)?.setClickClose {
            requireView().findViewById<View>(R.id.awardView)?.show(false)
        }

        // Applies the grayscale filter on first setup under the same bgColor() condition as
        // onHiddenChanged.
        if (UserController.bgColor() == 1) {
            isNight(0)
        }


        // This icon is shown only to men (see the visibility set at the top of initView) and opens
        // the day welfare link in the web page.
        requireView().findViewById<ImageView>(R.id.iv_title_gift_ic)?.setOnClickListener {
            AppContext.iRouteParser!!.parserRouteAction(context ?: return@setOnClickListener, ActionEntity().apply {
                id = ActionType.actionTypeToWebActivity
                param = WebIntent().apply {
                    url = UserController.dayWelfareLink
                }
            })
        }

        // The rank icon is visible only when the last info status had honorBtn equal to 1.
        requireView().findViewById<ImageView>(R.id.iv_title_rank_ic)?.setOnClickListener {
            AppContext.iRouteParser!!.parserRouteAction(context ?: return@setOnClickListener, ActionEntity().apply {
                id = ActionType.actionHomeRankActivity
            })
        }


    }

    override fun initData() {
        super.initData()
        // The ViewModel is scoped to this fragment, and the observers below use the fragment
        // itself as lifecycle owner.
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        homeViewModel?.redenvelopentitySussessResult?.observe(this@HomeFragment) {
            redEnvelopEntityData = it
            // The entrance gets envelopTime plus one, so envelopTime 59 passes 60, and it is
            // visible only when envelopCheck is 1.
            requireView().findViewById<RedPacketFlEnvelopView>(R.id.redPacketEntranceView)
                ?.updateData((it.envelopTime + 1))
            requireView().findViewById<RedPacketFlEnvelopView>(R.id.redPacketEntranceView)
                ?.show(it.envelopCheck == 1)
            // The gift entrance shows for a non-empty giftIcon; clearData runs before updateData
            // so earlier state is dropped before the new entity is shown.
            requireView().findViewById<View>(R.id.viewNewGift)?.show(it.giftIcon.isNotEmpty())
            if (it.giftIcon.isNotEmpty()) {
                requireView().findViewById<NewGiftEntranceView>(R.id.viewNewGift)?.clearData()
                requireView().findViewById<NewGiftEntranceView>(R.id.viewNewGift)?.updateData(it)
                requireView().findViewById<NewGiftEntranceView>(R.id.viewNewGift)
                    ?.setClickBlock {
                        //新版领取新手礼物弹窗
                        AppContext.iRouteParser!!.parserRouteAction(context
                            ?: return@setClickBlock, ActionEntity().apply {
                            id = ActionType.actionNewGiftDialog
                        })
                    }
            }
        }
        homeViewModel?.redenvelopentityNotitySussessResult?.observe(this@HomeFragment) {
            // Only type and count are copied from the notify result into the cached full entity
            // before it is posted on the bus.
            redEnvelopEntityData?.envelopType = it.envelopType
            redEnvelopEntityData?.envelopNum = it.envelopNum
            redEnvelopEntityData?.let { redEntity ->
                SimpleRxBus.post(UIRedPacketNotifyEvent(redEntity))
            }

            // The entrance gets envelopnext plus one and hides when envelopnext is 0: 0 hides it,
            // 29 shows it with 30.
            requireView().findViewById<RedPacketFlEnvelopView>(R.id.redPacketEntranceView)
                ?.updateData(((it.envelopnext + 1)))
            requireView().findViewById<RedPacketFlEnvelopView>(R.id.redPacketEntranceView)
                ?.show(it.envelopnext != 0)

        }

        homeViewModel?.goldBoxSuccessResult?.observe(this@HomeFragment) {
            goldBoxEntity = it
            // The gold box icon is visible only while checkStatus is 0; a UICloseGoldBoxEvent
            // hides it whatever the status.
            requireView().findViewById<View>(R.id.ivGoldBox)?.show(it.checkStatus == 0)
        }

        homeViewModel?.infoStatusSuccessResult?.observe(this@HomeFragment) {
            // The award view shows only for men with showStatus 0, and its text is desc then and
            // empty otherwise; the free-heart badge shows for men holding at least one coupon.
            requireView().findViewById<View>(R.id.awardView)?.show(UserController.isMan && it.showStatus == 0)
            requireView().findViewById<HomeMaleEditAwardView>(R.id.awardView)?.updateData(if (it.showStatus == 0) it.desc else "")
            requireView().findViewById<View>(R.id.topHeartFree)?.show(UserController.isMan && it.couponNum > 0)
            requireView().findViewById<View>(R.id.iv_title_rank_ic)?.show(it.honorBtn == 1)
        }

        // Indices of this list are the pager positions, the tab titles and the result of
        // getDefaultShowTabIndex.
        val homeTabList = AppController.globalDataConfig.getHomeTabShowList()

        // These bus subscriptions are held by the ViewModel's disposable, not this fragment's, and
        // are removed from it when this fragment's view is destroyed.
        homeViewModel?.compositeDisposable?.add(SimpleRxBus.observe(UIRedpacketGetEvent::class) {
            homeViewModel?.notifyRedEnvelope()
        }.also { d -> busReleases.add { homeViewModel?.compositeDisposable?.remove(d) } })
        homeViewModel?.compositeDisposable?.add(SimpleRxBus.observe(UICloseGoldBoxEvent::class) {
            view?.findViewById<View>(R.id.ivGoldBox)?.show(false)
        }.also { d -> busReleases.add { homeViewModel?.compositeDisposable?.remove(d) } })

        homeViewModel?.compositeDisposable?.add(SimpleRxBus.observe(UIEventIMSysMsgNotify::class) {
            // Visibility changes only when the current state differs from isOpenTVWall == 1: a
            // visible wall with 0 is hidden, a visible wall with 1 is left as is.
            if ((view?.findViewById<LinearLayout>(R.id.llTvWall)?.visibility == View.VISIBLE) != (it.data.isOpenTVWall == 1)) {
                view?.findViewById<LinearLayout>(R.id.llTvWall)?.show(it.data.isOpenTVWall == 1)
            }
        }.also { d -> busReleases.add { homeViewModel?.compositeDisposable?.remove(d) } })

        homeViewModel?.compositeDisposable?.add(SimpleRxBus.observe(UIEventWinnerWallMessage::class) {
            // Each winner-wall message is pushed into the scrolling TV wall.
            updateTvWallData(it.text)
        }.also { d -> busReleases.add { homeViewModel?.compositeDisposable?.remove(d) } })

        homeViewModel?.bannerSuccessResult?.observe(this@HomeFragment) { updateData ->
            val bannerList = updateData.homeActivityBannerList
            // The activity entrance is shown once a non-empty list arrives; an empty or null list
            // leaves its visibility unchanged.
            if (!bannerList.isNullOrEmpty()) {
                requireView().findViewById<View>(R.id.viewActivityEntrance)?.show(true)
                requireView().findViewById<HomeActivityEntranceView>(R.id.viewActivityEntrance)
                    ?.updateData(bannerList)
            }
        }
        homeViewModel?.bannerSuccResult?.observe(this@HomeFragment) { banner ->
            requireView().findViewById<LoopBannerView?>(R.id.loopbanner_block)?.updateData(banner)
        }
        //新手礼物返回数据
        homeViewModel?.newGiftSuccResult?.observe(this@HomeFragment) {
            // The new gift dialog opens directly only when the result has a non-empty task list,
            // and the whole result is its parameter.
            if (!it.task.isNullOrEmpty()) {
                AppContext.iRouteParser!!.parserRouteAction(context ?: return@observe, ActionEntity().apply {
                    id = ActionType.actionNewGiftDialog
                    param = it
                })

            }
        }

        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on swipe.
        requireView().findViewById<ViewPager2?>(R.id.tabViewpager)?.offscreenPageLimit = 3

        // The adapter uses the child fragment manager and this fragment's lifecycle; setting this
        // as creator sends page creation through onCreateTabFragment.
        val tabAdapter = TabAdapter(
            homeTabList, childFragmentManager, lifecycle
        )

        val defaultShowTabIndex = getDefaultShowTabIndex(homeTabList)

        val viewPager = requireView().findViewById<ViewPager2?>(R.id.tabViewpager)
        tabAdapter.setITabFragmentCreator(this)
        viewPager?.adapter = tabAdapter
        requireView().findViewById<TabLayout?>(R.id.tabLayout)?.let { tabLayout ->

            TabLayoutMediator(
                tabLayout, viewPager ?: return@let
            ) { tab: TabLayout.Tab, position: Int ->
                tab.setCustomView(AppContext.iSkinHelper.newHomeTabItem)
                // The default tab is styled as selected at bind time; when the default is 0 the
                // pager is already there, so the delayed setCurrentItem below makes no
                // onTabSelected call to style it.
                tab.customView?.run {
                    //tab 样式
                    val tvTabItemName = this.findViewById<TextView>(R.id.tv_tab_name)
                    tvTabItemName?.text = homeTabList[position].title

                    if (position == defaultShowTabIndex) {
                        tvTabItemName?.isSelected = true
                        tvTabItemName?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    }
                }
            }.attach()
            // Jumps to the default tab without animation 50 ms later; view?. is used because the
            // view may be gone by then.
            tabLayout.postDelayed({
                view?.findViewById<ViewPager2?>(R.id.tabViewpager)?.setCurrentItem(defaultShowTabIndex, false)
            }, 50)
            // The selected tab's name is 20sp and others are set back to 16sp, matching the
            // bind-time styling of the default tab.
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<TextView>(R.id.tv_tab_name)?.apply {
                        isSelected = true
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<TextView>(R.id.tv_tab_name)?.apply {
                        isSelected = false
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
        }



        //自动轮训adapter
        requireView().findViewById<AutoPollRecyclerView?>(R.id.tvWallRecyclerView)
            ?.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        requireView().findViewById<AutoPollRecyclerView?>(R.id.tvWallRecyclerView)
            ?.setAdapter(autoPollAdapter)

        // The TV wall starts from the stored flag; system message events on the bus toggle it
        // later.
        requireView().findViewById<LinearLayout>(R.id.llTvWall).show(UserController.getIsOpenTVWall())

        // Initial fetches run after every observer and bus subscription above is in place, so
        // their first results reach them; banner data is fetched only under the same flag that
        // shows the banner block.
        IMCoreModule.getInstance().fetchRemoteChatedUserList()
        homeViewModel?.checkRedEnvelope()
        homeViewModel?.startCheckSystemMsg()
        homeViewModel?.fetchGoldBoxData()
        homeViewModel?.fetchActivityData()
        if (UserController.isShowHomeBanner) {
            homeViewModel?.fetchBannerData()
        }
    }

    /**
     * Wraps the single message in a one-element PageHead list, hands it to the adapter and then
     * starts the wall's auto-scroll.
     */
    private fun updateTvWallData(data: String) {
        autoPollAdapter.updateList(
            PageHead<String>().apply {
                ArrayList<String>().apply {
                    add(data)
                    list = this
                }
            })
        view?.findViewById<AutoPollRecyclerView>(R.id.tvWallRecyclerView)?.start()
    }

    //返回tab列表中默认显示的index
    private fun getDefaultShowTabIndex(homeTabList: List<HomeTabEntity>): Int {
        // The first tab with default above 0 wins, so defaults [0, 1, 1] give 1; no such tab gives
        // 0, and an empty list gives 0 as well because 0..-1 is an empty range.
        for (index in 0..homeTabList.size - 1) {
            if (homeTabList[index].default > 0) {
                return index
            }
        }
        return 0
    }

    /**
     * Only ids 1006 and 1007 get a page here: 1006 carries the tab title and its JSON parameter,
     * 1007 an empty entity; any other id returns null, leaving the result to TabAdapter.
     */
    override fun onCreateTabFragment(tab: HomeTabEntity): Fragment? {
        when (tab.id) {
            1006 -> return newInstance(RankItemFragment::class.java, MixPageEntity(tab.title, tab.paramJsonString))
            1007 -> return newInstance(RankContainerFragment::class.java, MixPageEntity())
        }
        return null
    }

    //通过无参构造创建tab页面，参数以json放入arguments
    private fun <T : Fragment> newInstance(clz: Class<T>, entity: MixPageEntity): Fragment {
        // Uses the class's no-argument constructor by reflection; setting it accessible lets a
        // non-public constructor be called, and a class without one throws NoSuchMethodException.
        // The entity reaches the page as JSON under the "intentJsonParam" argument key.
        val constructor = clz.getDeclaredConstructor()
        constructor.isAccessible = true
        return constructor.newInstance().apply {
            val gson = Gson()
            arguments = Bundle().apply {
                putString("intentJsonParam", gson.toJson(entity) ?: gson.toJson(Any()))
            }
        }
    }

    /**
     * A saturation of 0 renders grayscale and 1 leaves colors as they are; the paint is set as a
     * hardware layer on the window's decor view, so it affects the whole activity, not only this
     * fragment. Every call in this class passes 0.
     */
    fun isNight(type: Int) {
        val mPaint = Paint()
        val mColorMatrix = ColorMatrix()
        mColorMatrix.setSaturation(type.toFloat())
        mPaint.colorFilter = ColorMatrixColorFilter(mColorMatrix)
        requireActivity().window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, mPaint)
    }

    /**
     * Bus handlers are removed first so none runs during teardown; then the red packet entrance
     * data is cleared and the TV wall scroll stopped, both through view?. so a missing view is
     * skipped.
     */
    override fun onDestroyView() {
        busReleases.forEach { it() }
        busReleases.clear()
        super.onDestroyView()
        view?.findViewById<RedPacketFlEnvelopView>(R.id.redPacketEntranceView)?.clearData()
        view?.findViewById<AutoPollRecyclerView>(R.id.tvWallRecyclerView)?.stop()
    }

}
