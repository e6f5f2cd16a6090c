/*
 * Hosts the home screen. Users who are not logged in are sent to the login route at once; everyone
 * else gets a bottom tab bar that swaps four fragments, and deep-link intents and offline push
 * extras are turned into route actions. Bus subscriptions made in initBaseContent forward events
 * to HomeRepository, the tab bar's red dot and a danmaku overlay. All of them are held in
 * compositeDisposable and disposed in onDestroy, which also logs the user out. The layout and tab
 * state are set up in onCreate, while pending push extras are consumed in onResume.
 */
package com.fenriria.jasmine.mychat.home

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.danmaku.DanmakuManager
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.beans.event.UIAppBackgroundEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppForegroundEvent
import com.zaldanex.allclass.lib_common.beans.event.UICheckHeadOrPullGreetListEvent
import com.zaldanex.allclass.lib_common.beans.event.UIFetchGreetUserListEvent
import com.zaldanex.allclass.lib_common.beans.event.UIFetchHomeNewGiftEvent
import com.zaldanex.allclass.lib_common.beans.event.UIFetchNewPeopleGiftDataEvent
import com.zaldanex.allclass.lib_common.beans.event.UIFetchNoticeDataEvent
import com.zaldanex.allclass.lib_common.download.UpdateManager
import com.zaldanex.allclass.lib_common.event.UIEventSwitchHomeTab
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.IRouteParser
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.bean.OpenFemaleWaitCallIntent
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventMARQUEEMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventNeteaseToken
import com.zaldanex.allclass.lib_im_ui.bean.event.UIMessageUneadEvent
import com.zaldanex.allclass.lib_im_ui.bean.event.UISysMsgOnlineUserEvent
import com.zaldanex.allclass.lib_im_ui.home.HomeFragment
import com.zaldanex.allclass.lib_im_ui.home.HomeViewModel
import com.zaldanex.allclass.lib_im_ui.home.IMFragment
import com.zaldanex.allclass.lib_im_ui.home.MineFragment
import com.zaldanex.allclass.lib_im_ui.home.MomentFragment
import com.zaldanex.allclass.lib_im_ui.repository.HomeRepository
import com.zaldanex.allclass.lib_thirdparty.offlinepush.CallModel
import com.zaldanex.allclass.lib_thirdparty.offlinepush.OfflineMessageDispatcher
import com.fenriria.jasmine.mychat.R
import com.fenriria.jasmine.mychat.app.ChatApplication
import com.fenriria.jasmine.mychat.home.view.HomeBottomTabOnClickListener
import com.fenriria.jasmine.mychat.home.view.HomeTabView
import com.fenriria.jasmine.mychat.home.view.enmHomeTab
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs

import io.reactivex.disposables.CompositeDisposable

import master.flame.danmaku.ui.widget.DanmakuView

class MainActivity : BaseActivity() {

    /**
     * Created in initBaseContent and scoped to this activity, so it stays null until that method
     * has run.
     */
    private var homeViewModel: HomeViewModel? = null
    /**
     * Created lazily by getDanmakuManager and destroyed in onDestroy only if it was ever created.
     */
    private var mDanmakuManager: DanmakuManager? = null
    /**
     * Time in milliseconds of the last back press that showed the exit tip. Starting at 0 means
     * the first press always shows the tip, because the elapsed time is far above 2000.
     */
    var exitTime: Long = 0
    /**
     * The fragment currently shown, or null before the first tab selection. selectFragment hides
     * it before showing another fragment.
     */
    var mCurrentFragment: BaseFragment? = null
    /**
     * Holds every bus subscription made in initBaseContent, so onDestroy can stop them all with
     * one call.
     */
    var compositeDisposable = CompositeDisposable()

    /**
     * Runs on every resume. handleOfflinePush clears the intent extras once it has read a push, so
     * the same push is not handled twice.
     */
    override fun onResume() {
        super.onResume()
        handleOfflinePush()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 用户未登录的话，跳转到登录页面
        if (UserController.hasLoggedIn().not()) {
            (AppContext.iRouteParser as IRouteParser).parserRouteAction(this, ActionEntity().apply {
                id = ActionType.actionToLogin
            })
            finish()
            return
        }
        // Routes any deep link carried by the launching intent. onNewIntent repeats this for
        // intents delivered to an instance that already exists.
        parseSchemeProtocol(intent)
        setContentView(R.layout.activity_main)
        // With a saved bundle the previously saved tab is restored; without one the default home
        // tab is selected.
        selBottomTab(savedInstanceState)
        // Also called from onNewIntent, so push setup runs again for each new intent.
        ChatApplication.getInstance().initPush()
    }

