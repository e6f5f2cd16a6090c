/*
 * Holds shared constants and helpers for the IM UI module: order-type codes, message-type strings,
 * a stranger-folding key, and functions that configure the chat kit, build rank tab lists, check
 * whether an order needs a recharge and format durations. getTUIKitConfigs writes into the shared
 * TUIKit configuration instead of a fresh copy, so it should run before that configuration is
 * read. The rank list builders read localized labels from AppContext.context, which must already
 * hold a context when they are called.
 */
package com.zaldanex.allclass.lib_im_ui.config

import android.app.Application
import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.Values
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.RankPageItemEntity
import com.zaldanex.allclass.lib_common.network.DomainProvider
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.config.GeneralConfig
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs

object ConfigHelper {

    const val HOME_API_TAG = "app_startup_tag"

    const val GLOBAL_TAG = "IMCore"

    const val ORDER_TYPE_VIDEO_DIAL = 1

    const val ORDER_TYPE_VIDEO_ANSWER = 2

    const val ORDER_TYPE_AUDIO = 3

    const val ORDER_TYPE_VIDEO = 2

    const val ORDER_TYPE_GIFT = 5

    const val MSG_TYPE_AV = "type01"

    const val MSG_TYPE_GIFT = "type03"

    const val MSG_TYPE_AVCALLMSG = "type04"

    const val MSG_TYPE_IMAGE = "type05"

    const val MSG_TYPE_AUDIO = "type06"

    const val MSG_TYPE_VIDEO = "type07"

    const val MSG_TYPE_SYS_ALERT = "type08"

    const val MSG_TYPE_ALERT = "type12"

    const val MSG_TYPE_BANNED = "type10"

    const val MSG_TYPE_TICK_OUT = "type09"

    const val MSG_TYPE_WINNER_WALL = "type31"

    const val MSG_TYPE_HIDEVIDEO = "type33"

    const val MSG_TYPE_BANNED_TIP = "type34"

    const val MSG_TYPE_HIDEVIDEO_TIP = "type35"

    const val MSG_TYPE_BANNED_TO_POST = "type41" //禁言跳转帖子功能

    const val MSG_TYPE_MARQUEE = "type32"   //中奖跑马灯

    const val MSG_TYPE_DELETE_GRAY = "type40" //官方系统消息

    const val MSG_TYPE_KICK_OFFLINE = "type42"//账号异地登录

    const val MSG_TYPE_HARASSMENT =
        "type43" //骚扰提醒
    const val MSG_TYPE_NEW_GIFT_AWART = "type44"

    const val KEY_IS_STRANGER_SHOW = "keyStrangerFold"  //是否显示/隐藏陌生人

    const val MSG_TYPE_WAITCALL = "type50"

    const val MSG_TYPE_CONTINUECALL = "type51"


    var IM_CREAN_FLAG = 0

    /**
     * Turns read receipts on, puts the cache under the app's internal files directory, and sets
     * the test flag whenever DomainProvider.env differs from Values.env_product. It then installs
     * this config, clears customFaceConfig on the global TUIKit configs and returns that same
     * shared object, so each call overwrites earlier settings.
     */
    fun getTUIKitConfigs(application: Application): TUIKitConfigs {
        val config = GeneralConfig()

        //该设置用来开启消息已读回执
        config.isShowRead = true

        config.appCacheDir = application.filesDir.path
        config.isTestEnv = DomainProvider.env != Values.env_product;
        TUIKit.getConfigs().generalConfig = config
        TUIKit.getConfigs().customFaceConfig = null
        return TUIKit.getConfigs()
    }


