/*
 * Supplies the values that the shared library's ISkinHelper asks for: endpoint and web page
 * addresses, third-party identifiers, and the layout, drawable, colour and string resources each
 * screen should use. Most members are fixed when the single instance is built, while API, privacy,
 * clause, appName and sexEditTitle are getters that recompute on each access. Callers reach the
 * instance through getInstance, since the constructor is private.
 */
package com.fenriria.jasmine.mychat.skin

import com.fenriria.jasmine.mychat.R
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.network.DomainProvider
import com.zaldanex.allclass.lib_common.skin.ISkinHelper

/**
 * 本应用的皮肤：服务地址、第三方账号、以及各页面使用的布局、颜色和图片。
 * 服务地址取系统属性 `mychat.api`（运行时指向本机的服务），没有设置时用 R.string.api_base_url。
 * 推送、微信、QQ、Bugly、美颜的 id 和 key 需要各平台分配，这里留空。
 */
class AppSkinImpl private constructor() : ISkinHelper {

    /**
     * Re-evaluated on every read, so a system property set after startup is picked up on the next
     * access; while the property is unset the string resource is used.
     */
    override val API: String
        get() = System.getProperty(API_PROPERTY) ?: AppContext.getString(R.string.api_base_url)
    override val FACE_RECOGNITION_KEYLICENCE: String = ""
    override val HW_PUSH_BUZID: Long = 0
    override val OPPO_PUSH_APPKEY: String = ""
    override val OPPO_PUSH_APPSECRET: String = ""
    override val OPPO_PUSH_BUZID: Long = 0
    override val VIVO_PUSH_BUZID: Long = 0
    override val XM_PUSH_APPKEY: String = ""
    override val XM_PUSH_BUZID: Long = 0
    override val XM_PUSH_APPID: String = ""
    override val QQid: String = ""
    override val PFID: String = "1"
    override val VIPKFProto: Int = R.drawable.skin_vip_kf_proto
    override fun getweChatAppId(): String = ""
    override fun getweChatAppKey(): String = ""
    override val loginVideoPath: String = ""
    /**
     * Given as a resource name string rather than an R id, like checkedImageName,
     * loginBackgroundImage and keyloginLogo.
     */
    override val loginBtnBackgroundRes: String = "bg_btn_confirm_common"
    /**
     * Level icons in the order of their numbered drawables, first to third.
     */
    override val lvIcon: List<Int> = listOf(R.drawable.ic_man_lvl_1, R.drawable.ic_man_lvl_2, R.drawable.ic_man_lvl_3)
    override fun getpaytypeItem(): Int = R.layout.skin_paytype_item
    override val newHomeTabItem: Int = R.layout.skin_new_home_tab_item
    override val homeTabItem: Int = R.layout.skin_home_tab_item
    override val buglyKey: String = ""
    override val beautyLicense: String = ""
    /**
     * Built on each read from the current h5 domain, so a domain change takes effect without
     * recreating this object; clause differs only in its type query value.
     */
    override val privacy: String
        get() = DomainProvider.h5Domain + "/html/app/FAQ/index.html?type=Privacy"
    override val clause: String
        get() = DomainProvider.h5Domain + "/html/app/FAQ/index.html?type=service"
    override val appLogo: Int = R.drawable.skin_app_logo
    override val appName: String
        get() = AppContext.getString(R.string.app_name)
    override val homeUserItemViewLayout: Int = R.layout.skin_home_user_item_view_layout
    override val attentionFansItemLayout: Int = R.layout.skin_attention_fans_item_layout
    /**
     * The hex literal is a Long in Kotlin because it exceeds Int range; toInt keeps the same 32
     * bits as a colour Int.
     */
    override val maskNumberColor: Int = 0xFF222222.toInt()
    override val userComInfoLayout: Int = R.layout.skin_user_com_info_layout
    override val whoSeeLayout: Int = R.layout.skin_who_see_layout
    override val todayLuckLayout: Int = R.layout.skin_today_luck_layout
    override val phoneLoginLayout: Int = R.layout.skin_phone_login_layout
    override val checkedImageName: String = "ic_check_on_im"
    override val unCheckedImageName: String = "ic_check_off_im"
    override val loginBackgroundImage: String = "skin_phone_login_background"
    override val rechargeLayout: Int = R.layout.skin_recharge_layout
    override val rechargeTabItemLayout: Int = R.layout.skin_recharge_tab_item_layout
    override val phoneLoginBackground: Int = R.drawable.skin_phone_login_background
    override val wechatLoginView: Int = R.layout.skin_wechat_login_view
    override val conversationPhotoBG: Int = R.drawable.skin_conversation_photo_bg
    override val rechargeDiamondLayout: Int = R.layout.skin_recharge_diamond_layout
    override val rechargeVipLayout: Int = R.layout.skin_recharge_vip_layout
    override val rechargeItemCheckDrawable: Int = R.drawable.skin_recharge_item_check_drawable
    override val mineFragmentLayout: Int = R.layout.skin_mine_fragment_layout
    override val myProfitLayout: Int = R.layout.skin_my_profit_layout
    override val sysNoticeLayout: Int = R.layout.skin_sys_notice_layout
    override val homeTabLayout: Int = R.layout.skin_home_tab_layout
    override val luckItemViewLayout: Int = R.layout.skin_luck_item_view_layout
    override val sexEditTitle: String
        get() = AppContext.getString(R.string.skin_sex_edit_title)
    override val strangerIcon: Int = R.drawable.skin_stranger_icon
    /**
     * These two hold colour resource ids, not resolved colour values, unlike maskNumberColor.
     */
    override val tvOtherLoginColor: Int = R.color.base_text_secondary
    override val privacyProtocolColor: Int = R.color.colorPrimary
    override val loginLayout: Int = R.layout.skin_login_layout
    override val listeningCardLayout: Int = R.layout.skin_listening_card_layout
    override val closeFriendsLayout: Int = R.layout.skin_close_friends_layout
    override val foregroundColorSpan: Int = R.color.skin_foreground_color_span
    override val foregroundColorSpanOter: Int = R.color.skin_foreground_color_span_oter
    override val momentTabItemView: Int = R.layout.skin_moment_tab_item_view
    /**
     * A string resource id rather than resolved text; sexEditTitle, by contrast, is resolved
     * through AppContext on each read.
     */
    override val momentTabTitle: Int = R.string.skin_moment_tab_title
    override val autoPollLayout: Int = R.layout.skin_auto_poll_layout
    override val momentContainerLayout: Int = R.layout.skin_moment_container_layout
    override val commonWebAlertDialog2Layout: Int = R.layout.skin_common_web_alert_dialog2_layout
    override val itemviewDynamicLayout: Int = R.layout.skin_itemview_dynamic_layout
    override val keyloginLogo: String = "skin_app_logo"

    companion object {
        const val API_PROPERTY = "mychat.api"

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls to getInstance still
         * create one instance.
         */
        private val shared by lazy { AppSkinImpl() }

        fun getInstance(): AppSkinImpl = shared
    }
}
