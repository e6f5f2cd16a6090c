package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.GiftEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthEntity
import com.zaldanex.allclass.lib_im_ui.bean.IngotProfitEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.PayOrderParamsEntity
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayEntity
import com.zaldanex.allclass.lib_im_ui.bean.SysNoticeEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoPageListEntity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

// Remote calls for accounts, notices, recharge and payment, gifts, search, profit and immortal-auth data.
object HomeRepository {

    /**
     * This is created once, on first access to the object, and shared by every call.
     */
    private val homeApi = ServiceFactory.get(HomeService::class.java)

    fun writeOffAccount(uid: String, yySign: String): Single<Any> {
        // The returned Single is cold: nothing is sent until it is subscribed to, and each
        // subscription repeats the request. map follows observeOn, so checkData runs on the main
        // thread.
        return homeApi
            .writeOffAccount(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * Defaults are evaluated left to right on every call, so yySign is built from the pictureUrl,
     * timeStamp and token actually passed, including overridden ones. Keep yySign after the
     * parameters it reads.
     */
    fun submitFeedbackData(
        pictureUrl: String,
        content: String,
        uid: String = UserController.userId,
        timeStamp: String = UserController.timeStamp,
        token: String = UserController.accessToken,
        yySign: String = ApiSignUtils.feedbackSign(pictureUrl, timeStamp, token),
    ): Single<Any> {
        return homeApi
            .submitFeedBackData(uid, pictureUrl, timeStamp, token, yySign, content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * appSignWithUID takes no arguments, so a uid passed here does not change the sign.
     */
    fun fetchSysNoticeData(
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.appSignWithUID(),
    ): Single<SysNoticeEntity?> {
        return homeApi
            .fetchSysNoticeData(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun changeSysNoticeReadStatus(
        isRead: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.changeSysNoticeSign(isRead),
    ): Single<Any> {
        return homeApi
            .changeSysNoticeReadStatus(uid, isRead, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun fetchRechargePayType(
        payType: String,
        uid: String = UserController.userId,
        ts: String = UserController.timeStamp,
        token: String = UserController.accessToken,
        yySign: String = ApiSignUtils.rechargePayTypeSign(ts, token),
        pfid: String = AppContext.iSkinHelper.PFID,
    ): Single<RechargePayEntity?> {
        return homeApi
            .fetchRechargePayType(uid, ts, token, yySign, pfid, payType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * The sign covers ts, token, selectItemPid and selectPayType, but not pfid or oaid. A null
     * appOAID is sent as an empty string.
     */
    fun payOrder(
        selectItemPid: Int,
        selectPayType: Int,
        uid: String = UserController.userId,
        ts: String = UserController.timeStamp,
        token: String = UserController.accessToken,
        yySign: String = ApiSignUtils.payOrderSign(ts, token, selectItemPid, selectPayType),
        pfid: String = AppContext.iSkinHelper.PFID,
        oaid: String = AppController.appOAID ?: "",
    ): Single<PayOrderParamsEntity?> {
        return homeApi
            .payOrder(uid, ts, token, selectItemPid, selectPayType, yySign, pfid, oaid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * Only the sign is sent here, with no uid argument.
     */
    fun fetchGiftList(yySign: String = ApiSignUtils.appSignWithUID()): Single<GiftEntity?> {
        return homeApi
            .fetchGiftList(yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun dynamicLike(
        cid: Int,
        type: Int,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.dynamicLikeSign(cid, type),
    ): Single<Any> {
        return homeApi
            .dynamicLike(cid, type, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun startGreet(
        toJsonString: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.startGreet(toJsonString),
    ) {
        // This subscribes here and discards the Disposable, so the caller cannot cancel the
        // request or see its result. Both outcomes are shown only as a toast on the main thread.
        homeApi.startGreet(toJsonString, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ToastUtils.showToast(AppContext.context.getString(R.string.home_repository_send_succ))
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
    }

    /**
     * sex is 0 when the current user is a man and 1 otherwise. The same value is passed to
     * searchDataSign, so the request and its sign match unless yySign is overridden.
     */
    fun fetchSearchData(
        str: String,
        uid: String = UserController.userId,
        sex: Int = if (UserController.isMan()) 0 else 1,
        yySign: String = ApiSignUtils.searchDataSign(str, sex)
    ): Single<List<MixUserEntity>?> {
        return homeApi.getSearchList(str, uid, sex, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun fetchMomentVideoList(
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.appSignWithUID(),
    ): Single<List<VideoPageListEntity>?> {
        return homeApi.fetchMomentVideoList(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * item defaults to "1" and also feeds ingotProfitSign. Passing a different item keeps the sign
     * consistent only while yySign is left to default.
     */
    fun fetchProfitData(
        uid: String = UserController.userId,
        item: String = "1",
        yySign: String = ApiSignUtils.ingotProfitSign(item)
    ): Single<IngotProfitEntity?> {
        return homeApi.fetchProfitData(uid, item, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * diamondNum, uid, item, ts and token all go into the sign. Overriding any of them while
     * passing an explicit yySign leaves the two out of step.
     */
    fun exchangeDiamond(
        diamondNum: String,
        uid: String = UserController.userId,
        item: String = "1",
        ts: String = UserController.timeStamp,
        token: String = UserController.accessToken,
        yySign: String = ApiSignUtils.exchangeDiamondSign(diamondNum, uid, item, ts, token)
    ): Single<Any> {
        return homeApi.exchangeDiamond(diamondNum, uid, item, ts, token, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun saveAccount(
        accountType: String,
        account: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.saveAccountSign(accountType, account)
    ): Single<Any> {
        return homeApi.saveAccount(accountType, account, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun fetchImmortaData(
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.appSignWithUID()
    ): Single<ImmortalAuthEntity?> {
        return homeApi.fetchImmortalData(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }
}
