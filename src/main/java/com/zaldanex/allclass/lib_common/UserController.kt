/*
 * Keeps the signed-in user's AuthUserEntity in memory and persists it through SPUtils under
 * "keyAuthUserEntity". The init block restores the cached copy on first access. login replaces the
 * entity, refreshes request headers and announces the change to the web layer and SimpleRxBus.
 * loginOut posts the logout event with the old entity before resetting to an empty one. Getters
 * read the current entity directly, and each update method mutates it and then re-caches it, so
 * the stored copy follows memory. An IMActivityCenter is stored separately under its own key.
 */
package com.zaldanex.allclass.lib_common

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.beans.AuthUserEntity
import com.zaldanex.allclass.lib_common.beans.IMActivityCenter
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.beans.RealnameAuth
import com.zaldanex.allclass.lib_common.beans.event.UILoggedInEvent
import com.zaldanex.allclass.lib_common.beans.event.UILogoutEvent
import com.zaldanex.allclass.lib_common.network.HeaderManager
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.SPUtils
import com.zaldanex.allclass.lib_common.web.WebMsgManger
import io.reactivex.disposables.Disposable

/**
 *  1、用户登陆后调用 login 成功后会发送消息告知登陆状态的变化
 *  2、用户注销后调用 loginOut 成功后会发送消息告知登陆状态的变化
 *
 */


object UserController {

    /**
     * Starts as an empty entity and is replaced by the cached one in init when a readable copy
     * exists.
     */
    var authUserEntity = AuthUserEntity()
    /**
     * Released and nulled by clearData, which loginOut calls.
     */
    var mDisposable: Disposable? = null

    // 调用处既有 getX() 也有属性形式，属性形式读的是同一个值
    @get:JvmName("myGenderValue") val myGender: Int get() = getMyGender()
    @get:JvmName("userIdValue") val userId: String get() = getUserId()
    @get:JvmName("accessTokenValue") val accessToken: String get() = getAccessToken()
    @get:JvmName("realnameStatusValue") val realnameStatus: Int get() = getRealnameStatus()
    @get:JvmName("timeStampValue") val timeStamp: String? get() = getTimeStamp()
    @get:JvmName("userVipStatusValue") val userVipStatus: Int get() = getUserVipStatus()
    @get:JvmName("dayWelfareLinkValue") val dayWelfareLink: String? get() = getDayWelfareLink()
    @get:JvmName("wechatAccountValue") val wechatAccount: String? get() = getWechatAccount()
    @get:JvmName("phoneValue") val phone: String? get() = getPhone()
    @get:JvmName("needYouthDialogValue") val needYouthDialog: Boolean get() = getNeedYouthDialog()
    @get:JvmName("inviteUrlValue") val inviteUrl: String? get() = getInviteUrl()
    @get:JvmName("userJwtValue") val userJwt: String? get() = getUserJwt()
    @get:JvmName("userAgeValue") val userAge: Int get() = getUserAge()
    @get:JvmName("isManValue") val isMan: Boolean get() = isMan()
    @get:JvmName("isRealNameAuthedValue") val isRealNameAuthed: Boolean get() = isRealNameAuthed()
    @get:JvmName("isShowHomeBannerValue") val isShowHomeBanner: Boolean get() = isShowHomeBanner()
    @get:JvmName("isShowConversationPreventBtnValue") val isShowConversationPreventBtn: Boolean get() = isShowConversationPreventBtn()
    /**
     * Renamed on the JVM because the var authUserEntity already generates getAuthUserEntity.
     */
    @JvmName("authUserEntityOf") fun getAuthUserEntity() = authUserEntity

    /**
     * Runs on the first access to UserController, so the persisted user is restored before any
     * getter is read.
     */
    init {
        loadAuthUserEntity()
    }


