package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.bean.AppUpgradeEntity
import com.zaldanex.allclass.lib_im_ui.bean.GreetEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerTagEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object HomeRepository {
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
        // Subscribes on the IO scheduler and delivers on the main thread, so the map below also
        // runs on the main thread. A null data on success becomes an empty list, not an error; a
        // failed response becomes an ApiException with an empty message when ret_msg is null.
        return homeApi.fetchMixData(url, pageIndex, paramTid, yySign, userId)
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
     * 获取动态数据
     */
    @JvmOverloads
    fun fetchMomentData(
        url: String,
        pageIndex: Int = 1,
        yySign: String
    ): Single<List<MixMomentEntity>> {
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
        // The service takes position before yySign, unlike this method's own parameter order.
        return homeApi.fetchBannerData(url, type, position, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.isSuccessful()) {
                    // A successful response with no data yields a default HomeBannerTagEntity
                    // rather than an error.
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
        // Start of the home dialog chain. Each step shows at most one dialog; when it shows
        // nothing or the request fails, it calls the next step: upgrade, youth or avatar/greet,
        // notice, new-user gift, requestHomeNewGiftData.
        homeApi.fetchAppUpgradeDialogInfo(yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                val handle = (it.data ?: AppUpgradeEntity()) ?.let { data ->
                    if (AppContext.getVersionCode() < data.targetVersionCode) {
                        if (!data.apkUrl.isNullOrEmpty() && data.isUpgrade == 1) {
                            val context = AppContext.getContext()
                            val action = ActionEntity().apply {
                                id = ActionType.actionUpdateDialog
                                param = data
                            }
                            if (context != null) {
                                AppContext.getIRouteParser()!!.parserRouteAction(context, action)
                            }
                            // Counts as handled even when the context is null and no dialog is
                            // routed, so the chain stops here.
                            true
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                } ?: false
                if (!handle) {
                    showYouthDialog()
                }
            }, {
                showYouthDialog()
            })
    }

    private fun showYouthDialog() {
        // The youth dialog is only for male users with needYouthDialog set. Showing it ends the
        // chain.
        if (UserController.isMan() && UserController.needYouthDialog) {
            val context = AppContext.getContext()
            val action = ActionEntity().apply {
                id = ActionType.actionYouthDialog
            }
            if (context != null) {
                AppContext.getIRouteParser()!!.parserRouteAction(context, action)
            }
        } else {//弹头像或者打招呼
            checkHeadOrPullGreetList()
        }
    }

    /**检查头像自动打招呼列表*/
    fun checkHeadOrPullGreetList() {
        // A positive isNeedUploadHeadimg shows the avatar upload tip and ends the chain; otherwise
        // the greet step runs.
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
        // Returns the result to the caller and does not continue the dialog chain, unlike
        // fetchGreetUserList.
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
        homeApi.fetchGreetUserList(yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // The greet dialog needs a non-empty greedNewList and showStatus 1. Anything else,
            // including null data, moves on to the notice step.
            val handle = (it?.data
                ?.takeIf { greet ->
                    !greet.greedNewList.isNullOrEmpty() && greet.showStatus == 1
                })?.let { data ->
                val context = AppContext.getContext()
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
        homeApi.fetchNoticeData(pfid, poptime, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                // Notice type 0 means no notice. Type 1 shows the text dialog, and any other
                // non-zero type shows the image dialog.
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
        homeApi.fetchNewPeopleGiftData(uid, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                // Gift status 0 means nothing to show. Men get the gift bag dialog; everyone else
                // gets the privacy dialog with data.notice as its parameter.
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
                        val context = AppContext.getContext()
                        val action = ActionEntity().apply {
                            id = ActionType.actionNewUserPrivacyDialog
                            param = data.notice
                        }
                        if (context != null) {
                            AppContext.getIRouteParser()!!.parserRouteAction(context, action)
                        }
                    }
                    true
                } ?: false
                if (!handle) {
                    // Reached only when no new-user dialog was routed or the request failed.
                    requestHomeNewGiftData(UserController.getUserId())
                }
            }, {
                requestHomeNewGiftData(UserController.getUserId())
            })
    }

}
