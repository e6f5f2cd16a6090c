/*
 * Wraps the endpoints of one HomeService proxy in RxJava Singles that subscribe on the io
 * scheduler and deliver on the Android main thread, turning each HttpResult into a typed value or
 * an ApiException. Defaults for uid, timestamp, token, pfid and the yySign request sign are read
 * from UserController, AppContext and ApiSignUtils on every call. Kotlin lets a default refer only
 * to parameters declared before it, so a default sign that takes arguments is built from the
 * values actually sent. A second path returns nothing: fetchAppUpgradeInfo starts a chain of
 * startup dialogs (upgrade, youth, head-photo tip, greeting alert, notice, new-user gift, new
 * gift). In that chain each step either ends the chain, normally by routing one dialog through
 * AppContext's route parser, or calls the next step. The private mappers at the end turn a
 * successful result with a missing or mistyped payload into a reflectively built default, or null.
 */
package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.TargetUserEntity
import com.zaldanex.allclass.lib_common.beans.TargetUserFollowStatus
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.beans.base.checkData
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AccostEntity
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerListEntity
import com.zaldanex.allclass.lib_im_ui.bean.AlbumVideoEntity
import com.zaldanex.allclass.lib_im_ui.bean.AppUpgradeEntity
import com.zaldanex.allclass.lib_im_ui.bean.BlackListsEntity
import com.zaldanex.allclass.lib_im_ui.bean.CallRecordsEntity
import com.zaldanex.allclass.lib_im_ui.bean.CashParmEntity
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.zaldanex.allclass.lib_im_ui.bean.DailyEarningsEntity
import com.zaldanex.allclass.lib_im_ui.bean.DaySignEntity
import com.zaldanex.allclass.lib_im_ui.bean.DiamondBillEntity
import com.zaldanex.allclass.lib_im_ui.bean.DrawsignEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserTaskInfoEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.GiftEntity
import com.zaldanex.allclass.lib_im_ui.bean.GoldBoxEntity
import com.zaldanex.allclass.lib_im_ui.bean.GreetEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatInitEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatMatchingEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatRecordEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerTagEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeInfoStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.IMImageNotice
import com.zaldanex.allclass.lib_im_ui.bean.IMSysMsgInfoEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.IngotProfitEntity
import com.zaldanex.allclass.lib_im_ui.bean.LabelEntity
import com.zaldanex.allclass.lib_im_ui.bean.ListningCardEntity
import com.zaldanex.allclass.lib_im_ui.bean.LuckRecommendEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixRankData
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.NewGiftEntity
import com.zaldanex.allclass.lib_im_ui.bean.NoticeEntity
import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity
import com.zaldanex.allclass.lib_im_ui.bean.PayOrderParamsEntity
import com.zaldanex.allclass.lib_im_ui.bean.PreventHarassEntity
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayEntity
import com.zaldanex.allclass.lib_im_ui.bean.RecommandGreetInfo
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopNotityEntity
import com.zaldanex.allclass.lib_im_ui.bean.SettingStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.SysNoticeEntity
import com.zaldanex.allclass.lib_im_ui.bean.TodayLuckEntity
import com.zaldanex.allclass.lib_im_ui.bean.UserpagePhotoEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoGreetEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoPageListEntity
import com.zaldanex.allclass.lib_im_ui.bean.VoiceSignatureParamEntity
import com.zaldanex.allclass.lib_im_ui.bean.WaitCallSummaryEntity
import com.zaldanex.allclass.lib_im_ui.bean.WaitcallStartMatchResult
import com.zaldanex.allclass.lib_im_ui.bean.WhoSeeEntity
import com.zaldanex.allclass.lib_im_ui.bean.WithDrawDetailEntity

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Singleton: the service proxy is created once, the first time this object is used, and shared by
 * every call below.
 *
 * Every public fetch subscribes on the io scheduler and observes on the main thread, so the
 * mapping step and subscribers run on the main thread. The result mappers throw ApiException on a
 * failed response, so subscribers get server errors through onError.
 */
object HomeRepository {
    /**
     * ServiceFactory.get(HomeService::class.java) supplies the one proxy that every request below
     * goes through. In many calls the argument order differs from the method's parameter order:
     * fetchBannerData sends position before yySign, and reportUserRequest sends uid twice. A
     * change to a HomeService signature therefore has to be matched call by call here.
     */
    private val homeApi = ServiceFactory.get(HomeService::class.java)

