/*
 * Runs a cloud face-verification check and reports the outcome through toasts and a bus event. The
 * constructor sets the display and capture options. openCloudFaceService then packs those options
 * into a Bundle together with the caller's order, sign, faceId and nonce. The SDK must first log
 * in through initSdk, and verification starts only after login succeeds. The verification result
 * posts a UIFaceRecognitionEvent of "success" or "error", while a login failure only shows a
 * toast.
 */
package com.zaldanex.allclass.lib_thirdparty.login

import android.content.Context
import android.os.Bundle
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.event.UIFaceRecognitionEvent
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_thirdparty.R
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus

/**
 * Each instance keeps its own option fields, and every call to openCloudFaceService reads them.
 */
class FaceRecognitionControl {
    private val TAG = "FaceRecognitionControl"

    // 以下参数开发者如果有需要可以直接修改
    private var color: String? = null               //默认黑色。可选：原色("original")、黑色("black")、白色("white")
    private var isShowSuccess //是否显示成功页面
            = false
    private var isShowFail //是否显示失败页面
            = false
    private var isRecordVideo = false //是否录制日志上传。正式环境下，建议设置为true
    private var isPlayVoice = false   //是否播放提示音
    private var isEnableCloseEyes //是否开启闭眼活体。true：开启
            = false
    private var isEnableBeauty  //是否开启全局的美颜功能
            = false
    private var isIpv6 = false            //测试环境或者正式环境，强制走ipv6链路
    private var compareType: String? = null      //是否人脸1:1    （idCard和video只能二选一）

    /**
     * The init block runs after the field initializers above, so the values set in initFace
     * replace those defaults and are the ones sent to the SDK.
     */
    init {
        initFace()
    }

    private fun initFace() {
        color = "black"  // 默认黑色。可选：原色("original")、黑色("black")、白色("white")
        isShowSuccess = false
        isShowFail = false
        isRecordVideo =
            true // 是否需要录制日志上传。正式环境下，建议设置为true。test环境下也建议设为true，这样可以通过日志定位故障。
        isPlayVoice = true
        isEnableCloseEyes = false // 是否开启闭眼活体。都没选时，不开启
        isEnableBeauty = false // 是否开启全局的美颜功能。 美颜效果也会同时影响自定义UI的界面
        isIpv6 = false            //测试环境或者正式环境，强制走ipv6链路
        compareType = "idCard" //是否人脸1:1    （idCard和video只能二选一）
    }

    /**
     * Every argument may be null and is passed to InputData as given. The user ID comes from
     * UserController at call time, and the mode is fixed to GRADE.
     */
    fun openCloudFaceService(
        context: Context?,
        order: String?,
        sign: String?,
        faceId: String?,
        nonce: String?
    ) {
        val bundle = Bundle()
        val userId = UserController.userId
        val mode = FaceVerifyStatus.Mode.GRADE
        // 优先使用服务端下发的faceid，为空时使用本地配置的licence
        var faceid = AppController.getAppInitDataConfig().faceid
        // When the server sends an empty faceid, the code falls back to the skin helper's licence.
        // Any non-empty server value is used as it is.
        if (faceid.length == 0) {
            faceid = AppContext.iSkinHelper.FACE_RECOGNITION_KEYLICENCE
        }
        // The argument order must match the InputData constructor. The local faceid, which holds
        // the licence value, goes last and is separate from the faceId parameter passed first.
        bundle.putSerializable(
            "inputData",
            WbCloudFaceVerifySdk.InputData(
                faceId,
                order,
                "YOUR_FACE_APP_ID",
                "1.0.0",
                nonce,
                userId,
                sign,
                mode,
                faceid
            )
        )
        // These flags come from initFace. initSdk receives this bundle, so each key string must
        // match the name the SDK looks up, or that option is ignored.
        bundle.putBoolean("showSuccessPage", isShowSuccess)
        bundle.putBoolean("showFailPage", isShowFail)
        bundle.putString("colorMode", color)
        bundle.putBoolean("videoUpload", isRecordVideo)
        bundle.putBoolean("isIpv6", isIpv6)
        bundle.putBoolean("playVoice", isPlayVoice)
        bundle.putString("compareType", compareType)
        // Login comes first. Verification can start only inside onLoginSuccess, so nothing is
        // verified until this callback fires.
        WbCloudFaceVerifySdk.getInstance().initSdk(context, bundle, object : WbCloudFaceVerifyLoginListener {
            override fun onLoginSuccess() {
                WbCloudFaceVerifySdk.getInstance()
                    .startWbFaceVerifySdk(context) { result ->
                        if (result != null) {
                            if (result.isSuccess) {
                                ToastUtils.showToast(context?.getString(R.string.face_recoginition_success))
                                SimpleRxBus.post(
                                    UIFaceRecognitionEvent("success")
                                )
                            } else {
                                // The failure toast adds the SDK error description, if there is
                                // one, to the localized failure text.
                                ToastUtils.showToast(
                                    context?.getString(R.string.face_recognition_fail) + result.error?.desc
                                )
                                // Subscribers tell the outcomes apart only by this plain string,
                                // which is "error" here and "success" in the branch above.
                                SimpleRxBus.post(UIFaceRecognitionEvent("error"))
                            }
                        }
                    }
            }

            override fun onLoginFailed(error: WbFaceError) {
                // Parameter errors are matched on this exact domain string, and every other domain
                // gets the generic SDK-failure message. Neither branch posts a bus event.
                if (error.domain == "WBFaceErrorDomainParams") {
                    ToastUtils.showToast(context?.getString(R.string.face_recognition_error_param) + error.desc)
                } else {
                    ToastUtils.showToast(context?.getString(R.string.face_recognition_sdk_fail) + error.desc)
                }
            }
        })
    }
}
