/*
 * Routes an action to a screen or dialog in the IM UI module, after first offering it to the base
 * route parser. parserRouteAction is the only entry point. It calls the base parser, and only when
 * that returns false does it switch on action.id. Most branches serialize action.param to JSON
 * with Gson and pass it under the key "intentJsonParam", as an Intent extra for activities or as a
 * dialog argument. Dialogs attach to the supportFragmentManager of the top activity taken from
 * AppContext, so they appear only while that activity is a FragmentActivity. A few ids first parse
 * the param into a typed entity and show nothing when parsing or validation fails.
 */
package com.zaldanex.allclass.lib_im_ui

import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.AlertBtnEntity
import com.zaldanex.allclass.lib_common.beans.AlertEntity
import com.zaldanex.allclass.lib_common.beans.ShareEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.ComRouteParser
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.account.DataSupplementActivity
import com.zaldanex.allclass.lib_im_ui.account.FemaleUploadHeadActivity
import com.zaldanex.allclass.lib_im_ui.account.ImmortalAuthenticationActivity
import com.zaldanex.allclass.lib_im_ui.account.ImmortalStatementActivity
import com.zaldanex.allclass.lib_im_ui.account.LoginActivity
import com.zaldanex.allclass.lib_im_ui.account.PhoneLoginActivity
import com.zaldanex.allclass.lib_im_ui.account.RegInfoEditActivity
import com.zaldanex.allclass.lib_im_ui.account.SexEditActivity
import com.zaldanex.allclass.lib_im_ui.bean.AppUpgradeEntity
import com.zaldanex.allclass.lib_im_ui.dialog.ActionAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.BindPhoneAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.CenterEnvelopesTipDialog
import com.zaldanex.allclass.lib_im_ui.dialog.ChatLimitDialog
import com.zaldanex.allclass.lib_im_ui.dialog.CloseFriendClassDialog
import com.zaldanex.allclass.lib_im_ui.dialog.CommonShareDialog
import com.zaldanex.allclass.lib_im_ui.dialog.CouponAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.DaySignAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.DaySignSuccessAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.EditUserContentAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.EditUserEnvelopesTipDialog
import com.zaldanex.allclass.lib_im_ui.dialog.FriendlinessUserOnlineTipDialog
import com.zaldanex.allclass.lib_im_ui.dialog.GreetAccostDialog
import com.zaldanex.allclass.lib_im_ui.dialog.GreetAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.GreetPhotoDialog
import com.zaldanex.allclass.lib_im_ui.dialog.GreetTextDialog
import com.zaldanex.allclass.lib_im_ui.dialog.GreetTextInputAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.ImageNoticeDialog
import com.zaldanex.allclass.lib_im_ui.dialog.MessageLimitDialog
import com.zaldanex.allclass.lib_im_ui.dialog.NewGiftAwardDialog
import com.zaldanex.allclass.lib_im_ui.dialog.NewGiftReceiveDialog
import com.zaldanex.allclass.lib_im_ui.dialog.NewUserGiftBagTipDialog
import com.zaldanex.allclass.lib_im_ui.dialog.NewUserPrivacyTipDialog
import com.zaldanex.allclass.lib_im_ui.dialog.RandomMatchingDialog
import com.zaldanex.allclass.lib_im_ui.dialog.RealnameAuthDialog
import com.zaldanex.allclass.lib_im_ui.dialog.RecommandVideoGreetDialog
import com.zaldanex.allclass.lib_im_ui.dialog.SetBlackAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.SetRemarkAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.TextNoticeDialog
import com.zaldanex.allclass.lib_im_ui.dialog.TuiKitMSGTipDialog
import com.zaldanex.allclass.lib_im_ui.dialog.TuiKitWroingMSGTipDialog
import com.zaldanex.allclass.lib_im_ui.dialog.UnlockPrivacyAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.UpdateAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.UploadHeadGuideDialog
import com.zaldanex.allclass.lib_im_ui.dialog.UploadHeadTipDialog
import com.zaldanex.allclass.lib_im_ui.dialog.VideoCallDialog
import com.zaldanex.allclass.lib_im_ui.dialog.WithDrawBottmDialog
import com.zaldanex.allclass.lib_im_ui.dialog.YouthAlertDialog
import com.zaldanex.allclass.lib_im_ui.home.HeartbeatMatchingActivity
import com.zaldanex.allclass.lib_im_ui.home.HeartbeatRecordActivity
import com.zaldanex.allclass.lib_im_ui.home.HomeRankActivity
import com.zaldanex.allclass.lib_im_ui.home.im.ActivityCenterActivity
import com.zaldanex.allclass.lib_im_ui.home.im.CallRecordsActivity
import com.zaldanex.allclass.lib_im_ui.home.im.LuckRecommendActivity
import com.zaldanex.allclass.lib_im_ui.home.im.SysNoticeActivity
import com.zaldanex.allclass.lib_im_ui.home.im.WhoSeeActivity
import com.zaldanex.allclass.lib_im_ui.home.waitcall.FemaleWaitCallActivity
import com.zaldanex.allclass.lib_im_ui.im.StrangerActivity
import com.zaldanex.allclass.lib_im_ui.im.VideoGreetActivity
import com.zaldanex.allclass.lib_im_ui.im.avcall.VideoCallActivity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.AboutUsActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.AccountSafeActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.AttentionFansActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.BeautySettingActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.BindingPhoneActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.BlackListActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.CommonActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.ConfigGreetActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.ContinueVideoActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.ConvertDiamondActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.DailyEarningsActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.DiamondBillActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.EditUserActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.FeedBackActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.ImmortalAuthActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.LabelActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.ListeningCardActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.MyDynamicActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.MyProfitActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.PrivacySettingActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.PublishDynamicActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.RealNameAuthActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.RechargeActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.RechargeFloatActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.ReportActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.SearchActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.SettingActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.TodayLuckActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserAlbumActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserPageActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserPageSettingActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserVideoActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.VideoPageActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WithDrawActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WithDrawDetailActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WithdrawAccountActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WithdrawSuccessActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WriteOffActivity
import com.zaldanex.allclass.lib_im_ui.youth.YouthActivity
import com.zaldanex.allclass.lib_im_ui.youth.YouthSwitchOnOffActivity

