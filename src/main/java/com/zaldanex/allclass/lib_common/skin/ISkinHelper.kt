package com.zaldanex.allclass.lib_common.skin

/**
 * Supplies per-skin values: service keys, push ids, texts, and Int values used as layouts, colours
 * and images. Callers read these instead of fixed constants.
 */
interface ISkinHelper {
    val API: String
    val FACE_RECOGNITION_KEYLICENCE: String
    /**
     * Push BUZID fields are Long, while push app keys, secrets and app ids are String. Keep these
     * types when adding a vendor.
     */
    val HW_PUSH_BUZID: Long//华为推送id
    val OPPO_PUSH_APPKEY: String
    val OPPO_PUSH_APPSECRET: String
    val OPPO_PUSH_BUZID: Long//oppo 推送id
    val VIVO_PUSH_BUZID: Long //成功注册后分配到的用于推送的buzId，vivo开放平台-》推送-》获取PushSDK应用的BuzId查看 每个APP都是不一样的
    val XM_PUSH_APPKEY: String //小米推送appkey 小米推送平台注册app拿到 或者 UC后台找
    val XM_PUSH_BUZID: Long //自己后台专门起的id
    val XM_PUSH_APPID: String //小米推送appid 小米推送平台注册app拿到 或者 UC后台找
    val QQid: String //qqid
    val PFID: String
    val VIPKFProto: Int //vip 克服
    /**
     * The WeChat id and key are functions rather than vals, so an implementation may compute them
     * on each call.
     */
    fun getweChatAppId(): String //wechatid
    fun getweChatAppKey(): String
    val loginVideoPath: String//登陆背景视频地址
    val loginBtnBackgroundRes: String//登陆背景视频的按钮颜色
    val lvIcon: List<Int>
    fun getpaytypeItem(): Int//充值页面支付方式item
    val newHomeTabItem: Int//首页主tab item
    val homeTabItem: Int//首页tab item
    val buglyKey: String
    val beautyLicense: String
    val privacy: String
    val clause: String
    val appLogo: Int
    val appName: String
    val homeUserItemViewLayout: Int//首页
    val attentionFansItemLayout: Int//关注粉丝
    val maskNumberColor: Int //横幅免密号码 颜色
    val userComInfoLayout: Int
    val whoSeeLayout: Int //谁看过我
    val todayLuckLayout: Int //今日人气
    val phoneLoginLayout: Int //手机登陆
    /**
     * Checked and unchecked images are given by name as String, unlike the Int image fields here.
     */
    val checkedImageName: String
    val unCheckedImageName: String
    val loginBackgroundImage: String //一键登录页背景图片名
    val rechargeLayout: Int //充值
    val rechargeTabItemLayout: Int //充值tablout
    val phoneLoginBackground: Int //手机登陆背景
    val wechatLoginView: Int //微信登陆view
    val conversationPhotoBG: Int//会话背景图片
    val rechargeDiamondLayout: Int//充值钻石列表 item
    val rechargeVipLayout: Int //充值vip
    val rechargeItemCheckDrawable: Int //选择钻石
    val mineFragmentLayout: Int //个人中心
    val myProfitLayout: Int
    val sysNoticeLayout: Int //系统信息
    val homeTabLayout: Int //主页 tab
    val luckItemViewLayout: Int//自定义底部
    val sexEditTitle: String//自定义性别编辑
    val strangerIcon: Int//陌生人模式
    val tvOtherLoginColor: Int//其他登陆颜色
    val privacyProtocolColor: Int//协议颜色
    val loginLayout: Int //登陆
    val listeningCardLayout: Int
    val closeFriendsLayout: Int
    val foregroundColorSpan: Int
    val foregroundColorSpanOter: Int
    val momentTabItemView: Int
    val momentTabTitle: Int
    val autoPollLayout: Int
    val momentContainerLayout: Int
    val commonWebAlertDialog2Layout:Int
    val itemviewDynamicLayout:Int
    val keyloginLogo:String
}
