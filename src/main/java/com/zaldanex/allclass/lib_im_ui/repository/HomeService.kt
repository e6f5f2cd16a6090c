/*
 * Declares a Retrofit service of HTTP GET endpoints for profiles, follows, albums, moments,
 * greetings, matching, sign-in rewards, gifts, recharge, withdrawal, blacklist and settings.
 * Retrofit turns each abstract method into one GET request. The method's arguments become URL
 * query parameters in declaration order. Each request carries the Domain:API header, and the reply
 * arrives as an RxJava Single that emits one parsed HttpResult or an error. The interface holds no
 * state, so each call stands alone. For example, payGift and payGiftCost need an orderno value
 * from the caller, and fetchGiftOrderNumber is the method here whose payload is an OrderEntity.
 */
package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.beans.TargetUserEntity
import com.zaldanex.allclass.lib_common.beans.TargetUserFollowStatus
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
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
import com.zaldanex.allclass.lib_im_ui.bean.NewPeopleGiftEntity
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

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.Url

interface HomeService {

    /**
     * 我的页面信息
     */
    @GET("user/v2UserDetail")
    @Headers("Domain:API")
    fun fetchTargetUserData(@Query("counterparty_id") mTargetUserId: String, @Query("yysign") yySign: String): Single<HttpResult<TargetUserEntity>>

    /**
     * 关注是否成功
     */
    @GET("user/follow")
    @Headers("Domain:API")
    fun changeUserFollowStatus(@Query("aid") targetUserId: String, @Query("status") followStatus: Int, @Query("yysign") yySign: String): Single<HttpResult<Any>>

    /**
     * 我的访问量
     */
    @GET("user/visitorlist")
    @Headers("Domain:API")
    fun fetchWhoSeeData(
        @Query("uid") uid: String,
        @Query("vip") vip: String,
        @Query("yysign") yySign: String,
        @Query("page") page: Int
    ): Single<HttpResult<List<WhoSeeEntity>>>

    /**
     * 用户关注状态查询
     */
    @GET("user/followstatus")
    @Headers("Domain:API")
    fun fetchTargetUserFollowStatus(@Query("aid") mTargetUserId: String, @Query("yysign") yySign: String): Single<HttpResult<TargetUserFollowStatus>>

    /**
     * 首页搭讪女生
     */
    @GET("onlinenotification/v2StrikeUpAll")
    @Headers("Domain:API")
    fun sendAccostMessage(@Query("uid") aid: String, @Query("aid") toUserId: String, @Query("m_ids") contentId: String, @Query("yysign") yySign: String): Single<HttpResult<Any>>