    /**
     * 登陆成功时调用，sdk内部更新用户信息，并发送消息
     * @param loginInfo 用户登陆返回信息
     */
    fun login(loginInfo: LoginUserEntity?): AuthUserEntity {
        // If loginInfo or its userInfo is null, nothing changes and the current entity is returned
        // unchanged.
        loginInfo?.userInfo?.let { userInfo ->
            this.authUserEntity = userInfo.also {
                it.access_token = loginInfo.access_token
                it.timeStamp = loginInfo.timeStamp
                it.uUID = loginInfo.uUID
                it.userJWT = loginInfo.userJWT
                it.userId = loginInfo.userId
                it.gender = loginInfo.gender
                it.realnameStatus = loginInfo.realnameStatus
                it.realNameAuth = loginInfo.realNameAuth
                it.userInfoComplete = loginInfo.userInfoComplete
                it.userSign = loginInfo.userSign
                it.isNeedUploadHeadimg = loginInfo.isNeedUploadHeadimg
                it.inviteSwitch = loginInfo.inviteSwitch
                it.dayWelfareLink = loginInfo.dayWelfareLink
                it.wechatAccount = loginInfo.wechatAccount
                it.phone = loginInfo.phone
                it.payingUser = loginInfo.payingUser
                it.youthSwitchStatus = loginInfo.youthSwitchStatus
                it.needYouthSwitchDialog = loginInfo.needYouthSwitchDialog
                it.inviteUrl = loginInfo.inviteUrl
                it.isShowVideochatBtn = loginInfo.isShowVideochatBtn
                it.isOpenTVWall = loginInfo.isOpenTVWall
                // Stored scaled by 1000; for example, 30 from loginInfo becomes 30000.
                it.clear_stranger_time = loginInfo.clear_stranger_time * 1000
                it.is_clear_stranger = loginInfo.is_clear_stranger
                it.bg_color = loginInfo.bg_color
                it.homeListStyle = loginInfo.homeListStyle
                it.homeShowBanner = loginInfo.homeShowBanner
                it.isTrace = loginInfo.isTrace
                it.preventBtn = loginInfo.preventBtn
            }
            // The argument is an AuthUserEntity, so this resolves to the private overload, which
            // caches, updates headers and sends notifications.
            this.login(authUserEntity)
        }
        return authUserEntity
    }

    private fun login(newUserInfo: AuthUserEntity) {
        this.authUserEntity = newUserInfo
        // The entity is cached before the headers are rebuilt and before listeners hear of the
        // login.
        cacheAuthUserEntity()
        HeaderManager.updateHeaders()
        val refreshBean = Any()

        //sdk 内部使用发送登陆成功消息
        var data = Gson().toJson(refreshBean)
        if (data == null) data = Gson().toJson(refreshBean)
        // Gson serializes a bare Any() as an empty JSON object, so the web side receives "{}"
        // tagged "-100".
        WebMsgManger.broadcastToWeb(data, "-100")
        SimpleRxBus.post(UILoggedInEvent(newUserInfo))
    }

    /**
     * 注销时调用，sdk内部会清除用户信息，并发送消息
     */
    fun loginOut() {
        AppController.userLogout()
        clearData()
        // The event carries the departing user, because authUserEntity is replaced only on the
        // next line.
        SimpleRxBus.post(UILogoutEvent(authUserEntity))
        authUserEntity = AuthUserEntity()
        // Persists the empty entity so the next start does not restore the logged-out user.
        cacheAuthUserEntity()
        // Headers are rebuilt after the reset, so they reflect the empty entity.
        HeaderManager.updateHeaders()
    }

    fun clearData() {
        mDisposable?.dispose()
        mDisposable = null
    }

    /**
     * 是否登陆了
     * @return 已登陆为true 否则为false
     */
    fun hasLoggedIn(): Boolean {
        // Both the token and the userId must be non-empty; an entity with only one of them counts
        // as logged out.
        return !authUserEntity.access_token.isNullOrEmpty() && !authUserEntity.userId.isNullOrEmpty()
    }

    fun isUserBindPhone(): Boolean {
        return if (authUserEntity == null) {
            false
        } else authUserEntity.isBindMobile == 1
    }

    fun getMyGender(): Int {
        return if (authUserEntity == null) {
            0
        } else {
            authUserEntity.gender
        }
    }


    fun isMan(): Boolean {
        // Delegates to isMan(gender), where only 0 counts as male.
        return isMan(getMyGender())
    }

    fun getUserId(): String {
        return authUserEntity.userId
    }

    fun getUserName(): String? {
        return authUserEntity.nickName
    }

    /**
     * 用户的jwt
     * @return
     */
    fun getJWT(): String {
        return authUserEntity.userJWT
    }

