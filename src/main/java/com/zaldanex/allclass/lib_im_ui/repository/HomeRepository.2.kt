package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.TargetUserEntity
import com.zaldanex.allclass.lib_common.beans.TargetUserFollowStatus
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixRankData
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.NewGiftEntity
import com.zaldanex.allclass.lib_im_ui.bean.UserpagePhotoEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoGreetEntity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Every public fetch subscribes on the io scheduler and observes on the main thread, so the
 * mapping step and subscribers run on the main thread. The result mappers throw ApiException on a
 * failed response, so subscribers get server errors through onError.
 */
object HomeRepository {
    private val homeApi = ServiceFactory.get(HomeService::class.java)

    /**
     * Nothing is returned, so callers cannot dispose this request. Its only visible effect is the
     * dialog opened on success. Errors go to requestHomeNewGiftDataError.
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
        val entity = result.data
        // A null body, or a null or empty task list, opens nothing.
        if (entity != null && !entity.task.isNullOrEmpty()) {
            val context = AppContext.getContext()
            val action = ActionEntity().apply {
                id = ActionType.actionNewGiftDialog
                param = result.data!!
            }
            // With no context available, the dialog is skipped without any error.
            context?.run {
                // AppContext.iRouteParser must already be set here, or the !! throws on the main
                // thread.
                AppContext.iRouteParser!!.parserRouteAction(this, action)
            }
        }
    }

    /**
     * The default sign is built from the targetUserId and greetNum actually passed, because Kotlin
     * evaluates defaults after the earlier arguments.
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
     * yySign has no default, so the caller must build it. The userId default is read from
     * UserController on each call.
     */
    fun fetchRankData(url: String, pageIndex: Int = 1, paramTid: String = "0", yySign: String, userId: String = UserController.userId): Single<MixRankData> {
        return homeApi.fetchRankData(url, pageIndex, paramTid, yySign, userId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { fetchRankDataResult(it) }
    }

    fun getTargetUserInfo(mTargetUserId: String,
                          yySign: String = ApiSignUtils.targetUserInfoSign(mTargetUserId))
            : Single<TargetUserEntity> {
        return homeApi.fetchTargetUserData(mTargetUserId, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { getTargetUserInfoResult(it) }
    }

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
        return homeApi.fetchUserpagePhotoData(url, targetUserId, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { fetchUserpagePhotoDataResult(it) }
    }

    /**
     * A successful response whose data is null or not a List becomes an empty list, not an error.
     * The cast checks only for List, not the element type. A failure becomes ApiException, with ""
     * when ret_msg is null.
     */
    private fun fetchUserpagePhotoDataResult(it: HttpResult<List<UserpagePhotoEntity>>): List<UserpagePhotoEntity> {
        if (it.isSuccessful())
            return it.data as? List<UserpagePhotoEntity> ?: emptyList()
        else throw ApiException(it.ret_code, it.ret_msg ?: "")
    }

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
     * The default sign covers both the target id and the requested follow status.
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
     * The default sign covers only uid, mHeadPic, gender and birthday. Nickname, location and
     * signature are sent outside it.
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
        return homeApi.fetchAttentionFansData(url, pageIndex, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { fetchAttentionFansDataResult(it) }
    }

    /**
     * Same rule as the photo mapper: success with missing data yields an empty page.
     */
    private fun fetchAttentionFansDataResult(it: HttpResult<List<MixUserEntity>>): List<MixUserEntity> {
        if (it.isSuccessful())
            return it.data as? List<MixUserEntity> ?: emptyList()
        else throw ApiException(it.ret_code, it.ret_msg ?: "")
    }
}
