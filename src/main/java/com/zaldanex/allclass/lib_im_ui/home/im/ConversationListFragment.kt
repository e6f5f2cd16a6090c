package com.zaldanex.allclass.lib_im_ui.home.im

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.utils.NotificationUtil
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.SPUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.views.ColorOvalTextView
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventDELETEGRAYMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventIMSysMsgNotify
import com.zaldanex.allclass.lib_im_ui.im.IMViewModel
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationListView
import com.zaldanex.allclass.lib_im_ui.im.conversation.PopActionClickListener
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

class ConversationListFragment : BaseFragment() {
    private var imViewModel: IMViewModel? = null
    private val busReleases = mutableListOf<() -> Unit>()

    override fun provideLayoutResId(): Int {
        return AppContext.iSkinHelper.closeFriendsLayout
    }

    override fun onDestroyView() {
        busReleases.forEach { it() }
        busReleases.clear()
        super.onDestroyView()
    }

    override fun initData() {
        super.initData()

        if (imViewModel == null) {
            imViewModel = ViewModelProvider(this, IMViewModel.ViewModeFactory()).get(IMViewModel::class.java)
        }

        view?.findViewById<ConversationListView>(R.id.conversation_layout)!!.initDefault(
            context!!, childFragmentManager,
            if (getCurShowStrangerValue() == 1) 1 else 0
        )

        val isOpenNotification = NotificationUtil.isNotifyEnabled(context)
        if (!isOpenNotification) {
            view?.findViewById<View>(R.id.llNotify).show(true)
            view?.findViewById<TextView>(R.id.tvNotifyOpen)!!.setOnClickListener {
                //打开通知页面
                actionToSetting()
            }
        }

        if (isOpenNotification && UserController.isShowConversationPreventBtn) {
            //根据免打扰开关
            view?.findViewById<TextView>(R.id.tvNotifyContent)!!.text = getString(R.string.conversation_list_prevent_btn)
            view?.findViewById<TextView>(R.id.tvNotifyOpen)!!.text = getString(R.string.conversation_list_prevent_close)
            view?.findViewById<View>(R.id.llNotify).show(true)
            view?.findViewById<TextView>(R.id.tvNotifyOpen)!!.setOnClickListener {
                //打开免打扰页面
                context?.let { ctx ->
                    ActionEntity().apply {
                        id = ActionType.actionPrivacySettingActivity
                    }.let { entity ->
                        AppContext.iRouteParser!!.parserRouteAction(ctx, entity)
                    }
                }
            }
        }

        //处理事件
        imViewModel?.compositeDisposable?.add(SimpleRxBus.observe(UIEventDELETEGRAYMessage::class) {
            view?.findViewById<ConversationListView>(R.id.conversation_layout)!!.deleteConversationForId(it.text)
        }.also { d -> busReleases.add { imViewModel?.compositeDisposable?.remove(d) } }
        )
        imViewModel?.compositeDisposable?.add(
            SimpleRxBus.observe(UIEventIMSysMsgNotify::class) { event ->
                event.data?.let { info ->
                    if (getCurShowStrangerValue() != info.showStranger) {
                        SPUtils.put(context, SPUtils.getAccountKey("keyStrangerFold"), info.showStranger)

                        view?.findViewById<ConversationListView>(R.id.conversation_layout)!!.updateShowUserType(
                            if (info.showStranger == 1) 1 else 0
                        )
                    }

                    view?.findViewById<View>(R.id.msgLuckRecommendNews).show(info.sysMsgNum > 0)

                    view?.findViewById<View>(R.id.msgmyFollowNews).show(info.msgMyNewFollowNum > 0)
                    view?.findViewById<ColorOvalTextView>(R.id.msgmyFollowNews)!!.text = if (info.msgMyNewFollowNum > 99) {
                        "99+"
                    } else {
                        info.msgMyNewFollowNum.toString()
                    }
                    view?.findViewById<View>(R.id.msgmyVisitorNews).show(info.msgMyNewVisitorNum > 0)
                    view?.findViewById<ColorOvalTextView>(R.id.msgmyVisitorNews)!!.text = if (info.msgMyNewVisitorNum > 99) {
                        "99+"
                    } else {
                        info.msgMyNewVisitorNum.toString()
                    }
                    view?.findViewById<View>(R.id.msgmyContactNews).show(info.msgMyNewContactNum > 0)
                    view?.findViewById<ColorOvalTextView>(R.id.msgmyContactNews)!!.text = if (info.msgMyNewContactNum > 99) {
                        "99+"
                    } else {
                        info.msgMyNewContactNum.toString()
                    }
                }
            }.also { d -> busReleases.add { imViewModel?.compositeDisposable?.remove(d) } }
        )

        if (AppController.appInitDataConfig.uiImg?.msgImg1?.isNotEmpty() == true
            && AppController.appInitDataConfig.uiImg?.msgImg2?.isNotEmpty() == true
            && AppController.appInitDataConfig.uiImg?.msgImg3?.isNotEmpty() == true
            && AppController.appInitDataConfig.uiImg?.msgImg4?.isNotEmpty() == true
        ) {
            //消息页配置
            ImageLoader.displayImage(view?.findViewById(R.id.iv_sys_notice), AppController.appInitDataConfig.uiImg?.msgImg1)
            ImageLoader.displayImage(view?.findViewById(R.id.iv_my_follow), AppController.appInitDataConfig.uiImg?.msgImg2)
            ImageLoader.displayImage(view?.findViewById(R.id.iv_my_visitor), AppController.appInitDataConfig.uiImg?.msgImg3)
            ImageLoader.displayImage(view?.findViewById(R.id.iv_my_contact), AppController.appInitDataConfig.uiImg?.msgImg4)
        }

        view?.findViewById<ConstraintLayout>(R.id.conversation_sys_notice)!!.setOnClickListener {
            context?.let { ctx ->
                ActionEntity().apply {
                    id = ActionType.actionSysNoticeActivity
                }.let { entity ->
                    AppContext.iRouteParser!!.parserRouteAction(ctx, entity)
                }
            }
        }

        view?.findViewById<ConstraintLayout>(R.id.conversation_my_follow)!!.setOnClickListener {
            context?.let { ctx ->
                ActionEntity().apply {
                    id = ActionType.actionAttentionFansActivity
                }.let { entity ->
                    AppContext.iRouteParser!!.parserRouteAction(ctx, entity)
                }
            }
        }

        view?.findViewById<ConstraintLayout>(R.id.conversation_my_visitor)!!.setOnClickListener {
            view?.findViewById<View>(R.id.msgmyVisitorNews).show(false)
            context?.let { ctx ->
                ActionEntity().apply {
                    id = ActionType.actionWhoSeeActivity
                }.let { entity ->
                    AppContext.iRouteParser!!.parserRouteAction(ctx, entity)
                }
            }
        }

        view?.findViewById<ConstraintLayout>(R.id.conversation_my_contact)!!.setOnClickListener {
            view?.findViewById<View>(R.id.msgmyContactNews).show(false)
            context?.let { ctx ->
                ActionEntity().apply {
                    id = ActionType.actionCallRecordsActivity
                }.let { entity ->
                    AppContext.iRouteParser!!.parserRouteAction(ctx, entity)
                }
            }
        }

        view?.findViewById<ImageView>(R.id.ivNotifyClose)!!.setOnClickListener {
            view?.findViewById<View>(R.id.llNotify).show(false)
        }

        //添加点击事件
        view?.findViewById<ConversationListView>(R.id.conversation_layout)!!.adapter?.setPopClickListener(object : PopActionClickListener {
            override fun onActionClickTop(position: Int, conversationInfo: ConversationInfo) {
                view?.findViewById<ConversationListView>(R.id.conversation_layout)!!.setConversationTop(conversationInfo, object : IUIKitCallBack {
                    override fun onSuccess(data: Any?) {
                    }

                    override fun onError(module: String?, errCode: Int, errMsg: String?) {
                        ToastUtils.showToast(getString(R.string.conversation_error_msg) + errMsg)
                    }
                })
            }

            override fun onActionClickDelete(position: Int, conversationInfo: ConversationInfo) {
                view?.findViewById<ConversationListView>(R.id.conversation_layout)!!.deleteConversation(position - 1, conversationInfo)
            }

            override fun onActionClickClear(position: Int, conversationInfo: ConversationInfo) {
                view?.findViewById<ConversationListView>(R.id.conversation_layout)!!.clearConversationMessage(position, conversationInfo)
            }
        })
    }

