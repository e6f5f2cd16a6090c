/*
 * Declares the Retrofit endpoints for account work. They cover four login flows, verify codes,
 * profile and gender edits, real-name and face checks, and gift lookup. They also cover video
 * price, chat friend records, the youth switch, chat and room user info, close-friend status and
 * video statistics. Each method builds one HTTP request whose parameters come straight from its
 * arguments, and returns an RxJava Single that emits the parsed HttpResult once or fails. Every
 * method takes a yysign value that it sends with the request. Nothing here sets schedulers, so
 * callers choose the threads themselves.
 */
package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.beans.FaceRecognitionParamsEntity
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.beans.RandomNicknameEntity
import com.zaldanex.allclass.lib_common.beans.SaveSexEntity
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_im_ui.bean.CallVideoPriceEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity
import com.zaldanex.allclass.lib_im_ui.bean.IMChatUserInfo
import com.zaldanex.allclass.lib_im_ui.bean.TRTCRoomUserInfo
import com.zaldanex.allclass.lib_im_ui.bean.UserCloseFriendRelation
import com.zaldanex.allclass.lib_im_ui.bean.UserHomePageEntity
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface AccountService {
    /**
     * Every request carries a Domain header, and all of them use API except getMyCenterInfo, which
     * uses USER. This auto-login call sends all ten values as strings, so numeric values such as
     * ts, longitude and latitude must be formatted by the caller. For example, a latitude of 31.2
     * is passed as "31.2".
     */
    @Headers("Domain:API")
    @GET("v2/login/uauto")
    fun fetchAutoLoginData(
        @Query("uid") uid: String,
        @Query("ts") ts: String,
        @Query("token") token: String,
        @Query("channelNum") channelNum: String,
        @Query("longitude") longitude: String,
        @Query("latitude") latitude: String,
        @Query("yysign") yySign: String,
        @Query("watchman_token") watchManToken: String,
        @Query("pfid") pfid: String,
        @Query("city") city: String
    ): Single<HttpResult<LoginUserEntity>>

    /**
     * The argument named token goes out as aliToken, not token. Like the other login calls, this
     * one also sends a watchman_token, and it resolves to a LoginUserEntity inside HttpResult.
     */
    @Headers("Domain:API")
    @GET("v2/login/aliMobileLogin")
    fun fetchOneKeyLoginData(
        @Query("aliToken") token: String,
        @Query("yysign") yySign: String,
        @Query("access_token") access_token: String,
        @Query("watchman_token") watchManToken: String
    ): Single<HttpResult<LoginUserEntity>>

    /**
     * The mobile number and the type go out as given. The phone login below then sends the
     * received code back as vericode together with the same mobile number.
     */
    @Headers("Domain:API")
    @GET("mobile/getvericode")
    fun fetchVerifyCodeData(
        @Query("mobile") phoneNum: String,
        @Query("type") type: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<HttpResult<Any>>>

    /**
     * Pairs with fetchVerifyCodeData: the code is sent as vericode along with the mobile number,
     * and the result is the same LoginUserEntity wrapper that the other logins return.
     */
    @Headers("Domain:API")
    @GET("v2/login/umobile")
    fun fetchPhoneLoginData(
        @Query("mobile") phoneNum: String,
        @Query("vericode") code: String,
        @Query("yysign") yySign: String,
        @Query("watchman_token") watchManToken: String
    ): Single<HttpResult<LoginUserEntity>>

    /**
     * Forwards ten values unchanged, with sex as an Int and the rest as strings. Later calls
     * follow the same pattern. fetchIsCloseFriend sends all target ids as one uids string, so the
     * caller builds that string. fetchRemoteChatedUserList returns the ids as a List of Long.
     * videoBuryPoint sends its data argument as a single string.
     */
    @Headers("Domain:API")
    @GET("v2/login/weixin")
    fun weChatLogin(
        @Query("openid") openid: String,
        @Query("unionid") unionid: String,
        @Query("access_token") access_token: String,
        @Query("nickname") nickname: String,
        @Query("sex") sex: Int,
        @Query("province") province: String,
        @Query("headimgurl") headimgurl: String,
        @Query("city") city: String,
        @Query("yysign") yysign: String,
        @Query("watchman_token") watchManToken: String
    ): Single<HttpResult<LoginUserEntity>>

    //个人中心账户查询

    @Headers("Domain:USER")
    @POST("user/v3Particular")
    fun getMyCenterInfo(
        @Query("yysign") yysign: String
    ): Single<HttpResult<UserHomePageEntity>>

    /**
     *name 真实名字
     * idNo  身份证号码
     */
    @Headers("Domain:API")
    @GET("faceapi/getParams")
    fun fetchFaceApiParamsData(
        @Query("idno") idCard: String,
        @Query("ts") timeStamp: String,
        @Query("token") token: String,
        @Query("yysign") yySign: String,
        @Query("name") name: String
    ): Single<HttpResult<FaceRecognitionParamsEntity>>


    /**
     *个人信息保存接口
     */
    @Headers("Domain:API")
    @GET("userinfo/newEditInfo")
    fun saveUserInfoData(
        @Query("uid") uid: String,
        @Query("avatar") avatar: String,
        @Query("photos") photos: String,
        @Query("yysign") yySign: String,
        @Query("nickname") nickName: String,
        @Query("signature") signature: String,
        @Query("age") age: String
    ): Single<HttpResult<Any>>

    /**
     *  真实人脸认证接口
     *  state 实名认证情况：
     * 2中人脸认证错误
     * 3未成年人
     * 1 成年人
     */
    @Headers("Domain:API")
    @GET("anchor/face")
    fun faceVerifyRequest(
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<Any>>

    /**
     * 修改性别
     * sex string 性别 1：男，2：女
     */
    @Headers("Domain:API")
    @GET("userinfo/editSex")
    fun editGender(
        @Query("uid") uid: String,
        @Query("sex") sex: Int,
        @Query("yysign") yySign: String
    ): Single<HttpResult<Any>>

    /**
     * 保存信息的时候获取随机的昵称
     */
    @Headers("Domain:API")
    @GET("userinfo/getRandNickname")
    fun fetchRandomNickname(
        @Query("yysign") yySign: String
    ): Single<HttpResult<RandomNicknameEntity>>

    /**
     *性别保存接口 /接口名 : userinfo/newedit
     * @param gender 1 男 2 女
     */
    @Headers("Domain:API")
    @GET("userinfo/newedit")
    fun saveSexData(
        @Query("sex") gender: Int,
        @Query("yysign") yySign: String
    ): Single<HttpResult<SaveSexEntity>>

    /**
     * 真实姓名/身份证号保存接口
     * name 真实姓名, idCardNum 身份证号
     */
    @Headers("Domain:API")
    @GET("user/realnameauth")
    fun realNameAuthData(
        @Query("mobile") phoneNum: String,
        @Query("idcard") idCard: String,
        @Query("gid") gid: String,
        @Query("yysign") yySign: String,
        @Query("realname") name: String,
        @Query("uid") uid: String,
        @Query("verycode") code: String
    ): Single<HttpResult<EditUserUpdateEntity>>

    /**
     * description:资料补充之提交身份证信息
     * 该接口为上传用户身份证的正面照，背面照，手持照
     */
    @Headers("Domain:API")
    @GET("user/v2realnameAuth")
    fun dataSupplementData(
        @Query("idcard_positive") strPortraitPath: String,
        @Query("idcard_back") strEmblemPath: String,
        @Query("idcard_hold") strHandlePath: String,
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<Any>>

    /**
     * 通过giftId获取对应的礼物资源 effectUrl
     */
    @Headers("Domain:API")
    @GET("user/giftById")
    fun getGiftEffectUrlById(
        @Query("uid") uid: String,
        @Query("aid") aid: String,
        @Query("g_id") g_id: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<GiftCellEntity>>

    /**
     * 获取视频聊天通话视费用
     */
    @Headers("Domain:API")
    @GET("user/v2GetUserVideo")
    fun getVideoPrice(
        @Query("uid") toUid: String,
        @Query("userid") fromUid: String,
        @Query("yysign") yySign: String,
        @Query("to_uid") targetUid: String
    ): Single<HttpResult<CallVideoPriceEntity>>

    /**
     * 用户聊天之后的接口
     */
    @Headers("Domain:API")
    @GET("message/addfriend")
    fun onChatedUser(
        @Query("friend_uid") friendUid: String,
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<Any>>

    /**
     * 获取远程用户聊天过的列表
     */
    @Headers("Domain:API")
    @GET("message/getfriend")
    fun fetchRemoteChatedUserList(
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<List<Long>>>

    /**
     * 添加视频一对一通话的没接或者拒绝的记录
     */
    @Headers("Domain:API")
    @GET("user/addMissedVideoLog")
    fun addMissedVideoLog(
        @Query("other_id") other_id: String,
        @Query("refuse_id") refuse_id: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<Any>>

    /**
     *未成年人开关接口
     */
    @Headers("Domain:API")
    @GET("userinfo/protect")
    fun youthSwitchOnOff(
        @Query("mobile") mobile: String,
        @Query("vericode") vericode: String,
        @Query("status") switchStatus: Int,
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<Any>>

    /**
     * 陪聊用户信息聊天用户信息
     */
    @Headers("Domain:API")
    @GET("user/v2ChatRoom")
    fun fetchChatUserInfo(
        @Query("counterparty_id") counterparty_id: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<IMChatUserInfo>>

    /**
     * 获取挚友状态
     */
    @Headers("Domain:API")
    @GET("userinfo/getIsMiyou")
    fun fetchIsCloseFriend(
        @Query("my_id") fromUserId: String,
        @Query("uids") targetUserIds: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<List<UserCloseFriendRelation>>>


    /**
     * 用户直播间的信息
     */
    @Headers("Domain:API")
    @GET("user/getRoomUserInfo")
    fun getRoomUserInfo(
        @Query("aid") userId: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<TRTCRoomUserInfo>>

    /**
     * 埋点
     */
    @Headers("Domain:API")
    @GET("stat/video")
    fun videoBuryPoint(
        @Query("from_uid") from_uid: String,
        @Query("to_uid") to_uid: String,
        @Query("gender") gender: String,
        @Query("type") type: String,
        @Query("yysign") yySign: String,
        @Query("data") data: String
    ): Single<HttpResult<Any>>
}