/**
 * APP内路由解析器
 */
abstract class CoreRouteParser : ComRouteParser() {

    /**
     * Returns true only when this class's own switch matches action.id. The result is false when
     * the base parser returns true, when action is null, or when the id is unmatched. A matched
     * branch returns true even when nothing was shown, for example a dialog route with no
     * FragmentActivity on top.
     */
    override fun parserRouteAction(context: Context, action: ActionEntity?): Boolean {
        //基础类解析，基础类已处理时返回 false
        val superHandle = super.parserRouteAction(context, action)
        // handle starts as false, so the paths that skip the switch (base handled, null action)
        // end by returning false.
        var handle = false
        if (!superHandle) {
            // A null action is still passed to the base parser above, but no branch here runs for
            // it.
            if (action != null) {
                // The top activity is read once and shared by every dialog branch below; activity
                // launches through context.startActivity do not use it.
                val topActivity = AppContext.getTopActivity()
                // The as? cast gives null when the top activity is missing or is not a
                // FragmentActivity. In that case every dialog branch shows nothing and still
                // returns true.
                var curTopActivity : FragmentActivity? = topActivity as? FragmentActivity
                // Every branch evaluates to a Boolean and only the else branch yields false, so a
                // new id needs a branch that ends in true to count as handled.
                handle = when (action.id) {
                    ActionType.actionUpdateDialog -> { // 跳转更新弹窗
                        // Sends param through JSON and back so that whatever object it holds is
                        // read into an AppUpgradeEntity; with no param, the entity stays null and
                        // no dialog is shown.
                        val param = action.param
                        var isUpgradeEntity: AppUpgradeEntity? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            // gson here holds JSON text, not a Gson instance; the fallback below
                            // replaces a null result with the JSON of an empty object, "{}".
                            var gson = gsonInit.toJson(param)
                            if (gson == null) {
                                gson = gsonInit.toJson(Any())
                            }
                            // Any exception from fromJson is swallowed and leaves isUpgradeEntity
                            // null, so a malformed param simply results in no update dialog.
                            try {
                                // The anonymous TypeToken subclass captures AppUpgradeEntity as
                                // the target type passed to fromJson.
                                val typeToken = object : TypeToken<AppUpgradeEntity>() {}
                                isUpgradeEntity = Gson().fromJson(gson, typeToken.type)
                            } catch (_: Exception) { }
                            // Only an entity with isUpgrade equal to 1 and a non-empty apkUrl is
                            // kept. For example, {isUpgrade:1, apkUrl:""} and {isUpgrade:0,
                            // apkUrl:"x"} both become null, and nothing is shown.
                            isUpgradeEntity = if (isUpgradeEntity != null
                                && isUpgradeEntity.isUpgrade == 1
                                && !isUpgradeEntity.apkUrl.isNullOrEmpty()) {
                                    isUpgradeEntity
                            } else {
                                null
                            }
                        }
                        if (isUpgradeEntity != null) {
                            // A FragmentActivity must be on top for the dialog to appear, even
                            // though showAppUpdateDialog itself is not given the activity.
                            curTopActivity?.let { ac->
                                if (UpdateAlertDialog.canshowAppUpdateDialog(isUpgradeEntity, true)) {
                                    if (showMainPagePopDialogSoon("javaClass", action)) {
                                        UpdateAlertDialog.showAppUpdateDialog(
                                            isUpgradeEntity,
                                            true
                                        )
                                    }
                                }
                            }
                        }
                        // Returns true whether or not the dialog appeared, so a caller cannot tell
                        // a suppressed update from a shown one.
                        true
                    }
                    ActionType.actionToLogin -> { // 跳转到登录页面
                        val intent = Intent(context, LoginActivity::class.java)
                        // When param is null, paramStr stays null and the extra is stored as null.
                        // Otherwise it becomes the param's JSON; for example, a map with from=x
                        // gives {"from":"x"}.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        // CLEAR_TASK combined with NEW_TASK clears the task the login screen
                        // starts in, so Back does not return to earlier screens. CLEAR_TASK has no
                        // effect without NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        // Login is the only route here that adds NEW_TASK, which also lets this
                        // launch succeed when context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                        true
                    }

                    ActionType.actionToVideoCallActivity -> { //跳转到开始视频
                        val intent = Intent(context, VideoCallActivity::class.java)
                        // Param handling matches the login route: no "{}" fallback applies when
                        // param is null, so VideoCallActivity may receive a null extra.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        // The key "intentJsonParam" is shared by every route in this parser; the
                        // receiving screen must read the same key.
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionVideoGreetActivity -> { //跳转到视频打招呼
                        val intent = Intent(context, VideoGreetActivity::class.java)
                        val param = action.param
                        var paramStr: String? = null
                        // The Gson instance is created before the param check so that the fallback
                        // below can use it in both cases.
                        val gsonInit = Gson()
                        if (param != null) {
                            paramStr = gsonInit.toJson(param)
                        }
                        // Unlike most routes, this null fallback sits outside the param check. A
                        // missing param therefore still gives the string "{}" from toJson(Any()),
                        // and the extra is never null.
                        if (paramStr == null) {
                            paramStr = gsonInit.toJson(Any())
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionRegInfoSetting -> { //跳转到注册信息填写
                        val intent = Intent(context, RegInfoEditActivity::class.java)
                        val param = action.param
                        var paramStr: String? = null
                        // Same layout as the video greet route, so RegInfoEditActivity receives
                        // "{}" rather than null when no param is sent.
                        val gsonInit = Gson()
                        if (param != null) {
                            paramStr = gsonInit.toJson(param)
                        }
                        if (paramStr == null) {
                            paramStr = gsonInit.toJson(Any())
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    // Screens launched without extras ignore action.param completely, even when
                    // the action carries one.
                    ActionType.actionSexEdit -> {
                        //跳转到性别选择
                        context.startActivity(Intent(context, SexEditActivity::class.java))
                        true
                    }
                    ActionType.actionBeautySetting -> {
                        //跳转到美颜设置
                        context.startActivity(Intent(context, BeautySettingActivity::class.java))
                        true
                    }
                    ActionType.actionChatActivity -> { //跳转到聊天页
                        val intent = Intent(context, ChatActivity::class.java)
                        // ChatActivity receives the param's JSON, or a null extra when the action
                        // has no param.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionSettingActivity -> { //跳转至设置
                        // Plain launch; any param on the action is dropped.
                        context.startActivity(Intent(context, SettingActivity::class.java))
                        true
                    }
                    ActionType.actionPrivacySettingActivity -> { //跳转至隐私与安全
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, PrivacySettingActivity::class.java))
                        true
                    }
                    ActionType.actionAboutUsActivity -> { //跳转至关于我们
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, AboutUsActivity::class.java))
                        true
                    }
                    ActionType.actionUserPageActivity -> {
                        //跳转至个人页
                        val intent = Intent(context, UserPageActivity::class.java)
                        // UserPageActivity gets the JSON of param, or null with no fallback when
                        // param is absent.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionGreetAlertDialog -> {
                        //载入打招呼弹窗
                        curTopActivity?.let { ac->
                            val dialog = GreetAlertDialog.newInstance {
                                // The argument is the param's JSON, or null when param is null.
                                // Dialog routes have no "{}" fallback like the one in some
                                // activity routes.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            // The class name is the fragment tag. This branch does not look for an
                            // already shown instance with that tag, so each trigger calls show
                            // again.
                            dialog.show(fm, GreetAlertDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionCouponAlertDialog -> {
                        //载入优惠券弹窗
                        curTopActivity?.let { ac->
                            val dialog = CouponAlertDialog.newInstance {
                                // Here newInstance's lambda receives its argument holder as it
                                // rather than as receiver; the key and the value stored are the
                                // same as for the other dialogs.
                                it.putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, CouponAlertDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionRecommandVideoGreetDialog -> {
                        //载入推荐视频打招呼弹窗
                        curTopActivity?.let { ac->
                            val dialog = RecommandVideoGreetDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, RecommandVideoGreetDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionVideoCallDialog -> {
                        //载入视频通话弹窗，充值页在最上层时不弹
                        curTopActivity?.let { ac->
                            if (AppContext.getTopActivity() !is RechargeActivity) {
                                val dialog = VideoCallDialog.newInstance {
                                    // Built only after the recharge check passes, so no dialog
                                    // instance exists when the check fails.
                                    putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                                }
                                val fm = ac.supportFragmentManager
                                dialog.show(fm, VideoCallDialog::class.java.name)
                            }
                        }
                        true
                    }
                    ActionType.actionLoginPhoneInput -> { // 跳转到手机号码输入页面
                        // Plain launch; the phone input screen receives no extras.
                        context.startActivity(Intent(context, PhoneLoginActivity::class.java))
                        true
                    }
                    ActionType.actionUserActionDialog -> { // 弹出用户操作弹窗
                        // Param goes through JSON into an AlertEntity. Any exception from fromJson
                        // leaves it null, and the branch then shows nothing while still returning
                        // true.
                        val param = action.param
                        var alertEntity: AlertEntity? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            // gson holds JSON text; the following fallback replaces a null result
                            // with "{}".
                            var gson = gsonInit.toJson(param)
                            if (gson == null) {
                                gson = gsonInit.toJson(Any())
                            }
                            try {
                                // The anonymous TypeToken subclass fixes AlertEntity as the target
                                // type for fromJson.
                                val typeToken = object : TypeToken<AlertEntity>() {}
                                alertEntity = Gson()
                                    .fromJson<AlertEntity?>(gson, typeToken.type)
                            } catch (e: Exception) {
                            }
                        }
                        if (alertEntity != null) {
                            // The builder starts with the entity's content; buttons are added from
                            // btn_list below, at most two of them.
                            val builder = ActionAlertDialog.Builder()
                                    .setContent(alertEntity.content)
                            // btn_list may be null or empty, in which case the dialog is built
                            // with content and no buttons set here.
                            val btnList: ArrayList<AlertBtnEntity>? = alertEntity.btn_list
                            if (btnList != null && btnList.isNotEmpty()) {
                                // A single entry always becomes the confirm button, even when its
                                // title is empty.
                                if (btnList.size == 1) {
                                    builder.setConfirm(btnList[0].title, btnList[0].action)
                                }
                                else {
                                    // With two or more entries, the first becomes the cancel
                                    // button and the second the confirm button, each only if its
                                    // title is non-empty; later entries are ignored. For example,
                                    // [{title:""},{title:"OK"}] gives only a confirm button
                                    // labelled OK.
                                    if (!btnList[0].title.isNullOrEmpty()) {
                                        builder.setCancel(btnList[0].title, btnList[0].action)
                                    }
                                    if (btnList.size > 1
                                        && !btnList[1].title.isNullOrEmpty()) {
                                        builder.setConfirm(btnList[1].title, btnList[1].action)
                                    }
                                }
                            }
                            // create() runs only when a FragmentActivity is on top. Otherwise the
                            // configured builder is discarded and nothing appears.
                            curTopActivity?.let { ac->
                                val dialog = builder.create()
                                dialog.show(ac.supportFragmentManager, ActionAlertDialog::class.java.name)
                            }
                        }
                        true
                    }

                    ActionType.actionEditUserActivity -> { // 编辑用户信息页
                        // Plain launch; EditUserActivity receives no extras.
                        context.startActivity(Intent(context, EditUserActivity::class.java))
                        true
                    }
                    ActionType.actionAttentionFansActivity -> { // 我的关注粉丝
                        val intent = Intent(context, AttentionFansActivity::class.java)
                        // AttentionFansActivity gets the param's JSON, or a null extra when there
                        // is no param.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionDailyEarningsActivity -> { // 日常收益
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, DailyEarningsActivity::class.java))
                        true
                    }
                    ActionType.actionWithDrawActivity -> { // 提现
                        val intent = Intent(context, WithDrawActivity::class.java)
                        // This route builds its extra differently from the others; see the next
                        // step.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            // The extra is param.toString(), not Gson output, so its text follows
                            // the runtime type's toString. If param is a Map, that is the
                            // {key=value} form, not JSON, and WithDrawActivity receives that form.
                            paramStr = param.toString()
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionWithDrawDetailActivity -> { // 提现明细
                        // Plain launch; no extras.
                        context.startActivity(Intent(context, WithDrawDetailActivity::class.java))
                        true
                    }
                    ActionType.actionMyDynamicActivity -> { // 个人动态页面
                        // Plain launch; no extras.
                        context.startActivity(Intent(context, MyDynamicActivity::class.java))
                        true
                    }
                    ActionType.actionPublishDynamicActivity -> { // 发布动态页面
                        // Plain launch; no extras.
                        context.startActivity(Intent(context, PublishDynamicActivity::class.java))
                        true
                    }
                    ActionType.actionLabelActivity -> { // 设置个人标签页面
                        val intent = Intent(context, LabelActivity::class.java)
                        // LabelActivity receives the param's JSON, or null when there is none.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionDaySignDialog -> { // 签到弹窗
                        curTopActivity?.let { ac->
                            val dialog = DaySignAlertDialog.newInstance {
                                // newInstance takes the argument holder as it here, as in the
                                // coupon branch.
                                it.putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            // The tag is DaySignAlertDialog.javaClass.name, the runtime class of
                            // the object this name refers to (its companion or object
                            // declaration), not the ::class.java.name form most dialogs use. Any
                            // lookup by tag must use the same expression.
                            dialog.show(fm, DaySignAlertDialog.javaClass.name)
                        }
                        true
                    }
                    ActionType.actionNewuserGiftbagTipDialog -> { // 新人大礼包获得提示弹窗
                        curTopActivity?.let { ac->
                            val dialog = NewUserGiftBagTipDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            // Uses the javaClass form of the tag, like the sign-in dialog, so the
                            // tag is the name of the object's class.
                            dialog.show(fm, NewUserGiftBagTipDialog.javaClass.name)
                        }
                        true
                    }
                    ActionType.actionRandomMatchingDialog -> { // 随机匹配弹窗
                        curTopActivity?.let { ac->
                            val dialog = RandomMatchingDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            // The tag also uses the javaClass form described for the sign-in
                            // dialog.
                            dialog.show(fm, RandomMatchingDialog.javaClass.name)
                        }
                        true
                    }
                    ActionType.actionDaySignSuccessDialog -> { // 签到成功弹窗
                        curTopActivity?.let { ac->
                            val dialog = DaySignSuccessAlertDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            // The tag uses the javaClass form, so it does not match
                            // DaySignSuccessAlertDialog::class.java.name if that name resolves to
                            // a companion.
                            dialog.show(fm, DaySignSuccessAlertDialog.javaClass.name)
                        }
                        true
                    }
                    ActionType.actionConfigGreetActivity -> { // 打招呼设置页面
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, ConfigGreetActivity::class.java))
                        true
                    }
                    ActionType.actionGreetTextInputDialog -> { // 打招呼文字输入弹窗
                        curTopActivity?.let { ac->
                            val dialog = GreetTextInputAlertDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            // The tag again uses the javaClass form rather than ::class.java.name.
                            dialog.show(fm, GreetTextInputAlertDialog.javaClass.name)
                        }
                        true
                    }
                    ActionType.actionAccountSafeActivity -> { // 账号安全设置页面
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, AccountSafeActivity::class.java))
                        true
                    }
                    ActionType.actionBlackListActivity -> { // 黑名单页面
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, BlackListActivity::class.java))
                        true
                    }
                    ActionType.actionBindingPhoneActivity -> { // 绑定手机号码页
                        // Plain launch; the binding screen gets no param, unlike the bind-phone
                        // dialog route further down.
                        context.startActivity(Intent(context, BindingPhoneActivity::class.java))
                        true
                    }
                    ActionType.actionWriteOffAccountActivity -> { // 注销账号页
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, WriteOffActivity::class.java))
                        true
                    }
                    ActionType.actionCommonActivity -> { // 常用设置页
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, CommonActivity::class.java))
                        true
                    }
                    ActionType.actionFeedbackActivity -> { // 问题反馈页
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, FeedBackActivity::class.java))
                        true
                    }
                    ActionType.actionImmortalAuthenticationActivity -> { // 打开提交仙子主播信息页
                        val intent = Intent(context, ImmortalAuthenticationActivity::class.java)
                        // ImmortalAuthenticationActivity gets the param's JSON, or a null extra.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionImmortalStatementActivity -> { // 打开仙子主播声明页
                        val intent = Intent(context, ImmortalStatementActivity::class.java)
                        // ImmortalStatementActivity gets the param's JSON, or a null extra.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionStrangerActivity -> { // 打开陌生人页面
                        val intent = Intent(context, StrangerActivity::class.java)
                        // StrangerActivity gets the param's JSON, or a null extra.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionRechargeActivity -> { // 打开充值页面
                        val intent = Intent(context, RechargeActivity::class.java)
                        // RechargeActivity gets the param's JSON, or a null extra. This same class
                        // is checked by the video call dialog branch, which skips its dialog while
                        // it is on top.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionBindPhoneDialog -> {
                        //弹起绑定手机号码弹窗
                        curTopActivity?.let { ac->
                            val dialog = BindPhoneAlertDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, BindPhoneAlertDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionRechargeFloatActivity -> { //跳转到浮窗充值
                        val intent = Intent(context, RechargeFloatActivity::class.java)
                        // RechargeFloatActivity gets the param's JSON, or a null extra. It is a
                        // separate class from the RechargeActivity that the video call dialog
                        // checks.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionSearchActivity -> { // 搜索页面
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, SearchActivity::class.java))
                        true
                    }
                    ActionType.actionVideoPageActivity -> { // 视频主页
                        val intent = Intent(context, VideoPageActivity::class.java)
                        // VideoPageActivity gets the param's JSON, or a null extra.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionMyProfitActivity -> { // 打开我的收益
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, MyProfitActivity::class.java))
                        true
                    }

                    ActionType.actionConvertDiamondActivity -> { // 打开钻石兑换
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, ConvertDiamondActivity::class.java))
                        true
                    }
                    ActionType.actionWithdrawAccountActivity -> { // 打开提现账号管理
                        val intent = Intent(context, WithdrawAccountActivity::class.java)
                        // WithdrawAccountActivity receives JSON from Gson, unlike the withdraw
                        // route above, which sends param.toString().
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionWithdrawSuccessActivity -> { // 打开提现成功
                        val intent = Intent(context, WithdrawSuccessActivity::class.java)
                        // WithdrawSuccessActivity gets the param's JSON, or a null extra.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionImmortalAuthActivity -> { // 打开仙子认证
                        // Plain launch; no extras, unlike the authentication submit route above.
                        context.startActivity(Intent(context, ImmortalAuthActivity::class.java))
                        true
                    }
                    ActionType.actionLuckRecommendActivity -> { // 打开今日心选
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, LuckRecommendActivity::class.java))
                        true
                    }
                    ActionType.actionGreetAccostDialog -> { // 搭讪招呼弹窗
                        curTopActivity?.let { ac->
                            val dialog = GreetAccostDialog.newInstance {
                                // newInstance takes the argument holder as it here, as in the
                                // coupon and sign-in branches.
                                it.putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, GreetAccostDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionWhoSeeActivity -> {//谁人看过我
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, WhoSeeActivity::class.java))
                        true
                    }
                    ActionType.actionCallRecordsActivity -> {//通话记录
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, CallRecordsActivity::class.java))
                        true
                    }

                    ActionType.actionUnlockPrivacyDialog -> {//隐私解锁弹窗
                        curTopActivity?.let { ac->
                            val dialog = UnlockPrivacyAlertDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, UnlockPrivacyAlertDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionGreetPhotoDialog -> {//打开打招呼相册选择弹窗
                        curTopActivity?.let { ac->
                            val dialog = GreetPhotoDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, GreetPhotoDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionGreetTxtDialog -> {//打开打招呼文字选择弹窗
                        curTopActivity?.let { ac->
                            val dialog = GreetTextDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, GreetTextDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionUploadHeadGuideDialog -> {//上传头像引导弹窗
                        curTopActivity?.let { ac->
                            val dialog = UploadHeadGuideDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, UploadHeadGuideDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionUserPageSettingActivity -> { // 打开个人主页设置页
                        val intent = Intent(context, UserPageSettingActivity::class.java)
                        // UserPageSettingActivity gets the param's JSON, or a null extra.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionReportActivity -> { // 打开举报页面
                        val intent = Intent(context, ReportActivity::class.java)
                        // ReportActivity gets the param's JSON, or a null extra.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionFemaleWaitCallActivity -> {// 女神等待叫号
                        val intent = Intent(context, FemaleWaitCallActivity::class.java)
                        // FemaleWaitCallActivity gets the param's JSON, or a null extra.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionDiamondBillActivity -> { // 钻石账单
                        val intent = Intent(context, DiamondBillActivity::class.java)
                        // DiamondBillActivity gets the param's JSON, or a null extra.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionTodayLuckActivity -> { // 今日心选
                        // Launches TodayLuckActivity with no extras. This class is distinct from
                        // the LuckRecommendActivity route above, even though the two share a
                        // comment.
                        context.startActivity(Intent(context, TodayLuckActivity::class.java))
                        true
                    }
                    ActionType.actionRealNameAuthActivity -> { // 实名认证
                        val intent = Intent(context, RealNameAuthActivity::class.java)
                        // RealNameAuthActivity gets the param's JSON, or a null extra. The
                        // realname dialog route near the end is a separate id.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionCloseFriendClassDialog -> {// 密友升降级提示
                        curTopActivity?.let { ac->
                            val dialog = CloseFriendClassDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, CloseFriendClassDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionSetRemarkDialog -> {// 备注名称设置
                        curTopActivity?.let { ac->
                            val dialog = SetRemarkAlertDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, SetRemarkAlertDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionWithDrawBottmDialog -> {// 拉起提现账号选择底部弹窗
                        curTopActivity?.let { ac->
                            val dialog = WithDrawBottmDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, WithDrawBottmDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionSetBlackDialog -> {// 拉黑用户确认
                        curTopActivity?.let { ac->
                            val dialog = SetBlackAlertDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, SetBlackAlertDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionTUIKITMSGDialog -> {// 消息红色感叹号
                        curTopActivity?.let { ac->
                            val dialog = TuiKitMSGTipDialog.newInstance {
                                // This branch and the next share the same comment but open
                                // different dialog classes; both pass the argument holder as it.
                                it.putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, TuiKitMSGTipDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionTUIKITWROINGMSGDialog -> {// 消息红色感叹号
                        curTopActivity?.let { ac->
                            val dialog = TuiKitWroingMSGTipDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                it.putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, TuiKitWroingMSGTipDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionYouthActivity -> { // 青少年模式
                        val intent = Intent(context, YouthActivity::class.java)
                        // YouthActivity gets the param's JSON, or a null extra.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionYouthSwitchOnOffActivity -> { // 青少年模式开关页
                        val intent = Intent(context, YouthSwitchOnOffActivity::class.java)
                        // YouthSwitchOnOffActivity gets the param's JSON, or a null extra.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionYouthDialog -> { // 青少年模式弹窗
                        curTopActivity?.let { ac->
                            val dialog = YouthAlertDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, YouthAlertDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionTextNoticeDialog -> { // 文字弹窗通知
                        curTopActivity?.let { ac->
                            val dialog = TextNoticeDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, TextNoticeDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionImageNoticeDialog -> { // 图片弹窗通知
                        curTopActivity?.let { ac->
                            val dialog = ImageNoticeDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, ImageNoticeDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionUploadHeadTipDialog -> { // 上传头像通知
                        curTopActivity?.let { ac->
                            val dialog = UploadHeadTipDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, UploadHeadTipDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionNewUserPrivacyDialog -> {
                        curTopActivity?.let { ac->
                            val dialog = NewUserPrivacyTipDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, NewUserPrivacyTipDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionRedPacketDialog -> { // 中心挂件红包
                        curTopActivity?.let { ac->
                            val dialog = CenterEnvelopesTipDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, CenterEnvelopesTipDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionHeartbeatMatchingActivity -> { //心动匹配
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, HeartbeatMatchingActivity::class.java))
                        true
                    }
                    ActionType.actionHeartbeatRecordActivity -> { //心动匹配结果记录
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, HeartbeatRecordActivity::class.java))
                        true
                    }
                    ActionType.actionFriendlinessUserOnlineDialog -> { // 密友上线提示弹窗
                        curTopActivity?.let { ac->
                            val dialog = FriendlinessUserOnlineTipDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, FriendlinessUserOnlineTipDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionTypeShareDialog -> { // 通用分享弹窗
                        // Parses param into a ShareEntity only to decide whether to show the
                        // dialog. The dialog itself receives the raw param JSON below, not the
                        // parsed entity.
                        val param = action.param
                        var actionEntity: ShareEntity? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            var gson = gsonInit.toJson(param)
                            if (gson == null) {
                                gson = gsonInit.toJson(Any())
                            }
                            // Any exception from fromJson leaves actionEntity null, and no dialog
                            // is shown. An empty object "{}" parses to a non-null entity with
                            // default fields and passes.
                            try {
                                val typeToken = object : TypeToken<ShareEntity>() {}
                                actionEntity = Gson()
                                    .fromJson<ShareEntity?>(
                                        gson,
                                        typeToken.type
                                    )
                            } catch (_: Exception) {
                            }
                        }
                        // Requires a non-null entity and a FragmentActivity on top. Either missing
                        // means no share dialog, though the branch still returns true.
                        if (actionEntity != null) {
                            curTopActivity?.let { ac->
                                val dialog = CommonShareDialog.newInstance {
                                    // The param is serialized again here from action.param; the
                                    // JSON text stored in gson above is not reused.
                                    putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                                }
                                val fm = ac.supportFragmentManager
                                // The tag uses the javaClass form, as with the sign-in dialogs.
                                dialog.show(fm, CommonShareDialog.javaClass.name)
                            }
                        }
                        true
                    }
                    ActionType.actionFemaleUploadHeadActivity -> { // 女性上传头像页
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, FemaleUploadHeadActivity::class.java))
                        true
                    }
                    ActionType.actionEditUserRedPacketDialog -> { // 编辑页悬浮红包
                        curTopActivity?.let { ac->
                            val dialog = EditUserEnvelopesTipDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, EditUserEnvelopesTipDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionEditUserContentDialog -> { // 编辑页停留强弹窗
                        curTopActivity?.let { ac->
                            val dialog = EditUserContentAlertDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, EditUserContentAlertDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionUserAlbumActivity -> { // 用户相册页
                        // Plain launch; no param reaches the album screen.
                        context.startActivity(Intent(context, UserAlbumActivity::class.java))
                        true
                    }
                    ActionType.actionUserVideoActivity -> { //用户视频页
                        // Plain launch; no param reaches the video screen.
                        context.startActivity(Intent(context, UserVideoActivity::class.java))
                        true
                    }
                    ActionType.actionBannerChatDialog -> {//聊天限制弹窗
                        curTopActivity?.let { ac->
                            val dialog = ChatLimitDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, ChatLimitDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionSysNoticeActivity -> { //跳转到系统消息
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, SysNoticeActivity::class.java))
                        true
                    }
                    ActionType.actionMsgLimitDialog -> { //消息限制弹窗
                        curTopActivity?.let { ac->
                            val dialog = MessageLimitDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, MessageLimitDialog::class.java.name)
                        }
                        true
                    }

                    ActionType.actionListeningCardActivity -> { //打开听录音
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, ListeningCardActivity::class.java))
                        true
                    }

                    ActionType.actionActivityCenterActivity -> { //打开活动中心
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, ActivityCenterActivity::class.java))
                        true
                    }

                    ActionType.actionHomeRankActivity -> { //打开首页排行榜
                        // Plain launch with no extras.
                        context.startActivity(Intent(context, HomeRankActivity::class.java))
                        true
                    }
                    ActionType.actionDataSupplementActivity -> {//数据补充
                        val intent = Intent(context, DataSupplementActivity::class.java)
                        // DataSupplementActivity gets the param's JSON, or a null extra.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionContinueVideoActivity -> { // 续聊视频页面
                        val intent = Intent(context, ContinueVideoActivity::class.java)
                        // ContinueVideoActivity gets the param's JSON, or a null extra.
                        val param = action.param
                        var paramStr: String? = null
                        if (param != null) {
                            val gsonInit = Gson()
                            paramStr = gsonInit.toJson(param)
                            if (paramStr == null) {
                                paramStr = gsonInit.toJson(Any())
                            }
                        }
                        intent.putExtra("intentJsonParam", paramStr)
                        context.startActivity(intent)
                        true
                    }
                    ActionType.actionNewGiftDialog -> { // 新人大礼包领取弹窗
                        curTopActivity?.let { ac->
                            val dialog = NewGiftReceiveDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, NewGiftReceiveDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionNewGiftAwardDialog -> { // 新人礼包奖励弹窗
                        curTopActivity?.let { ac->
                            val dialog = NewGiftAwardDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, NewGiftAwardDialog::class.java.name)
                        }
                        true
                    }
                    ActionType.actionRealnameAuthDialog -> { // 实名认证弹窗
                        curTopActivity?.let { ac->
                            val dialog = RealnameAuthDialog.newInstance {
                                // Stores the param JSON, or null, under the shared key.
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                            val fm = ac.supportFragmentManager
                            dialog.show(fm, RealnameAuthDialog::class.java.name)
                        }
                        true
                    }
                    else -> {
                        // Unmatched ids yield false, so the result tells the caller that no branch
                        // here claimed the action.
                        false
                    }
                }
            }
        }
        // true only for ids matched in the switch. It is false for actions the base parser
        // handled, for null actions, and for unknown ids.
        return handle
    }

}
