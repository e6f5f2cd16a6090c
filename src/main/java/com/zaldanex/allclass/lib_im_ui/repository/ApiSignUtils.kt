/*
 * Builds per-endpoint request signatures. Each public signer fills a fresh HashMap with its own
 * parameters and takes shared values such as uid, channel, location, ts and pfid from
 * HeaderManager.httpUrlQueryParamMap. It then lets publicSign append the common device and session
 * fields, and hands the map with API_KEY to MD5.getSign, whose string it returns. The shared map
 * is read again on every call, so a signature reflects whatever that map holds at that moment.
 * When it is null, no parameter at all is added and an empty map is signed. The device helpers
 * near the top feed appInitNewSign and can also be called on their own.
 */
package com.zaldanex.allclass.lib_im_ui.repository

import android.content.Context
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.network.HeaderManager
import com.zaldanex.allclass.lib_thirdparty.beans.WXAuthUserInfo
import com.zaldanex.allclass.lib_utils.MD5

/**
 * Keeps no mutable state: every signer allocates its own map, so concurrent calls do not share
 * parameter data through this object.
 */
object ApiSignUtils {

    /**
     * Network-type labels. Each value equals the constant's name, except NETWORK_NONE, which holds
     * display text instead.
     */
    const val NETWORK_2G = "NETWORK_2G" // 2G用户
    const val NETWORK_3G = "NETWORK_3G"
    const val NETWORK_4G = "NETWORK_4G" // 4G用户
    const val NETWORK_5G = "NETWORK_5G" // 5G用户
    const val NETWORK_WIFI = "NETWORK_WIFI" // WIFI,非手机网络
    const val NETWORK_MOBILE = "NETWORK_MOBILE"
    const val NETWORK_NONE = "没有网络连接"

    // 签名密钥
    private const val API_KEY = "YOUR_API_SIGN_KEY"