    /**
     * 获取首页持牌信息
     */
    @JvmOverloads
    fun fetchMixData(
        url: String,
        pageIndex: Int = 1,
        paramTid: String = "0",
        yySign: String,
        userId: String = UserController.getUserId()
    ): Single<List<MixUserEntity>> {
        // @JvmOverloads gives Java callers overloads that drop defaulted parameters from the
        // right, so url and yySign stay required. yySign has no default, so the caller signs the
        // request. userId's default is read from UserController on every call, so a change of the
        // current user between calls is picked up without touching this code.
        return homeApi.fetchMixData(url, pageIndex, paramTid, yySign, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { entity ->
                if (entity.isSuccessful()) {
                    // A success whose data is null is delivered as emptyList(). A successful page
                    // therefore always reaches the subscriber as a list, possibly empty, and never
                    // as null.
                    entity.data ?: emptyList()
                } else {
                    // Because it is thrown inside map, the ApiException ends the Single and
                    // reaches the subscriber's onError with ret_code and ret_msg. A null ret_msg
                    // becomes an empty string, so the exception always carries a message.
                    throw ApiException(entity.ret_code, entity.ret_msg ?: "")
                }
            }
    }

    /**
     * 获取动态数据
     */
    @JvmOverloads
    fun fetchMomentData(
        url: String,
        pageIndex: Int = 1,
        yySign: String
    ): Single<List<MixMomentEntity>> {
        // Uses the same unwrap rule as fetchMixData, but sends only url, page and the caller's
        // sign. There is no uid or tid parameter for moments.
        return homeApi.fetchMomentData(url, pageIndex, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { entity ->
                if (entity.isSuccessful()) {
                    entity.data ?: emptyList()
                } else {
                    throw ApiException(entity.ret_code, entity.ret_msg ?: "")
                }
            }
    }

    /**
     * 获取banner数据
     */
    @JvmOverloads
    fun fetchBannerData(
        url: String,
        type: Int,
        yySign: String,
        position: Int = 1
    ): Single<HomeBannerTagEntity> {
        // position is sent before yySign even though it is the last parameter here. From Java, the
        // shortest @JvmOverloads form omits position, which then defaults to 1.
        return homeApi.fetchBannerData(url, type, position, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.isSuccessful()) {
                    // An empty success gives a freshly constructed HomeBannerTagEntity instead of
                    // null. The banner view therefore always receives an object, carrying that
                    // class's default field values.
                    it.data ?: HomeBannerTagEntity()
                } else {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }
    }

    /**
     *app升级信息获取
     */
    @JvmOverloads
    fun fetchAppUpgradeInfo(yySign: String = ApiSignUtils.appUpgradeSign()) {
        // First step of the startup dialog chain. The Disposable returned by subscribe is not
        // kept, so the request runs to completion regardless of the caller's lifecycle. Every
        // outcome except a routed upgrade dialog, errors included, continues with showYouthDialog.
        homeApi.fetchAppUpgradeDialogInfo(yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A failed response skips the version check and hands straight over to the next
                // step.
                if (!it.isSuccessful()) {
                    showYouthDialog()
                    return@subscribe
                }
                // handle is true when this step has taken over and the chain must stop. Null data
                // is replaced by a default AppUpgradeEntity, whose own field values then go
                // through the checks below.
                val handle = (it.data ?: AppUpgradeEntity()) ?.let { data ->
                    if (AppContext.versionCode < data.targetVersionCode) {
                        // The upgrade dialog needs all three conditions: installed versionCode
                        // below targetVersionCode, a non-empty apkUrl, and isUpgrade equal to 1.
                        // Example: installed 40, target 42, apkUrl set and isUpgrade 1 routes the
                        // dialog. The same values with isUpgrade 0, or with target 40, give false,
                        // and the youth step runs.
                        if (!data.apkUrl.isNullOrEmpty() && data.isUpgrade == 1) {
                            val context = AppContext.getContext()
                            // The whole AppUpgradeEntity becomes the action's param, so the
                            // handler for actionUpdateDialog receives every field the server sent.
                            val action = ActionEntity().apply {
                                id = ActionType.actionUpdateDialog
                                param = data
                            }
                            // With no context nothing is routed, but the branch still yields true.
                            // The chain then stops without showing a dialog.
                            if (context != null) {
                                AppContext.getIRouteParser()!!.parserRouteAction(context, action)
                            }
                            true
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                } ?: false
                // false here covers both an up-to-date app and an upgrade the server does not
                // flag.
                if (!handle) {
                    showYouthDialog()
                }
            }, {
                // Network and parsing errors are handled like "no upgrade", so a failed upgrade
                // check never blocks the later startup dialogs.
                showYouthDialog()
            })
    }

    /**
     * Second step. The youth dialog is routed only when isMan() and needYouthDialog are both true.
     * That branch does not call the next step, so the chain ends there. Every other user moves on
     * to the head-photo check.
     */
    private fun showYouthDialog() {
        if (UserController.isMan() && UserController.needYouthDialog) {
            val context = AppContext.getContext()
            val action = ActionEntity().apply {
                id = ActionType.actionYouthDialog
            }
            // A null context skips the routing. Since no next step follows in this branch, the
            // chain ends with nothing shown.
            if (context != null) {
                AppContext.getIRouteParser()!!.parserRouteAction(context, action)
            }
        } else {//弹头像或者打招呼
            checkHeadOrPullGreetList()
        }
    }

    /**检查头像自动打招呼列表*/

    fun checkHeadOrPullGreetList() {
        // Third step; it is also public, so it can be entered directly, skipping the upgrade and
        // youth steps. Any positive isNeedUploadHeadimg on the logged-in user routes the upload
        // tip and ends the chain. Zero or a negative value goes on to fetchGreetUserList.
        if (UserController.authUserEntity.isNeedUploadHeadimg > 0) {
            val context = AppContext.getContext()
            val action = ActionEntity().apply {
                id = ActionType.actionUploadHeadTipDialog
            }
            if (context != null) {
                AppContext.getIRouteParser()!!.parserRouteAction(context, action)
            }
        } else {
            fetchGreetUserList()
        }
    }

    /**
     * 打招呼人员列表
     */
    @JvmOverloads
    fun fetchGreetUserListAgain(yySign: String = ApiSignUtils.appGreetSign()): Single<GreetEntity> {
        // Uses the same endpoint and default sign as fetchGreetUserList, but returns the
        // GreetEntity to the caller and triggers no dialog or next step. An empty success yields a
        // default GreetEntity.
        return homeApi.fetchGreetUserList(yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.isSuccessful()) {
                    it.data ?: GreetEntity()
                } else {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }
    }

    /**
     * 打招呼人员列表
     */
    @JvmOverloads
    fun fetchGreetUserList(yySign: String = ApiSignUtils.appGreetSign()) {
        // Fourth step. The success flag is not read here: the decision rests on data alone, and
        // the safe call tolerates a null result object.
        homeApi.fetchGreetUserList(yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // Example: showStatus 1 with two users in greedNewList routes the greet alert and ends
            // the chain. showStatus 0, or an empty or null list, leaves handle false, and the
            // notice step runs.
            val handle = (it?.data
                ?.takeIf { greet ->
                    !greet.greedNewList.isNullOrEmpty() && greet.showStatus == 1
                })?.let { data ->
                val context = AppContext.getContext()
                // The whole GreetEntity, not just its list, is handed to the alert dialog.
                val action = ActionEntity().apply {
                    id = ActionType.actionGreetAlertDialog
                    param = data
                }
                if (context != null) {
                    AppContext.getIRouteParser()!!.parserRouteAction(context, action)
                }
                true
            } ?: false
            if (!handle) {
                fetchNoticeDialog()
            }
        }, {
            // Errors also lead to the notice step, so one failed request does not stop the dialogs
            // after it.
            fetchNoticeDialog()
        })
    }

    /**
     * 控制公告弹窗显示
     */
    @JvmOverloads
    fun fetchNoticeDialog(
        pfid: String = AppContext.getISkinHelper().PFID,
        poptime: String = "1",
        yySign: String = ApiSignUtils.noticeDataSign(pfid, poptime)
    ) {
        // Fifth step. Defaults are evaluated left to right on each call, so the default sign is
        // built from the pfid and poptime actually used; passing another poptime without a sign
        // still gives a matching sign. poptime defaults to "1" here, while fetchNoticeData calls
        // the same endpoint with "2".
        homeApi.fetchNoticeData(pfid, poptime, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                // Type 0 shows nothing and continues the chain. Any other type shows a dialog: 1
                // picks the text dialog, and every other value, not only 2, picks the image
                // dialog.
                val handle = it?.data?.let { notice ->
                    if (notice.type == 0) {
                        false
                    } else {
                        val context = AppContext.getContext()
                        val action = ActionEntity().apply {
                            id = if (notice.type == 1) {//1:文字公告弹窗 2:图片公告弹窗
                                ActionType.actionTextNoticeDialog
                            } else {
                                ActionType.actionImageNoticeDialog
                            }
                            // it.data is the same non-null object already bound as notice, so this
                            // !! cannot throw here.
                            param = it.data!!
                        }
                        if (context != null) {
                            AppContext.getIRouteParser()!!.parserRouteAction(context, action)
                        }
                        true
                    }
                } ?: false
                if (!handle) {
                    fetchNewPeopleGiftData()
                }
            }, {
                fetchNewPeopleGiftData()
            })
    }

    /**
     * 检测是否需要展示新人礼包
     */
    @JvmOverloads
    fun fetchNewPeopleGiftData(
        uid: String = UserController.getUserId(), yySign: String = ApiSignUtils.appSignWithUID()
    ) {
        // Sixth step. Data with a status other than 0 routes one dialog and ends the chain. Status
        // 0 or missing data continues with requestHomeNewGiftData.
        homeApi.fetchNewPeopleGiftData(uid, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                // Which dialog appears depends on the current user's gender when the response
                // arrives: men get the gift bag, with the whole entity as param.
                val handle = (it?.data
                    ?.takeIf { gift -> gift.status != 0 })?.let { data ->
                    if (UserController.isMan()) {//男生展示新人礼包
                        val context = AppContext.getContext()
                        val action = ActionEntity().apply {
                            id = ActionType.actionNewuserGiftbagTipDialog
                            param = data
                        }
                        if (context != null) {
                            AppContext.getIRouteParser()!!.parserRouteAction(context, action)
                        }
                    } else {//女生展示隐私弹窗
                        // Only data.notice is passed as param here, unlike the gift-bag branch,
                        // which passes the whole entity.
                        val context = AppContext.getContext()
                        val action = ActionEntity().apply {
                            id = ActionType.actionNewUserPrivacyDialog
                            param = data.notice
                        }
                        if (context != null) {
                            AppContext.getIRouteParser()!!.parserRouteAction(context, action)
                        }
                    }
                    // true is returned for both genders even when context is null, so a non-zero
                    // status always ends the chain at this step.
                    true
                } ?: false
                if (!handle) {
                    // The last step always uses the current user's id, not the uid argument given
                    // to this method.
                    requestHomeNewGiftData(UserController.getUserId())
                }
            }, {
                requestHomeNewGiftData(UserController.getUserId())
            })
    }