    /**
     * Builds the manager on first use and binds it to the viewDanmaku view. The layout must
     * already be set, or findViewById finds no view to bind.
     */
    private fun getDanmakuManager(): DanmakuManager? {
        if (mDanmakuManager == null) {
            mDanmakuManager = DanmakuManager(AppContext.context)
                    .also {
                        it?.setDanmakuView(findViewById<DanmakuView>(R.id.viewDanmaku))
                    }
        }
        return mDanmakuManager
    }

    override fun initBaseContent() {
        super.initBaseContent()
        homeViewModel = ViewModelProvider(this, HomeViewModel.ViewModeFactory()).get(HomeViewModel::class.java)
        val llHomeBottomTab: HomeTabView? = findViewById(R.id.ll_home_bottom_tab)
        llHomeBottomTab?.let {
            // The tab view's isClick flag is passed on as shouldUpdate. When it is true and the
            // tapped tab is already shown, the fragment refreshes and scrolls to the top instead
            // of switching.
            it.setClickListener(object : HomeBottomTabOnClickListener {
                override fun onClickHomeBottomTab(tab: enmHomeTab, isClick: Boolean) {
                    this@MainActivity.selectFragment(tab, isClick)
                }
            })
        }
        // Looks up the tab view on each event. A count of 3 shows the message tab's red dot with
        // 3, and a count of 0 hides it.
        compositeDisposable.add(SimpleRxBus.observe(UIMessageUneadEvent::class) {
            findViewById<HomeTabView>(R.id.ll_home_bottom_tab)?.showRedDot(enmHomeTab.enmTabMsg, it.num > 0, it.num)
        })

        // Each of the following fetch events only triggers the matching HomeRepository request;
        // nothing is updated here directly.
        compositeDisposable.add(SimpleRxBus.observe(UICheckHeadOrPullGreetListEvent::class) {
            HomeRepository.checkHeadOrPullGreetList()
        })

        compositeDisposable.add(SimpleRxBus.observe(UIFetchGreetUserListEvent::class) {
            HomeRepository.fetchGreetUserList()
        })

        compositeDisposable.add(SimpleRxBus.observe(UIFetchNoticeDataEvent::class) {
            HomeRepository.fetchNoticeDialog()
        })

        compositeDisposable.add(SimpleRxBus.observe(UIFetchNewPeopleGiftDataEvent::class) {
            HomeRepository.fetchNewPeopleGiftData()
        })

        compositeDisposable.add(SimpleRxBus.observe(UIFetchHomeNewGiftEvent::class) {
            HomeRepository.requestHomeNewGiftData(UserController.getUserId())
        })

        compositeDisposable.add(SimpleRxBus.observe(UIEventSwitchHomeTab::class) {
            // A null bundle makes selBottomTab use the index directly. An index that matches no
            // tab id falls through to the home tab.
            selBottomTab(null, it.index)
        })
        compositeDisposable.add(SimpleRxBus.observe(UIEventMARQUEEMessage::class) {
            // Creates the danmaku manager if needed, then queues the marquee text on the overlay.
            getDanmakuManager()?.addDanmuText(it.text)
        })

        // 用户上线提示框
        compositeDisposable.add(SimpleRxBus.observe(UISysMsgOnlineUserEvent::class) {
            // The event's data is passed unchanged as the route parameter for the user-online
            // dialog.
            val actionEntity = ActionEntity().apply {
                id = ActionType.actionFriendlinessUserOnlineDialog
                param = it.data
            }
            (AppContext.iRouteParser as IRouteParser).parserRouteAction(this@MainActivity, actionEntity)
        })

        compositeDisposable.add(SimpleRxBus.observe(UIEventNeteaseToken::class) {
            HomeRepository.checkWatchToken()
        })

        // app切前台后台上报
        compositeDisposable.add(SimpleRxBus.observe(UIAppForegroundEvent::class) {
            // The status string is "1" for foreground and "0" for background.
            HomeRepository.sendAppStatus("1")
        })
        compositeDisposable.add(SimpleRxBus.observe(UIAppBackgroundEvent::class) {
            HomeRepository.sendAppStatus("0")
        })
        // Pairs with AppController.userLogout in onDestroy. The fetches that follow run each time
        // this method runs.
        AppController.userLogin()
        HomeRepository.fetchAppUpgradeInfo()
        IMCoreModule.instance.fetchVideoGreetUser(1L)
        // 获取推荐打招呼列表
        IMCoreModule.instance.fetchRecommandGreetInfo(1)
        IMCoreModule.instance.fetchRemoteChatedUserList()
        // 启动在线心跳上报
        homeViewModel?.heartBeat()

        // Copies the user's stranger-clearing settings into the chat UI kit's static config.
        TUIKitConfigs.is_clear_stranger = UserController.isClearStranger()
        TUIKitConfigs.Strager_Discard_time = UserController.clearStrangerTime()


        // Creates the danmaku manager eagerly, so the overlay is bound before the first marquee
        // event arrives.
        getDanmakuManager()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the new intent. Without it, the handleOfflinePush call
        // in the next onResume would read the old intent's extras.
        setIntent(intent)
        parseSchemeProtocol(intent)
        ChatApplication.getInstance().initPush()
    }