    /**
     * 用户的accessToken
     * @return
     */
    fun getAccessToken(): String {
        return authUserEntity.access_token
    }

    /**
     * 用户的实名认证状态
     */
    fun getRealnameStatus(): Int {
        return authUserEntity.realnameStatus
    }

    /**
     * 用户的实名认证详情
     */
    fun getRealnameAuth(): RealnameAuth? {
        return authUserEntity.realNameAuth
    }

    /**
     * 用户的完整度
     */
    fun getUserInfoComplete(): Int {
        return authUserEntity.userInfoComplete
    }

    fun getTimeStamp(): String? {
        return authUserEntity.timeStamp
    }

    /**
     * 用户vip状态
     */
    fun getUserVipStatus(): Int {
        return authUserEntity.isVip
    }

    /**
     * 每日福利link
     */
    fun getDayWelfareLink(): String? {
        return authUserEntity.dayWelfareLink
    }

    /**
     * 微信账号
     */
    fun getWechatAccount(): String? {
        return authUserEntity.wechatAccount
    }

    /**
     * 手机号
     */
    fun getPhone(): String? {
        return authUserEntity.phone
    }

    /**
     * 是否为付费用户
     */
    fun getIsPayingUser(): Boolean {
        return authUserEntity.payingUser == 1
    }

    /**
     * 青少年模式开启状态
     */
    fun getYouthSwitchStatus(): Int {
        return authUserEntity.youthSwitchStatus
    }

    /**
     * 是否需要展示青少年Dialog
     */
    fun getNeedYouthDialog(): Boolean {
        return authUserEntity.needYouthSwitchDialog == 1
    }

    /**
     * 分享邀请连接
     */
    fun getInviteUrl(): String? {
        return authUserEntity.inviteUrl
    }

    /**
     * 用户jwt
     */
    fun getUserJwt(): String? {
        return authUserEntity.userJWT
    }

    /**
     * 是否开启电视墙
     */
    fun getIsOpenTVWall(): Boolean {
        return authUserEntity.isOpenTVWall == 1
    }

    /**
     * 首页列表样式
     */
    fun getHomeListStyle(): Int {
        return authUserEntity.homeListStyle
    }

    fun getUserAge(): Int {
        return authUserEntity.userAge
    }

    /**
     * 首页是否展示Banner
     */
    fun isShowHomeBanner(): Boolean {
        // Int flags like this one are true only when they equal exactly 1.
        return authUserEntity.homeShowBanner == 1
    }

    val isShowVideochatBtn: Boolean
        get() = authUserEntity.isShowVideochatBtn == 1

    fun clearStrangerTime(): Long {
        // Returns the value already scaled by 1000 in login.
        return authUserEntity.clear_stranger_time
    }

    fun isClearStranger(): Int {
        return authUserEntity.is_clear_stranger
    }

    fun bgColor(): Int {
        return authUserEntity.bg_color
    }

    /**
     * 用户手机绑定成功
     */
    fun phoneBindSuccess(phoneNum: String) {
        // Sets the bind flag to 1 and persists it; the phoneNum argument is not stored here.
        authUserEntity?.let {
            it.isBindMobile = 1
            cacheAuthUserEntity()
        }
    }


    fun isMe(userId: String?): Boolean {
        // A null userId returns false; otherwise the comparison is case-sensitive against the
        // current userId.
        return userId?.equals(getUserId()) ?: false
    }

    fun isRealNameAuthed(): Boolean {
        return authUserEntity.realnameStatus == 1
    }

    /**
     * 会话阻断按钮
     */
    fun isShowConversationPreventBtn():Boolean{
        return authUserEntity.preventBtn == 1
    }

    /**
     * 用户ID 后缀
     */
    fun attachAccount(key: String): String {
        // The braces are literal text; for example, key "chat" with userId "42" gives "chat_{42}".
        return key + "_{" + getUserId() + "}"
    }

    //更新用户信息
    fun updateAuthUserInfo(authInfo: AuthUserEntity) {
        // The incoming entity takes over the current token and bind flag, so this replacement
        // never changes them.
        authInfo.access_token = authUserEntity.access_token
        authInfo.isBindMobile = authUserEntity.isBindMobile
        authUserEntity = authInfo
        cacheAuthUserEntity()
    }