    /**
     * Adds five common fields from the shared map to the caller's map in place and returns that
     * same map, so callers can ignore the result. Callers run it after placing their own keys, so
     * a key of the same name set here would overwrite the endpoint's value. Lookups use getValue,
     * which on a Kotlin Map throws NoSuchElementException for an absent key rather than returning
     * null.
     */
    private fun publicSign(map:HashMap<String,String>):HashMap<String,String>{
        // Read again here instead of being passed in by the caller; if it is null at this moment,
        // only the common fields are skipped.
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["identifier"] = init.getValue("identifier") //用户登陆唯一标识
            map["app_version"] = init.getValue("app_version") //版本号码
            map["yytime"] = init.getValue("yytime") //请求时间时间戳
            map["chid"] = init.getValue("chid") //渠道号
            map["imei"] = init.getValue("imei") //IMEI
        }
        return map
    }

    /**
     * Signs the WeChat login request: channel and location come from the shared map, and the three
     * third-party identifiers come from the auth info.
     */
    fun weChatSign(wxAuthUserInfo: WXAuthUserInfo): String {
        val map = hashMapOf<String,String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["channel_key"] = init.getValue("channel_key") //渠道渠道
            map["channelNum"] = init.getValue("channelNum") //渠道号
            map["longitude"] = init.getValue("longitude") //经度
            map["latitude"] = init.getValue("latitude") //纬度
            // Null third-party fields become empty strings, so all three keys are present whenever
            // the shared map exists. For example, a null unionid is signed as unionid with an
            // empty value.
            map["openid"] = wxAuthUserInfo.openid ?: "" //第三方唯一id
            map["access_token"] = wxAuthUserInfo.access_token ?: "" //第三方认证令牌
            map["unionid"] = wxAuthUserInfo.unionid ?: "" //第三方统一id
            //添加基本参數
            publicSign(map)
        }
        // With a null shared map even the auth-info fields are left out, because they too are only
        // added inside the null check.
        return MD5.getSign(map, API_KEY)
    }

    /**
     * Every parameter is optional. With all defaults, only the common fields from publicSign are
     * signed.
     */
    fun commonSign(pageIndex: Int = -1, userID: String?=null, tag: String? = null): String {
        val map = hashMapOf<String,String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            // takeIf turns a null or empty tag into null, so let does not run and the key is left
            // out. Example: tag "" and userID "42" add only uid=42.
            tag.takeIf { !it.isNullOrEmpty() }?.let { map["tag"] = it }
            userID.takeIf { !it.isNullOrEmpty() }?.let { map["uid"] = it }
            // -1 alone means no page. Zero and other negatives are still sent: pageIndex 0 adds
            // page "0", and pageIndex -2 adds page "-2".
            if (pageIndex != -1) {
                map["page"] = pageIndex.toString()
            }
            //添加基本参數
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * position defaults to 1, so bannerSign(3) signs type=3 and p_position=1 plus the common
     * fields.
     */
    fun bannerSign(type: Int, position: Int = 1): String {
        val map = hashMapOf<String,String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            //添加参數
            map["type"] = type.toString()
            //位置
            map["p_position"] = position.toString()
            //添加基本參數
            publicSign(map)

        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * app的升级
     *
     */
    fun appUpgradeSign(): String {
        // Only channelNum is added beyond the common fields, and it is read from the shared map
        // rather than passed in.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["channelNum"] = init.getValue("channelNum")
            //添加基础参数
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 初始化app
     *
     */
    fun appInitSign(): String {
        // Signs just the common fields. The shared map is checked here only to decide whether
        // publicSign runs at all.
        val map = hashMapOf<String,String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            //添加基本參數
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 新版初始化app
     *
     */
    fun appInitNewSign(): String {
        // Adds a device description gathered through the helpers below. They query the platform on
        // each call, so values such as resolution can change between two signatures.
        val map = hashMapOf<String,String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["os_version"] = getSystemVersion()
            // getWindow casts the window service without a guard, so AppContext.context must be
            // able to supply it when this runs.
            map["resolution"] = getWindow(AppContext.context)
            // getNetworkState ignores its context and always yields no_submit, so net_type is the
            // same fixed value in every signature.
            map["net_type"] = getNetworkState(AppContext.context)
            // Operator lookup failures are absorbed inside getOperatorName, which then yields
            // un_submit, so they cannot abort this signature.
            map["net_market"] = getOperatorName(AppContext.context)
            map["device_name"] = getDeviceBrand()
            //添加基本參數
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)

    }

    //AndroidOS版本 8.0
    fun getSystemVersion(): String {
        // This is the release string, which may contain dots, not the numeric API level.
        return android.os.Build.VERSION.RELEASE//获取系统版本
    }

    //获取手机分辨率  2160*1080
    fun getWindow(context: Context): String {
        // Width always comes first: a screen 1080 px wide and 2160 px tall in portrait yields
        // "1080*2160". When the device is rotated, the two numbers swap.
        var screenWidth = 0
        var screenHeight = 0

        // "window" is the string value of Context.WINDOW_SERVICE. The unchecked cast throws if the
        // service is unavailable, and nothing in this method catches that.
        val wm = context.getSystemService("window") as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels

        return "$screenWidth*$screenHeight"
    }

    //网络类型不上报
    fun getNetworkState(context: Context): String {
        // Returns the fixed marker no_submit, whatever the context or the actual connection.
        return "no_submit"
    }

    //获取运营商, 失败时返回 un_submit
    fun getOperatorName(context: Context): String {
        var telephonyManager: TelephonyManager? = null
        // Default result, kept whenever the lookup below throws.
        var operatorName = "un_submit"
        try {
            // "phone" is the string value of Context.TELEPHONY_SERVICE. A null service makes this
            // non-null cast throw, and the catch below turns that into the un_submit default.
            telephonyManager = context.getSystemService("phone") as TelephonyManager
            if (telephonyManager != null) {
                // simOperatorName may be an empty string when no SIM is ready. That empty string
                // is returned as is, not replaced by un_submit.
                operatorName = telephonyManager.simOperatorName
            }
        } catch (e: Exception) {

        }

        // Any exception in the block above, including a SecurityException, ends here with
        // un_submit as the result.
        return operatorName
    }

    //型号
    fun getDeviceBrand(): String {
        // Brand and model are joined with no separator: BRAND "abc" and MODEL "X1" give "abcX1".
        val brand = android.os.Build.BRAND//手机厂商
        val model = android.os.Build.MODEL//手机型号
        return brand + model
    }

    /**
     * 获取打招呼的配置
     *
     */
    fun appGreetSign(targetUserId: String? = null, greetNum: Int = -1): String {
        // uid comes from the shared map. aid is added only for a non-empty target and greet_num
        // only for a count of zero or more, so the defaults leave out both.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            // takeUnless drops null and empty ids. Example: targetUserId "7" with greetNum 0 adds
            // aid=7 and greet_num=0.
            targetUserId.takeUnless { it.isNullOrEmpty() }?.let { map["aid"] = targetUserId ?: "" }
            // Unlike the -1 sentinel in commonSign, every negative count is dropped here, so -5 is
            // left out as well.
            if (greetNum >= 0) {
                map["greet_num"] = greetNum.toString()
            }
            //添加基本參數
            publicSign(map)

        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     *   手机获取验证码
     */
    fun phoneLoginCodeSign(phoneNum: String, type: String): String {
        // The phone number and type are signed exactly as passed. No user id is added, since this
        // runs before login.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["mobile"] = phoneNum
            map["type"] = type
            //添加设备信息
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     *  手机登陆
     */
    fun phoneLoginSign(phoneNum: String, code: String): String {
        // Uses the same channel and location keys as weChatSign, with mobile and vericode in place
        // of the third-party ids.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["mobile"] = phoneNum  //手机号码
            map["vericode"] = code //验证码
            map["channel_key"] = init.getValue("channel_key") //渠道渠道
            map["channelNum"] = init.getValue("channelNum") //渠道号
            map["longitude"] = init.getValue("longitude") //经度
            map["latitude"] = init.getValue("latitude") //纬度
            //添加设备信息
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 一键登陆
     */
    fun oneKeyLoginSign(token: String): String {
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            // The caller's token is signed under the key aliToken. The remaining keys match
            // phoneLoginSign apart from mobile and vericode.
            map["aliToken"] = token
            //渠道渠道
            map["channel_key"] = init.getValue("channel_key")
            //渠道号
            map["channelNum"] = init.getValue("channelNum")
            //经度
            map["longitude"] = init.getValue("longitude")
            //纬度
            map["latitude"] = init.getValue("latitude")
            //添加设备信息
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 保存性别
     *
     */
    fun saveSexSign(gender: Int): String {
        // gender is sent as its decimal string under sex. The current user's id comes from the
        // shared map.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["sex"] = gender.toString()
            map["uid"] = init.getValue("uid")
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)

    }

    /**
     *
     *  实名认证  获取异步参数
     */
    fun fectFaceParamsSign(idCard: String, timeStamp: String, token: String): String {
        // idno, ts and token come from the caller; only uid is read from the shared map.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["idno"] = idCard   //身份证号码
            map["ts"] = timeStamp  //时间戳
            map["token"] = token  // 免登认证凭证
            map["uid"] = init.getValue("uid")  //用户id
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     *  实名认证
     */
    fun realNameAuthSign(phoneNum: String, idCard: String): String {
        // The id number goes under idcard here, while fectFaceParamsSign uses idno. Each endpoint
        // keeps its own key names.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["idcard"] = idCard  //身份证号
            map["mobile"] = phoneNum  //手机号
            map["uid"] = init.getValue("uid")  //用户id
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 对方信息
     *
     */
    fun targetUserInfoSign(targetUserId: String): String {
        // The other user's id goes under counterparty_id here, while most other signers use aid
        // for the target.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["counterparty_id"] = targetUserId  //对方id
            map["uid"] = init.getValue("uid")  //用户id
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 查看与对方是否是好友关系
     *
     */
    fun userCloseFriendRelatSign(fromUserId: String, targetUserIds: String): String {
        // Both ids come from the caller and nothing is read for uid. targetUserIds is signed as a
        // single string, exactly as given.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["my_id"] = fromUserId    //我得id
            map["uids"] = targetUserIds   //对方id
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 对方关注状态
     *
     */
    fun targetUserFollowStatusSign(targetUserId: String): String {
        // The target goes under aid and the current user under uid. changeFollowStatusSign signs
        // the same pair plus status.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["aid"] = targetUserId    //对方id
            map["uid"] = init.getValue("uid")  //用户id
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * The same keys as targetUserFollowStatusSign, plus the gift id under g_id.
     */
    fun targetgiftByidStatusSign(targetUserId: String, gid: String): String {
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["aid"] = targetUserId    //对方id
            map["uid"] = init.getValue("uid")  //用户id
            map["g_id"] = gid
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 上报错过视频信息
     *
     * @param other_id
     * @param refuse_id
     * @return
     */

    fun MissedVideoLogSign(other_id: String, refuse_id: String): String {
        // Both ids come from the caller, and only the common fields are taken from the shared map.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["other_id"] = other_id    //对方id
            map["refuse_id"] = refuse_id    //自己id
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     *  更改关注状态
     */
    fun changeFollowStatusSign(targetUserId: String, followStatus: Int): String {
        // followStatus is sent as its decimal string. This method does not check which values it
        // may take.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["aid"] = targetUserId    //对方id
            map["status"] = followStatus.toString()   // 状态
            map["uid"] = init.getValue("uid")  //用户id
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 保存头像和生日
     *
     */
    fun saveEditUserInfoSign(uid: String, mHeadPic: String, gender: Int, birthday: String): String {
        // uid is the argument here, not the shared map's uid. sex is the decimal form of gender.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = uid
            map["avatar"] = mHeadPic
            map["sex"] = gender.toString()
            map["birthday"] = birthday
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 单聊
     *
     */
    fun chatUserSign(friend_uid: String): String {
        // The current user's id comes from the shared map; the caller's friend id goes under
        // friend_uid.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")    //用户id
            map["friend_uid"] = friend_uid  //对方id
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 头接口全部带uid的
     *
     */
    fun appSignWithUID(): String {
        // Signs only uid plus the common fields, so endpoints that need nothing more can share it.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 全部亲友
     */
    fun closeFriendSign(page: Int): String {
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            // The same current-user id goes under uid when UserController.isMan is true and under
            // aid otherwise, so exactly one of the two keys is present.
            if (UserController.isMan) {
                map["uid"] = init.getValue("uid")
            } else {
                map["aid"] = init.getValue("uid")
            }
            map["page"] = page.toString()
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 收益明细
     *
     */
    fun earningsListSign(mMonth: String, page: Int,uid:String): String {
        // All three values come from the caller. month is signed in whatever format the caller
        // passes.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = uid
            map["month"] = mMonth
            map["page"] = page.toString()
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 驗證認證/缅钝认证//特权/钜款认证信息
     *
     */
    fun authWithDraw(uid: String): String {
        // The uid argument is signed under aid, not uid.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["aid"] = uid
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 提现规则
     *
     */
    fun fetchCashRuleSign(uid: String, cashType: String): String {
        // uid and cash_type come from the caller. saveAccountSign and withDrawSign use the same
        // cash_type key.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = uid
            map["cash_type"] = cashType
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 获取标记信息
     *
     */
    fun getSignStatusSign(uid: String, id_card: String): String {
        // Both values come from the caller; nothing but the common fields is read from the shared
        // map.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = uid
            map["id_card"] = id_card
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 提现接口签名
     *
     * @return
     */
    fun getDrawSignSign(uid: String, id_card: String, mobile: String): String {
        // Extends getSignStatusSign with mobile. All three values are caller-supplied.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = uid
            map["id_card"] = id_card
            map["mobile"] = mobile
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 提交提现
     *
     */
    fun withDrawSign(
        uid: String,
        remainDiamondNum: String,
        bankCardAccount: String,
        aliPayAccount: String,
        cashType: String
    ): String {
        // The code maps parameters to keys as follows: remainDiamondNum to gold, bankCardAccount
        // to id_card, aliPayAccount to card_no, cashType to cash_type.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = uid
            map["gold"] = remainDiamondNum
            map["id_card"] = bankCardAccount
            map["card_no"] = aliPayAccount
            map["cash_type"] = cashType
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 我的动态 全部动态
     *
     */
    fun myDynamicSign(page: Int): String {
        // page is sent for every value, including 0 and negatives. There is no sentinel like the
        // -1 in commonSign.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            map["page"] = page.toString()
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 上传照片
     *
     */
    fun uploadPhotoSign(photo: String, vip: String): String {
        // The current user's id is signed under aid, and vip is sent as the caller's string under
        // is_vip.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["aid"] = init.getValue("uid")
            map["photos"] = photo
            map["is_vip"] = vip
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     *
     * @param video
     * @return
     */
    fun uploadVideoSign(video: String, vip: String): String {
        // Mirrors uploadPhotoSign, with the key videos in place of photos.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["aid"] = init.getValue("uid")
            map["videos"] = video
            map["is_vip"] = vip
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 删除相册照片，删除相册视频
     *
     * @param type
     * @param photoId
     * @return
     */
    fun deleteAlbumPhotoSign(type: String, photoId: String): String {
        // photoId is signed under deleteId, and type is passed through as given.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["aid"] = init.getValue("uid")
            map["type"] = type
            map["deleteId"] = photoId
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 设置照片为封面
     *
     * @param uid
     * @param photoId
     * @return
     */
    fun albumSetBgSign(uid: String, photoId: String): String {
        // aid is read from the shared map's uid, and photoId is signed under image.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["aid"] = init.getValue("uid")
            map["image"] = photoId
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 填张照私密设置
     *
     */
    fun setPhotoVipSign(photoId: String, vip: Int): String {
        // Sends no user id of its own: only photoId, is_vip as the decimal form of vip, and the
        // common fields.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["photoId"] = photoId
            map["is_vip"] = vip.toString()
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 提交标签
     *
     */
    fun submitLabelSign(label: String): String {
        // label goes under tid with the current user under aid. editUserRedPacketSign builds the
        // same tid but puts the user under uid.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["aid"] = init.getValue("uid")
            map["tid"] = label
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 签到
     *
     */
    fun signInSign(prizeId: Int, signDay: Int): String {
        // Both numbers are sent as decimal strings, e.g. prizeId 5 and signDay 3 give p_id=5 and
        // p_day=3.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            map["p_id"] = prizeId.toString()
            map["p_day"] = signDay.toString()
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 配置Greet
     *
     */
    fun configGreetSign(type: String): String {
        // The current user goes under aid, and type is passed through as given.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["aid"] = init.getValue("uid")
            map["type"] = type
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 删除打招呼内容
     *
     */
    fun deleteGreetSign(id: String): String {
        // Signs only the greeting id and the common fields.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["id"] = id
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 上传打招呼语音
     *
     */
    fun uploadGreetSign(type: String, second: String): String {
        // second is a caller string, signed as given alongside type.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["aid"] = init.getValue("uid")
            map["type"] = type
            map["second"] = second
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 防骚扰开关
     *
     */
    fun setPreventHarassSign(status: String): String {
        // status is a caller string here, unlike the Int status in changeFollowStatusSign.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["status"] = status
            map["uid"] = init.getValue("uid")
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 绑定手机
     *
     */
    fun bindingPhoneSign(phone: String, code: String): String {
        // The verification code goes under code here, while phoneLoginSign and
        // youthSwitchOnOffSign use vericode.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["mobile"] = phone
            map["code"] = code
            map["uid"] = init.getValue("uid")
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }


    /**
     * 意见反馈签名
     *
     */
    fun feedbackSign(pictureUrl: String, timeStamp: String, token: String): String {
        // ts and token come from the caller, and the picture URL is signed under image.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            map["image"] = pictureUrl
            map["ts"] = timeStamp
            map["token"] = token
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 修改系统消息已读状态
     *
     * @param isRead
     * @return
     */
    fun changeSysNoticeSign(isRead: String): String {
        // isRead is a caller string, signed under is_read.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            map["is_read"] = isRead
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     *
     * 获取支付方式
     *
     * @param timeStamp
     * @param token
     * @return
     */
    fun rechargePayTypeSign(timeStamp: String, token: String): String {
        // ts and token come from the caller here, whereas orderInfoSign reads ts from the shared
        // map and token from UserController.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            map["ts"] = timeStamp
            map["token"] = token
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }
    /**
     * 起驾套餐列表
     *
     */
    fun vipListSign(goodsType:String): String {
        // goodsType is signed under goods_type together with the current user's uid.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            map["goods_type"] = goodsType
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     *
     * @param timeStamp
     * @param token
     * @param pid
     * @return
     */
    fun payInitSign(timeStamp: String, token: String, pid: Int): String {
        // pid is converted to its decimal string. payOrderSign signs the same keys plus pay_type.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            map["ts"] = timeStamp
            map["token"] = token
            map["pid"] = pid.toString()
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 佣金支付
     *
     * @param timeStamp
     * @param token
     * @param pid
     * @param payType
     * @return
     */
    fun payOrderSign(
        timeStamp: String,
        token: String,
        pid: Int,
        payType: Int
    ): String {
        // Both Int ids are sent as decimal strings, e.g. pid 12 and payType 2 give pid=12 and
        // pay_type=2.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            map["ts"] = timeStamp
            map["token"] = token
            map["pid"] = pid.toString()
            map["pay_type"]=payType.toString()
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 动态点赞
     *
     */
    fun dynamicLikeSign(cid: Int, type: Int): String {
        // cid and type are sent as decimal strings together with the current user's uid.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            map["cid"] = cid.toString()
            map["type"] = type.toString()
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }


    /**
     * 打招呼接口
     *
     */
    fun startGreet(toJsonString: String): String {
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            // The caller's serialized text is signed exactly as passed, so the request must carry
            // that same text for the signature to match it.
            map["aids"] = toJsonString
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }


    /**
     * 搜索接口
     *
     */
    fun searchDataSign(str: String,gender:Int): String {
        // The search text is signed as given, and gender is sent as the decimal sex value.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {

            map["search_key"] = str
            map["uid"] = init.getValue("uid")
            map["sex"]=gender.toString()
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 钻石与余额转换比例 ,余额可转换动态列表
     *
     */
    fun ingotProfitSign(item: String): String {
        // item is a caller string, signed together with the current user's uid.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            map["item"] = item
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }


    /**
     * 元宝兑换钻石
     *
     */
    fun exchangeDiamondSign(diamondNum:String,uid:String,item: String ,ts:String,token:String): String {
        // Every value comes from the caller. The shared map only decides whether any keys are
        // added and supplies the common fields through publicSign.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["num"] = diamondNum
            map["uid"] = uid
            map["item"] = item
            map["ts"] = ts
            map["token"] = token
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }
    /**
     * 绑定账号
     *
     */
    fun saveAccountSign(accountType:String,account:String): String {
        // The account and its type go under card_no and cash_type, the same keys withDrawSign
        // uses.
        val map = hashMapOf<String,String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"]=init.getValue("uid")
            map["cash_type"]=accountType
            map["card_no"]=account
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 不朽封面
     *
     */
    fun saveImmortalAuthSign(mHeadPic:String,uploadVideoUrl:String): String {
        // The avatar and video URLs are signed as given, together with the shared uid.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init!=null) {
            map["uid"]=init.getValue("uid")
            map["avatar"]=mHeadPic
            map["video"]=uploadVideoUrl
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 一次打招呼
     *
     * @return
     */
    fun sendAccostSign(toUserId:String,contentId: String): String {
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            // uid comes from UserController.getUserId() rather than the shared map. If those two
            // sources ever differ, this signature carries a different uid than the other signers.
            map["uid"]=UserController.getUserId()
            map["aid"]=toUserId
            map["m_ids"]=contentId
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }


    /**
     * vip is a caller string; uid is read from the shared map.
     */
    fun whoSeeSign(vip: String): String {
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"]=init.getValue("uid")
            map["vip"]=vip
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * The current user goes under aid and gender under sex; no uid key is added.
     */
    fun callRecordsSign(gender:Int): String {
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["sex"]=gender.toString()
            map["aid"]=init.getValue("uid")
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 举报用户
     * @param targetUserId
     * @param reason
     * @return
     */
    fun reportUserSign(targetUserId: String, reason: String): String {
        // The current user's id is sent twice, under uid and under report; the target goes under
        // aid.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"]=init.getValue("uid")
            map["aid"]=targetUserId
            map["report"]=init.getValue("uid")
            map["reason"]=reason
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }



    /**
     * 删除动态
     * @param itemId
     * @return
     */
    fun deleteDynamicSign(itemId: String): String {
        // The item id goes under cid, and no user id is added beyond the common fields.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["cid"]=itemId
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }


    /**
     * 滑动卡片
     * @param aid
     * @param type
     * @return
     */
    fun slideLuckCardSign(aid: String,type:Int): String {
        // type is sent as its decimal string; the target goes under aid.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"]=init.getValue("uid")
            map["aid"]=aid
            map["type"]=type.toString()
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }


    /**
     * 设置备注
     *
     */
    fun setRemarkSign(otherId: String): String {
        // Only the two user ids are signed; no remark text is part of this signature.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"]=init.getValue("uid")
            map["other_uid"]=otherId
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 将对方拉入黑名单/关注
     *
     * @return
     */
    fun setBlackSign(userAid: String): String {
        // The target goes under aid with the current user under uid, and no action flag is
        // included.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"]=init.getValue("uid")
            map["aid"]=userAid
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 创建订单
     * @param aid
     * @param chatFlag
     * @return
     */
    fun orderInfoSign(aid: String, chatFlag: Int): String {
        // ts is read from the shared map and token from UserController.getAccessToken(), so the
        // shared map must contain ts once it is non-null.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["aid"]=aid
            map["uid"]=init.getValue("uid")
            map["ts"]=init.getValue("ts")
            map["token"]=UserController.getAccessToken()
            map["chat"]=chatFlag.toString()
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }


    /**
     * 视频聊天
     * @param aid
     * @param mark
     * @param chat
     * @return
     */
    fun videoChatRechargeSign(aid: String, mark: Long, chat: Int): String {
        // mark is a Long sent as its decimal string, e.g. 1234567890123 becomes "1234567890123".
        // ts and token are read as in orderInfoSign.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["aid"]=aid
            map["mark"]=mark.toString()
            map["uid"]=init.getValue("uid")
            map["ts"]=init.getValue("ts")
            map["token"]=UserController.getAccessToken()
            map["chat"]=chat.toString()
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 开关青少年模式
     * @param mobile
     * @param vericode
     * @param switchStatus
     * @return
     */
    fun youthSwitchOnOffSign(mobile: String, vericode: String, switchStatus: Int): String {
        // switchStatus is sent as its decimal string under status, next to mobile and vericode.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"]=init.getValue("uid")
            map["mobile"]=mobile
            map["vericode"]=vericode
            map["status"]=switchStatus.toString()
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }



    /**
     * 修改头像
     * @param avatar
     * @return
     */
    fun uploadHeadPhoto(avatar: String): String {
        // The avatar URL is signed as given, together with the shared uid.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["avatar"]=avatar
            map["uid"]=init.getValue("uid")
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }


    /**
     * 用户热气和红包状态的信息
     *
     */
    fun noticeDataSign(pfid: String, poptime: String): String {
        // pfid and poptime come from the caller here, while couponStatusUID and activitySign read
        // pfid from the shared map.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["pfid"] = pfid
            map["poptime"] = poptime
            map["uid"] = init.getValue("uid")
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 排队接口
     *
     */
    fun waitCallSign(): String {
        // Produces the same key set as appSignWithUID.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 聊天初始化接口
     *
     */
    fun heartbeatInitSign(pfid: String): String {
        // pfid comes from the caller, and uid from the shared map.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["pfid"] = pfid
            map["uid"] = init.getValue("uid")
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }


    /**
     * 支付接口
     *
     */
    fun payGiftCostSign(
        giftId: Long,
        orderNo: String,
        numChooseGift: Int,
        targetUserId: String,
        orderTypeGift: Int,
        giftType: Int
    ): String {
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            // Only giftType 1 adds type with the value "2"; every other giftType leaves type out.
            // Example: giftType 1 with numChooseGift 3 adds type=2 and num=3.
            if (giftType == 1) {
                map["type"] = "2"
            }
            // ts comes from UserController.getTimeStamp(), with null mapped to an empty string,
            // unlike orderInfoSign, which reads ts from the shared map.
            map["ts"] = UserController.getTimeStamp() ?: ""
            map["token"] = UserController.getAccessToken()
            map["gift_id"] = giftId.toString()
            map["orderno"] = orderNo
            map["num"] = numChooseGift.toString()
            map["aid"] = targetUserId
            map["chat"] = orderTypeGift.toString()
            //添加基本參數
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 自动登陆接口
     *
     */
    fun autoLoginSign(): String {
        // Reads uid, ts, channelNum and location from the shared map and the token from
        // UserController; any of these keys missing from a non-null map makes getValue throw.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            map["ts"] = init.getValue("ts")
            map["token"] = UserController.getAccessToken()
            map["channelNum"] = init.getValue("channelNum")
            map["longitude"] = init.getValue("longitude")
            map["latitude"] = init.getValue("latitude")
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 上报前后台状态
     *
     */
    fun sendAppStatusSign(appStatus: String): String {
        // appStatus is signed under foreground exactly as given.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["foreground"] = appStatus
            map["uid"] = init.getValue("uid")
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * Builds the same keys as submitLabelSign, except that the user goes under uid instead of aid.
     */
    fun editUserRedPacketSign(label: String): String {
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            map["tid"] = label
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }


    /**
     * 更新信息
     *
     */
    fun updateEditInfoSign(tid: String, key: String, value: String): String {
        // The caller's key and value are signed under param_key and param_value, next to tid.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            map["tid"] = tid
            map["param_key"] = key
            map["param_value"] = value
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }


    /**
     * 获取视频用户的通话价格
     *
     */
    fun getVideoPriceSign(toUid: String): String {
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            // The keys are reversed compared with most signers: the current user goes under userid
            // and the callee under uid.
            map["userid"] = init.getValue("uid")
            map["uid"] = toUid
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 优惠券展示弹窗
     *
     */
    fun couponStatusUID(tips: Int, position: Int): String {
        // pfid and user_jwt are read from the shared map, and tips and position are sent as
        // decimal strings.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            map["pfid"] = init.getValue("pfid")
            map["user_jwt"] = init.getValue("user_jwt")
            map["tips"] = tips.toString()
            map["position"] = position.toString()
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }


    /**
     * 活动接口
     *
     */
    fun activitySign(): String {
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            // gender is "0" when UserController.isMan is true and "1" otherwise. This endpoint
            // sends no uid.
            map["gender"] = if (UserController.isMan) "0" else "1"
            map["pfid"] = init.getValue("pfid")
            map["user_jwt"] = init.getValue("user_jwt")
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 心跳接口
     *
     */
    fun activityheartSign(): String {
        // Signs uid and user_jwt, both taken from the shared map.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            map["user_jwt"] = init.getValue("user_jwt")
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

    /**
     * 上传资料
     *
     */
    fun dataSupplementDataSign(portrait: String, emblem: String, handle: String): String {
        // Parameters map to keys as follows: portrait to idcard_positive, emblem to idcard_back,
        // handle to idcard_hold.
        val map = hashMapOf<String, String>()
        val init = HeaderManager.httpUrlQueryParamMap
        if (init != null) {
            map["uid"] = init.getValue("uid")
            map["idcard_positive"] = portrait
            map["idcard_back"] = emblem
            map["idcard_hold"] = handle
            publicSign(map)
        }
        return MD5.getSign(map, API_KEY)
    }

}