    /**
     * A saved bundle takes precedence over defaultSelIndex. A bundle without the key gives getInt
     * 0, which is raised to at least the home tab id and then capped at the mine tab id.
     */
    private fun selBottomTab(savedInstanceState: Bundle?, defaultSelIndex: Int = enmHomeTab.enmTabHome.id) {
        var tmpSelIndex = defaultSelIndex
        savedInstanceState?.let {
            tmpSelIndex = it.getInt("curTabIndex").coerceAtLeast(enmHomeTab.enmTabHome.id).coerceAtMost(enmHomeTab.enmTabMine.id)
        }
        // Any index that is not the moment, message or mine id maps to the home tab.
        val curTab = when (tmpSelIndex) {
            enmHomeTab.enmTabMoment.id -> enmHomeTab.enmTabMoment
            enmHomeTab.enmTabMsg.id -> enmHomeTab.enmTabMsg
            enmHomeTab.enmTabMine.id -> enmHomeTab.enmTabMine
            else -> enmHomeTab.enmTabHome
        }
        val llHomeBottomTab: HomeTabView? = findViewById(R.id.ll_home_bottom_tab)
        llHomeBottomTab?.let {
            llHomeBottomTab.selectTab(curTab, false)
        }
    }

    /**
     * Acts only on intent data whose full string matches the router's schemePattern, and it
     * requires that pattern to be non-null. The action query parameter is parsed as ActionEntity
     * JSON. A missing parameter or malformed JSON leaves actionEntity null, and the router is
     * still called with that null.
     */
    private fun parseSchemeProtocol(intent: Intent?) {
        intent?.data?.let { schemePath ->
            (AppContext.iRouteParser as IRouteParser).let { routeParser ->
                if (routeParser.schemePattern!!.matcher(schemePath.toString()).matches()) {
                    // 参数action是个json串，转为ActionEntity
                    val jsonAction = schemePath.getQueryParameter("action")
                    var actionEntity: ActionEntity? = null
                    jsonAction?.let {
                        try {
                            val type = object : TypeToken<ActionEntity>() {}.type
                            actionEntity = Gson().fromJson<ActionEntity>(it, type)
                        } catch (e: Exception) {
                        }
                    }
                    routeParser.parserRouteAction(this@MainActivity, actionEntity)
                }
            }
        }
    }

    /**
     * Each tab's fragment is looked up by the tab's toString() tag, so it is created once and
     * reused on later switches. Example: with Home shown, tapping Msg finds no tagged fragment,
     * adds a new IMFragment, hides Home and shows Msg. Tapping Home again finds the existing
     * fragment by tag and swaps back. Tapping Home once more with shouldUpdate true only refreshes
     * it.
     */
    private fun selectFragment(curTab: enmHomeTab, shouldUpdate: Boolean) {
        // isFinishing时，直接返回
        if (isFinishing) return
        var fragment = supportFragmentManager.findFragmentByTag(curTab.toString()) as BaseFragment?
        // 假如当前fragment是选中的需要更新数据的页面
        mCurrentFragment?.let {
            var needUpdateFragment: BaseFragment?
            needUpdateFragment = it.takeIf { it == fragment && shouldUpdate }
            needUpdateFragment?.let {
                it.startRefresh() // 开始更新数据
                it.scrollToTop()  // 滑动到顶部
            }
        }
        // 当前页面不存在或不是目标页面时，切换页面
        if (mCurrentFragment == null || (mCurrentFragment?.takeIf { mCurrentFragment == fragment }) == null) {
            supportFragmentManager.beginTransaction().let { transaction ->
                if (fragment == null) {
                    fragment = when (curTab) {
                        enmHomeTab.enmTabHome -> HomeFragment()
                        enmHomeTab.enmTabMoment -> MomentFragment()
                        enmHomeTab.enmTabMsg -> IMFragment()
                        enmHomeTab.enmTabMine -> MineFragment()
                    }
                    // The tag given here is what findFragmentByTag matches on later calls.
                    transaction.add(R.id.id_fragment_container, fragment!!, curTab.toString())
                }

                mCurrentFragment?.let { mCurrentFragment ->
                    transaction.hide(mCurrentFragment)
                }
                transaction.show(fragment!!)
                mCurrentFragment = fragment
                // Allowing state loss lets a tab switch commit even after the activity's state has
                // been saved, without throwing.
                transaction.commitAllowingStateLoss()
            }
        }
    }