    /**
     * 搭讪
     */
    @GET("message/accost")
    @Headers("Domain:API")
    fun accostToOther(@Query("aid") targetUserId: String, @Query("uid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<Any>>

    /**
     * 意向金提现规则获取
     */
    @GET("invite/getV2CashParm")
    @Headers("Domain:API")
    fun fetchCashRule(@Query("cash_type") cashType: String, @Query("uid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<CashParmEntity>>

    /**
     * 意向金提现金额提交
     */
    @GET("invite/v2Cash")
    @Headers("Domain:API")
    fun withDrawSubmit(
        @Query("uid") uid: String,
        @Query("gold") remainDiamondNum: String,
        @Query("id_card") bankCardAccount: String,
        @Query("card_no") aliPayAccount: String,
        @Query("cash_type") cashType: String,
        @Query("yysign") yySign: String,
        @Query("real_name") realName: String,
        @Query("bank_name") bankName: String
    ): Single<HttpResult<Any>>

    /**
     * 保存提现账户
     */
    @GET("invite/addCard")
    @Headers("Domain:API")
    fun saveAccount(
        @Query("cash_type") accountType: String,
        @Query("card_no") account: String,
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<Any>>

    /**
     * 用户信息编辑提交
     */
    @GET("user/editinfo")
    @Headers("Domain:API")
    fun saveEditUserInfo(
        @Query("avatar") mHeadPic: String,
        @Query("birthday") birthday: String,
        @Query("nickname") nickname: String,
        @Query("prov") province: String,
        @Query("city") city: String,
        @Query("area") area: String,
        @Query("signature") signature: String,
        @Query("uid") uid: String,
        @Query("sex") gender: Int,
        @Query("yysign") yySign: String
    ): Single<HttpResult<Any>>

    /**
     * 注销账户
     */
    @GET("userinfo/logout")
    @Headers("Domain:API")
    fun writeOffAccount(@Query("uid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<Any>>

    /**
     * 用户信息编辑提交
     */
    @GET("user/v2EditInfo")
    @Headers("Domain:API")
    fun updateEditInfo(@Query("uid") uid: String, @Query("tid") tid: String, @Query("param_key") key: String, @Query("param_value") value: String, @Query("yysign") yySign: String, @Query("v_second") voiceTime: String): Single<HttpResult<EditUserUpdateEntity>>

    /**
     *  用户红包信息
     */
    @GET("activity/redenvelopecheck")
    @Headers("Domain:API")
    fun redPacketData(@Query("uid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<RedEnvelopEntity>>

    /**
     * 用户领取红包
     */
    @GET("activity/redenvelope")
    @Headers("Domain:API")
    fun notityRedPacketData(@Query("uid") uid: String, @Query("user_jwt") userJwt: String, @Query("yysign") yySign: String): Single<HttpResult<RedEnvelopNotityEntity>>

    /**
     * 领取资料完善奖励
     */
    @GET("activity/receiveInfoReward")
    @Headers("Domain:API")
    fun receiveInfoAward(
        @Query("tid") tid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<RedEnvelopNotityEntity>>

    /**
     * 相册视频列表
     */
    @GET("anchor/video")
    @Headers("Domain:API")
    fun fetchAlbumData(@Query("aid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<AlbumVideoEntity>>


    /**
     * 微动态图片上传
     */
    @GET("anchor/upload")
    @Headers("Domain:API")
    fun uploadPhoto(@Query("photos") photo: String, @Query("is_vip") vip: String, @Query("aid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<EditUserUpdateEntity>>


    /**
     * 微动态视频上传
     */
    @GET("anchor/upload")
    @Headers("Domain:API")
    fun uploadVideo(@Query("videos") photo: String, @Query("is_vip") vip: String, @Query("aid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<EditUserUpdateEntity>>

    /**
     * 修改图片是否收费
     */
    @GET("anchor/editUpload")
    @Headers("Domain:API")
    fun setPhotoVipStatus(@Query("photoId") photoId: String, @Query("is_vip") vip: Int, @Query("yysign") yySign: String): Single<HttpResult<Any>>

    /**
     *  设置相册背景
     */
    @GET("anchor/setimage")
    @Headers("Domain:API")
    fun albumSetPhotoBg(@Query("image") photoId: String, @Query("aid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<Any>>

    /**
     * 删除相册视频或图片
     */
    @GET("anchor/delVideoOrImg")
    @Headers("Domain:API")
    fun deleteAlbumPhoto(@Query("type") type: String, @Query("deleteId") photoId: String, @Query("aid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<Any>>

    /**
     * 获取资料信息完善状态
     */
    @GET("anchor/checkrealman")
    @Headers("Domain:API")
    fun fetchInfoStatus(
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<HomeInfoStatusEntity>>

    /**
     * 获取标签
     */
    @GET("anchor/gettags")
    @Headers("Domain:API")
    fun fetchLabelData(@Query("yysign") yySign: String): Single<HttpResult<List<LabelEntity>>>

    /**
     * 提交标签
     */
    @GET("anchor/choicetags")
    @Headers("Domain:API")
    fun submitSelectLabel(
        @Query("aid") uid: String,
        @Query("tid") selectList: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<Any>>

    /**
     * 语音签名配置获取
     */
    @GET("user/audioConfig")
    @Headers("Domain:API")
    fun requestVoiceConfig(
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<VoiceSignatureParamEntity>>

    /**
     * 删除语音文件
     */
    @GET("user/delAudioSignature")
    @Headers("Domain:API")
    fun delVoiceSignature(
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<VoiceSignatureParamEntity>>

    /**
     * 微动态列表接口
     */
    @GET
    @Headers("Domain:API")
    fun fetchMomentData(@Url url: String, @Query("page") pageIndex: Int, @Query("yysign") yySign: String): Single<HttpResult<List<MixMomentEntity>>>

    /**
     * 我的动态列表
     */
    @GET("content/get2")
    @Headers("Domain:API")
    fun myDynamicList(
        @Query("page") page: Int,
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<List<MixMomentEntity>>>

    /**
     * 微动态 视频列表
     */
    @GET("user/v2Newvideo")
    @Headers("Domain:API")
    fun fetchMomentVideoList(
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<List<VideoPageListEntity>>>

    /**
     * 解锁隐私
     */
    @GET("charge/means")
    @Headers("Domain:API")
    fun unlockPrivacy(@Query("uid") uid: String, @Query("ts") ts: String, @Query("token") token: String, @Query("yysign") yySign: String): Single<HttpResult<HttpResult<Any>>>

    /**
     * 发说说请求
     */
    @GET("content/send2")
    @Headers("Domain:API")
    fun publishDynamic(
        @Query("uid") uid: String,
        @Query("sex") gender: Int,
        @Query("yysign") yySign: String,
        @Query("content") content: String,
        @Query("url") photoStr: String?
    ): Single<HttpResult<Any>>

    /**
     *屏蔽骚扰信息或者私聊请求
     */
    @GET("userinfo/preventstatus")
    @Headers("Domain:API")
    fun fetchPreventHarass(@Query("uid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<PreventHarassEntity>>

    /**
     * 屏蔽骚扰详情页状态修改
     */
    @GET("userinfo/prevent")
    @Headers("Domain:API")
    fun setPreventHarassStatus(@Query("status") status: String, @Query("uid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<Any>>

    /**
     * 屏蔽腾讯消息状态修改
     */
    @GET("userinfo/msgPrevent")
    @Headers("Domain:API")
    fun setTXPreventHarassStatus(@Query("status") status: String, @Query("uid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<Any>>


    /**
     * 轮播广告
     */
    @GET
    @Headers("Domain:API")
    fun fetchBannerData(
        @Url url: String,
        @Query("type") type: Int,
        @Query("p_position") position: Int,
        @Query("yysign") yySign: String
    ): Single<HttpResult<HomeBannerTagEntity>>

    /**
     * 获取签到日期
     */
    @GET("sign/show")
    @Headers("Domain:API")
    fun fetchDaySignDate(@Query("uid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<DaySignEntity>>

    /**
     * 应用升级弹框信息
     */
    @GET("main/get")
    @Headers("Domain:API")
    fun fetchAppUpgradeDialogInfo(@Query("yysign") yySign: String): Single<HttpResult<AppUpgradeEntity>>

    /**
     * 签到
     */
    @GET("sign/signin")
    @Headers("Domain:API")
    fun goSignIn(@Query("uid") uid: String, @Query("p_id") prizeId: Int, @Query("p_day") signDay: Int, @Query("yysign") yySign: String): Single<HttpResult<Any>>


    /**
     * 获取金币收益统计
     */
    @GET("anchor/v2Profit")
    @Headers("Domain:API")
    fun fetchEarningsList(@Query("aid") uid: String, @Query("month") mMonth: String, @Query("page") page: Int, @Query("yysign") yySign: String): Single<HttpResult<DailyEarningsEntity>>

    /**
     * 校验易盾 token
     */
    @GET("api/watchman")
    @Headers("Domain:API")
    fun checkWatchToken(
        @Query("yysign") yySign: String,
        @Query("user_jwt") userJwt: String,
        @Query("watchman_token") neteaseToken: String
    ): Single<HttpResult<Any>>

    /**
     * 设置距离推送状态
     */
    @GET("userinfo/updatePositionSwitch")
    @Headers("Domain:API")
    fun setLocationUpdate(@Query("position_switch") status: String, @Query("uid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<Any>>

    /**
     * 取消排队
     */
    @GET("v2/matching/closed")
    @Headers("Domain:API")
    fun cancelWaitCallMatch(@Query("yysign") yySign: String): Single<HttpResult<Any>>

    /**
     * 打招呼券状态
     */
    @GET("greet/couponStat")
    @Headers("Domain:API")
    fun greetCouponStatus(@Query("tips") tips: Int, @Query("position") position: Int, @Query("uid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<Any>>

    /**
     * 金币签到
     */
    @GET("activity/signgold")
    @Headers("Domain:API")
    fun getGoldAward(@Query("uid") uid: String, @Query("yysign") yySign: String, @Query("user_jwt") userJwt: String): Single<HttpResult<Any>>

    /**
     * 金币签到信息获取
     */
    @GET("activity/signgoldcheck")
    @Headers("Domain:API")
    fun fetchGoldBoxData(
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<GoldBoxEntity>>

    /**
     * 轮播广告
     */
    @GET("activity/activecheck")
    @Headers("Domain:API")
    fun fetchActivityData(
        @Query("gender") gender: Int,
        @Query("pfid") pfid: String,
        @Query("user_jwt") jwt: String,
        @Query("yysign") activitySign: String
    ): Single<HttpResult<ActivityBannerListEntity>>

    /**
     * 轮播广告
     */
    @GET("activity/activecenter")
    @Headers("Domain:API")
    fun fetchActivityListData(
        @Query("gender") gender: Int,
        @Query("pfid") pfid: String,
        @Query("user_jwt") jwt: String,
        @Query("yysign") activitySign: String
    ): Single<HttpResult<ActivityBannerListEntity>>

    /**
     * 心跳上报
     */
    @GET("v2/api/heartbeat")
    @Headers("Domain:API")
    fun heartBeat(
        @Query("uid") uid: String,
        @Query("user_jwt") jwt: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<Any>>

    /**
     * 心动匹配初始化
     */
    @GET("v2/matching/index")
    @Headers("Domain:API")
    fun heartbeatInit(
        @Query("pfid") pfid: String,
        @Query("uid") uid: String,
        @Query("yysign") yySign: String,
        @Query("user_jwt") jwt: String
    ): Single<HttpResult<HeartbeatInitEntity>>

    /**
     * 心动匹配开始匹配
     */
    @GET("v2/matching/run")
    @Headers("Domain:API")
    fun heartbeatStartMatching(
        @Query("pfid") pfid: String,
        @Query("uid") uid: String,
        @Query("yysign") yySign: String,
        @Query("user_jwt") jwt: String
    ): Single<HttpResult<HeartbeatMatchingEntity>>

    /**
     * 心动匹配记录
     */
    @GET("v2/matching/log")
    @Headers("Domain:API")
    fun heartbeatRecordList(
        @Query("pfid") pfid: String,
        @Query("uid") uid: String,
        @Query("yysign") yySign: String,
        @Query("user_jwt") userJwt: String
    ): Single<HttpResult<HeartbeatRecordEntity>>

    /**
     * 应用前后台状态上报
     */
    @GET("active/foreground")
    @Headers("Domain:API")
    fun sendAppStatus(
        @Query("foreground") appStatus: String,
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<Any>>

    /**
     * 精准匹配入口信息获取
     */
    @GET("v2/matching/index")
    @Headers("Domain:API")
    fun fetchWaitCallSummary(
        @Query("yysign") yySign: String
    ): Single<HttpResult<WaitCallSummaryEntity>>

    /**
     * 开始等待接听
     */
    @GET("v2/matching/start")
    @Headers("Domain:API")
    fun startWaitCallMatch(
        @Query("yysign") yySign: String
    ): Single<HttpResult<WaitcallStartMatchResult>>

    /**
     * 搭讪
     */
    @GET
    @Headers("Domain:API")
    fun fetchAccostData(
        @Url url: String,
        @Query("aid") aid: String,
        @Query("type") type: Int,
        @Query("yysign") yySign: String
    ): Single<HttpResult<List<AccostEntity>>>

    /**
     * 语音卡片列表
     */
    @GET("user/audioList")
    @Headers("Domain:API")
    fun GetCardListData(
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<ListningCardEntity>>

    /**
     * 微动态
     */
    @GET
    @Headers("Domain:API")
    fun fetchMixData(
        @Url url: String,
        @Query("page") pageIndex: Int,
        @Query("tag") paramTid: String,
        @Query("yysign") yySign: String,
        @Query("uid") userId: String
    ): Single<HttpResult<List<MixUserEntity>>>

    /**
     * 推荐列表接口
     */
    @GET
    @Headers("Domain:API")
    fun fetchAttentionFansData(
        @Url url: String,
        @Query("page") pageIndex: Int,
        @Query("yysign") yySign: String
    ): Single<HttpResult<List<MixUserEntity>>>

    /**
     * 我的好友接口
     */
    @GET
    @Headers("Domain:API")
    fun fetchAnchorCloseFriendData(
        @Url url: String,
        @Query("aid") uid: String,
        @Query("page") pageIndex: Int,
        @Query("yysign") yySign: String
    ): Single<HttpResult<List<MixUserEntity>>>


    /**
     * 亲密列表
     */
    @GET
    @Headers("Domain:API")
    fun fetchCloseFriendData(
        @Url url: String,
        @Query("uid") uid: String,
        @Query("page") pageIndex: Int,
        @Query("yysign") yySign: String
    ): Single<HttpResult<List<MixUserEntity>>>

    /**
     * 电话排行榜接口
     */
    @GET
    @Headers("Domain:API")
    fun fetchRankData(
        @Url url: String,
        @Query("page") pageIndex: Int,
        @Query("tag") paramTid: String,
        @Query("yysign") yySign: String,
        @Query("uid") userId: String
    ): Single<HttpResult<MixRankData>>

    /**
     * 用户动态删除
     */
    @GET("content/del")
    @Headers("Domain:API")
    fun deleteDynamicItem(@Query("cid") itemId: String, @Query("yysign") yySign: String): Single<HttpResult<Any>>

    /**
     * 充值支付方式
     */
    @GET("v2/pay/method")
    @Headers("Domain:API")
    fun fetchRechargePayType(
        @Query("uid") uid: String, @Query("ts") ts: String, @Query("token") token: String,
        @Query("yysign") yySign: String, @Query("pfid") pfid: String, @Query("type") payType: String
    ): Single<HttpResult<RechargePayEntity>>

    /**
     * 签约状态查询
     */
    @GET("invite/getSignStatus")
    @Headers("Domain:API")
    fun getSignStatus(
        @Query("uid") uid: String,
        @Query("id_card") bankCardAccount: String,
        @Query("yysign") yySign: String,
        @Query("username") username: String
    ): Single<HttpResult<SignStatusEntity>>

    /**
     * 提现签约
     */
    @GET("invite/sign")
    @Headers("Domain:API")
    fun getDrawSign(
        @Query("uid") uid: String,
        @Query("id_card") bankCardAccount: String,
        @Query("mobile") mobile: String,
        @Query("yysign") yySign: String,
        @Query("username") username: String
    ): Single<HttpResult<DrawsignEntity>>

    /**
     * 搜索
     */
    @GET("user/v2Search")
    @Headers("Domain:API")
    fun getSearchList(
        @Query("search_key") searchKey: String, @Query("uid") uid: String,
        @Query("sex") sex: Int, @Query("yysign") yySign: String
    ): Single<HttpResult<List<MixUserEntity>>>

    /**
     * 动态点赞
     */
    @GET("content/like")
    @Headers("Domain:API")
    fun dynamicLike(
        @Query("cid") cid: Int, @Query("type") type: Int, @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<Any>>

    /**
     * 弹窗公告
     */
    @GET("main/popup")
    @Headers("Domain:API")
    fun fetchNoticeData(
        @Query("pfid") pfid: String, @Query("poptime") poptime: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<NoticeEntity>>

    /**
     * 礼物打赏
     */
    @GET("charge/gift")
    @Headers("Domain:API")
    fun payGift(
        @Query("orderno") orderNo: String,
        @Query("num") numChooseGift: Int,
        @Query("aid") targetUserId: String,
        @Query("chat") orderTypeGift: Int,
        @Query("gift_id") giftId: Long,
        @Query("uid") uid: String,
        @Query("ts") ts: String,
        @Query("token") token: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<Any>>


    /**
     * 获取打赏费用
     */
    @GET("charge/giftCost")
    @Headers("Domain:API")
    fun payGiftCost(
        @Query("orderno") orderNo: String,
        @Query("num") numChooseGift: Int,
        @Query("aid") targetUserId: String,
        @Query("chat") orderTypeGift: Int,
        @Query("gift_id") giftId: Long,
        @Query("uid") uid: String,
        @Query("ts") ts: String,
        @Query("token") token: String,
        @Query("type") type: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<Any>>

    /**
     * 获取打赏订单
     */
    @GET("charge/chattime")
    @Headers("Domain:API")
    fun fetchGiftOrderNumber(
        @Query("aid") targetUserId: String,
        @Query("chat") chatType: Int,
        @Query("uid") uid: String,
        @Query("ts") ts: String,
        @Query("token") token: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<OrderEntity>>


    /**
     * 获取礼物列表
     */
    @GET("user/giftlist")
    @Headers("Domain:API")
    fun fetchGiftList(@Query("yysign") yySign: String): Single<HttpResult<GiftEntity>>

    /**
     * 充值支付
     */
    @GET("v2/pay/order")
    @Headers("Domain:API")
    fun payOrder(
        @Query("uid") uid: String,
        @Query("ts") ts: String,
        @Query("token") token: String,
        @Query("pid") selectItemPid: Int,
        @Query("pay_type") selectPayType: Int,
        @Query("yysign") yySign: String,
        @Query("pfid") pfid: String,
        @Query("oaid") oaid: String
    ): Single<HttpResult<PayOrderParamsEntity>>

    /**
     * 获取验证码
     */
    @GET("mobile/getvericode")
    @Headers("Domain:API")
    fun fetchVerifyCodeData(
        @Query("mobile") phoneNum: String,
        @Query("type") type: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<HttpResult<Any>>>


    /**
     * 钻石账单
     */
    @GET("user/goldRecord")
    @Headers("Domain:API")
    fun fetchDiamondBillData(
        @Query("page") page: Int,
        @Query("psize") pageSize: Int,
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<DiamondBillEntity>>

    /**
     * 金币账单
     */
    @GET("user/coinRecord")
    @Headers("Domain:API")
    fun fetchGoldBillData(
        @Query("page") page: Int,
        @Query("psize") pageSize: Int,
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<DiamondBillEntity>>

    /**
     * 设置页面查询状态
     */
    @GET("userinfo/usersetup")
    @Headers("Domain:API")
    fun fetchSettingStatus(
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<SettingStatusEntity>>

    /**
     * 邀请提现详情
     */
    @GET("invite/cashLog")
    @Headers("Domain:API")
    fun withDrawDetailList(
        @Query("aid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<List<WithDrawDetailEntity>>>

    /**
     * 隐藏用户等级
     */
    @GET("anchor/setLevel")
    @Headers("Domain:API")
    fun setUserClassHide(
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<Any>>

    /**
     * 系统消息
     */
    @GET("message/v2USystemMsg")
    @Headers("Domain:API")
    fun fetchSysNoticeData(
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<SysNoticeEntity>>

    /**
     * 修改头像
     */
    @GET("userinfo/editAvatar")
    @Headers("Domain:API")
    fun uploadHeadPhoto(
        @Query("uid") uid: String,
        @Query("avatar") avatar: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<Any>>

    /**
     * 修改禁止陌生人
     */
    @GET("userinfo/mystery")
    @Headers("Domain:API")
    fun setPreventMysteryStatus(@Query("status") status: String, @Query("uid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<Any>>

    /**
     * 修改备注接口
     */
    @GET("userinfo/addRemark")
    @Headers("Domain:API")
    fun setRemarkRequest(
        @Query("uid") uid: String,
        @Query("other_uid") otherId: String,
        @Query("yysign") yySign: String,
        @Query("remark_name") content: String
    ): Single<HttpResult<Any>>

    /**
     * 拉黑
     */
    @GET("user/addBlack")
    @Headers("Domain:API")
    fun setBlackRequest(@Query("uid") uid: String, @Query("aid") userAid: String, @Query("yysign") yySign: String): Single<HttpResult<Any>>

    /**
     * 取消拉黑
     */
    @GET("user/delBlack")
    @Headers("Domain:API")
    fun RemoveBlackRequest(@Query("uid") uid: String, @Query("aid") userAid: String, @Query("yysign") yySign: String): Single<HttpResult<Any>>

    /**
     * 举报用户
     */
    @GET("user/report")
    @Headers("Domain:API")
    fun reportUserRequest(
        @Query("uid") uid: String,
        @Query("report") report: String,
        @Query("aid") aid: String,
        @Query("reason") reason: String,
        @Query("yysign") yySign: String,
        @Query("content") content: String
    ): Single<HttpResult<Any>>

    /**
     * 黑名单列表
     */
    @GET("user/blacklist")
    @Headers("Domain:API")
    fun fetchBlackListData(@Query("uid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<List<BlackListsEntity>>>

    /**
     * 消息列表
     */
    @GET("message/v2NewMessage")
    @Headers("Domain:API")
    fun fetchSysMsg(@Query("uid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<IMSysMsgInfoEntity>>

    /**
     * 系统消息已读状态
     */
    @GET("message/isread")
    @Headers("Domain:API")
    fun changeSysNoticeReadStatus(@Query("uid") uid: String, @Query("is_read") read: String, @Query("yysign") yySign: String): Single<HttpResult<Any>>

    /**
     * 设置连续视频
     */
    @GET("userinfo/setContinueVideo")
    @Headers("Domain:API")
    fun setContinueVideo(@Query("uid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<Any>>


    /**
     * 请求图片banner信息
     */
    @GET("layer/pof")
    @Headers("Domain:API")
    fun fetchPictureNotice(@Query("uid") userId: String, @Query("yysign") yySign: String, @Query("user_jwt") jwt: String): Single<HttpResult<IMImageNotice>>

    /**
     * 新礼物领取信息
     */
    @GET("activity/getNewgift")
    @Headers("Domain:API")
    fun requestNewGiftData(@Query("uid") userId: String, @Query("yysign") yySign: String): Single<HttpResult<NewGiftEntity>>

    /**
     * 保存认证
     */
    @GET("anchor/realman")
    @Headers("Domain:API")
    fun saveImmortalAuthData(
        @Query("avatar") mHeadPic: String,
        @Query("video") uploadVideoUrl: String,
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<EditUserUpdateEntity>>

    /**
     * 获取保存认证数据
     */
    @GET("anchor/getrealman")
    @Headers("Domain:API")
    fun fetchImmortalData(
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<ImmortalAuthEntity>>

    /**
     * 获取保存认证状态
     */
    @GET("anchor/checkrealman")
    @Headers("Domain:API")
    fun fetchImmortalStatus(
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<ImmortalAuthStatusEntity>>

    /**
     * 缘分卡片滑动
     */
    @GET("userinfo/fate")
    @Headers("Domain:API")
    fun slideLuckCard(@Query("uid") uid: String, @Query("aid") aid: String, @Query("type") type: Int, @Query("yysign") yySign: String): Single<HttpResult<HttpResult<Any>>>

    /**
     * 兑换参数获取
     */
    @GET("charge/getExchangeParm")
    @Headers("Domain:API")
    fun fetchProfitData(
        @Query("uid") uid: String,
        @Query("item") item: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<IngotProfitEntity>>

    /**
     * 兑换支付订单
     */
    @GET("charge/exchange")
    @Headers("Domain:API")
    fun exchangeDiamond(
        @Query("num") diamondNum: String,
        @Query("uid") uid: String,
        @Query("item") item: String,
        @Query("ts") ts: String,
        @Query("token") token: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<Any>>

    /**
     * 触发式推荐接口 信息获取
     */
    @GET("greet/recommend")
    @Headers("Domain:API")
    fun recommandGreetInfo(
        @Query("times") type: Int, @Query("yysign") apiSign: String
    ): Single<HttpResult<RecommandGreetInfo>>

    /**
     * 获取问候语
     */
    @GET("message/getgreet")
    @Headers("Domain:API")
    fun fetchGreetData(
        @Query("aid") uid: String,
        @Query("type") type: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<List<ConfigGreetEntity>>>

    /**
     * 新人礼包信息
     */
    @GET("userinfo/guide")
    @Headers("Domain:API")
    fun fetchNewPeopleGiftData(
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<NewPeopleGiftEntity>>

    /**
     * 小红帽刷新接口
     */
    @GET("greet/list")
    @Headers("Domain:API")
    fun fetchGreetUserList(@Query("yysign") yySign: String): Single<HttpResult<GreetEntity>>


    /**
     * 问候语发布接口
     */
    @GET("message/greet")
    @Headers("Domain:API")
    fun uploadGreetData(
        @Query("aid") uid: String,
        @Query("type") type: String,
        @Query("second") second: String,
        @Query("yysign") yySign: String,
        @Query("content") content: String
    ): Single<HttpResult<Any>>

    /**
     * Deletes a greeting identified only by id plus yysign. Unlike fetchGreetData and
     * uploadGreetData, it sends no aid, so nothing but the id names which greeting is removed. The
     * payload is typed Any, so callers get no bean back and can only act on the HttpResult
     * wrapper. A non-2xx reply or a network failure reaches them as an error on the Single rather
     * than as an emitted value.
     */
    @GET("message/delgreet")
    @Headers("Domain:API")
    fun deleteGreetData(
        @Query("id") id: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<Any>>

    /**
     * Reads the fate list for uid into a single TodayLuckEntity. It sits under the same userinfo/
     * prefix as slideLuckCard, which calls userinfo/fate with an aid and an Int type for one card.
     * Only uid and yysign are sent, so this call has no page or limit, unlike
     * fetchLuckRecommendList, which pages through its results.
     */
    @GET("userinfo/fateList")
    @Headers("Domain:API")
    fun fetchLuckListlData(
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<TodayLuckEntity>>

    /**
     * Pages through online-notification entries for aid. page is an Int and limit is a String, but
     * both end up as text in the query, so the string "20" and an Int 20 would produce the same
     * URL. Parameters are appended in declaration order. With aid "7", page 2 and limit "20", the
     * request is onlinenotification/getOnlineNotificationList?aid=7&yysign=…&page=2&limit=20. The
     * reply is parsed as a list of LuckRecommendEntity.
     */
    @GET("onlinenotification/getOnlineNotificationList")
    @Headers("Domain:API")
    fun fetchLuckRecommendList(
        @Query("aid") aid: String,
        @Query("yysign") yySign: String,
        @Query("page") page: Int,
        @Query("limit") limit: String
    ): Single<HttpResult<List<LuckRecommendEntity>>>


    /**
     * Loads the video call history for aid into a list of CallRecordsEntity, one page per call.
     * sex is sent as an Int, as in getSearchList. page comes after yysign in the query because
     * Retrofit keeps declaration order. With aid "7", sex 1 and page 3, the request is
     * onlinenotification/getVideoHistory?aid=7&sex=1&yysign=…&page=3. Unlike
     * fetchLuckRecommendList, it sends no limit, so the client sets no page size.
     */
    @GET("onlinenotification/getVideoHistory")
    @Headers("Domain:API")
    fun fetchCallRecordsData(
        @Query("aid") aid: String,
        @Query("sex") sex: Int,
        @Query("yysign") yySign: String,
        @Query("page") page: Int
    ): Single<HttpResult<List<CallRecordsEntity>>>


    /**
     * 编辑用户任务
     */
    @GET("user/getTaskInfo")
    @Headers("Domain:API")
    fun fetchTaskInfo(
        @Query("uid") uid: String, @Query("yysign") yySign: String
    ): Single<HttpResult<List<EditUserTaskInfoEntity>>>

    @GET
    @Headers("Domain:API")
    fun fetchUserpagePhotoData(
        @Url url: String, @Query("counterparty_id") targetUserid: String?, @Query("yysign") yySign: String
    ): Single<HttpResult<List<UserpagePhotoEntity>>>

    @GET
    @Headers("Domain:API")
    fun fetchUserpageDynamicData(
        @Url url: String,
        @Query("aid") targetUserId: String?,
        @Query("yysign") yySign: String
    ): Single<HttpResult<List<MixMomentEntity>>>


    @GET
    @Headers("Domain:API")
    fun fetchUserpageVideoData(
        @Url url: String, @Query("counterparty_id") targetUserId: String?, @Query("yysign") yySign: String
    ): Single<HttpResult<List<UserpagePhotoEntity>>>



    /**
     * Requests video-greeting data for targetUserId under greet/, sending greet_num as an Int.
     * With aid "7" and greetNum 3, the query reads aid=7&greet_num=3&yysign=…. The result is a
     * single VideoGreetEntity rather than a list, unlike fetchGreetData's List<ConfigGreetEntity>.
     */
    @GET("greet/v2Greet")
    @Headers("Domain:API")
    fun fetchVideoGreetUser(
        @Query("aid") targetUserId: String, @Query("greet_num") greetNum: Int, @Query("yysign") yySign: String
    ): Single<HttpResult<VideoGreetEntity>>

    @GET("greet/userGreet")
    @Headers("Domain:API")
    fun startGreet(@Query("aids") toJsonString: String, @Query("uid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<Any>>

    /**
     * 提交反馈
     */
    @GET("pay/feedback")
    @Headers("Domain:API")
    fun submitFeedBackData(
        @Query("uid") uid: String,
        @Query("image") pictureUrl: String,
        @Query("ts") timeStamp: String,
        @Query("token") token: String,
        @Query("yysign") yySign: String,
        @Query("content") content: String
    ): Single<HttpResult<Any>>


    /**
     * 授权提现
     */
    @GET("invite/auth")
    @Headers("Domain:API")
    fun authWithDraw(
        @Query("aid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<Any>>


    /**
     * 绑定手机号码
     */
    @GET("mobile/bind")
    @Headers("Domain:API")
    fun requestBindingPhone(
        @Query("mobile") phone: String,
        @Query("code") code: String,
        @Query("uid") uid: String,
        @Query("yysign") yySign: String
    ): Single<HttpResult<EditUserUpdateEntity>>

}