    /**
     * Final step of the chain. Success is handled by requestHomeNewGiftDataSuccess. Errors go to
     * requestHomeNewGiftDataError, whose body is empty, so a failure shows nothing and nothing
     * follows. requestNewGiftData further down calls the same endpoint but returns the entity
     * instead.
     */
    fun requestHomeNewGiftData(uid: String, yySign: String = ApiSignUtils.appSignWithUID()) {
        homeApi.requestNewGiftData(uid, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                requestHomeNewGiftDataSuccess(it)
            }, {
                requestHomeNewGiftDataError(it)
            })
    }

    // Opens the new gift dialog when the response carries at least one task
    private fun requestHomeNewGiftDataSuccess(result: HttpResult<NewGiftEntity>) {
        // The result's success flag is not read; only data and its task list decide. An empty or
        // null task list means no dialog, and since this is the last step, nothing else runs.
        val entity = result.data
        if (entity != null && !entity.task.isNullOrEmpty()) {
            val context = AppContext.getContext()
            val action = ActionEntity().apply {
                id = ActionType.actionNewGiftDialog
                // result.data is the entity just checked to be non-null, so this !! holds.
                param = result.data!!
            }
            // context?.run makes the routing a no-op when there is no context.
            context?.run {
                AppContext.iRouteParser!!.parserRouteAction(this, action)
            }
        }
    }

    /**
     * targetUserId defaults to "0", and the default sign is built from targetUserId and greetNum.
     * Supplying either argument without yySign therefore recomputes the sign over the value used.
     * Unwrapping goes through fetchVideoGreetUserData, which calls unwrapData.
     */
    fun fetchVideoGreetUser(
        targetUserId: String = "0",
        greetNum: Int,
        yySign: String = ApiSignUtils.appGreetSign(targetUserId, greetNum),
    ): Single<VideoGreetEntity> {
        return homeApi.fetchVideoGreetUser(targetUserId, greetNum, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { fetchVideoGreetUserData(it) }
    }

    /**
     * As with fetchMixData, the caller provides the sign. The default userId reads
     * UserController.userId rather than getUserId().
     */
    fun fetchRankData(url: String, pageIndex: Int = 1, paramTid: String = "0", yySign: String, userId: String = UserController.userId): Single<MixRankData> {
        return homeApi.fetchRankData(url, pageIndex, paramTid, yySign, userId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { fetchRankDataResult(it) }
    }

    /**
     * The default sign depends only on the target id; this call does not send the current user's
     * id.
     */
    fun getTargetUserInfo(mTargetUserId: String,
                          yySign: String = ApiSignUtils.targetUserInfoSign(mTargetUserId))
            : Single<TargetUserEntity> {
        return homeApi.fetchTargetUserData(mTargetUserId, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { getTargetUserInfoResult(it) }
    }

    /**
     * Reads the follow state that changeFollowStatus writes. Both default signs take the target
     * id, and the write's sign also takes mFollowStatus.
     */
    fun getTargetUserStatus(mTargetUserId: String,
                            yySign: String = ApiSignUtils.targetUserFollowStatusSign(mTargetUserId))
            : Single<TargetUserFollowStatus> {
        return homeApi.fetchTargetUserFollowStatus(mTargetUserId, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { getTargetUserStatusResult(it) }
    }

    /**
     * 获取用户照片、视频、动态
     */
    fun fetchUserpagePhotoData(url: String, targetUserId: String?, yySign: String): Single<List<UserpagePhotoEntity>> {
        // targetUserId may be null and is passed to the service as received.
        return homeApi.fetchUserpagePhotoData(url, targetUserId, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { fetchUserpagePhotoDataResult(it) }
    }

    private fun fetchUserpagePhotoDataResult(it: HttpResult<List<UserpagePhotoEntity>>): List<UserpagePhotoEntity> {
        if (it.isSuccessful())
            // as? on List<UserpagePhotoEntity> can only check for a List, because element types
            // are erased at run time. Null or non-list data is turned into emptyList().
            return it.data as? List<UserpagePhotoEntity> ?: emptyList()
        else throw ApiException(it.ret_code, it.ret_msg ?: "")
    }

    /**
     * Fetches the video tab of the same page, returning the same entity type as photos with the
     * same empty-list rule.
     */
    fun fetchUserpageVideoData(url: String, targetUserId: String?, yySign: String): Single<List<UserpagePhotoEntity>> {
        return homeApi.fetchUserpageVideoData(url, targetUserId, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { fetchUserpageVideoDataResult(it) }
    }

    private fun fetchUserpageVideoDataResult(it: HttpResult<List<UserpagePhotoEntity>>): List<UserpagePhotoEntity> {
        if(it.isSuccessful())
            return it.data as? List<UserpagePhotoEntity> ?: emptyList()
        else throw ApiException(it.ret_code, it.ret_msg ?: "")
    }

    /**
     * Fetches the moments of one user's page. The rule is the same as for the photo and video
     * fetches, but the items are MixMomentEntity.
     */
    fun fetchUserpageDynamicData(url: String, targetUserId: String?, yySign: String): Single<List<MixMomentEntity>> {
        return homeApi.fetchUserpageDynamicData(url, targetUserId, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { fetchUserpageDynamicDataResult(it) }
    }

    private fun fetchUserpageDynamicDataResult(it: HttpResult<List<MixMomentEntity>>): List<MixMomentEntity> {
        if(it.isSuccessful())
            return it.data as? List<MixMomentEntity> ?: emptyList()
        else throw ApiException(it.ret_code, it.ret_msg ?: "")
    }

    /**
     * mFollowStatus is sent as given, and both it and the target id feed the default sign.
     */
    fun changeFollowStatus(mTargetUserId: String,
                           mFollowStatus: Int,
                           yySign: String = ApiSignUtils.changeFollowStatusSign(mTargetUserId, mFollowStatus))
            : Single<Any> {
        return homeApi.changeUserFollowStatus(mTargetUserId, mFollowStatus, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { changeFollowStatusResult(it) }
    }

    /**
     * Only uid, mHeadPic, gender and birthday go into the default sign. Nickname, province, city,
     * area and signature are sent but not given to the sign helper. gender's default is read from
     * myGender at call time.
     */
    fun saveUserInfo(mHeadPic: String,
                     birthday: String,
                     nickname: String,
                     province: String,
                     city: String,
                     area: String,
                     signature: String,
                     uid: String = UserController.userId,
                     gender: Int = UserController.myGender,
                     yySign: String = ApiSignUtils.saveEditUserInfoSign(uid, mHeadPic, gender, birthday))
            : Single<Any> {
        return homeApi.saveEditUserInfo(mHeadPic, birthday, nickname, province, city, area, signature, uid, gender, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { saveUserInfoResult(it) }
    }

    /**
     * 获取关注/粉丝数据
     */
    fun fetchAttentionFansData(url: String, pageIndex: Int, yySign: String): Single<List<MixUserEntity>> {
        // One method serves both the attention and the fans list; which one the server returns
        // depends only on the url passed in.
        return homeApi.fetchAttentionFansData(url, pageIndex, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { fetchAttentionFansDataResult(it) }
    }

    /**
     * Null or non-list data becomes emptyList(), so the list screen gets an empty page rather than
     * an error.
     */
    private fun fetchAttentionFansDataResult(it: HttpResult<List<MixUserEntity>>): List<MixUserEntity> {
        if (it.isSuccessful())
            return it.data as? List<MixUserEntity> ?: emptyList()
        else throw ApiException(it.ret_code, it.ret_msg ?: "")
    }

    /**
     * Branches on isMan() at call time: men use fetchCloseFriendData, everyone else
     * fetchAnchorCloseFriendData. Both service calls take uid before pageIndex, the reverse of
     * this method's parameter order.
     */
    fun fetchCloseFriendData(url:String, pageIndex:Int, yySign:String, uid:String = UserController.getUserId()):Single<List<MixUserEntity>>{
       return if(UserController.isMan()){
           homeApi.fetchCloseFriendData(url, uid, pageIndex, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
               .map {
                   parseCloseFriendList(it)
               }
       }else{
           homeApi.fetchAnchorCloseFriendData(url, uid, pageIndex, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
               .map {
                   parseAnchorCloseFriendList(it)
               }
       }
    }
    /**
     * Takes HttpResult<*> so that either endpoint's result fits. Trace for a success with null
     * data: the cast gives null; getDeclaredConstructor on List throws because List is an
     * interface; runCatching turns that into null; and emptyList() is returned. The caller
     * therefore always gets a list on success.
     */
    private fun parseCloseFriendList(it: HttpResult<*>): List<MixUserEntity> {
        return when{
            it.isSuccessful -> {
                return it.data as? List<MixUserEntity>
                    // no list in the response: try a reflective instance, else fall back to an empty list
                    ?: runCatching {
                        List::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
                    }.getOrNull() as? List<MixUserEntity>
                    ?: emptyList()
            }
            else -> throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }
    /**
     * Applies the same rules as parseCloseFriendList to the endpoint used for users who are not
     * men.
     */
    private fun parseAnchorCloseFriendList(it: HttpResult<*>): List<MixUserEntity> {
        return when{
            it.isSuccessful -> {
                return it.data as? List<MixUserEntity>
                    // no list in the response: try a reflective instance, else fall back to an empty list
                    ?: runCatching {
                        List::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
                    }.getOrNull() as? List<MixUserEntity>
                    ?: emptyList()
            }
            else -> throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    /**
     * The sign helper receives mMonth, page, uid, while the service gets uid, mMonth, page. mMonth
     * is sent as given, with no format check here.
     */
    fun fetchEarningsList(
        mMonth: String,
        page:Int,
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.earningsListSign(mMonth, page, uid)
    ):Single<DailyEarningsEntity>{
        return homeApi.fetchEarningsList(uid, mMonth, page, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseEarningsList(it)
            }
    }

    /**
     * ApiSignUtils.authWithDraw over a single id is also the default sign of withDrawDetailList,
     * fetchAlbumData and fetchLuckRecommendData.
     */
    fun authWithDraw(
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.authWithDraw(uid)
    ):Single<Any>{
        return homeApi.authWithDraw(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseAuthWithDraw(it)
            }
    }

    /**
     * The service takes cashType before uid, while the sign helper takes uid before cashType.
     */
    fun fetchCashRule(
        cashType: String,
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.fetchCashRuleSign(uid, cashType)
    ):Single<CashParmEntity>{
        return homeApi.fetchCashRule(cashType, uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseCashRule(it)
            }
    }

    /**
     * username is sent after yySign and is not passed to getSignStatusSign, which takes only uid
     * and id_card.
     */
    fun getSignStatus(
        id_card: String,
        username:String,
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.getSignStatusSign(uid, id_card)
    ):Single<SignStatusEntity>{
        return homeApi.getSignStatus(uid, id_card, yySign, username).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseSignStatus(it)
            }
    }

    /**
     * The default sign covers uid, id_card and mobile. username again goes last and is not given
     * to the sign helper.
     */
    fun getDrawSign(
        id_card: String,
        mobile: String,
        username: String,
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.getDrawSignSign(uid, id_card, mobile)
    ):Single<DrawsignEntity>{
        return homeApi.getDrawSign(uid, id_card, mobile, yySign, username).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseDrawSign(it)
            }
    }

    /**
     * remainDiamondNum, both account fields and cashType go into the default sign. realName and
     * bankName are sent after the sign and are not passed to the helper. Empty account strings are
     * forwarded unchanged.
     */
    fun withDrawSubmit(
        remainDiamondNum:String,
        bankCardAccount:String,
        aliPayAccount:String,
        cashType:String,
        realName:String,
        bankName:String,
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.withDrawSign(uid, remainDiamondNum, bankCardAccount, aliPayAccount, cashType)
    ):Single<Any>{
        return homeApi.withDrawSubmit(uid, remainDiamondNum, bankCardAccount, aliPayAccount, cashType, yySign, realName, bankName)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseWithDrawSubmit(it)
            }
    }

    /**
     * Sends only uid and the sign, so it reuses the authWithDraw sign over uid.
     */
    fun withDrawDetailList(
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.authWithDraw(uid)
    ):Single<List<WithDrawDetailEntity>>{
        return homeApi.withDrawDetailList(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseWithDrawDetailList(it)
            }
    }

    /**
     * The default sign covers only page, not uid. fetchDiamondBillData reuses the same helper.
     */
    fun myDynamicList(
        page:Int,
        uid: String = UserController.getUserId(),
        yySign:String = ApiSignUtils.myDynamicSign(page)):Single<List<MixMomentEntity>>{
        return homeApi.myDynamicList(page, uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseMyDynamicList(it)
            }
    }


    /**
     * photoStr may be null and is sent as is. The default sign is saveSexSign(gender), so neither
     * content nor photoStr is passed to the sign helper. gender is declared before uid so that
     * this default can use it.
     */
    fun publishDynamic(
        content: String,
        photoStr: String?,
        gender:Int = UserController.getMyGender(),
        uid: String = UserController.getUserId(),
        yySign:String = ApiSignUtils.saveSexSign(gender)):Single<Any>{
        return homeApi.publishDynamic(uid, gender, yySign, content, photoStr).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parsePublishDynamic(it)
            }
    }

    fun fetchAlbumData(
        uid:String = UserController.getUserId(),
        yySign:String = ApiSignUtils.authWithDraw(uid)
        ):Single<AlbumVideoEntity>{
        return homeApi.fetchAlbumData(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseAlbumData(it)
            }
    }
    /**
     * The default sign covers photo and vip, not uid. vip is a String here, while
     * setPhotoVipStatus takes an Int.
     */
    fun uploadPhoto(
        photo:String,
        vip:String,
        uid:String = UserController.getUserId(),
        yySign:String = ApiSignUtils.uploadPhotoSign(photo, vip)
    ):Single<EditUserUpdateEntity>{
        return homeApi.uploadPhoto(photo, vip, uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseUploadPhoto(it)
            }
    }
    /**
     * Same layout as uploadPhoto, with video in place of photo.
     */
    fun uploadVideo(
        video:String,
        vip:String,
        uid:String = UserController.getUserId(),
        yySign:String = ApiSignUtils.uploadVideoSign(video, vip)
    ):Single<EditUserUpdateEntity>{
        return homeApi.uploadVideo(video, vip, uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseUploadVideo(it)
            }
    }

    /**
     * An expression body with the same io and main-thread chain; type and photoId feed the default
     * sign.
     */
    fun deleteAlbumPhoto(
        type:String,
        photoId:String,
        uid:String = UserController.getUserId(),
        yySign:String = ApiSignUtils.deleteAlbumPhotoSign(type, photoId)
    ): Single<Any> = homeApi.deleteAlbumPhoto(type, photoId, uid, yySign)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map {
            // When data is null this yields a new Object, since Object's public no-arg constructor
            // always exists.
            deleteAlbumPhotoResult(it)
        }

    /**
     * uid and photoId both feed albumSetBgSign.
     */
    fun albumSetPhotoBg(
        photoId: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.albumSetBgSign(uid, photoId)
    ): Single<Any> {
        return homeApi.albumSetPhotoBg(photoId, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                albumSetPhotoBgResult(it)
            }
    }

    /**
     * No uid is sent; the request carries only photoId, vip and the sign.
     */
    fun setPhotoVipStatus(
        photoId: String,
        vip: Int,
        yySign: String = ApiSignUtils.setPhotoVipSign(photoId, vip)
    ): Single<Any> {
        return homeApi.setPhotoVipStatus(photoId, vip, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                setPhotoVipStatusResult(it)
            }
    }

    /**
     * appInitSign is also the default sign of checkWatchToken. No uid is sent.
     */
    fun fetchLabelData(yySign: String = ApiSignUtils.appInitSign()): Single<List<LabelEntity>> {
        return homeApi.fetchLabelData(yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                fetchLabelDataResult(it)
            }
    }

    /**
     * selectList travels as one string and is the only input to submitLabelSign.
     */
    fun submitSelectLabel(
        selectList: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.submitLabelSign(selectList)
    ): Single<Any> {
        return homeApi.submitSelectLabel(uid, selectList, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                submitSelectLabelResult(it)
            }
    }

    /**
     * The service method is named fetchDaySignDate. The subscriber receives the DaySignEntity, or
     * a new one when a success has no payload.
     */
    fun fetchDaySignData(
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.appSignWithUID()
    ): Single<DaySignEntity> {
        return homeApi.fetchDaySignDate(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                fetchDaySignDataResult(it)
            }
    }

    /**
     * prizeId and signDay go into the sign; uid does not.
     */
    fun goSignIn(
        prizeId: Int,
        signDay: Int,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.signInSign(prizeId, signDay)
    ): Single<Any> {
        return homeApi.goSignIn(uid, prizeId, signDay, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                goSignInResult(it)
            }
    }

    /**
     * type is the only input to configGreetSign. Because the result type is a list, a null or
     * non-list payload ends as null in fetchGreetDataResult, since a List cannot be constructed.
     */
    fun fetchGreetData(
        type: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.configGreetSign(type)
    ): Single<List<ConfigGreetEntity>> {
        return homeApi.fetchGreetData(uid, type, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                fetchGreetDataResult(it)
            }
    }

    /**
     * Only the greeting id and the sign are sent; there is no uid.
     */
    fun deleteGreetData(
        id: String,
        yySign: String = ApiSignUtils.deleteGreetSign(id)
    ): Single<Any> {
        return homeApi.deleteGreetData(id, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                deleteGreetDataResult(it)
            }
    }

    /**
     * content is sent after the sign and is not passed to uploadGreetSign, which takes type and
     * second.
     */
    fun uploadGreetData(
        type: String,
        second: String,
        content: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.uploadGreetSign(type, second)
    ): Single<Any> {
        return homeApi.uploadGreetData(uid, type, second, yySign, content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                uploadGreetDataResult(it)
            }
    }

    fun fetchSettingStatus(
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.appSignWithUID()
    ): Single<SettingStatusEntity> {
        return homeApi.fetchSettingStatus(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                fetchSettingStatusResult(it)
            }
    }

    /**
     * Carries no flag of its own: only uid and the sign are sent.
     */
    fun setUserClassHide(
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.appSignWithUID()
    ): Single<Any> {
        return homeApi.setUserClassHide(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                setUserClassHideResult(it)
            }
    }

    fun fetchPreventHarass(
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.appSignWithUID()
    ): Single<PreventHarassEntity> {
        return homeApi.fetchPreventHarass(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                fetchPreventHarassResult(it)
            }
    }

    fun setPreventHarassStatus(
        status: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.setPreventHarassSign(status)
    ): Single<Any> {
        // setPreventHarassStatus and setTXPreventHarassStatus send the same arguments with the
        // same default sign to different endpoints. setPreventMysteryStatus also reuses
        // setPreventHarassSign.
        return homeApi.setPreventHarassStatus(status, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                setPreventHarassStatusResult(it)
            }
    }

    fun setTXPreventHarassStatus(
        status: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.setPreventHarassSign(status)
    ): Single<Any> {
        return homeApi.setTXPreventHarassStatus(status, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                setTXPreventHarassStatusResult(it)
            }
    }

    fun fetchVerifyCode(
        phone: String,
        type: String,
        yySign: String = ApiSignUtils.phoneLoginCodeSign(phone, type)
    ): Single<HttpResult<Any>> {
        // The value passed on is itself typed HttpResult<Any>. unwrapData keeps data only when it
        // is an HttpResult; otherwise it builds an empty HttpResult reflectively, or gives null
        // when that fails.
        return homeApi.fetchVerifyCodeData(phone, type, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                fetchVerifyCodeResult(it)
            }
    }

    fun requestBindingPhone(
        phone: String,
        code: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.bindingPhoneSign(phone, code)
    ): Single<EditUserUpdateEntity?> {
        return homeApi.requestBindingPhone(phone, code, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // The stored phone is updated only for a successful result, and before unwrapping.
                // A failed binding therefore leaves UserController untouched and ends in the
                // ApiException below.
                when {
                    it.isSuccessful() -> {
                        UserController.updateUserPhone(phone)
                    }
                }
                when {
                    it.isSuccessful() -> {
                        // Without usable data, fall back to an empty instance built through reflection
                        return@map it.data?.let { data ->
                            if (data is EditUserUpdateEntity) {
                                data
                            } else {
                                null
                            }
                        } ?: kotlin.runCatching {
                            // getDeclaredConstructor throws when there is no no-arg constructor.
                            // runCatching catches that, and the emitted value is then null, which
                            // the EditUserUpdateEntity? return type allows.
                            EditUserUpdateEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                                constructor.isAccessible = true
                                constructor.newInstance()
                            }
                        }.getOrNull()
                    }
                    else -> {
                        throw ApiException(it.ret_code, it.ret_msg ?: "")
                    }
                }
            }
    }

    // Remote calls for accounts, notices, recharge and payment, gifts, search, profit and immortal-auth data.

    fun writeOffAccount(uid: String = UserController.userId, yySign: String = ApiSignUtils.appSignWithUID()): Single<Any> {
        // The value passed on is produced by the checkData extension from the common beans
        // package; its rules live there, not in this object.
        return homeApi
            .writeOffAccount(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * timeStamp falls back to an empty string when none is stored. That same value is both sent
     * and given to feedbackSign, together with pictureUrl and token. content is sent last and is
     * not passed to the helper.
     */
    fun submitFeedbackData(
        pictureUrl: String,
        content: String,
        uid: String = UserController.userId,
        timeStamp: String = UserController.timeStamp ?: "",
        token: String = UserController.accessToken,
        yySign: String = ApiSignUtils.feedbackSign(pictureUrl, timeStamp, token),
    ): Single<Any> {
        return homeApi
            .submitFeedBackData(uid, pictureUrl, timeStamp, token, yySign, content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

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

    /**
     * isRead alone feeds the default sign.
     */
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

    /**
     * payType is sent last and is not passed to rechargePayTypeSign, which takes only ts and
     * token. unlockPrivacy reuses the same sign.
     */
    fun fetchRechargePayType(
        payType: String,
        uid: String = UserController.userId,
        ts: String = UserController.timeStamp ?: "",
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
     * The sign covers ts, token, selectItemPid and selectPayType. pfid and oaid are sent but not
     * passed to the helper. A null appOAID is sent as an empty string.
     */
    fun payOrder(
        selectItemPid: Int,
        selectPayType: Int,
        uid: String = UserController.userId,
        ts: String = UserController.timeStamp ?: "",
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
     * Only the sign is sent, with no uid.
     */
    fun fetchGiftList(yySign: String = ApiSignUtils.appSignWithUID()): Single<GiftEntity?> {
        return homeApi
            .fetchGiftList(yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * cid and type feed dynamicLikeSign; uid is sent but not passed to it.
     */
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
        // toJsonString is both sent and the only input to the default sign. This method subscribes
        // itself and reports through toasts. The Disposable is not kept, so the request finishes
        // even if the calling screen has gone.
        homeApi.startGreet(toJsonString, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful()) {
                    // The message comes from the string resource home_repository_send_succ, read
                    // through AppContext.context.
                    ToastUtils.showToast(AppContext.context.getString(R.string.home_repository_send_succ))
                } else {
                    // A failed result is wrapped in an ApiException so that
                    // ErrorCodeCheckUtils.getError formats it the same way as a thrown error. A
                    // null ret_msg becomes an empty message.
                    ToastUtils.showToast(ErrorCodeCheckUtils.getError(ApiException(it.ret_code, it.ret_msg ?: "")))
                }
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
    }

    /**
     * sex is 0 for a man and 1 otherwise, read at call time, and is signed together with the
     * search string. If a caller passes sex but not yySign, the default sign is recomputed over
     * the given sex.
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
     * item defaults to "1" and is the only input to ingotProfitSign. exchangeDiamond has the same
     * default for item.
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
     * All five sent values go to exchangeDiamondSign in the same order they are sent. ts falls
     * back to an empty string.
     */
    fun exchangeDiamond(
        diamondNum: String,
        uid: String = UserController.userId,
        item: String = "1",
        ts: String = UserController.timeStamp ?: "",
        token: String = UserController.accessToken,
        yySign: String = ApiSignUtils.exchangeDiamondSign(diamondNum, uid, item, ts, token)
    ): Single<Any> {
        return homeApi.exchangeDiamond(diamondNum, uid, item, ts, token, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * accountType and account feed the sign; uid is sent but not passed to it.
     */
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


    /**
     * 保存用户信息
     *
     * @param uid
     */
    fun saveImmortalAuthData(
        mHeadPic: String, uploadVideoUrl: String, uid: String = UserController.userId,
        yySign: String = ApiSignUtils.saveImmortalAuthSign(mHeadPic, uploadVideoUrl)
    ): Single<EditUserUpdateEntity> {
        // The default sign covers the head picture and the video, not the uid passed here.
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
    ): Single<List<LuckRecommendEntity>> {
        // limit defaults to an empty string and is sent after page. Neither page nor limit is
        // passed to the sign helper, which covers only aid.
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
        // checkData(emptyList()) passes an empty list as an argument to the extension.
        // fetchWhoSeeData and fetchCallRecordsData do the same, while fetchBlackListData calls
        // checkData() with no argument.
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
        // page goes last; the sign covers only vip.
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
        // sex defaults to myGender and is the only input to callRecordsSign.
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
    ): Single<List<BlackListsEntity>> {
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
        uid: String = UserController.userId, ts: String = UserController.timeStamp ?: "",
        token: String = UserController.accessToken,
        yySign: String = ApiSignUtils.rechargePayTypeSign(ts, token),
    ): Single<HttpResult<Any>> {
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
        // uid is passed twice, in the first two positions. The sign covers targetUserId and
        // reason, and content goes last.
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


    //    金币 / 钻石 账单数据，typeList 为 "gold" 时取金币账单
    fun fetchDiamondBillData(
        page: Int,
        pageSize: Int,
        typeList: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.myDynamicSign(page)
    ): Single<DiamondBillEntity> {
        // This is an exact, case-sensitive match: only "gold" selects fetchGoldBillData, while
        // "Gold", "diamond" or an empty string go to fetchDiamondBillData. Both branches share the
        // page-only sign and deliver a DiamondBillEntity.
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
        // The current uid goes first and userId second. The sign covers userId and type.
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
        // The sign covers only otherId. content follows the sign and is not passed to the helper.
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
        // setBlackRequest and RemoveBlackRequest send the same arguments with the same
        // setBlackSign over userAid; only the endpoint differs.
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
        // apiSign defaults to appGreetSign(), the sign also used for the greeting list.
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
        // avatar is the only input to the default sign, and uid is sent first.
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
        // Calls the same endpoint as the notice step of the startup chain, but poptime defaults to
        // "2". The NoticeEntity is returned to the caller without routing any dialog.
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
        // waitCallSign() is the default for the summary, start and cancel requests, none of which
        // sends a uid from here.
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
        // pfid, uid and jwt come from the caller. The sign covers only pfid, and jwt is sent after
        // it. heartbeatStartMatching uses the same layout and sign.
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
        // The parameters are declared as uid then pfid, but sent as pfid then uid. The default
        // sign takes no arguments from here.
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
        ts: String = UserController.timeStamp ?: "", token: String = UserController.accessToken,
        yySign: String = ApiSignUtils.orderInfoSign(targetUserId, chatType)
    ): Single<OrderEntity> {
        // targetUserId and chatType feed orderInfoSign; ts and token are sent but not passed to
        // it.
        return homeApi.fetchGiftOrderNumber(targetUserId, chatType, uid, ts, token, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map it.checkData()
            }
    }

    fun redPacket(uid: String,yySign: String = ApiSignUtils.appSignWithUID()): Single<RedEnvelopEntity?> {
        // bRet() is called for its effect and its return value is dropped. mExtraData is what the
        // Single emits, and anything bRet throws reaches onError. The same pattern repeats in the
        // gift, gold-box, task, voice, location, coupon and activity calls below.
        return homeApi.redPacketData(uid,yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { it.bRet(); it.mExtraData }
    }

    fun notityRedPacket(uid: String,userJwt: String, yySign: String = ApiSignUtils.appSignWithUID()): Single<RedEnvelopNotityEntity?> {
        // userJwt is sent between uid and the sign. The sign comes from appSignWithUID() and does
        // not take it.
        return homeApi.notityRedPacketData(uid,userJwt, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { it.bRet(); it.mExtraData }
    }

    fun payGiftCost(
            orderNo: String, numChooseGift: Int, targetUserId: String,
            orderTypeGift: Int, giftId: Long, giftType: Int = 0,uid: String = UserController.userId, ts: String = UserController.timeStamp ?: "",token: String = UserController.accessToken,
            yySign: String =ApiSignUtils.payGiftCostSign(giftId, orderNo, numChooseGift, targetUserId, orderTypeGift, giftType)
    ): Single<Any> {
        // giftType 1 goes to payGiftCost, with the literal "2" placed before the sign. Any other
        // value, including the default 0, goes to payGift without it. giftType is also an input to
        // the default sign, so the chosen path and the sign agree.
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
    fun getGoldAward(uid: String = UserController.userId, userJwt: String = UserController.userJwt ?: "",yySign: String = ApiSignUtils.appSignWithUID())
            : Single<Any> {
        // userJwt falls back to an empty string and is sent after the sign.
        return homeApi.getGoldAward(uid, yySign,userJwt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.bRet(); return@map it.mExtraData }
    }

    fun checkWatchToken(
            yySign: String = ApiSignUtils.appInitSign(),
            userJwt: String = UserController.userJwt ?: "",
            neteaseToken: String = AppController.neteaseToken
    ) {
        // Success calls bRet() and discards everything else. The error lambda is empty, so a
        // failed check is silent. The Disposable is not kept.
        homeApi.checkWatchToken(yySign,userJwt,neteaseToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it.bRet()
                },{})
    }

    //通知服务端
    fun sendAppStatus(appStatus: String, uid: String = UserController.userId, yySign: String = ApiSignUtils.sendAppStatusSign(appStatus)) {
        // Uses the same silent fire-and-forget pattern as checkWatchToken; appStatus is the only
        // input to sendAppStatusSign.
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
            : Single<List<EditUserTaskInfoEntity>?> =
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
     * status is sent, but the default sign, appSignWithUID(), does not take it.
     */
    fun setLocationUpdate(status: String, uid: String = UserController.userId, yySign: String = ApiSignUtils.appSignWithUID())
            : Single<Any> =
             homeApi.setLocationUpdate(status, uid, yySign)
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .map { it.bRet(); return@map it.mExtraData }


    /**
     * tips and position both feed couponStatusUID.
     */
    fun greetCouponStatus(tips: Int, position: Int, uid: String = UserController.userId, yySign: String =  ApiSignUtils.couponStatusUID(tips,position))
            : Single<Any> =
            homeApi.greetCouponStatus(tips, position, uid, yySign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.bRet(); return@map it.mExtraData }


    /**
     * Every value, the sign included, comes from the caller; fetchActivityListData is the variant
     * with session defaults.
     */
    fun fetchActivityData(gender:Int,pfid:String,jwt:String,activitySign:String)
            : Single<ActivityBannerListEntity> =
            homeApi.fetchActivityData(gender,pfid,jwt,activitySign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.bRet(); return@map it.mExtraData }


    /**
     * gender is 0 for a man and 1 otherwise. pfid comes from the skin helper and jwt from
     * getJWT(), all read at call time.
     */
    fun fetchActivityListData(gender:Int = if(UserController.isMan()) 0 else 1,pfid:String = AppContext.getISkinHelper().PFID,jwt:String = UserController.getJWT()
                          ,activitySign:String = ApiSignUtils.activitySign())
            : Single<ActivityBannerListEntity> =
            homeApi.fetchActivityListData(gender,pfid,jwt,activitySign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.bRet(); return@map it.mExtraData }

    /**
     * uid defaults to the current user, but a caller may still name another one. The default sign
     * covers the target as aid and the current user as uid.
     */
    fun accostToOther(
        targetUserId: String,
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.targetUserFollowStatusSign(targetUserId)
    ): Single<Any?> {
        // A success with data emits the data as is. With null data, a new plain Object is built,
        // since Object's public no-arg constructor always succeeds. A failure throws the
        // ApiException.
        return homeApi.accostToOther(targetUserId, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.isSuccessful()) {
                    return@map it.data as? Any ?: runCatching {
                        Any::class.java.getDeclaredConstructor()?.run {
                            isAccessible = true
                            newInstance()
                        }
                    }.getOrNull()
                } else {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }
    }

    fun fetchPictureNotice(): Single<IMImageNotice?> {
        // Takes no parameters: uid, sign and jwt are read from the session on each call. An empty
        // success yields a reflectively built IMImageNotice, or null if the class has no no-arg
        // constructor.
        return homeApi.fetchPictureNotice(
            UserController.getUserId(), ApiSignUtils.appSignWithUID(), UserController.getJWT()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.isSuccessful()) {
                    return@map it.data as? IMImageNotice ?: runCatching {
                        IMImageNotice::class.java.getDeclaredConstructor()?.run {
                            isAccessible = true
                            newInstance()
                        }
                    }.getOrNull()
                } else {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }
    }

    fun heartBeatMsg(yySign: String = ApiSignUtils.activityheartSign()): Single<Any?> {
        // uid and jwt come from the session and cannot be overridden; only the sign can, and it
        // defaults to activityheartSign().
        return homeApi.heartBeat(UserController.getUserId(), UserController.getJWT(), yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.isSuccessful()) {
                    return@map it.data as? Any ?: runCatching {
                        Any::class.java.getDeclaredConstructor()?.run {
                            isAccessible = true
                            newInstance()
                        }
                    }.getOrNull()
                } else {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }
    }

    fun requestNewGiftData(uid: String, yySign: String = ApiSignUtils.appSignWithUID()): Single<NewGiftEntity?> {
        // Returns the NewGiftEntity from the same endpoint the startup chain's last step uses,
        // without routing a dialog.
        return homeApi.requestNewGiftData(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.isSuccessful()) {
                    return@map it.data as? NewGiftEntity ?: runCatching {
                        NewGiftEntity::class.java.getDeclaredConstructor()?.run {
                            isAccessible = true
                            newInstance()
                        }
                    }.getOrNull()
                } else {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }
    }

    fun setContinueVideo(
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.appSignWithUID()
    ): Single<Any?> {
        // Sends only uid and the sign. The outcome is the data or a new Object, as in
        // accostToOther.
        return homeApi.setContinueVideo(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.isSuccessful()) {
                    return@map it.data as? Any ?: runCatching {
                        Any::class.java.getDeclaredConstructor()?.run {
                            isAccessible = true
                            newInstance()
                        }
                    }.getOrNull()
                } else {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }
    }

    // Private result mappers that turn an HttpResult into the typed entity for each request.
    // A failed result throws an ApiException; a missing or mistyped payload falls back to a
    // reflectively built default, or null when that cannot be built.

    private fun parseCashRule(result: HttpResult<*>): CashParmEntity? {
        // ret_code is checked before data is read, so a failed response never reaches the cast
        // even if it carries data. isAccessible = true lets newInstance call a private
        // constructor. If CashParmEntity lacks a no-arg constructor, runCatching yields null.
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        return result.data as? CashParmEntity ?: runCatching {
            val constructor = CashParmEntity::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    /**
     * Backs getSignStatus with the same order of checks: failure first, then the type test on
     * data, then the reflective default.
     */
    private fun parseSignStatus(result: HttpResult<*>): SignStatusEntity? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        return result.data as? SignStatusEntity ?: runCatching {
            val constructor = SignStatusEntity::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    /**
     * Backs getDrawSign; any DrawsignEntity in data is returned as is.
     */
    private fun parseDrawSign(result: HttpResult<*>): DrawsignEntity? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        return result.data as? DrawsignEntity ?: runCatching {
            val constructor = DrawsignEntity::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    /**
     * There is no type check: any non-null data is returned, whatever its class. runCatching<Any?>
     * makes the lambda's result nullable. For null data the constructor found is Object's, so a
     * new Object comes back.
     */
    private fun parseWithDrawSubmit(result: HttpResult<*>): Any? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        return result.data ?: runCatching<Any?> {
            val constructor = Any::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    @Suppress("UNCHECKED_CAST")
    private fun parseWithDrawDetailList(result: HttpResult<*>): List<WithDrawDetailEntity>? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        // The cast checks only for a List. With null or non-list data, getDeclaredConstructor on
        // the List interface throws, runCatching catches it, and null is returned, not an empty
        // list as in parseCloseFriendList.
        return result.data as? List<WithDrawDetailEntity> ?: runCatching {
            val constructor = List::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance() as List<WithDrawDetailEntity>
        }.getOrNull()
    }

    @Suppress("UNCHECKED_CAST")
    private fun parseMyDynamicList(result: HttpResult<*>): List<MixMomentEntity>? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        // Applies the same list rule as parseWithDrawDetailList to the user's own moments: missing
        // or non-list data ends as null.
        return result.data as? List<MixMomentEntity> ?: runCatching {
            val constructor = List::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance() as List<MixMomentEntity>
        }.getOrNull()
    }

    private fun parsePublishDynamic(result: HttpResult<*>): Any? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        // Backs publishDynamic. As in parseWithDrawSubmit, any non-null payload passes and a null
        // one becomes a new Object.
        return result.data ?: runCatching<Any?> {
            val constructor = Any::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    private fun parseAlbumData(result: HttpResult<*>): AlbumVideoEntity? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        // Backs fetchAlbumData; an empty success gives a new AlbumVideoEntity when that class can
        // be constructed.
        return result.data as? AlbumVideoEntity ?: runCatching {
            val constructor = AlbumVideoEntity::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    private fun parseUploadPhoto(result: HttpResult<*>): EditUserUpdateEntity? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        // parseUploadPhoto and parseUploadVideo are the same code over EditUserUpdateEntity, so an
        // upload answer without a payload still yields a default entity.
        return result.data as? EditUserUpdateEntity ?: runCatching {
            val constructor = EditUserUpdateEntity::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    private fun parseUploadVideo(result: HttpResult<*>): EditUserUpdateEntity? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        return result.data as? EditUserUpdateEntity ?: runCatching {
            val constructor = EditUserUpdateEntity::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    /**
     * deleteAlbumPhotoResult, albumSetPhotoBgResult and setPhotoVipStatusResult share this body:
     * they return the data, or a new Object when it is null.
     */
    private fun deleteAlbumPhotoResult(result: HttpResult<*>): Any? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        return result.data ?: runCatching<Any?> {
            val constructor = Any::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    private fun albumSetPhotoBgResult(result: HttpResult<*>): Any? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        return result.data ?: runCatching<Any?> {
            val constructor = Any::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    private fun setPhotoVipStatusResult(result: HttpResult<*>): Any? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        return result.data ?: runCatching<Any?> {
            val constructor = Any::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    /*
     * Response-unwrapping lambdas that turn an HttpResult into the typed payload for each
     * request. A failed result throws an ApiException; a missing or mistyped payload falls back
     * to a reflectively created default instance, or null if that cannot be created.
     */

    private fun submitFeedbackDataLambda68(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? Any ?: runCatching {
            // For Any, the declared constructor is Object's, so null data becomes a new Object.
            // Any non-null data passes the as? Any check unchanged.
            Any::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun fetchSysNoticeDataLambda69(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? SysNoticeEntity ?: runCatching {
            // Keeps a SysNoticeEntity payload. Anything else, null included, is replaced by a
            // reflectively built instance, or null.
            SysNoticeEntity::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun changeSysNoticeReadStatusLambda70(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? Any ?: runCatching {
            Any::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun fetchRechargePayTypeLambda71(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? RechargePayEntity ?: runCatching {
            // The RechargePayEntity variant; the it.let wrapper only rebinds the same result.
            RechargePayEntity::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun payOrderLambda72(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? PayOrderParamsEntity ?: runCatching {
            // The PayOrderParamsEntity variant of the same unwrap.
            PayOrderParamsEntity::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun fetchGiftListLambda73(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? GiftEntity ?: runCatching {
            // The GiftEntity variant of the same unwrap.
            GiftEntity::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun dynamicLikeLambda74(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? Any ?: runCatching {
            Any::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun fetchSearchDataLambda77(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? List<*> ?: runCatching {
            // as? List<*> accepts a list of any elements. For null or non-list data, the lookup on
            // the List interface throws and the result is null.
            List::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun fetchMomentVideoListLambda78(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? List<*> ?: runCatching {
            // The same list handling, applied to the moment video list.
            List::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun fetchProfitDataLambda79(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? IngotProfitEntity ?: runCatching {
            // The IngotProfitEntity variant, matching fetchProfitData's value type.
            IngotProfitEntity::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun exchangeDiamondLambda80(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? Any ?: runCatching {
            Any::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun saveAccountLambda81(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? Any ?: runCatching {
            Any::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun fetchImmortaDataLambda82(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? ImmortalAuthEntity ?: runCatching {
            // The ImmortalAuthEntity variant of the same unwrap.
            ImmortalAuthEntity::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    // Response mappers: each one checks an HttpResult, raises an ApiException on failure,
    // and otherwise picks the typed payload, falling back to a default-constructed instance
    // (or null when that instance cannot be created).

    private fun mapSaveImmortalAuthData(it: HttpResult<*>): EditUserUpdateEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // Throws before data is read, so a failed save reports its ret_code even when data is
        // present. An EditUserUpdateEntity payload passes through unchanged.
        return it.data as? EditUserUpdateEntity
            ?: runCatching {
                EditUserUpdateEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun mapFetchImmortalStatus(it: HttpResult<*>): ImmortalAuthStatusEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // The ImmortalAuthStatusEntity variant, with the same order: failure check, type check,
        // reflective default.
        return it.data as? ImmortalAuthStatusEntity
            ?: runCatching {
                ImmortalAuthStatusEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun mapFetchSysMsg(it: HttpResult<*>): IMSysMsgInfoEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // The IMSysMsgInfoEntity variant of the same order of checks.
        return it.data as? IMSysMsgInfoEntity
            ?: runCatching {
                IMSysMsgInfoEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    @Suppress("UNCHECKED_CAST")
    private fun mapFetchLuckRecommendData(it: HttpResult<*>): List<LuckRecommendEntity>? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // With the warning suppressed, the cast checks only for a List. Null or non-list data ends
        // as null, since List has no constructor.
        return it.data as? List<LuckRecommendEntity>
            ?: runCatching {
                List::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance() as List<LuckRecommendEntity>
                }
            }.getOrNull()
    }

    private fun mapSendAccostMessage(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // Any non-null payload is returned whatever its type, and null becomes a new Object.
        return it.data
            ?: runCatching {
                Any::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    @Suppress("UNCHECKED_CAST")
    private fun mapFetchBlackListData(it: HttpResult<*>): List<BlackListsEntity>? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // The BlackListsEntity list variant, with the same null outcome for missing data.
        return it.data as? List<BlackListsEntity>
            ?: runCatching {
                List::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance() as List<BlackListsEntity>
                }
            }.getOrNull()
    }

    private fun mapUnlockPrivacy(it: HttpResult<*>): HttpResult<*>? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // Expects the payload itself to be an HttpResult. Otherwise an empty HttpResult is built
        // reflectively, or null is returned when HttpResult has no no-arg constructor.
        return it.data as? HttpResult<*>
            ?: runCatching {
                HttpResult::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun mapSetPreventMysteryStatus(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // mapSetPreventMysteryStatus, mapReportUserRequest and mapDeleteDynamicItem share this
        // body, so each gives the data or a new Object.
        return it.data
            ?: runCatching {
                Any::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun mapReportUserRequest(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data
            ?: runCatching {
                Any::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun mapDeleteDynamicItem(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data
            ?: runCatching {
                Any::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun mapFetchDiamondBillDataFirst(it: HttpResult<*>): DiamondBillEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // mapFetchDiamondBillDataFirst and mapFetchDiamondBillDataSecond are identical; both fall
        // back to a reflectively built DiamondBillEntity.
        return it.data as? DiamondBillEntity
            ?: runCatching {
                DiamondBillEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun mapFetchDiamondBillDataSecond(it: HttpResult<*>): DiamondBillEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data as? DiamondBillEntity
            ?: runCatching {
                DiamondBillEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun mapFetchLuckList(it: HttpResult<*>): TodayLuckEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // The TodayLuckEntity variant, for the luck list.
        return it.data as? TodayLuckEntity
            ?: runCatching {
                TodayLuckEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    // Private helpers that check an HttpResult and turn its data into the typed value
    // a request expects, falling back to a new instance made through its declared constructor.

    private fun getCardListResult(it: HttpResult<*>): ListningCardEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data as? ListningCardEntity
            ?: runCatching {
                // The chained apply sets accessibility and returns the constructor, so newInstance
                // runs in one expression. A missing constructor throws inside runCatching and
                // gives null.
                ListningCardEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            }.getOrNull()
    }

    @Suppress("UNCHECKED_CAST")
    private fun slideLuckCardResult(it: HttpResult<*>): HttpResult<Any>? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // The unchecked cast checks only the HttpResult class, not its type argument.
        return it.data as? HttpResult<Any>
            ?: runCatching {
                HttpResult::class.java.getDeclaredConstructor().apply { isAccessible = true }
                    .newInstance() as HttpResult<Any>
            }.getOrNull()
    }

    private fun setRemarkRequestResult(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // setRemarkRequestResult, setBlackRequestResult, removeBlackRequestResult,
        // uploadHeadPhotoResult and cancelWaitCallMatchResult share this body: they return the
        // data, or a new Object when it is null.
        return it.data
            ?: runCatching { Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }
                .getOrNull()
    }

    private fun setBlackRequestResult(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data
            ?: runCatching { Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }
                .getOrNull()
    }

    private fun removeBlackRequestResult(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data
            ?: runCatching { Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }
                .getOrNull()
    }

    private fun recommandGreetInfoResult(it: HttpResult<*>): RecommandGreetInfo? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // The RecommandGreetInfo variant of the same unwrap.
        return it.data as? RecommandGreetInfo
            ?: runCatching {
                RecommandGreetInfo::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            }.getOrNull()
    }

    private fun uploadHeadPhotoResult(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data
            ?: runCatching { Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }
                .getOrNull()
    }

    private fun fetchNoticeDataResult(it: HttpResult<*>): NoticeEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // The NoticeEntity variant, with the same value type as fetchNoticeData.
        return it.data as? NoticeEntity
            ?: runCatching {
                NoticeEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            }.getOrNull()
    }

    private fun fetchWaitCallSummaryResult(it: HttpResult<*>): WaitCallSummaryEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // The WaitCallSummaryEntity variant of the same unwrap.
        return it.data as? WaitCallSummaryEntity
            ?: runCatching {
                WaitCallSummaryEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            }.getOrNull()
    }

    private fun heartbeatInitResult(it: HttpResult<*>): HeartbeatInitEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // The HeartbeatInitEntity variant of the same unwrap.
        return it.data as? HeartbeatInitEntity
            ?: runCatching {
                HeartbeatInitEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            }.getOrNull()
    }

    private fun startWaitCallMatchResult(it: HttpResult<*>): WaitcallStartMatchResult? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // WaitcallStartMatchResult and, below, HeartbeatMatchingEntity are the two matching-step
        // variants of the same unwrap.
        return it.data as? WaitcallStartMatchResult
            ?: runCatching {
                WaitcallStartMatchResult::class.java.getDeclaredConstructor().apply { isAccessible = true }
                    .newInstance()
            }.getOrNull()
    }

    private fun heartbeatStartMatchingResult(it: HttpResult<*>): HeartbeatMatchingEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data as? HeartbeatMatchingEntity
            ?: runCatching {
                HeartbeatMatchingEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }
                    .newInstance()
            }.getOrNull()
    }

    private fun cancelWaitCallMatchResult(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data
            ?: runCatching { Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }
                .getOrNull()
    }

    // Result mappers that turn an HttpResult into a typed entity, falling back to a
    // newly built instance when the payload is missing or of another type.

    /**
     * Throws an [ApiException] for a failed result. Otherwise returns the payload when it is a [T],
     * else a new [T] from its no-argument constructor, or null if that cannot be built.
     */
    private inline fun <reified T : Any> unwrapData(result: HttpResult<*>): T? {
        // The reified T lets T::class.java and the is T check name the real type at each call
        // site, so one body serves every mapper below. Example: unwrapData<OrderEntity> on a
        // success with null data skips the type check and returns a new OrderEntity if that class
        // has a no-arg constructor.
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        val data = result.data
        // For T = List<X> the check sees only List, because type arguments are erased; the
        // elements are not inspected.
        if (data is T) {
            return data
        }
        // getDeclaredConstructor throws NoSuchMethodException when no no-arg constructor exists,
        // and newInstance throws for abstract types; runCatching turns either into null. Example:
        // unwrapData<List<LabelEntity>> with null data returns null, because List is an interface.
        return runCatching {
            val declaredConstructor = T::class.java.getDeclaredConstructor()
            if (declaredConstructor == null) {
                null
            } else {
                // isAccessible = true lets a private constructor be invoked.
                declaredConstructor.isAccessible = true
                declaredConstructor.newInstance()
            }
        }.getOrNull()
    }

    /** 发送心跳领取水晶 */

    private fun mapHeartbeatRecord(it: HttpResult<*>): HeartbeatRecordEntity? {
        // Each of these wrappers fixes T for unwrapData and adds no logic of its own; here T is
        // HeartbeatRecordEntity.
        return unwrapData<HeartbeatRecordEntity>(it)
    }

    /** 获取礼物订单号 */

    private fun mapGiftOrderNumber(it: HttpResult<*>): OrderEntity? {
        return unwrapData<OrderEntity>(it)
    }

    /** 获取红包订单号 */

    private fun mapRedPacket(it: HttpResult<*>): RedEnvelopEntity? {
        return unwrapData<RedEnvelopEntity>(it)
    }

    /** 支付完成通知 */

    private fun mapNotityRedPacket(it: HttpResult<*>): RedEnvelopNotityEntity? {
        return unwrapData<RedEnvelopNotityEntity>(it)
    }

    /** 支付礼物币下单 */

    private fun mapPayGiftCostA(it: HttpResult<*>): Any? {
        // mapPayGiftCostA and mapPayGiftCostB are identical. With T = Any, null data becomes a new
        // Object.
        return unwrapData<Any>(it)
    }

    /** 支付礼物币下单 */

    private fun mapPayGiftCostB(it: HttpResult<*>): Any? {
        return unwrapData<Any>(it)
    }

    /** 获取金币宝箱数据 */

    private fun mapGoldBoxData(it: HttpResult<*>): GoldBoxEntity? {
        return unwrapData<GoldBoxEntity>(it)
    }

    /** 领取金币宝箱奖励 */

    private fun mapGoldAward(it: HttpResult<*>): Any? {
        return unwrapData<Any>(it)
    }

    /** 获取任务列表 */

    private fun mapTaskInfo(it: HttpResult<*>): List<EditUserTaskInfoEntity>? {
        // With T = List<EditUserTaskInfoEntity>, null or non-list data gives null, not an empty
        // list.
        return unwrapData<List<EditUserTaskInfoEntity>>(it)
    }

    /** 领取任务奖励 */

    private fun mapReceiveInfoAward(it: HttpResult<*>): RedEnvelopNotityEntity? {
        return unwrapData<RedEnvelopNotityEntity>(it)
    }

    /** 修改资料 */

    private fun mapUpdateEditInfo(it: HttpResult<*>): EditUserUpdateEntity? {
        return unwrapData<EditUserUpdateEntity>(it)
    }

    /** 语音条数配置 */

    private fun mapVoiceConfig(it: HttpResult<*>): VoiceSignatureParamEntity? {
        // Unwraps VoiceSignatureParamEntity, the same type delVoiceSignatureResult unwraps.
        return unwrapData<VoiceSignatureParamEntity>(it)
    }

    /*
     * Private result mappers for the request calls and the empty success and
     * failure callbacks used by the watch-token, app-status and gift requests.
     *
     * When a successful response has no payload or one of another type, the
     * mappers fall back to an instance built through the no-arg constructor,
     * or to null if that cannot be created.
     */

    private fun delVoiceSignatureResult(it: HttpResult<*>): VoiceSignatureParamEntity? {
        // Success is tested first and failure is the else branch, the reverse of the mappers above
        // but with the same outcome; the isSuccessful property forwards to isSuccessful(). The
        // value type here is VoiceSignatureParamEntity, not Any.
        if (it.isSuccessful) {
            return (it.data as? VoiceSignatureParamEntity) ?: runCatching {
                VoiceSignatureParamEntity::class.java.getDeclaredConstructor().let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }


    /**
     * The HomeInfoStatusEntity variant of this layout.
     */
    private fun fetchInfoStatusResult(it: HttpResult<*>): HomeInfoStatusEntity? {
        if (it.isSuccessful) {
            return (it.data as? HomeInfoStatusEntity) ?: runCatching {
                HomeInfoStatusEntity::class.java.getDeclaredConstructor().let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }


    /**
     * setLocationUpdateResult, greetCouponStatusResult, accostToOtherResult, heartBeatMsgResult
     * and setContinueVideoResult share this body: they return the data as is, or a new Object when
     * it is null.
     */
    private fun setLocationUpdateResult(it: HttpResult<*>): Any? {
        if (it.isSuccessful) {
            return (it.data) ?: runCatching {
                Any::class.java.getDeclaredConstructor().let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }


    private fun greetCouponStatusResult(it: HttpResult<*>): Any? {
        if (it.isSuccessful) {
            return (it.data) ?: runCatching {
                Any::class.java.getDeclaredConstructor().let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }


    /**
     * fetchActivityDataResult and fetchActivityListDataResult are identical over
     * ActivityBannerListEntity.
     */
    private fun fetchActivityDataResult(it: HttpResult<*>): ActivityBannerListEntity? {
        if (it.isSuccessful) {
            return (it.data as? ActivityBannerListEntity) ?: runCatching {
                ActivityBannerListEntity::class.java.getDeclaredConstructor().let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }


    private fun fetchActivityListDataResult(it: HttpResult<*>): ActivityBannerListEntity? {
        if (it.isSuccessful) {
            return (it.data as? ActivityBannerListEntity) ?: runCatching {
                ActivityBannerListEntity::class.java.getDeclaredConstructor().let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }


    private fun accostToOtherResult(it: HttpResult<*>): Any? {
        if (it.isSuccessful) {
            return (it.data) ?: runCatching {
                Any::class.java.getDeclaredConstructor().let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }


    /**
     * The IMImageNotice variant, the same rule that fetchPictureNotice applies inline.
     */
    private fun fetchPictureNoticeResult(it: HttpResult<*>): IMImageNotice? {
        if (it.isSuccessful) {
            return (it.data as? IMImageNotice) ?: runCatching {
                IMImageNotice::class.java.getDeclaredConstructor().let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }


    private fun heartBeatMsgResult(it: HttpResult<*>): Any? {
        if (it.isSuccessful) {
            return (it.data) ?: runCatching {
                Any::class.java.getDeclaredConstructor().let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }


    /**
     * The NewGiftEntity variant, the same rule that requestNewGiftData applies inline.
     */
    private fun requestNewGiftDataResult(it: HttpResult<*>): NewGiftEntity? {
        if (it.isSuccessful) {
            return (it.data as? NewGiftEntity) ?: runCatching {
                NewGiftEntity::class.java.getDeclaredConstructor().let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }


    private fun setContinueVideoResult(it: HttpResult<*>): Any? {
        if (it.isSuccessful) {
            return (it.data) ?: runCatching {
                Any::class.java.getDeclaredConstructor().let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }


    /**
     * Empty handlers: each ignores its argument and does nothing.
     */
    private fun checkWatchTokenSuccess(result: HttpResult<*>) {}
    private fun checkWatchTokenFailure(e: Throwable) {}
    /**
     * requestHomeNewGiftDataError is requestHomeNewGiftData's error callback, so a failed last
     * step of the startup chain is dropped with no toast and no retry.
     */
    private fun requestHomeNewGiftDataError(e: Throwable) {}
    private fun sendAppStatusSuccess(result: HttpResult<*>) {}
    private fun sendAppStatusFailure(e: Throwable) {}

    /**
     * The close-friend parsers and the mappers above read isSuccessful as a property. It is the
     * same check as HttpResult.isSuccessful().
     */
    private val HttpResult<*>.isSuccessful: Boolean get() = isSuccessful()

    // Mappers the requests above call by name and no piece declared. Each one unwraps like
    // unwrapData: ApiException on failure, else the typed data or a newly built instance.
    private fun fetchVideoGreetUserData(it: HttpResult<*>): VideoGreetEntity? = unwrapData<VideoGreetEntity>(it)
    /**
     * fetchRankData's mapper: a success with null data becomes a new MixRankData when that class
     * can be constructed.
     */
    private fun fetchRankDataResult(it: HttpResult<*>): MixRankData? = unwrapData<MixRankData>(it)
    private fun getTargetUserInfoResult(it: HttpResult<*>): TargetUserEntity? = unwrapData<TargetUserEntity>(it)
    private fun getTargetUserStatusResult(it: HttpResult<*>): TargetUserFollowStatus? = unwrapData<TargetUserFollowStatus>(it)
    /**
     * changeFollowStatusResult and the other Any mappers in this block emit the data, or a new
     * Object when it is null.
     */
    private fun changeFollowStatusResult(it: HttpResult<*>): Any? = unwrapData<Any>(it)
    private fun saveUserInfoResult(it: HttpResult<*>): Any? = unwrapData<Any>(it)
    private fun parseEarningsList(it: HttpResult<*>): DailyEarningsEntity? = unwrapData<DailyEarningsEntity>(it)
    private fun parseAuthWithDraw(it: HttpResult<*>): Any? = unwrapData<Any>(it)
    /**
     * The list mappers in this block, such as this one and fetchGreetDataResult, give null for
     * missing data, because List cannot be constructed.
     */
    private fun fetchLabelDataResult(it: HttpResult<*>): List<LabelEntity>? = unwrapData<List<LabelEntity>>(it)
    private fun submitSelectLabelResult(it: HttpResult<*>): Any? = unwrapData<Any>(it)
    private fun fetchDaySignDataResult(it: HttpResult<*>): DaySignEntity? = unwrapData<DaySignEntity>(it)
    private fun goSignInResult(it: HttpResult<*>): Any? = unwrapData<Any>(it)
    private fun fetchGreetDataResult(it: HttpResult<*>): List<ConfigGreetEntity>? = unwrapData<List<ConfigGreetEntity>>(it)
    private fun deleteGreetDataResult(it: HttpResult<*>): Any? = unwrapData<Any>(it)
    private fun uploadGreetDataResult(it: HttpResult<*>): Any? = unwrapData<Any>(it)
    private fun fetchSettingStatusResult(it: HttpResult<*>): SettingStatusEntity? = unwrapData<SettingStatusEntity>(it)
    private fun setUserClassHideResult(it: HttpResult<*>): Any? = unwrapData<Any>(it)
    private fun fetchPreventHarassResult(it: HttpResult<*>): PreventHarassEntity? = unwrapData<PreventHarassEntity>(it)
    private fun setPreventHarassStatusResult(it: HttpResult<*>): Any? = unwrapData<Any>(it)
    private fun setTXPreventHarassStatusResult(it: HttpResult<*>): Any? = unwrapData<Any>(it)
    /**
     * fetchVerifyCode's mapper: T is HttpResult<Any>, so only a nested HttpResult payload passes
     * the type check.
     */
    private fun fetchVerifyCodeResult(it: HttpResult<*>): HttpResult<Any>? = unwrapData<HttpResult<Any>>(it)
}