    /**
     * If the IM login status is 3 and the intent carries extras, those extras go to the login
     * route and this activity finishes. Otherwise any offline push in the intent is parsed. When
     * no push is found, the method simply returns.
     */
    private fun handleOfflinePush() {
        // 登录状态为3且带有推送参数时，交给登录页处理
        val callAction = V2TIMManager.getInstance().loginStatus.takeIf { it == 3 && intent.extras != null }
        if (callAction == null) {
            val offlineMessageBean = OfflineMessageDispatcher().parseOfflineMessage(intent)
            offlineMessageBean?.also {
                // The push is handled once; later resumes find no extras.
                intent.replaceExtras(null as Bundle?)
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancelAll() // 取消所有通知
                when (offlineMessageBean.action) {
                    // 视频通话
                    2 -> {
                        // The extras are already cleared at this point, so a video-call push with
                        // no content is dropped.
                        if (offlineMessageBean.content == null) return
                        val model = Gson().fromJson(offlineMessageBean.content, CallModel::class.java)
                        if (model != null) {
                            // Both times come from the IM server clock. Example: sent at 100,
                            // server time 160 and timeout 60 gives 60 >= 60, so the call counts as
                            // timed out.
                            if (V2TIMManager.getInstance().serverTime - offlineMessageBean.sendTime >= model.timeout) {
                                ToastUtils.showToast(getString(R.string.time_out))
                            } else {
                                UserEntity().apply {
                                    userId = offlineMessageBean.sender
                                    nickName = offlineMessageBean.nickname
                                    headImg = offlineMessageBean.faceUrl
                                }.let {
                                    IMCoreModule.instance.videoCall(it, false)
                                }
                            }
                        }
                    }

                    // 聊天消息
                    1 -> {
                        val actionEntity = ActionEntity().apply {
                            id = ActionType.actionChatActivity
                            // The no-argument constructor is made accessible through reflection
                            // before a SimpleChatEntity is built; the sender's fields are then
                            // filled in.
                            param = SimpleChatEntity::class.java.getDeclaredConstructor().run {
                                isAccessible = true
                                newInstance()
                            }.apply {
                                userId = offlineMessageBean.sender
                                title = offlineMessageBean.nickname
                                headImg = offlineMessageBean.faceUrl
                            }
                        }
                        (AppContext.iRouteParser as IRouteParser).parserRouteAction(this, actionEntity)
                    }
                }
            }
            // Push action values other than 1 and 2 end here, after only the extras and
            // notifications have been cleared.
            return
        }
        val actionEntity = ActionEntity().apply {
            id = ActionType.actionToLogin
            param = intent.extras!!
        }
        (AppContext.iRouteParser as IRouteParser).parserRouteAction(this, actionEntity)
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 开启女性候场
        if (requestCode == 128) {
            val actionParam = ActionEntity().apply {
                id = ActionType.actionFemaleWaitCallActivity
                param = OpenFemaleWaitCallIntent::class.java.getDeclaredConstructor().run {
                    isAccessible = true
                    newInstance()
                }
            }
            (AppContext.iRouteParser as IRouteParser).parserRouteAction(this, actionParam)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 10622 retries the APK install. Every result, including this one, is then
        // passed on to AlbumUtils.
        if (requestCode == 10622) {
            UpdateManager.reInstallApk()
        }
        // the album and camera that the avatar tip opens answer here, not to the dialog
        com.zaldanex.allclass.lib_common.utils.AlbumUtils.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.action == KeyEvent.ACTION_DOWN) {
                // Example: a press at 10000 ms with exitTime 0 shows the tip and stores 10000. A
                // press at 11500 is only 1500 ms later, so the task moves to the back and the
                // activity stays alive.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    ToastUtils.showToast(R.string.app_exit_tip)
                    exitTime = System.currentTimeMillis()
                } else {
                    moveTaskToBack(true)
                }
                // Back ACTION_DOWN events are always consumed; other back actions fall through to
                // the default handling.
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The current tab id is saved before super runs, and selBottomTab reads it back in
        // onCreate.
        findViewById<HomeTabView>(R.id.ll_home_bottom_tab)?.curTab?.let {
            outState?.putInt("curTabIndex", it.id)
        }
        super.onSaveInstanceState(outState)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops every bus subscription, so no event can reach this activity after it is
        // destroyed.
        compositeDisposable?.dispose()
        compositeDisposable?.clear()

        // Pairs with AppController.userLogin in initBaseContent.
        AppController.userLogout()
        mDanmakuManager?.destroy()

    }

    override fun immersiveIntoStatusBar() = true

    override fun isShowTitleBar() = false
}