    private fun actionToSetting() {
        activity?.let { appCompatActivity ->
            val mAppInfo = appCompatActivity.applicationInfo
            val mPackName = appCompatActivity.applicationContext.packageName
            try {
                val localIntent = Intent()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0引导
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    localIntent.data = Uri.fromParts("package", mPackName, null)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // android 5.0-7.0
                    localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    localIntent.putExtra("app_package", mPackName)
                    localIntent.putExtra("app_uid", mAppInfo.uid)
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) { // android 4.4
                    localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    localIntent.addCategory(Intent.CATEGORY_DEFAULT)
                    localIntent.data = Uri.parse("package:$mPackName")
                } else { // 4.4以下
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        localIntent.data = Uri.fromParts("package", mPackName, null)
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        localIntent.action = Intent.ACTION_VIEW
                        localIntent.setClassName(
                            "com.android.settings",
                            "com.android.setting.InstalledAppDetails"
                        )
                        localIntent.putExtra("com.android.settings.ApplicationPkgName", mPackName)
                    }
                }
                appCompatActivity.startActivity(localIntent)
            } catch (e: Exception) {
                e.printStackTrace()
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", mPackName, null)
                appCompatActivity.startActivity(intent)
            }
        }
    }

    private fun getCurShowStrangerValue(): Int {
        return SPUtils.getInt(context, SPUtils.getAccountKey("keyStrangerFold"), 1)
    }

    override fun scrollToTop() {
        super.scrollToTop()
        view?.findViewById<ConversationListView>(R.id.conversation_layout)!!.smoothScrollToPosition(0)
    }
}
