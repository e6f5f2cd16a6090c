package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerListEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserTaskInfoEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.GoldBoxEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeInfoStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopNotityEntity
import com.zaldanex.allclass.lib_im_ui.bean.VoiceSignatureParamEntity

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Built once, the first time HomeRepository is touched. Every request below shares this one
 * service instance.
 */
object HomeRepository {
    private val homeApi: HomeService = ServiceFactory.get(HomeService::class.java)

    fun redPacket(uid: String,yySign: String): Single<RedEnvelopEntity?> {
        // Each chain runs the request on the IO scheduler and switches to the main thread before
        // map. So bRet(), the read of mExtraData and the caller's subscriber all run on the main
        // thread. If mExtraData is null, the Single ends with an error rather than emitting null,
        // because RxJava 2 rejects null values.
        return homeApi.redPacketData(uid,yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { it.bRet(); it.mExtraData }
    }

    /**
     * The yySign default is evaluated at each call, not once.
     */
    fun notityRedPacket(uid: String,userJwt: String, yySign: String = ApiSignUtils.appSignWithUID()): Single<RedEnvelopNotityEntity?> {
        return homeApi.notityRedPacketData(uid,userJwt, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { it.bRet(); it.mExtraData }
    }

    /**
     * Defaults are evaluated at call time, left to right, so yySign is signed from the giftId,
     * orderNo, count, target, order type and giftType actually passed. uid, ts and token are not
     * part of it. A caller who overrides a signed field must leave yySign to its default or
     * re-sign it to match.
     */
    fun payGiftCost(
            orderNo: String, numChooseGift: Int, targetUserId: String,
            orderTypeGift: Int, giftId: Long, giftType: Int = 0,uid: String = UserController.userId, ts: String = UserController.timeStamp,token: String = UserController.accessToken,
            yySign: String =ApiSignUtils.payGiftCostSign(giftId, orderNo, numChooseGift, targetUserId, orderTypeGift, giftType)
    ): Single<Any> {
        // Only giftType 1 goes to payGiftCost with the extra "2" argument. Every other value,
        // including the default 0, goes to payGift.
        return if (giftType == 1) {
            homeApi.payGiftCost(orderNo, numChooseGift, targetUserId, orderTypeGift,  giftId,uid, ts,token,"2", yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { it.bRet(); it.mExtraData }
        } else {
            homeApi.payGift(orderNo, numChooseGift, targetUserId, orderTypeGift,  giftId,uid, ts,token, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { it.bRet(); it.mExtraData }
        }
    }

    //获取金币礼包数据
    fun fetchGoldBoxData(uid: String = UserController.userId, yySign: String = ApiSignUtils.appSignWithUID())
            : Single<GoldBoxEntity?> {
        return homeApi.fetchGoldBoxData(uid, yySign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.bRet(); return@map it.mExtraData }
    }

    //领取金币礼包奖励
    fun getGoldAward(uid: String = UserController.userId, userJwt: String = UserController.userJwt,yySign: String = ApiSignUtils.appSignWithUID())
            : Single<Any> {
        return homeApi.getGoldAward(uid, yySign,userJwt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.bRet(); return@map it.mExtraData }
    }

    /**
     * Fire-and-forget: nothing is returned and the Disposable is not kept, so the call cannot be
     * cancelled. The empty error handler drops request failures and anything bRet() raises.
     */
    fun checkWatchToken(
            yySign: String = ApiSignUtils.appInitSign(),
            userJwt: String = UserController.userJwt,
            neteaseToken: String = AppController.neteaseToken
    ) {
        homeApi.checkWatchToken(yySign,userJwt,neteaseToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The result is only passed through bRet(); no payload is read.
                    it.bRet()
                },{})
    }

    //通知服务端
    fun sendAppStatus(appStatus: String, uid: String = UserController.userId, yySign: String = ApiSignUtils.sendAppStatusSign(appStatus)) {
        // Like checkWatchToken, this gives the caller no result, and failures are silently
        // dropped.
        homeApi.sendAppStatus(appStatus, uid, yySign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it.bRet()
                }, {})
    }
    /**
     * 资料编辑任务进度接口
     * */
    fun fetchTaskInfo(uid: String = UserController.userId, yySign: String = ApiSignUtils.appSignWithUID())
            : Single<MutableList<EditUserTaskInfoEntity>?> =
            homeApi.fetchTaskInfo(uid, yySign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.bRet(); return@map it.mExtraData }


    /**
     * 领取编辑用户资料任务完成接口
     * */
    fun receiveInfoAward(tid: String, yySign: String = ApiSignUtils.editUserRedPacketSign(tid))
            : Single<RedEnvelopNotityEntity?> =
            homeApi.receiveInfoAward(tid, yySign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.bRet(); return@map it.mExtraData }


    /**
     * 编辑用户资料接口
     * */
    fun updateEditInfo(tid: String, key: String, value: String, voiceTime: String, uid: String = UserController.userId,
                       yySign: String = ApiSignUtils.updateEditInfoSign(tid, key, value))
            : Single<EditUserUpdateEntity?> =
            homeApi.updateEditInfo(uid, tid, key, value, yySign,voiceTime)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.bRet(); return@map it.mExtraData }

    /**
     * 获取录音配置
     * */
    fun requestVoiceConfig(uid: String = UserController.userId, yySign: String = ApiSignUtils.appSignWithUID())
            : Single<VoiceSignatureParamEntity?> =
            homeApi.requestVoiceConfig(uid, yySign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.bRet(); return@map it.mExtraData}

    /**
     * 删除用户语音签名接口
     * */
    fun delVoiceSignature(uid: String = UserController.userId, yySign: String = ApiSignUtils.appSignWithUID())
            : Single<Any> =
            homeApi.delVoiceSignature(uid, yySign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.bRet(); return@map it.mExtraData }

    /**
     * 获取首页信息完成状态了
     * */
    fun fetchInfoStatus(uid: String = UserController.userId, yySign: String = ApiSignUtils.appSignWithUID())
            : Single<HomeInfoStatusEntity?> =
            homeApi.fetchInfoStatus(uid, yySign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.bRet(); return@map it.mExtraData }


    /**
     * status is sent as given and is not part of the signature, which covers only the uid.
     */
    fun setLocationUpdate(status: String, uid: String = UserController.userId, yySign: String = ApiSignUtils.appSignWithUID())
            : Single<Any> =
             homeApi.setLocationUpdate(status, uid, yySign)
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .map { it.bRet(); return@map it.mExtraData }


    /**
     * Unlike most calls here, the signature covers tips and position, so those two must match what
     * is signed.
     */
    fun greetCouponStatus(tips: Int, position: Int, uid: String = UserController.userId, yySign: String =  ApiSignUtils.couponStatusUID(tips,position))
            : Single<Any> =
            homeApi.greetCouponStatus(tips, position, uid, yySign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.bRet(); return@map it.mExtraData }


    /**
     * This has no defaults, so the caller supplies gender, pfid, jwt and the activity signature.
     */
    fun fetchActivityData(gender:Int,pfid:String,jwt:String,activitySign:String)
            : Single<ActivityBannerListEntity> =
            homeApi.fetchActivityData(gender,pfid,jwt,activitySign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.bRet(); return@map it.mExtraData }


    /**
     * gender is 0 for a man and 1 otherwise. Each default is read when the call is made.
     */
    fun fetchActivityListData(gender:Int = if(UserController.isMan()) 0 else 1,pfid:String = AppContext.getISkinHelper().PFID,jwt:String = UserController.getJWT()
                          ,activitySign:String = ApiSignUtils.activitySign())
            : Single<ActivityBannerListEntity> =
            homeApi.fetchActivityListData(gender,pfid,jwt,activitySign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.bRet(); return@map it.mExtraData }




}