    /**
     * Returns three tabs that share one endpoint path and differ only in the second argument (1,
     * 2, 3) and in their day, week and month labels.
     */
    fun getManRankTabList(): List<RankPageItemEntity> {
        val list = ArrayList<RankPageItemEntity>()
        list.add(
            RankPageItemEntity(
                "anchor/v2UserHonor",
                1,
                AppContext.context.getString(R.string.time_day)
            )
        )
        list.add(
            RankPageItemEntity(
                "anchor/v2UserHonor",
                2,
                AppContext.context.getString(R.string.time_week)
            )
        )
        list.add(
            RankPageItemEntity(
                "anchor/v2UserHonor",
                3,
                AppContext.context.getString(R.string.time_month)
            )
        )

        return list
    }

    /**
     * The first tab points straight at the endpoint with id 1025 and tag "8". The second tab, id
     * 1008, sets no url here and instead carries three sub-tabs (second arguments 4, 5, 6, each
     * with a trailing 1), serialized by Gson as a JSON array into paramJsonString.
     */
    fun getWomanRankTabList(): List<HomeTabEntity> {
        val list = ArrayList<HomeTabEntity>()
        list.add(HomeTabEntity().apply {
            title = AppContext.context.getString(com.zaldanex.allclass.lib_common.R.string.rank_video)
            tag = "8"
            default = 1
            url = "anchor/v2UserHonor"
            id = 1025
        })

        list.add(HomeTabEntity().apply {
            val tabList = ArrayList<RankPageItemEntity>()
            tabList.add(
                RankPageItemEntity(
                    "anchor/v2UserHonor",
                    4,
                    AppContext.context.getString(com.zaldanex.allclass.lib_common.R.string.time_day),
                    1
                )
            )
            tabList.add(
                RankPageItemEntity(
                    "anchor/v2UserHonor",
                    5,
                    AppContext.context.getString(com.zaldanex.allclass.lib_common.R.string.time_week),
                    1
                )
            )
            tabList.add(
                RankPageItemEntity(
                    "anchor/v2UserHonor",
                    6,
                    AppContext.context.getString(com.zaldanex.allclass.lib_common.R.string.time_month),
                    1
                )
            )
            val gson = Gson()
            val param = gson.toJson(tabList)
            paramJsonString = param ?: gson.toJson(Any())
            title =
                AppContext.context.getString(com.zaldanex.allclass.lib_common.R.string.rank_woman_star)
            id = 1008
        })

        return list
    }

    //判断订单余额时长和优惠时长是否都不大于0
    fun isNeedRecharge(order: OrderEntity?): Boolean {
        // A null order also counts as needing a recharge, and a positive balanceTime or couponTime
        // alone is enough to skip it.
        return (order == null) || ((order.balanceTime <= 0) && (order.couponTime <= 0))
    }

    /**
     * Takes a duration in milliseconds and builds it from days, hours, minutes and seconds with
     * Chinese unit suffixes. Zero parts are dropped, leftover milliseconds are truncated, and 0
     * gives an empty string.
     */
    fun getDateStr(times: Long): String {
        val totalSc = times / 1000
        val d = (totalSc / 60 / 60 / 24).toInt()
        // Each unit is what is left after the larger units are subtracted. For 90061000 ms: d = 1,
        // h = 3661000 / 3600000 = 1, m = 61000 / 60000 = 1, s = 1, giving 1天1小时1分钟1秒. For 3600000
        // ms only 1小时 is produced.
        val h = ((times - d * 24L * 60 * 60 * 1000) / 1000 / 60 / 60).toInt()
        val m = ((times - d * 24L * 60 * 60 * 1000 - h * 60 * 60 * 1000) / 1000 / 60).toInt()
        val s =
            ((times - d * 24L * 60 * 60 * 1000 - h * 60 * 60 * 1000 - m * 60 * 1000) / 1000).toInt()
        var dateTime = ""
        if (d != 0) {
            dateTime = "$dateTime${d}天"
        }

        if (h != 0) {
            dateTime = "$dateTime${h}小时"
        }
        if (m != 0) {
            dateTime = "$dateTime${m}分钟"
        }
        if (s != 0) {
            dateTime = "$dateTime${s}秒"
        }
        return dateTime
    }

}
