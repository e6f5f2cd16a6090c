/*
 * Connects the user-center screens to AccountRepository and HomeRepository. Each public method
 * subscribes to one repository call. A successful result goes to a dedicated MutableLiveData field
 * through postValue, and a failure is shown as a toast built by getError. Every subscription is
 * added to the compositeDisposable inherited from BaseViewModel. A few methods do more: the
 * greeting calls choose a field by type, slideLuckCard and accostToOther open dialogs and route to
 * other screens, and fetchDiamondBillData reports failures through errorResult. The public
 * LiveData fields are the only state the class keeps between calls.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.TargetUserEntity
import com.zaldanex.allclass.lib_common.beans.TargetUserFollowStatus
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils.getError
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils.getErrorCode
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerListEntity
import com.zaldanex.allclass.lib_im_ui.bean.AlbumVideoEntity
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
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.IngotProfitEntity
import com.zaldanex.allclass.lib_im_ui.bean.LabelEntity
import com.zaldanex.allclass.lib_im_ui.bean.ListningCardEntity
import com.zaldanex.allclass.lib_im_ui.bean.LuckRecommendEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.PayOrderParamsEntity
import com.zaldanex.allclass.lib_im_ui.bean.PreventHarassEntity
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopNotityEntity
import com.zaldanex.allclass.lib_im_ui.bean.SettingStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.SysNoticeEntity
import com.zaldanex.allclass.lib_im_ui.bean.TodayLuckEntity
import com.zaldanex.allclass.lib_im_ui.bean.UserHomePageEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoPageListEntity
import com.zaldanex.allclass.lib_im_ui.bean.VoiceSignatureParamEntity
import com.zaldanex.allclass.lib_im_ui.bean.WhoSeeEntity
import com.zaldanex.allclass.lib_im_ui.bean.WithDrawDetailEntity
import com.zaldanex.allclass.lib_im_ui.dialog.ActionAlertDialog
import com.zaldanex.allclass.lib_im_ui.repository.AccountRepository
import com.zaldanex.allclass.lib_im_ui.repository.HomeRepository

/**
 * Observers read results only from these public MutableLiveData fields. When several posts arrive
 * before the main thread dispatches them, postValue delivers only the latest value, so an observer
 * can miss an intermediate result.
 */
class UserCenterViewModel : BaseViewModel() {

