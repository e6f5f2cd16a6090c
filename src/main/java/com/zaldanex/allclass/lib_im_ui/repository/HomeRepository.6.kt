package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_im_ui.bean.AccostEntity
import com.zaldanex.allclass.lib_im_ui.bean.BlackListsEntity
import com.zaldanex.allclass.lib_im_ui.bean.CallRecordsEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.IMSysMsgInfoEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.LuckRecommendEntity
import com.zaldanex.allclass.lib_im_ui.bean.WhoSeeEntity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Each call runs the request on the io scheduler and delivers on the main thread. Because map
 * comes after observeOn, checkData runs on the main thread too. The object is created on first
 * access, and homeApi is built once then.
 */
object HomeRepository {
    private val homeApi = ServiceFactory.get(HomeService::class.java)

    /**
     * 保存用户信息
     *
     * @param uid
     */
    fun saveImmortalAuthData(
        mHeadPic: String, uploadVideoUrl: String, uid: String, yySign: String
    ): Single<EditUserUpdateEntity> {
        // No default identity or sign is filled in here, so uid and yySign come entirely from the
        // caller.
        return homeApi.saveImmortalAuthData(mHeadPic, uploadVideoUrl, uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * 获取不朽审核状态
     *
     * @param uid
     * @return
     */
    fun fetchImmortalStatus(
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.appSignWithUID(),
    ): Single<ImmortalAuthStatusEntity> {
        // The uid default reads UserController.userId on each call, not once, so it follows the
        // current login.
        return homeApi.fetchImmortalStatus(uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * 获取系统信息
     *
     * @param uid
     * @return
     */
    fun fetchSysMsg(
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.appSignWithUID(),
    ): Single<IMSysMsgInfoEntity> {
        return homeApi.fetchSysMsg(uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * 获取好运推荐
     *
     * @param page
     * @param limit
     * @param aid
     * @param yySign
     * @return
     */
    fun fetchLuckRecommendData(
        page: Int,
        limit: String = "",
        aid: String = UserController.userId,
        yySign: String = ApiSignUtils.authWithDraw(aid),
    ): Single<MutableList<LuckRecommendEntity>> {
        // The service expects the arguments in a different order than this method lists them (aid,
        // yySign, page, limit). Keep this mapping in step with HomeService.
        return homeApi.fetchLuckRecommendList(aid, yySign, page, limit)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * 获取招呼
     *
     * @param url
     * @param type
     * @param yySign
     * @param aid
     * @return
     */
    fun fetchAccostData(
        url: String, type: Int, yySign: String, aid: String = UserController.userId,
    ): Single<List<AccostEntity>> {
        // Unlike most calls here, this one gets no default signature, so the caller must supply
        // yySign for the given url and type.
        return homeApi.fetchAccostData(url, aid, type, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData(emptyList()) }
    }

    /**
     * 发送招呼消息
     *
     * @param toUserId
     * @param contentId
     * @param aid
     * @param yySign
     * @return
     */
    fun sendAccostMessage(
        toUserId: String, contentId: String,
        aid: String = UserController.userId,
        yySign: String = ApiSignUtils.sendAccostSign(toUserId, contentId),
    ): Single<Any> {
        // The default sign covers only toUserId and contentId, and aid is not part of it.
        return homeApi.sendAccostMessage(aid, toUserId, contentId, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * 获取谁看过我列表
     *
     * @param vip
     * @return
     */
    fun fetchWhoSeeData(
        vip: String,
        page: Int,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.whoSeeSign(vip),
    ): Single<List<WhoSeeEntity>> {
        return homeApi.fetchWhoSeeData(uid, vip, yySign, page)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData(emptyList()) }
    }

    /**
     * 通话记录数据
     *
     * @param page
     * @return
     */
    fun fetchCallRecordsData(
        page: Int,
        aid: String = UserController.userId,
        sex: Int = UserController.myGender,
        yySign: String = ApiSignUtils.callRecordsSign(sex),
    ): Single<List<CallRecordsEntity>> {
        // The default sign is computed from sex, and sex defaults to the current gender. A caller
        // who passes another sex gets a sign that matches it, unless they also pass yySign
        // themselves.
        return homeApi.fetchCallRecordsData(aid, sex, yySign, page)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData(emptyList()) }
    }

    /**
     * 获取黑名单数据
     *
     * @param uid
     * @return
     */
    fun fetchBlackListData(
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.appSignWithUID(),
    ): Single<MutableList<BlackListsEntity>> {
        return homeApi.fetchBlackListData(uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * 不朽拆解解锁仙缘隐私
     *
     * @return
     */
    fun unlockPrivacy(
        uid: String = UserController.userId, ts: String = UserController.timeStamp,
        token: String = UserController.accessToken,
        yySign: String = ApiSignUtils.rechargePayTypeSign(ts, token),
    ): Single<HttpResult<Any>> {
        // Kotlin evaluates defaults left to right, so the default yySign is built from whatever ts
        // and token this call received. If either is passed explicitly without yySign, the sign
        // still matches them.
        return homeApi.unlockPrivacy(uid, ts, token, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * 用户设置
     *
     * @param status
     * @param uid
     * @param yySign
     * @return
     */
    fun setPreventMysteryStatus(
        status: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.setPreventHarassSign(status),
    ): Single<Any> {
        return homeApi.setPreventMysteryStatus(status, uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * 用户举报
     *
     * @param targetUserId 被举报者id
     * @param reason 举报理由
     * @param content 举报描述
     * @param uid
     * @param yySign
     * @return
     */
    fun reportUserRequest(
        targetUserId: String, reason: String, content: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.reportUserSign(targetUserId, reason),
    ): Single<Any> {
        // The one uid fills two service parameters, so both always carry the same value.
        return homeApi.reportUserRequest(uid, uid, targetUserId, reason, yySign, content)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * 删除动态
     *
     * @param itemId
     * @param yySign
     * @return
     */
    fun deleteDynamicItem(
        itemId: String, yySign: String = ApiSignUtils.deleteDynamicSign(itemId),
    ): Single<Any> {
        return homeApi.deleteDynamicItem(itemId,yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }
}
