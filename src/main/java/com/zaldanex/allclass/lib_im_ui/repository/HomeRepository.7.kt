package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_im_ui.bean.DiamondBillEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatInitEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatMatchingEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatRecordEntity
import com.zaldanex.allclass.lib_im_ui.bean.ListningCardEntity
import com.zaldanex.allclass.lib_im_ui.bean.NoticeEntity
import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity
import com.zaldanex.allclass.lib_im_ui.bean.RecommandGreetInfo
import com.zaldanex.allclass.lib_im_ui.bean.TodayLuckEntity
import com.zaldanex.allclass.lib_im_ui.bean.WaitCallSummaryEntity
import com.zaldanex.allclass.lib_im_ui.bean.WaitcallStartMatchResult
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Every method subscribes on the io scheduler and observes on the main thread. Because map comes
 * after observeOn, each checkData call runs on the main thread, and any exception it throws
 * reaches the subscriber's error path there.
 */
object HomeRepository {
    /**
     * This is created once, when the object is first accessed, and shared by all calls.
     */
    private val homeApi: HomeService = ServiceFactory.get(HomeService::class.java)

    //    金币 / 钻石 账单数据，typeList 为 "gold" 时取金币账单
    fun fetchDiamondBillData(
        page: Int,
        pageSize: Int,
        typeList: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.myDynamicSign(page)
    ): Single<DiamondBillEntity> {
        // Only the exact string "gold" selects the gold bill endpoint. Any other value, including
        // an empty string, falls through to the diamond bill endpoint.
        return if (typeList == "gold") {
            homeApi.fetchGoldBillData(page, pageSize, uid, yySign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    return@map it.checkData()
                }
        } else {
            homeApi.fetchDiamondBillData(page, pageSize, uid, yySign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    return@map it.checkData()
                }
        }
    }

    fun fetchLuckList(
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.appSignWithUID()
    ): Single<TodayLuckEntity> {
        return homeApi.fetchLuckListlData(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map it.checkData()
            }
    }

    fun GetCardList(
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.appSignWithUID()
    ): Single<ListningCardEntity> {
        return homeApi.GetCardListData(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map it.checkData()
            }
    }

    fun slideLuckCard(
        userId: String,
        type: Int,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.slideLuckCardSign(userId, type)
    ): Single<HttpResult<Any>> {
        return homeApi.slideLuckCard(uid, userId, type, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map it.checkData()
            }
    }

    fun setRemarkRequest(
        otherId: String,
        content: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.setRemarkSign(otherId)
    ): Single<Any> {
        return homeApi.setRemarkRequest(uid, otherId, yySign, content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map it.checkData()
            }
    }

    fun setBlackRequest(
        userAid: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.setBlackSign(userAid)
    ): Single<Any> {
        return homeApi.setBlackRequest(uid, userAid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map it.checkData()
            }
    }

    fun RemoveBlackRequest(
        userAid: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.setBlackSign(userAid)
    ): Single<Any> {
        return homeApi.RemoveBlackRequest(uid, userAid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map it.checkData()
            }
    }

    fun recommandGreetInfo(
        type: Int,
        apiSign: String = ApiSignUtils.appGreetSign()
    ): Single<RecommandGreetInfo> {
        return homeApi.recommandGreetInfo(type, apiSign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map it.checkData()
            }
    }

    fun uploadHeadPhoto(
        avatar: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.uploadHeadPhoto(avatar)
    ): Single<Any> {
        return homeApi.uploadHeadPhoto(uid, avatar, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map it.checkData()
            }
    }

    //    首页，通知数据接口
    fun fetchNoticeData(
        pfid: String = AppContext.iSkinHelper.PFID,
        poptime: String = "2",
        yySign: String = ApiSignUtils.noticeDataSign(pfid, poptime)
    ): Single<NoticeEntity> {
        return homeApi.fetchNoticeData(pfid, poptime, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map it.checkData()
            }
    }

//    等待唤起 首页 数据
    fun fetchWaitCallSummary(
        yySign: String = ApiSignUtils.waitCallSign(),
    ): Single<WaitCallSummaryEntity> {
        return homeApi.fetchWaitCallSummary(yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map it.checkData()
            }
    }

//    等待唤起 匹配接口 （匹配过程中）
    fun heartbeatInit(
        pfid: String,
        uid: String,
        jwt: String,
        yySign: String = ApiSignUtils.heartbeatInitSign(pfid)
    ): Single<HeartbeatInitEntity> {
        // The service takes the sign before the jwt, unlike this function's parameter order. These
        // are positional strings, so swapping them still compiles.
        return homeApi.heartbeatInit(pfid, uid, yySign,jwt)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map it.checkData()
            }
    }

//    等待唤起 开始匹配
    fun startWaitCallMatch(
        yySign: String = ApiSignUtils.waitCallSign(),
    ): Single<WaitcallStartMatchResult> {
        return homeApi.startWaitCallMatch(yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map it.checkData()
            }
    }

    /**
     * 等待唤起 匹配接口
     */
    fun heartbeatStartMatching(
        pfid: String,
        uid: String,
        jwt: String,
        yySign: String = ApiSignUtils.heartbeatInitSign(pfid)
    ): Single<HeartbeatMatchingEntity> {
        // The default sign reuses the heartbeat init sign built from pfid alone. uid and jwt have
        // no defaults and must come from the caller.
        return homeApi.heartbeatStartMatching(pfid, uid, yySign, jwt)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map it.checkData()
            }
    }

    fun cancelWaitCallMatch(
        yySign: String = ApiSignUtils.waitCallSign(),
    ): Single<Any> {
        return homeApi.cancelWaitCallMatch(yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map it.checkData()
            }
    }

    //    心跳记录
    fun heartbeatRecord(
        uid: String, pfid: String, userJwt: String,
        yySign: String = ApiSignUtils.appSignWithUID(),
    ): Single<HeartbeatRecordEntity> {
        // The service expects pfid before uid, the reverse of this function's parameters. Both are
        // strings, so a swap would not be caught by the compiler.
        return homeApi.heartbeatRecordList(pfid, uid, yySign, userJwt)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map it.checkData()
            }
    }
    fun fetchGiftOrderNumber(
        targetUserId: String, chatType: Int,
        uid: String = UserController.userId,
        ts: String = UserController.timeStamp, token: String = UserController.accessToken,
        yySign: String = ApiSignUtils.orderInfoSign(targetUserId, chatType)
    ): Single<OrderEntity> {
        return homeApi.fetchGiftOrderNumber(targetUserId, chatType, uid, ts, token, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map it.checkData()
            }
    }
}