    /**
     * This factory ignores modelClass and always builds a new UserCenterViewModel, then casts it
     * to T. Whatever class is requested, the instance returned is this view model.
     */
    class ViewModeFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return UserCenterViewModel() as T
        }
    }

    /**
     * Only getMyCenterInfo fills this field, and it is the one method here that calls
     * AccountRepository; every other request goes through HomeRepository.
     */
    val centerInfoEvent = MutableLiveData<UserHomePageEntity>()

    /**
     * 获取目标用户信息
     */
    val targetUserResult = MutableLiveData<TargetUserEntity>()

    /**
     * 目标用户关注状态
     */
    val targetUserFollowStatusResult = MutableLiveData<TargetUserFollowStatus>()

    /**
     * 改变关注状态
     */
    val changeFollowStatusResult = MutableLiveData<Any>()

    /**
     * 保存用户信息
     */
    val saveUserInfoResult = MutableLiveData<Any>()

    /**
     * 金币提现明细
     */
    val dailyEarningsResult = MutableLiveData<DailyEarningsEntity>()

    /**
     * 提现授权
     */
    val authWithDrawResult = MutableLiveData<Any>()

    /**
     * 提现规则信息
     */
    val cashParamResult = MutableLiveData<CashParmEntity>()

    /**
     * 提现
     */
    val withDrawResult = MutableLiveData<Any>()

    /**
     * 提现明细
     */
    val withDrawDetailListResult = MutableLiveData<List<WithDrawDetailEntity>>()

    /**
     * 我的动态
     */
    val myDynamicListResult = MutableLiveData<List<MixMomentEntity>>()

    /**
     * 发布动态
     */
    val publishDynamicResult = MutableLiveData<Any>()

    /**
     * 相册
     */
    val albumResult = MutableLiveData<AlbumVideoEntity>()

    /**
     * 上传照片或视频成功
     */
    val albumCommonResult = MutableLiveData<EditUserUpdateEntity>()

    /**
     * 个人标签
     */
    val labelResult = MutableLiveData<List<LabelEntity>>()

    /**
     * 个人标签提交成功
     */
    val submitLabelResult = MutableLiveData<Any>()

    /**
     * 每日签到结果
     */
    val daySignResult = MutableLiveData<DaySignEntity>()

    /**
     * 文本类型波音成功
     */
    val textGreetListResult = MutableLiveData<List<ConfigGreetEntity>>()

    /**
     * 语音类型波音成功
     */
    val voiceGreetListResult = MutableLiveData<List<ConfigGreetEntity>>()

    /**
     * 照片类型波音成功
     */
    val photoGreetListResult = MutableLiveData<List<ConfigGreetEntity>>()

    /**
     * 视频类型波音成功
     */
    val videoGreetListResult = MutableLiveData<List<ConfigGreetEntity>>()

    /**
     * 删除文本类型波音成功
     */
    val deleteTextGreetSuccessResult = MutableLiveData<Any>()

    /**
     * 删除语音类型波音成功
     */
    val deleteVoiceGreetSuccessResult = MutableLiveData<Any>()

    /**
     * 删除图片类型波音成功
     */
    val deletePhotoGreetSuccessResult = MutableLiveData<Any>()

    /**
     * 删除视频类型波音成功
     */
    val deleteVideoGreetSuccessResult = MutableLiveData<Any>()

    /**
     * 上传文本类型波音成功
     */
    val uploadTextGreetSuccessResult = MutableLiveData<Any>()

    /**
     * 上传语音类型波音成功
     */
    val uploadVoiceGreetSuccessResult = MutableLiveData<Any>()

    /**
     * 上传照片类型波音成功
     */
    val uploadPhotoGreetSuccessResult = MutableLiveData<Any>()

    /**
     * 上传视频类型波音成功
     */
    val uploadVideoGreetSuccessResult = MutableLiveData<Any>()

    /**
     * 设置状态数据
     */
    val settingStatusResult = MutableLiveData<SettingStatusEntity>()

    /**
     * 设置班级隐藏
     */
    val setClassHideSuccessResult = MutableLiveData<Any>()

    /**
     * 防骚扰设置结果
     */
    val preventharassResult = MutableLiveData<PreventHarassEntity>()


    /**
     * 麦克设置防骚扰、腾讯通话
     */
    val setPreventHarassSuccessResult = MutableLiveData<Any>()
    /**
     * setTXPreventStatus sets this field, and it is separate from setPreventHarassSuccessResult. A
     * screen that changes both settings therefore observes two fields.
     */
    val setTXPreventHarassSuccessResult = MutableLiveData<Any>()

    /**
     * 获取验证码Code
     */
    val getPhoneCodeSuccessResult = MutableLiveData<HttpResult<Any>>()

    /**
     * 绑定手机号
     */
    val bindingPhoneSuccessResult = MutableLiveData<EditUserUpdateEntity>()

    /**
     * 注销成功
     */
    val writeOffSuccessResult = MutableLiveData<Any>()

    /**
     * 提交反馈
     */
    val feedbackSuccessResult = MutableLiveData<Any>()

    /**
     * 系统通知
     */
    val getSysNoticeResult = MutableLiveData<SysNoticeEntity>()

    /**
     * 改变未读状态
     */
    val changeSysNoticeReadStatusResult = MutableLiveData<Any>()

    /**
     * 获取充值方式
     */
    val getRechargePayTypeResult = MutableLiveData<RechargePayEntity>()


    /**
     * payOrder fills this field for every selectPayType value. The field does not record which pay
     * type was requested, so the observer has to keep that itself.
     */
    val getAliPayOrderResult = MutableLiveData<PayOrderParamsEntity>()

    //搜索结果列表
    val searchDataList = MutableLiveData<List<MixUserEntity>>()

    //视频页数据
    val videoPageList = MutableLiveData<List<VideoPageListEntity>>()

    /**
     * 金币收益
     */
    val ingotProfitResult = MutableLiveData<IngotProfitEntity>()

    /**
     * 兑换金币成功
     */
    val exchangeDiamondSuccess = MutableLiveData<Any>()

    /**
     * 保存我的账户
     */
    val saveAccountResult = MutableLiveData<Any>()

    /**
     * 仙女认证
     */
    val getImmortalAuthResult = MutableLiveData<ImmortalAuthEntity>()
    /**
     * Holds the response of submitImmortalAuthData. getImmortalAuthResult holds the details from
     * fetchImmortalDetail, and getImmortalAuthStatusResult holds the status from
     * fetchImmortalAuthStatus.
     */
    val saveImmortalAuthResult = MutableLiveData<EditUserUpdateEntity>()

    //获取仙女认证状态
    val getImmortalAuthStatusResult = MutableLiveData<ImmortalAuthStatusEntity>()

    /**
     * 获取推荐列表数据
     */
    val luckRecommendListResult = MutableLiveData<List<LuckRecommendEntity>>()

    /**
     * 发送消息成功
     */
    val sendMessageSuccessResult = MutableLiveData<Any>()


    //谁看过我列表
    val whoSeeListResult = MutableLiveData<List<WhoSeeEntity>>()

    //获取通话记录数据
    val callRecordsListResult = MutableLiveData<List<CallRecordsEntity>>()

    /**
     * 解锁隐藏视频
     */
    val unlockPrivacyResult = MutableLiveData<HttpResult<Any>>()

    /**
     * 举报用户结果
     */
    val reportSuccessResult = MutableLiveData<Any>()

    /**
     * 删除动态成功
     */
    val deleteDynamicSuccessResult = MutableLiveData<Any>()

    //无缘钻石账单
    val diamondBillResult = MutableLiveData<DiamondBillEntity>()

    /**
     * 错误消息处理
     */
    val errorResult = MutableLiveData<String>()

    //获取今日牌数据
    val todayLuckListResult = MutableLiveData<TodayLuckEntity>()

    //滑动结果
    val swipeLuckCardResult = MutableLiveData<HttpResult<Any>>()

    //黑名单
    val blackListResult = MutableLiveData<List<BlackListsEntity>>()
    //赚钱任务
    val taskInfoResult = MutableLiveData<List<EditUserTaskInfoEntity>>()
    //领取红包结果集
    val redEnvelopEntityResult = MutableLiveData<RedEnvelopNotityEntity>()

    //更新操作
    //更新编辑个人资料结果
    val updateEditInfoSuccResult = MutableLiveData<EditUserUpdateEntity>()
    /**
     * getVoiceConfig fills this field with the voice upload configuration.
     */
    val voiceSignatureParamSuccResult = MutableLiveData<VoiceSignatureParamEntity>()

    //只更新语音失败
    val updateEditInfoErrorResult = MutableLiveData<Throwable>()

    /**
     * Posted only by deleteVoiceSignature. It is separate from deleteSuccResult, which only
     * deleteAlbumPhoto posts to in this class.
     */
    val delVoiceSignatureSuccResult = MutableLiveData<Any>()

    //删除成功统一回调
    val deleteSuccResult = MutableLiveData<Any>()

    //获取听课卡列表
    val ListningCardListResult = MutableLiveData<ListningCardEntity>()

    /**
     * getSignStatus, getDrawSign and fetchActivityListData post to these three fields
     * respectively. When those calls fail they only show a toast, and the fields keep their old
     * values.
     */
    val signstatsInfoEvent = MutableLiveData<SignStatusEntity>()
    val DrawSignInfoEvent = MutableLiveData<DrawsignEntity>()
    val activityBannerListEvent = MutableLiveData<ActivityBannerListEntity>()

    //搭讪成功
    val accostSuccResult = MutableLiveData<Any>()

    /**
     * 获取个人中心信息
     */
    fun getMyCenterInfo() {
        // The first callback posts the entity. The second turns the Throwable into a message with
        // getError and shows it as a toast, leaving centerInfoEvent unchanged.
        val disposable = AccountRepository.getMyCenterInfo().subscribe({
            centerInfoEvent.postValue(it)
        }, {
            ToastUtils.showToast(getError(it))
        })
        // Because of the ?. operator, the add is skipped when compositeDisposable is null, so the
        // subscription is tracked only when BaseViewModel has provided the container. Every method
        // below ends with the same add.
        compositeDisposable?.add(disposable)
    }

    /**
     * 获取目标用户信息
     */
    fun fetchTargetUserInfo(mTargetUserId: String) {
        // mTargetUserId is passed to the repository as given; no check for an empty id happens
        // here.
        val disposable = HomeRepository.getTargetUserInfo(mTargetUserId).subscribe({
            targetUserResult.postValue(it)
        }) {
            ToastUtils.showToast(getError(it))
        }

        compositeDisposable?.add(disposable)
    }

    /**
     * 获取目标用户当前状态
     */
    fun queryFollowStatus(mTargetUserId: String) {
        // This is a separate request from fetchTargetUserInfo. The profile and the follow status
        // can therefore arrive in either order, and observers should not assume one comes first.
        val disposable = HomeRepository.getTargetUserStatus(mTargetUserId).subscribe({
            targetUserFollowStatusResult.postValue(it)
        }) {
            ToastUtils.showToast(getError(it))
        }

        compositeDisposable?.add(disposable)
    }

    /**
     * 关注取消关注
     */
    fun changeFollowStatus(mTargetUserId: String, mFollowStatus: Int) {
        // The server response is posted for follow and unfollow alike, and mFollowStatus is
        // forwarded unchanged.
        val disposable = HomeRepository.changeFollowStatus(mTargetUserId, mFollowStatus).subscribe({
            changeFollowStatusResult.postValue(it)
            // Only a call made with mFollowStatus 0 shows the follow-success toast. For example,
            // calling with 0 posts the result and shows the toast; calling with 1 posts the result
            // with no toast.
            if (mFollowStatus == 0) {
                ToastUtils.showToast(R.string.user_page_follow_success)
            }
        }) {
            ToastUtils.showToast(getError(it))
        }

        compositeDisposable?.add(disposable)
    }

    /**
     * 保存用户信息
     */
    fun saveUserInfo(
        mHeadPic: String,
        birthday: String,
        nickname: String,
        province: String,
        city: String,
        area: String,
        signature: String,
    ) {
        // All seven profile strings are sent together in this order. They are non-null parameters,
        // so a caller must supply every field on each save, even to change only one.
        val disposable = HomeRepository.saveUserInfo(
            mHeadPic,
            birthday,
            nickname,
            province,
            city,
            area,
            signature,
        ).subscribe({
            saveUserInfoResult.postValue(it)
        }) {
            ToastUtils.showToast(getError(it))
        }
        compositeDisposable?.add(disposable)
    }

    /**
     * 获取每日金币收益信息
     */
    fun getEarningsList(mMonth: String, page: Int) {
        // mMonth and page go straight to the repository. The whole DailyEarningsEntity replaces
        // the previous value, so any merging of pages happens in the observer.
        val disposable = HomeRepository.fetchEarningsList(
            mMonth, page
        ).subscribe({
            dailyEarningsResult.postValue(it)
        }) {
            ToastUtils.showToast(getError(it))
        }

        compositeDisposable?.add(disposable)
    }


    /**
     * 提现授权
     */
    fun authWithDraw() {
        // The method takes no arguments and posts the success value as Any. Observers only learn
        // that the call succeeded.
        val disposable =
            HomeRepository.authWithDraw().subscribe({ authWithDrawResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }

        compositeDisposable?.add(disposable)
    }

    /**
     * 获取提现规则信息
     */
    fun fetchCashRule(cashType: String) {
        val disposable =
            HomeRepository.fetchCashRule(cashType).subscribe({ cashParamResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }

        compositeDisposable?.add(disposable)
    }

    /**
     * 获取提现结果信息
     */
    fun withDrawSubmit(
        remainDiamondNum: String,
        bankCardAccount: String,
        aliPayAccount: String,
        cashType: String,
        realName: String,
        bankName: String,
    ) {
        // The amount, both account strings, cashType, realName and bankName are sent in one
        // request. All of them are non-null, so a caller must pass some value even for the account
        // field that does not match cashType.
        val disposable = HomeRepository.withDrawSubmit(
            remainDiamondNum,
            bankCardAccount,
            aliPayAccount,
            cashType,
            realName,
            bankName
        ).subscribe({
            withDrawResult.postValue(it)
        }) {
            ToastUtils.showToast(getError(it))
        }

        compositeDisposable?.add(disposable)
    }

    /**
     * 获取签约状态
     */
    fun getSignStatus(id_card: String, username: String) {
        // getSignStatus and getDrawSign both send id_card and username, and getDrawSign adds
        // mobile. Their results go to separate fields, signstatsInfoEvent and DrawSignInfoEvent.
        val disposable = HomeRepository.getSignStatus(id_card, username).subscribe({
            signstatsInfoEvent.postValue(it)
        }) {
            ToastUtils.showToast(getError(it))
        }
        compositeDisposable?.add(disposable)
    }
    /**
     * 体现签约
     */
    fun getDrawSign(id_card: String, mobile: String, username: String) {
        val disposable = HomeRepository.getDrawSign(id_card, mobile, username).subscribe({
            DrawSignInfoEvent.postValue(it)
        }) {
            ToastUtils.showToast(getError(it))
        }
        compositeDisposable?.add(disposable)
    }

    /**
     * 获取提现明细信息
     */
    fun getWithDrawDetailList() {
        // No page argument is passed. Each result replaces the whole withDrawDetailListResult
        // value.
        val disposable = HomeRepository.withDrawDetailList().subscribe({
            withDrawDetailListResult.postValue(it)
        }) {
            ToastUtils.showToast(getError(it))
        }
        compositeDisposable?.add(disposable)
    }

    /**
     * 获取用户动态
     */
    fun getMyDynamicList(page: Int) {
        // Each page's result replaces the previous LiveData value instead of being appended. An
        // observer that shows a growing list must merge the pages itself.
        val disposable = HomeRepository.myDynamicList(
            page
        ).subscribe({
            myDynamicListResult.postValue(it)
        }) {
            ToastUtils.showToast(getError(it))
        }
        compositeDisposable?.add(disposable)
    }

    /**
     * 发布动态
     */
    fun publishContent(content: String, photoStr: String?) {
        // photoStr is nullable and forwarded as it is, so a caller can pass null when there is no
        // photo string.
        val disposable =
            HomeRepository.publishDynamic(content, photoStr).subscribe({ publishDynamicResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }

        compositeDisposable?.add(disposable)
    }

    /**
     * 加载用户相册
     */
    fun fetchAlbumData() {
        // Uploads and deletions below post to other fields and do not refresh albumResult. A
        // screen sees the new album only by calling this again.
        val disposable =
            HomeRepository.fetchAlbumData().subscribe({ albumResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    /**
     * 上传照片
     */
    fun uploadPhoto(photo: String, isVip: String = "0") {
        // isVip is a String that defaults to "0". Photo and video uploads both post to
        // albumCommonResult, so a single observer handles either kind.
        val disposable =
            HomeRepository.uploadPhoto(photo, isVip).subscribe({ albumCommonResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }

        compositeDisposable?.add(disposable)
    }

    /**
     * 上传视频
     */
    fun uploadVideo(video: String, isVip: String = "0") {
        // Works the same as uploadPhoto but sends a video string, with the same isVip default and
        // the same target field.
        val disposable =
            HomeRepository.uploadVideo(video, isVip).subscribe({ albumCommonResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }

        compositeDisposable?.add(disposable)
    }


    /**
     * 删除照片
     */
    fun deleteAlbumPhoto(type: String, photoId: String) {
        // type and photoId are both forwarded, and success posts to the shared deleteSuccResult.
        val disposable =
            HomeRepository.deleteAlbumPhoto(type, photoId).subscribe({ deleteSuccResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }

        compositeDisposable?.add(disposable)
    }

    /**
     * 设为背景
     */
    fun albumSetPhotoBg(photoId: String) {
        // Nothing is posted to a LiveData field; success only shows the setting_success toast. A
        // screen cannot observe that this call finished.
        val disposable =
            HomeRepository.albumSetPhotoBg(photoId).subscribe({ ToastUtils.showToast(AppContext.context.getString(R.string.setting_success)) }) {
                ToastUtils.showToast(getError(it))
            }

        compositeDisposable?.add(disposable)
    }

    /**
     * 设为vip
     */
    fun setPhotoVipStatus(photoId: String, vip: Int) {
        // vip is an Int here, while the upload methods take isVip as a String. As with
        // albumSetPhotoBg, success only shows a toast.
        val disposable =
            HomeRepository.setPhotoVipStatus(photoId, vip).subscribe({ ToastUtils.showToast(AppContext.context.getString(R.string.setting_success)) }) {
                ToastUtils.showToast(getError(it))
            }

        compositeDisposable?.add(disposable)
    }

    /**
     * 获取个人标签列表
     */
    fun fetchTagData() {
        // The list returned by fetchLabelData fills labelResult and replaces any earlier list.
        val disposable =
            HomeRepository.fetchLabelData().subscribe({ labelResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    /**
     * 提交个人标签
     */
    fun submitSelectLabel(selectList: String) {
        // The selected labels arrive as one prepared string. No joining or checking happens here.
        val disposable =
            HomeRepository.submitSelectLabel(selectList).subscribe({ submitLabelResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }

        compositeDisposable?.add(disposable)
    }

    fun fetchSignStatus() {
        // Reads fetchDaySignData and posts to daySignResult. It is separate from getSignStatus,
        // which posts a SignStatusEntity.
        val disposable =
            HomeRepository.fetchDaySignData().subscribe({ daySignResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }

        compositeDisposable?.add(disposable)
    }

    /**
     * 获取即时雷达问候语
     */
    fun fetchGreetData(type: String) {
        // The same type string is sent to the server and is then used to choose which LiveData
        // receives the result.
        val disposable =
            HomeRepository.fetchGreetData(type).subscribe({
                // A value outside "1" to "4" still sends the request, but the result matches no
                // branch and is dropped with no post and no toast. For example,
                // fetchGreetData("5") finishes silently.
                when (type) {
                    "1" -> {
                        //文本
                        textGreetListResult.postValue(it)
                    }
                    "2" -> {
                        //语音
                        voiceGreetListResult.postValue(it)
                    }
                    "3" -> {
                        //照片
                        photoGreetListResult.postValue(it)

                    }
                    "4" -> {
                        //视频
                        videoGreetListResult.postValue(it)

                    }
                }

            }) {
                ToastUtils.showToast(getError(it))
            }

        compositeDisposable?.add(disposable)
    }

    /**
     * 删除波音
     */
    fun deleteGreetData(id: String, type: String = "1") {
        // Only id reaches the server. type, which defaults to "1", only chooses which delete field
        // is posted, so deleting a voice greeting without passing "2" notifies the text observer
        // instead.
        val disposable =
            HomeRepository.deleteGreetData(id).subscribe({
                // For an unknown type the server deletion still happens, but nothing is posted.
                when (type) {
                    "1" -> {
                        deleteTextGreetSuccessResult.postValue(it)
                    }
                    "2" -> {
                        deleteVoiceGreetSuccessResult.postValue(it)
                    }
                    "3" -> {
                        deletePhotoGreetSuccessResult.postValue(it)
                    }
                    "4" -> {
                        deleteVideoGreetSuccessResult.postValue(it)
                    }
                }


            }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    /**
     * 上传波音
     */
    fun uploadGreetData(type: String, second: String, content: String) {
        // Unlike deleteGreetData, type is sent along with second and content. type then chooses
        // the upload field by the same "1" to "4" mapping as fetchGreetData, and any other value
        // posts nothing.
        val disposable =
            HomeRepository.uploadGreetData(type, second, content).subscribe({
                when (type) {
                    "1" -> {
                        //文本
                        uploadTextGreetSuccessResult.postValue(it)
                    }
                    "2" -> {
                        //语音
                        uploadVoiceGreetSuccessResult.postValue(it)
                    }
                    "3" -> {
                        //照片
                        uploadPhotoGreetSuccessResult.postValue(it)

                    }
                    "4" -> {
                        //视频
                        uploadVideoGreetSuccessResult.postValue(it)

                    }
                }

            }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    /**
     * 获取状态设置
     */
    fun fetchSettingStatus() {
        // The setters below do not update settingStatusResult. It keeps the loaded value until
        // this method is called again.
        val disposable =
            HomeRepository.fetchSettingStatus().subscribe({ settingStatusResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    fun setUserClassHide() {
        // There is no argument, so every call sends the same request with no on or off value
        // chosen here.
        val disposable =
            HomeRepository.setUserClassHide().subscribe({ setClassHideSuccessResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    fun fetchPreventHarass() {
        // Fills preventharassResult. setPreventStatus and setTXPreventStatus do not update this
        // field after a change.
        val disposable =
            HomeRepository.fetchPreventHarass().subscribe({ preventharassResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    fun setPreventStatus(status: String) {
        // status is forwarded as a String, and success posts to setPreventHarassSuccessResult.
        val disposable =
            HomeRepository.setPreventHarassStatus(status).subscribe({ setPreventHarassSuccessResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }

        compositeDisposable?.add(disposable)
    }

    fun setTXPreventStatus(status: String) {
        // Follows the same steps as setPreventStatus but goes through setTXPreventHarassStatus and
        // has its own result field.
        val disposable =
            HomeRepository.setTXPreventHarassStatus(status).subscribe({ setTXPreventHarassSuccessResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }

        compositeDisposable?.add(disposable)
    }


    /**
     *  获取验证码code
     */

    fun fetchVerifyCodeData(phone: String, type: String) {
        // The whole HttpResult is posted rather than just its data. Observers can therefore read
        // response fields such as ret_code and ret_msg.
        val disposable =
            HomeRepository.fetchVerifyCode(phone, type).subscribe({ getPhoneCodeSuccessResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }

        compositeDisposable?.add(disposable)
    }


    /**
     * 绑定手机号
     */
    fun requestBindingPhone(phone: String, code: String) {
        // The view model keeps no phone number or code between fetchVerifyCodeData and this call,
        // so the screen passes both again.
        val disposable =
            HomeRepository.requestBindingPhone(phone, code).subscribe({ bindingPhoneSuccessResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }


    fun writeOffAccount() {
        // A single call sends the request with no confirmation step here. Any confirmation has to
        // happen before this method is called.
        val disposable =
            HomeRepository.writeOffAccount().subscribe({ writeOffSuccessResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }


    fun submitFeedBackData(pictureUrl: String, content: String) {
        // pictureUrl and content are both required non-null strings and are forwarded unchanged.
        val disposable =
            HomeRepository.submitFeedbackData(pictureUrl, content).subscribe({ feedbackSuccessResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }


    fun fetchSysNoticeData() {
        // On success the notices are posted first, and then changeReadStatus("1") starts a second
        // request. Loading notices successfully therefore always sends a read-status change, while
        // a failed load sends none.
        val disposable =
            HomeRepository.fetchSysNoticeData().subscribe(
                {
                    getSysNoticeResult.postValue(it)
                    changeReadStatus("1")
                }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }


    fun changeReadStatus(isRead: String) {
        // This method is public, so a screen can call it directly as well. Its subscription is
        // tracked on its own, apart from the one in fetchSysNoticeData.
        val disposable =
            HomeRepository.changeSysNoticeReadStatus(isRead).subscribe(
                { changeSysNoticeReadStatusResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    fun fetchRechargePayTypeData(payType: String) {
        // payType is forwarded unchanged, and the result replaces getRechargePayTypeResult.
        val disposable =
            HomeRepository.fetchRechargePayType(payType).subscribe(
                { getRechargePayTypeResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    fun payOrder(selectItemPid: Int, selectPayType: Int) {
        // Unlike most ids in this class, selectItemPid and selectPayType are Ints. They go
        // straight to the repository.
        val disposable =
            HomeRepository.payOrder(selectItemPid,selectPayType).subscribe(
                { getAliPayOrderResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }


    fun dynamicLike(cid: Int, type: Int) {
        // The success callback is empty. Only a failure is visible, as a toast.
        val disposable =
            HomeRepository.dynamicLike(cid, type).subscribe({
                //暂不处理点赞成功
            }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    //获取搜索结果
    fun getSearchData(str: String) {
        // Each search replaces searchDataList, and responses are not matched to their query. Two
        // quick searches post in the order their responses finish, not the order they were made.
        val disposable =
            HomeRepository.fetchSearchData(str).subscribe(
                { searchDataList.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    fun fetchMomentVideoList() {
        // There is no paging argument; the result replaces videoPageList.
        val disposable =
            HomeRepository.fetchMomentVideoList().subscribe(
                { videoPageList.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    /**
     * 金币收益
     */
    fun fetchProfitData() {
        // exchangeDimond does not refresh ingotProfitResult, so the profit values stay as loaded
        // until this is called again.
        val disposable =
            HomeRepository.fetchProfitData().subscribe(
                { ingotProfitResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    /**
     * 金币兑换
     */
    fun exchangeDimond(diamondNum: String) {
        // diamondNum is a String passed through unchanged, and success posts to
        // exchangeDiamondSuccess.
        val disposable =
            HomeRepository.exchangeDiamond(diamondNum).subscribe(
                { exchangeDiamondSuccess.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    fun saveAccount(accountType: String, account: String) {
        // accountType and account are saved as given; no format check happens here.
        val disposable =
            HomeRepository.saveAccount(accountType, account).subscribe(
                { saveAccountResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    /**
     * 加载个人仙女认证资料
     */

    fun fetchImmortalDetail() {
        // Loads the stored certification details into getImmortalAuthResult, separately from the
        // status request in fetchImmortalAuthStatus.
        val disposable =
            HomeRepository.fetchImmortaData().subscribe(
                { getImmortalAuthResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }


    /**
     * 仙女认证提交
     */
    fun submitImmortalAuthData(
        mHeadPic: String,
        uploadVideoUrl: String,
    ) {
        // The head picture string and the video URL are sent together. The returned
        // EditUserUpdateEntity is posted to saveImmortalAuthResult.
        val disposable =
            HomeRepository.saveImmortalAuthData(
                mHeadPic,
                uploadVideoUrl
            ).subscribe(
                { saveImmortalAuthResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }


    /**
     * 查询仙女认证状态
     */
    fun fetchImmortalAuthStatus() {
        // The status result replaces getImmortalAuthStatusResult, and a failure leaves the
        // previous value in place.
        val disposable =
            HomeRepository.fetchImmortalStatus().subscribe(
                {
                    getImmortalAuthStatusResult.postValue(it)
                }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    /**
     * 获取推荐列表数据
     */
    fun fetchLuckRecommendData(page: Int) {
        // page is forwarded, and each page replaces the previous value, as with the other paged
        // lists in this class.
        val disposable =
            HomeRepository.fetchLuckRecommendData(page).subscribe(
                { luckRecommendListResult.postValue(it)
                }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    /**
     * Sends the greetings messageFormatStr (ids) to the users unAccostFormatStr and posts
     * sendMessageSuccessResult on success.
     */
    fun sendAccostMessage(messageFormatStr: String, unAccostFormatStr: String) {
        // The repository receives unAccostFormatStr first and messageFormatStr second, which is
        // the reverse of this method's parameter order. Keep that order in mind before changing
        // either signature.
        val disposable =
            HomeRepository.sendAccostMessage(unAccostFormatStr, messageFormatStr).subscribe(
                { sendMessageSuccessResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }


    /**
     * 获取谁看过我列表
     */
    fun fetchWhoSeeData(vip: String, page: Int) {
        // vip is a string flag sent with page, and each result replaces whoSeeListResult.
        val disposable =
            HomeRepository.fetchWhoSeeData(vip, page).subscribe(
                { whoSeeListResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    /**
     * 获取通话记录数据
     */
    fun fetchCallRecordsData(page: Int) {
        // This list is paged the same way as fetchWhoSeeData, without the vip flag.
        val disposable =
            HomeRepository.fetchCallRecordsData(page).subscribe(
                { callRecordsListResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    /**
     * 获取黑名单数据
     */
    fun fetchBlackListsData() {
        // No page is passed; the full result replaces blackListResult.
        val disposable =
            HomeRepository.fetchBlackListData().subscribe(
                { blackListResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }


    fun setPreventMyStery(status: String) {
        // As with albumSetPhotoBg, success shows only the setting_success toast and posts nothing.
        val disposable =
            HomeRepository.setPreventMysteryStatus(status).subscribe(
                { ToastUtils.showToast(AppContext.context.getString(R.string.setting_success)) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    fun reportUserRequest(targetUserId: String, reason: String, content: String) {
        val disposable =
            HomeRepository.reportUserRequest(targetUserId, reason, content).subscribe({
                reportSuccessResult.postValue(it)
            }, {
                ToastUtils.showToast(getError(it))
            })
        compositeDisposable?.add(disposable)
    }

    fun deleteDynamicItem(itemId: String) {
        val disposable =
            HomeRepository.deleteDynamicItem(itemId).subscribe({
                deleteDynamicSuccessResult.postValue(it)
            }, {
                ToastUtils.showToast(getError(it))
            })
        compositeDisposable?.add(disposable)
    }

    //获取无缘钻石流水数据
    fun fetchDiamondBillData(pageIndex: Int = 1, pageSize: Int, listType: String) {
        // pageIndex defaults to 1 but comes before pageSize, which has no default. The default
        // therefore applies only when pageSize and listType are passed as named arguments.
        val disposable =
            HomeRepository.fetchDiamondBillData(pageIndex, pageSize, listType).subscribe({
                // The response is stamped with the requested pageIndex before it is posted. An
                // observer can then tell a first page (1) from later pages, for example page 2,
                // when deciding whether to replace or append.
                it.pageIndex = pageIndex
                diamondBillResult.postValue(it)
            }, {
                // Unlike the other requests, a failure here shows no toast. The message goes to
                // errorResult, which only this method posts to, so the screen must observe that
                // field to show anything.
                errorResult.postValue(getError(it))
            })
        compositeDisposable?.add(disposable)
    }

    //获取今日牌列表数据
    fun fetchLuckList() {
        // The result replaces todayLuckListResult, and a failure only shows a toast.
        val disposable =
            HomeRepository.fetchLuckList().subscribe({ todayLuckListResult.postValue(it) }, {
                ToastUtils.showToast(getError(it))
            })
        compositeDisposable?.add(disposable)
    }

    fun GetCardList() {
        // The result replaces ListningCardListResult, and a failure only shows a toast.
        val disposable =
            HomeRepository.GetCardList().subscribe({ ListningCardListResult.postValue(it) }, {
                ToastUtils.showToast(getError(it))
            })
        compositeDisposable?.add(disposable)
    }

    /**
     * The callbacks capture activity so dialogs can use its supportFragmentManager and routes can
     * start from it. The reference is held until the response arrives.
     */
    fun slideLuckCard(activity: TodayLuckActivity, userId: String, type: Int) {
        val disposable =
            HomeRepository.slideLuckCard(userId, type).subscribe({
                // The response arrives as an HttpResult in the success callback, and ret_code
                // decides what happens. Only 0 posts to swipeLuckCardResult, 2001 to 2003 open
                // dialogs, and any other code shows ret_msg, or an empty string when ret_msg is
                // null.
                when (it.ret_code) {
                    0 -> {
                        swipeLuckCardResult.postValue(it)
                    }
                    // Shows ret_msg in a CommonAlertDialog. Its confirm button routes to the
                    // immortal auth screen through the activity.
                    2001 -> {
                        CommonAlertDialog.Builder()
                            .setContext(it.ret_msg ?: "")
                            .setConfirm(AppContext.context.getString(R.string.todyluck_immortalauth)) {
                                val entity = ActionEntity()
                                entity.id = ActionType.actionImmortalAuthActivity
                                AppContext.iRouteParser!!.parserRouteAction(activity, entity)
                            }.create().show(
                                activity.supportFragmentManager,
                                CommonAlertDialog::class.java.name
                            )
                    }
                    // Shows ret_msg in an ActionAlertDialog. Its confirm button opens the recharge
                    // screen with a HomeTabEntity parameter, and its cancel handler only returns
                    // true.
                    2002 -> {
                        ActionAlertDialog.Builder()
                            .setContent(it.ret_msg ?: "")
                            .setConfirm(AppContext.context.getString(R.string.todayluck_gorgeous)) {
                                val entity = ActionEntity()
                                entity.id = ActionType.actionRechargeActivity
                                // The no-argument constructor of HomeTabEntity is reached through
                                // reflection with isAccessible set, so it works even if the
                                // constructor is not public. id is set after param is attached to
                                // entity, and it still reaches the route because both refer to the
                                // same instance.
                                val param = HomeTabEntity::class.java.getDeclaredConstructor()
                                    .apply { isAccessible = true }.newInstance()
                                entity.param = param
                                //充值页的VIP标签
                                param.id = 1024
                                AppContext.iRouteParser!!.parserRouteAction(activity, entity)
                            }
                            .setCancel(AppContext.context.getString(R.string.todayluck_continue)) {
                                true
                            }.create().show(
                                activity.supportFragmentManager,
                                ActionAlertDialog::class.java.name
                            )
                    }
                    // Uses the same dialog type and route as 2001; only the confirm button text
                    // differs.
                    2003 -> {
                        CommonAlertDialog.Builder()
                            .setContext(it.ret_msg ?: "")
                            .setConfirm(AppContext.context.getString(R.string.todayluck_ok)) {
                                val entity = ActionEntity()
                                entity.id = ActionType.actionImmortalAuthActivity
                                AppContext.iRouteParser!!.parserRouteAction(activity, entity)
                            }.create().show(
                                activity.supportFragmentManager,
                                CommonAlertDialog::class.java.name
                            )
                    }
                    else -> {
                        // Any other ret_code, such as 1, neither posts nor opens a dialog; it only
                        // shows the message.
                        ToastUtils.showToast(it.ret_msg ?: "")
                    }
                }
            }, {
                // This branch covers failures raised by the stream itself, which have no ret_code,
                // so only the getError text is shown.
                ToastUtils.showToast(getError(it))
            })
        compositeDisposable?.add(disposable)
    }

    /**
     * The task list replaces taskInfoResult.
     */
    fun getTaskInfo() {
        val disposable =
            HomeRepository.fetchTaskInfo().subscribe({ taskInfoResult.postValue(it) }, {
                ToastUtils.showToast(getError(it))
            })
        compositeDisposable?.add(disposable)
    }

    /**
     * tid is forwarded, and the award result fills redEnvelopEntityResult.
     */
    fun receiveInfoAward(tid: String) {
        val disposable =
            HomeRepository.receiveInfoAward(tid).subscribe({ redEnvelopEntityResult.postValue(it) }, {
                ToastUtils.showToast(getError(it))
            })
        compositeDisposable?.add(disposable)
    }

    /**
     * voiceTime defaults to "0" and is sent with every key, together with tid and value.
     */
    fun updateEditInfo(tid: String, key: String, value: String, voiceTime: String = "0") {
        val disposable =
            HomeRepository.updateEditInfo(tid, key, value, voiceTime).subscribe({
                updateEditInfoSuccResult.postValue(it)
            }) {
                // Only the key "audio_signature" gets special failure handling. It shows a long
                // Toast on AppContext.topActivity and posts the raw Throwable to
                // updateEditInfoErrorResult; every other key gets the usual toast and no post.
                if (key == "audio_signature") {
                    // This branch uses Toast.makeText with LENGTH_LONG on the top activity instead
                    // of ToastUtils.
                    Toast.makeText(
                        AppContext.topActivity,
                        getError(it),
                        Toast.LENGTH_LONG
                    ).show()
                    updateEditInfoErrorResult.postValue(it)
                } else {
                    ToastUtils.showToast(getError(it))
                }
            }
        compositeDisposable?.add(disposable)
    }

    /**
     * 删除个人语音
     */
    fun deleteVoiceSignature() {
        // Success posts to delVoiceSignatureSuccResult; no updateEditInfo call is involved.
        val disposable =
            HomeRepository.delVoiceSignature().subscribe({ delVoiceSignatureSuccResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    //获取音频直传配置
    fun getVoiceConfig() {
        // The configuration returned by requestVoiceConfig is posted to
        // voiceSignatureParamSuccResult.
        val disposable =
            HomeRepository.requestVoiceConfig().subscribe({ voiceSignatureParamSuccResult.postValue(it) }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    /**
     * 更新用户位置
     */
    fun setLocationUpdate(status: String) {
        val disposable =
            HomeRepository.setLocationUpdate(status).subscribe({
                ToastUtils.showToast(AppContext.context.getString(R.string.setting_success))
            }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    /**
     * 获取活动列表数据
     */
    fun fetchActivityListData() {
        val disposable =
            HomeRepository.fetchActivityListData().subscribe({
                activityBannerListEvent.postValue(it)
            }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }

    /**
     * Before any request, a user for whom UserController.isMan() is false and realnameStatus is
     * not 1 is routed to the real-name auth dialog, and the method returns without sending
     * anything. For example, realnameStatus 0 stops here, while an isMan() result of true always
     * goes on to the request.
     */
    fun accostToOther(targetUserId: String) {
        if (!UserController.isMan() && UserController.realnameStatus != 1) {
            // The route starts from the application-level AppContext.context rather than from an
            // activity.
            AppContext.iRouteParser!!.parserRouteAction(
                AppContext.context,
                ActionEntity().also {
                    it.id = ActionType.actionRealnameAuthDialog
                })
            return
        }
        val disposable =
            HomeRepository.accostToOther(targetUserId).subscribe({
                // Success posts to accostSuccResult with no toast.
                accostSuccResult.postValue(it)
            }) {
                // Error code 120007 is handled in two ways. When isMan() is false the message is
                // shown as a toast; otherwise a dialog offers the recharge route. Any other code
                // only shows a toast.
                if (getErrorCode(it) == 120007) {
                    if (!UserController.isMan()) {
                        ToastUtils.showToast(getError(it))
                    } else {
                        (AppContext.topActivity as? FragmentActivity)?.apply {
                            ActionAlertDialog.Builder()
                                .setContent(AppContext.context.getString(R.string.userpage_accost_limit))
                                .setConfirm(AppContext.context.getString(R.string.todayluck_gorgeous)) {
                                    val entity = ActionEntity()
                                    entity.id = ActionType.actionRechargeActivity
                                    // Builds HomeTabEntity by reflection, as in slideLuckCard, but
                                    // the route starts from AppContext.context instead of the
                                    // activity.
                                    val param = HomeTabEntity::class.java.getDeclaredConstructor()
                                        .apply { isAccessible = true }.newInstance()
                                    entity.param = param
                                    //充值页的VIP标签
                                    param.id = 1024
                                    AppContext.iRouteParser!!.parserRouteAction(AppContext.context, entity)
                                }
                                .setCancel(AppContext.context.getString(R.string.sure_do)) {
                                    true
                                }.create().show(
                                    supportFragmentManager,
                                    ActionAlertDialog::class.java.name
                                )
                        }
                    }

                } else {
                    ToastUtils.showToast(getError(it))
                }

            }
        compositeDisposable?.add(disposable)
    }

    /**
     * The success callback is empty, so only a failure produces a visible toast.
     */
    fun setContinueVideo() {
        val disposable =
            HomeRepository.setContinueVideo().subscribe({
            }) {
                ToastUtils.showToast(getError(it))
            }
        compositeDisposable?.add(disposable)
    }
}
