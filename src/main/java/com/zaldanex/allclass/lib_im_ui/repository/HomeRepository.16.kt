package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerListEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeInfoStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.IMImageNotice
import com.zaldanex.allclass.lib_im_ui.bean.NewGiftEntity
import com.zaldanex.allclass.lib_im_ui.bean.VoiceSignatureParamEntity

/**
 * Private result mappers for the request calls and the empty success and
 * failure callbacks used by the watch-token, app-status and gift requests.
 *
 * When a successful response has no payload or one of another type, the
 * mappers fall back to an instance built through the no-arg constructor,
 * or to null if that cannot be created.
 */
object HomeRepository {

    /**
     * The other mappers below repeat this success and failure handling, so a change to either rule
     * has to be made in each of them.
     */
    private fun delVoiceSignatureResult(it: HttpResult): VoiceSignatureParamEntity? {
        if (it.isSuccessful) {
            // A payload of any other type is treated like a missing one, so a mismatched body
            // yields a default entity instead of a ClassCastException.
            return (it.data as? VoiceSignatureParamEntity) ?: runCatching {
                // isAccessible lets a private no-arg constructor be used. If the class has none,
                // or the constructor throws, runCatching turns that into a null result rather than
                // an error.
                VoiceSignatureParamEntity::class.java.getDeclaredConstructor().let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
        } else {
            // Every unsuccessful response becomes an ApiException carrying ret_code. A null
            // ret_msg is passed on as an empty message, never as null.
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }


    private fun fetchInfoStatusResult(it: HttpResult): HomeInfoStatusEntity? {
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


    private fun setLocationUpdateResult(it: HttpResult): Any? {
        if (it.isSuccessful) {
            // The payload is returned uncast, whatever its type.
            return (it.data) ?: runCatching {
                // Any::class.java is java.lang.Object, whose public no-arg constructor cannot
                // fail. So on success the Any-typed mappers never return null, and a missing
                // payload becomes a bare Object placeholder.
                Any::class.java.getDeclaredConstructor().let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }


    private fun greetCouponStatusResult(it: HttpResult): Any? {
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


    private fun fetchActivityDataResult(it: HttpResult): ActivityBannerListEntity? {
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


    /**
     * This maps results the same way as fetchActivityDataResult, so both requests yield an
     * ActivityBannerListEntity.
     */
    private fun fetchActivityListDataResult(it: HttpResult): ActivityBannerListEntity? {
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


    private fun accostToOtherResult(it: HttpResult): Any? {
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


    private fun fetchPictureNoticeResult(it: HttpResult): IMImageNotice? {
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


    private fun heartBeatMsgResult(it: HttpResult): Any? {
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


    private fun requestNewGiftDataResult(it: HttpResult): NewGiftEntity? {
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


    private fun setContinueVideoResult(it: HttpResult): Any? {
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
     * These handlers have empty bodies, so any result or error passed to them is dropped without
     * logging or retry.
     */
    private fun checkWatchTokenSuccess(result: HttpResult) {}
    private fun checkWatchTokenFailure(e: Throwable) {}
    private fun requestHomeNewGiftDataFailure(e: Throwable) {}
    private fun sendAppStatusSuccess(result: HttpResult) {}
    private fun sendAppStatusFailure(e: Throwable) {}
}
