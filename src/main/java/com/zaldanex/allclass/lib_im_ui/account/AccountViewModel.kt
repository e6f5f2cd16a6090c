/*
 * Runs the account flows (WeChat and phone login, verification codes, gender, profile, face
 * recognition, real-name checks, youth mode and document uploads) as calls into AccountRepository.
 * Each method fills in missing arguments from UserController and a signature from ApiSignUtils,
 * subscribes to the repository result, and posts success to one LiveData field for the screen to
 * observe. On error, each method shows a toast built by ErrorCodeCheckUtils. Every subscription is
 * handed to the inherited compositeDisposable when that is non-null. A few success paths also
 * update local state in UserController or PassportSDK before or after posting.
 */
package com.zaldanex.allclass.lib_im_ui.account

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_common.beans.FaceRecognitionParamsEntity
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.beans.RandomNicknameEntity
import com.zaldanex.allclass.lib_common.beans.SaveSexEntity
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.repository.AccountRepository
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.beans.WXAuthUserInfo

class AccountViewModel : BaseViewModel() {

    /**
     * Shared by weChatLogin and fetchPhoneLoginData, so an observer cannot tell which login
     * produced the value.
     */
    var loginResult: MutableLiveData<LoginUserEntity?> = MutableLiveData()
    /**
     * Holds the raw verification-code response from fetchVerifyCodeData.
     */
    var httpResult: MutableLiveData<HttpResult<Any>?> = MutableLiveData()
    var sexResult: MutableLiveData<SaveSexEntity?> = MutableLiveData()
    var userInfoResult: MutableLiveData<Any?> = MutableLiveData()
    var faceRecognitionParamsEntity: MutableLiveData<FaceRecognitionParamsEntity?> = MutableLiveData()
    var realNameAuthResult: MutableLiveData<EditUserUpdateEntity?> = MutableLiveData()
    var randomNicknameResult: MutableLiveData<RandomNicknameEntity?> = MutableLiveData()
    var editGenderSuccessResult: MutableLiveData<Any?> = MutableLiveData()
    /**
     * Carries the switchStatus the caller sent, not a value read from the server response.
     */
    var youthSwitchSuccessResult: MutableLiveData<Int?> = MutableLiveData()
    var dataSupplementSuccResult: MutableLiveData<Any?> = MutableLiveData()

    //刷脸验证成功数据
    var faceVerifySuccResult: MutableLiveData<Any?> = MutableLiveData()

    //刷脸鉴权失败数据
    var faceRecognitionParamsERREntity: MutableLiveData<Any?> = MutableLiveData()