    //更新用户性别
    fun updateUserGender(gender: Int) {
        authUserEntity.gender = gender
        cacheAuthUserEntity()
    }

    //更新用户头像
    fun updateUserAvatar(avatar: String) {
        authUserEntity.headImg = avatar
        cacheAuthUserEntity()
    }

    //更新用户昵称
    fun updateUserNickname(nickname: String) {
        authUserEntity.nickName = nickname
        cacheAuthUserEntity()
    }

    //更新用户信息完成状态
    fun updateUserInfoStatus(status: Int) {
        authUserEntity.userInfoComplete = status
        cacheAuthUserEntity()
    }

    //更新用户实名认证信息完成状态
    fun updateRealnameInfo(realnameAuth: RealnameAuth) {
        authUserEntity.realNameAuth = realnameAuth
        cacheAuthUserEntity()
    }

    //更新用户手机号
    fun updateUserPhone(phone: String) {
        authUserEntity.phone = phone
        cacheAuthUserEntity()
    }

    //更新青少年开启状态
    fun updateYouthSwitchStatus(status: Int) {
        authUserEntity.youthSwitchStatus = status
        cacheAuthUserEntity()
    }

    //更新电视墙开关
    fun updateTVWallSwitchStatus(status: Int) {
        authUserEntity.isOpenTVWall = status
        cacheAuthUserEntity()
    }

    //更新用户实名认证的状态
    fun updateRealnameStatus(status: Int) {
        authUserEntity.realnameStatus = status
        cacheAuthUserEntity()
    }

    /**
     * Member extension applying the same rule as hasLoggedIn to any entity; a null receiver
     * returns false. It is usable only inside UserController's scope.
     */
    fun AuthUserEntity?.checkValid(): Boolean {
        return this?.let {
            return !it.access_token.isNullOrEmpty() && !it.userId.isNullOrEmpty()
        } ?: false
    }

    fun isMan(gender: Int): Boolean {
        return gender == 0
    }

    fun isSexUnknown(gender: Int): Boolean {
        // Only 0 and 1 count as known; for example, gender 2 is unknown.
        return gender != 0 && gender != 1
    }

    private fun loadAuthUserEntity() {
        val authUserEntityString =
            SPUtils.getString(AppContext.context, "keyAuthUserEntity", "")
        authUserEntityString?.let {
            val entity = try {
                Gson().fromJson<AuthUserEntity>(it, object : TypeToken<AuthUserEntity>() {}.type)
            } catch (e: Exception) {
                // Unparseable stored JSON is ignored rather than thrown, leaving the current
                // entity in place.
                null
            }
            entity?.let {
                authUserEntity = it
            }
        }
    }

    private fun cacheAuthUserEntity() {
        // If serialization yields null, the fallback stores "{}" so the key is always overwritten.
        var data = if (authUserEntity == null) null else Gson().toJson(authUserEntity)
        if (data == null) {
            data = Gson().toJson(Any())
        }
        SPUtils.put(
            AppContext.context,
            "keyAuthUserEntity", data
        )
    }

    /**
     * Returns null when nothing is stored under "keyActivityCenterEntity" or when the stored text
     * cannot be parsed.
     */
    fun loadActivityCenterEntity(): IMActivityCenter? {
        val authUserEntityString =
            SPUtils.getString(AppContext.context, "keyActivityCenterEntity", "")
        authUserEntityString?.let {
            val entity = try {
                Gson().fromJson<IMActivityCenter>(it, object : TypeToken<IMActivityCenter>() {}.type)
            } catch (e: Exception) {
                null
            }
            entity?.let {
                return it
            }
        }
        return null
    }

    fun cacheActivityCenterEntity(entity: IMActivityCenter) {
        // Uses the same "{}" fallback as cacheAuthUserEntity before writing under the separate
        // key.
        var data = Gson().toJson(entity)
        if (data == null) {
            data = Gson().toJson(Any())
        }
        SPUtils.put(
            AppContext.context,
            "keyActivityCenterEntity", data
        )
    }
    /**
     * 判断用户是否是无痕模式
     */
    fun isTraceUser():Boolean{
        // Only isTrace equal to 1 marks the user as trace mode.
        return authUserEntity.isTrace == 1
    }

}
