/*
 * Wraps the account endpoints of the AccountService built by ServiceFactory in one object, so
 * screens call plain methods that return RxJava Singles. Each request is subscribed on the IO
 * scheduler and delivered on the Android main thread. Because map comes after observeOn, all
 * response handling runs on the main thread, including every write to UserController. Login-style
 * calls pass the returned user to UserController.login before the response is unwrapped with
 * checkData, and three profile calls copy saved fields into UserController only on success.
 * fetchAutoLoginData alone subscribes by itself and routes from the current top activity instead
 * of returning a Single.
 */
package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.UserController.checkValid
import com.zaldanex.allclass.lib_common.beans.FaceRecognitionParamsEntity
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.beans.RandomNicknameEntity
import com.zaldanex.allclass.lib_common.beans.RealnameAuth
import com.zaldanex.allclass.lib_common.beans.SaveSexEntity
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.beans.base.checkData
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.bean.CallVideoPriceEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity
import com.zaldanex.allclass.lib_im_ui.bean.IMChatUserInfo
import com.zaldanex.allclass.lib_im_ui.bean.TRTCRoomUserInfo
import com.zaldanex.allclass.lib_im_ui.bean.UserCloseFriendRelation
import com.zaldanex.allclass.lib_im_ui.bean.UserHomePageEntity
import com.zaldanex.allclass.lib_thirdparty.beans.WXAuthUserInfo

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object AccountRepository {
    /**
     * Created once, when the object is first accessed, and shared by every method below.
     */
    private val accountApi = ServiceFactory.get(AccountService::class.java)

    /**
     * Nullable WeChat profile fields are sent as empty strings and sex is passed unchanged. The
     * signature is computed from the whole WeChat info object, and watchManToken defaults to the
     * NetEase token read at call time.
     */
    fun weChatLogin(wxAuthUserInfo: WXAuthUserInfo, watchManToken: String = AppController.neteaseToken): Single<LoginUserEntity> {
        return accountApi.weChatLogin(
            wxAuthUserInfo.openid.orEmpty(),
            wxAuthUserInfo.unionid.orEmpty(),
            wxAuthUserInfo.access_token.orEmpty(),
            wxAuthUserInfo.nickname.orEmpty(),
            wxAuthUserInfo.sex,
            wxAuthUserInfo.province.orEmpty(),
            wxAuthUserInfo.headimgurl.orEmpty(),
            wxAuthUserInfo.city.orEmpty(),
            ApiSignUtils.weChatSign(wxAuthUserInfo),
            watchManToken
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                if (response.isSuccessful()) {
                    // The value returned by UserController.login is passed to checkValid. When
                    // that check fails, the response code is overwritten with -101 before
                    // checkData sees it.
                    if (!UserController.login(response.data).checkValid()) {
                        //返回成功状态，但数据缺失，也转换为异常
                        response.ret_code = -101
                    }
                }
                // Runs for both outcomes, so a failed reply or the -101 code set above reaches
                // checkData, which yields the LoginUserEntity emitted by the Single.
                response.checkData()
            }
    }

    /**
     * The default sign is built on each call from -1 and the current UserController.userId, so it
     * follows whoever is logged in at that moment.
     */
    fun getMyCenterInfo(yySign:String = ApiSignUtils.commonSign(-1, UserController.userId)): Single<UserHomePageEntity> {
        return accountApi.getMyCenterInfo(yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.checkData()
            }
    }

    /**
     * The caller supplies the sign, and nothing is cached locally; the reply is only unwrapped.
     */
    fun getVerifyCode(phoneNum: String, type: String,yySign:String):Single<HttpResult<Any>>  {
        return accountApi.fetchVerifyCodeData(phoneNum,type,yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.checkData()
            }
    }

    /**
     * Same login handling as weChatLogin: the phone number and code go out with the caller's sign,
     * and the NetEase token is read by default at call time.
     */
    fun getPhoneLoginData(phoneNum: String, code: String, yySign: String, watchManToken: String = AppController.neteaseToken):Single<LoginUserEntity> {
        return accountApi.fetchPhoneLoginData(phoneNum,code,yySign, watchManToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                if (response.isSuccessful()) {
                    if (!UserController.login(response.data).checkValid()) {
                        //返回成功状态，但数据缺失，也转换为异常
                        response.ret_code = -101
                    }
                }
                response.checkData()
            }
    }

    /**
     * Same login handling as weChatLogin, with the one-key token and access_token forwarded as
     * given.
     */
    fun oneKeyLoginData(token: String, yySign: String, access_token: String,  watchManToken: String = AppController.neteaseToken):Single<LoginUserEntity> {
        return accountApi.fetchOneKeyLoginData(token,yySign,access_token, watchManToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                if (response.isSuccessful()) {
                    if (!UserController.login(response.data).checkValid()) {
                        //返回成功状态，但数据缺失，也转换为异常
                        response.ret_code = -101
                    }
                }
                response.checkData()
            }
    }

    /**
     * Gender is copied into UserController only when isSuccessful holds. A failed reply leaves the
     * local gender unchanged and still goes through checkData.
     */
    fun saveSexData(gender: Int, yySign: String):Single<SaveSexEntity> {
        return accountApi.saveSexData(gender,yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                if (response.isSuccessful()) {
                    //性别设置成功后，更新本地用户性别
                    UserController.updateUserGender(gender)
                }
                response.checkData()
            }
    }

    /**
     * Every field is sent to the server, but only some of them are mirrored locally, and only on
     * success.
     */
    fun saveUserInfo(uid: String, avatar: String, photos: String, yySign: String, nickName: String, signature: String, age:String):Single<Any> {
        return accountApi.saveUserInfoData(uid, avatar, photos, yySign, nickName, signature, age)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                if (response.isSuccessful()) {
                    //数据设置成功后，可以修改用户信息更新状态
                    UserController.updateUserInfoStatus(1)
                    // Avatar and nickname are copied locally along with info status 1. Photos,
                    // signature and age are not stored in UserController.
                    UserController.updateUserAvatar(avatar)
                    UserController.updateUserNickname(nickName)
                }
                response.checkData()
            }
    }

    /**
     * The service takes the arguments in a different order (idCard, timeStamp, token, yySign,
     * name), so both signatures must be kept in step when either changes.
     */
    fun fetchFaceApiParams(name: String, idCard: String, timeStamp: String, token: String, yySign: String):Single<FaceRecognitionParamsEntity> {
        return accountApi.fetchFaceApiParamsData(idCard, timeStamp, token, yySign, name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.checkData()
            }
    }

    /**
     * The service order differs from this method's: phone, idCard, gid, yySign, name, uid, code.
     */
    fun realNameAuthData(phoneNum: String, name: String, idCard: String, gid: String, code: String, uid: String, yySign: String):Single<EditUserUpdateEntity> {
        return accountApi.realNameAuthData(phoneNum, idCard, gid, yySign, name, uid, code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                if (response.isSuccessful()) {
                    // Only on success is a fresh RealnameAuth built and handed to
                    // updateRealnameInfo. It holds phone, idCard, name as nickName and gid as
                    // gName; code and uid are not stored.
                    val realNameAuth = RealnameAuth()
                    realNameAuth.mobilePhone = phoneNum
                    realNameAuth.idCard = idCard
                    realNameAuth.nickName = name
                    realNameAuth.gName = gid
                    UserController.updateRealnameInfo(realNameAuth)
                }
                response.checkData()
            }
    }

    fun fetchChatUserInfo(userId: String, yySign: String): Single<IMChatUserInfo> {
        return accountApi.fetchChatUserInfo(userId, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.checkData()
            }
    }

    fun fetchIsCloseFriend(fromUserId: String, targetUserIds: String, yySign: String): Single<List<UserCloseFriendRelation>> {
        return accountApi.fetchIsCloseFriend(fromUserId, targetUserIds, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.checkData()
            }
    }

    fun fetchRandomNickname(yySign: String): Single<RandomNicknameEntity> {
        return accountApi.fetchRandomNickname(yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.checkData()
            }
    }

    /**
     * Unlike saveSexData, this call does not update the gender in UserController on success.
     */
    fun editGender(uid: String, sex: Int, yySign: String): Single<Any> {
        return accountApi.editGender(uid, sex, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.checkData()
            }
    }

    /**
     * Both defaults are read on each call: the current user id, and a sign from appSignWithUID.
     */
    fun fetchRemoteChatedUserList(uid: String = UserController.userId, yySign: String = ApiSignUtils.appSignWithUID()): Single<List<Long>> {
        return accountApi.fetchRemoteChatedUserList(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.checkData()
            }
    }

    /**
     * The default sign is derived from targetUserId, which Kotlin allows because that parameter is
     * declared earlier in the list.
     */
    fun onChatedUser(targetUserId: String, uid: String = UserController.userId, yySign: String = ApiSignUtils.chatUserSign(targetUserId)): Single<Any> {
        return accountApi.onChatedUser(targetUserId, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.checkData()
            }
    }

    fun youthSwitchOnOff(mobile: String, vericode: String, switchStatus: Int, uid: String, yySign: String): Single<Any> {
        return accountApi.youthSwitchOnOff(mobile, vericode, switchStatus, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.checkData()
            }
    }

    fun getGiftEffectUrlById(uid: String, aid: String, g_id: String, yySign: String): Single<GiftCellEntity> {
        return accountApi.getGiftEffectUrlById(uid, aid, g_id, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.checkData()
            }
    }

    fun addMissedVideoLog(other_id: String, refuse_id: String, yySign: String): Single<Any> {
        return accountApi.addMissedVideoLog(other_id, refuse_id, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.checkData()
            }
    }

    /**
     * data defaults to an empty string, so callers with no extra payload can omit it.
     */
    fun videoBuryPoint(from_uid: String, to_uid: String, gender: String, type: String, yySign: String, data: String = ""): Single<Any> {
        return accountApi.videoBuryPoint(from_uid, to_uid, gender, type, yySign, data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.checkData()
            }
    }


    /**
     * Fires the request itself and returns nothing. The defaults come from the stored session
     * (uid, the timeStamp with null sent as an empty string, the access token), the app channel,
     * the NetEase token and the skin helper's PFID. Longitude, latitude and city default to empty
     * strings.
     */
    fun fetchAutoLoginData(uid: String = UserController.userId, ts: String = UserController.timeStamp ?: "",
                           token: String = UserController.accessToken, channelNum:String = AppController.appChannel,
                           longitude:String="", latitude:String="",
                           yySign: String = ApiSignUtils.autoLoginSign(),
                           watchManToken: String = AppController.neteaseToken,
                           pfid:String = AppContext.iSkinHelper.PFID,
                           city:String = ""){
        // The result is consumed here rather than returned. The callbacks route from the current
        // top activity and then finish it.
        accountApi.fetchAutoLoginData(uid, ts, token,channelNum,
            longitude,latitude, yySign, watchManToken, pfid, city)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful()) {
                    // ret_code is set to -101 here and the user is sent back to login, so the
                    // branches below run only for valid login data.
                    if (!UserController.login(response.data).checkValid()) {
                        //返回成功状态，但数据缺失，也转换为异常
                        response.ret_code = -101
                        // Routing and finishing each read topActivity separately and skip when it
                        // is null. iRouteParser must already be set, since the !! throws
                        // otherwise.
                        AppContext.topActivity?.also {
                            AppContext.iRouteParser!!.parserRouteAction(it, ActionEntity().apply {
                                id = ActionType.actionToLogin
                            })
                        }
                        AppContext.topActivity?.finish()
                        return@subscribe
                    }
                    // Assigned only in the else branch below, where it picks between sex editing
                    // and the main screen.
                    val jumpAction: Int
                    val data = response.data
                    // When data is null, execution passes here with no route and no finish, so the
                    // top activity stays open.
                    if (data != null) {
                        if (data.youthSwitchStatus == 1){  //   YouthSwitchStatus:1为开启青少年模式
                            AppContext.topActivity?.also {
                                AppContext.iRouteParser!!.parserRouteAction(it, ActionEntity().apply {
                                    id = ActionType.actionYouthActivity
                                })
                            }
                            // After youth mode is routed, the new-register check is skipped
                            // entirely.
                            AppContext.topActivity?.finish()

                        }else{
                            // Example: isNewRegister 1 with youthSwitchStatus 0 routes to
                            // actionSexEdit. Any other isNewRegister value routes to
                            // actionTypeMain.
                            jumpAction =
                                if (data.isNewRegister == 1) ActionType.actionSexEdit else ActionType.actionTypeMain
                            AppContext.topActivity?.also {
                                AppContext.iRouteParser!!.parserRouteAction(
                                    it,
                                    ActionEntity().apply {
                                        id = jumpAction
                                    })
                            }
                            AppContext.topActivity?.finish()
                        }
                    }
                } else {
                    // A non-success reply shows the server's ret_msg, then sends the user back to
                    // login the same way as invalid data does.
                    ToastUtils.showToast(response.ret_msg)
                    AppContext.topActivity?.also {
                        AppContext.iRouteParser!!.parserRouteAction(it, ActionEntity().apply {
                            id = ActionType.actionToLogin
                        })
                    }
                    AppContext.topActivity?.finish()
                }
            }, { throwable ->
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(throwable))
                // A request error is turned into a message by ErrorCodeCheckUtils, then handled
                // like a failed reply: route to login and finish.
                AppContext.topActivity?.also {
                    AppContext.iRouteParser!!.parserRouteAction(it, ActionEntity().apply {
                        id = ActionType.actionToLogin
                    })
                }
                AppContext.topActivity?.finish()
            })
    }

    /**
     * toUid is passed twice, as both the first and the last argument of getVideoPrice.
     */
    fun getVideoPriceParam(toUid: String, fromUid: String, yySign: String):Single<CallVideoPriceEntity> {
        return accountApi.getVideoPrice(toUid, fromUid, yySign, toUid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.checkData()
            }
    }

    /**
     * The three image paths are forwarded as given with the uid and sign; nothing is cached
     * locally.
     */
    fun dataSupplementData(strPortraitPath: String, strEmblemPath: String, strHandlePath: String, uid: String, yySign: String): Single<Any> {
        return accountApi.dataSupplementData(strPortraitPath, strEmblemPath, strHandlePath, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.checkData()
            }
    }


    /**
     * Both defaults are read on each call, so the request uses the current user id and a fresh
     * appSignWithUID sign.
     */
    fun faceVerifyRequest(uid:String = UserController.userId,
                          yySign:String = ApiSignUtils.appSignWithUID()):Single<Any> {
        return accountApi.faceVerifyRequest(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.checkData()
            }
    }

    /**
     * The room user info is only unwrapped through checkData; nothing is stored locally.
     */
    fun getRoomUserInfo(uid:String, yySign:String):Single<TRTCRoomUserInfo> {
        return accountApi.getRoomUserInfo(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.checkData()
            }
    }
}