    /**
     * On success it posts the login entity and then registers the returned userId with
     * PassportSDK. Of the two login methods, only this one makes that PassportSDK call.
     */
    fun weChatLogin(wxAuthUserInfo: WXAuthUserInfo) {
        compositeDisposable?.add(
            AccountRepository.weChatLogin(wxAuthUserInfo).subscribe({
                loginResult.postValue(it)
                PassportSDK.getInstance().userlogin(it.userId, 5)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        )
    }

    /**
     * Default arguments are evaluated left to right at call time, so yySign uses the actual type.
     * For example, fetchVerifyCodeData(p) signs with phoneLoginCodeSign(p, "login"), while
     * fetchVerifyCodeData(p, "bind") signs with "bind".
     */
    fun fetchVerifyCodeData(
        phoneNum: String,
        type: String = "login",
        yySign: String = ApiSignUtils.phoneLoginCodeSign(phoneNum, type)
    ) {
        compositeDisposable?.add(
            AccountRepository.getVerifyCode(phoneNum, type, yySign).subscribe({
                httpResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        )
    }


    /**
     * The signature is built from the same phoneNum and code that are sent, so passing a custom
     * yySign must match both.
     */
    fun fetchPhoneLoginData(
        phoneNum: String,
        code: String,
        yySign: String = ApiSignUtils.phoneLoginSign(phoneNum, code)
    ) {
        compositeDisposable?.add(
            AccountRepository.getPhoneLoginData(phoneNum, code, yySign).subscribe({
                loginResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        )
    }

    /**
     * 保存用户性别
     */
    fun saveSexRequest(gender: Int, yySign: String = ApiSignUtils.saveSexSign(gender)) {
        // Unlike editGender, success here does not update the gender stored in UserController.
        compositeDisposable?.add(
            AccountRepository.saveSexData(gender, yySign).subscribe(
                { sexResult.postValue(it) },
                { ToastUtils.showToast(ErrorCodeCheckUtils.getError(it)) })
        )
    }

    /**
     * The repository takes its arguments in a different order from this method (uid, avatar,
     * photos, yySign, then nickName, signature, age), so check positions when adding fields. The
     * default signature covers only the app and uid, not the profile fields.
     */
    fun submitUserInfo(
        avatar: String,
        photos: String,
        nickName: String,
        signature: String,
        age: String,
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.appSignWithUID()
    ) {
        compositeDisposable?.add(
            AccountRepository.saveUserInfo(uid, avatar, photos, yySign, nickName, signature, age)
                .subscribe(
                    { userInfoResult.postValue(it) },
                    { ToastUtils.showToast(ErrorCodeCheckUtils.getError(it)) })
        )
    }

    /**
     * 刷脸接口 获取刷脸参数
     */
    fun fetchFaceApiParamsData(
        name: String,
        idCard: String,
        timeStamp: String = UserController.getTimeStamp() ?: "",
        token: String = UserController.getAccessToken(),
        yySign: String = ApiSignUtils.fectFaceParamsSign(idCard, timeStamp, token)
    ) {
        // timeStamp falls back to an empty string when UserController has none. The signature is
        // computed from the same idCard, timeStamp and token that are sent.
        compositeDisposable?.add(
            AccountRepository.fetchFaceApiParams(
                name,
                idCard,
                timeStamp,
                token,
                yySign
            ).subscribe({
                faceRecognitionParamsEntity.postValue(it)
            }, {
                // This is the only method that also publishes its failure, posting the Throwable
                // before the toast so a screen can react to a failed face-parameter fetch.
                faceRecognitionParamsERREntity.postValue(it)
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        )
    }

    /**
     * 实名认证
     */
    fun realNameAuthData(
        phoneNum: String,
        name: String,
        idCard: String,
        gid: String,
        code: String,
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.realNameAuthSign(phoneNum, idCard)
    ) {
        // Same subscribe pattern as above, with the disposable registered through also after
        // subscribing.
        AccountRepository.realNameAuthData(phoneNum, name, idCard, gid, code, uid, yySign)
            .subscribe({
                realNameAuthResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            }).also { compositeDisposable?.add(it) }
    }

    /**
     * 编辑用户性别
     */
    fun editGender(
        sex: Int = 0,
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.saveSexSign(sex)
    ) {
        // sex defaults to 0, and the default signature is derived from the final sex value.
        AccountRepository.editGender(uid, sex, yySign)
            .subscribe({
                //成功后存到本地，
                UserController.updateUserGender(sex);
                // Local gender is written before posting, so observers that read UserController
                // see the new value.
                editGenderSuccessResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            }).also { compositeDisposable?.add(it) }
    }

    /**
     * 获取随机昵称
     */
    fun fetchRandomNickname(
        yySign: String = ApiSignUtils.appInitSign()
    ) {

        // The nickname request is signed with the generic app-init signature, with no user data.
        AccountRepository.fetchRandomNickname(yySign).subscribe({
            randomNicknameResult.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        }).also { compositeDisposable?.add(it) }
    }

    /**
     * 编辑青少年模式
     */
    fun youthSwitchOnOff(
        mobile: String,
        vericode: String,
        switchStatus: Int,
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.youthSwitchOnOffSign(mobile, vericode, switchStatus)
    ) {

        AccountRepository.youthSwitchOnOff(mobile, vericode, switchStatus, uid, yySign)
            .subscribe({
                // The requested switchStatus is cached locally only after the server accepts it;
                // on error, the local state is left unchanged.
                UserController.updateYouthSwitchStatus(switchStatus);
                youthSwitchSuccessResult.postValue(switchStatus)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            }).also { compositeDisposable?.add(it) }
    }

    /**
     * 提交资料补充
     */
    fun submitDataSupplementData(
        strPortraitPath: String,
        strEmblemPath: String,
        strHandlePath: String,
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.dataSupplementDataSign(
            strPortraitPath,
            strEmblemPath,
            strHandlePath
        )
    ) {
        // The signature is computed from all three image paths, so changing any path without
        // re-signing would mismatch.
        AccountRepository.dataSupplementData(
            strPortraitPath,
            strEmblemPath,
            strHandlePath,
            uid,
            yySign
        )
            .subscribe({
                dataSupplementSuccResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            }).also { compositeDisposable?.add(it) }
    }

    /**
     * 刷脸验证
     */
    fun faceVerify(
        yySign: String = ApiSignUtils.appSignWithUID()
    ) {


        // Only yySign is passed, by name; the repository supplies any other request values.
        AccountRepository.faceVerifyRequest(yySign = yySign).subscribe({
            faceVerifySuccResult.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        }).also { compositeDisposable?.add(it) }
    }

    /**
     * Builds AccountViewModel through ViewModelProvider.
     */
    class ViewModeFactory : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored and a fresh AccountViewModel is returned on every create call,
            // via an unchecked cast to T.
            return AccountViewModel() as T
        }
    }
}
