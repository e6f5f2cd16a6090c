/*
 * A single instance, built lazily, turns a user id into a room-info request and reports either a
 * UserModel or an error code and message to the caller's callback.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall.login

import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_im_ui.repository.AccountRepository
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils

/**
 * Looks up the name and avatar of a call's other party (user/getRoomUserInfo).
 */
class ProfileManager private constructor() {

    interface GetUserInfoCallback {
        fun onSuccess(model: UserModel?)

        fun onFailed(code: Int, msg: String?)
    }

    /**
     * The answer arrives on the main thread; an empty id fails at once.
     */
    fun getUserInfoByUserId(userId: String?, callback: GetUserInfoCallback) {
        if (userId.isNullOrEmpty()) {
            callback.onFailed(-1, "no user id")
            return
        }
        // The same id also goes into the request's signature.
        AccountRepository.getRoomUserInfo(userId, ApiSignUtils.authWithDraw(userId))
            .subscribe({
                // Name and avatar stay null when the answer has no infoUser.
                callback.onSuccess(UserModel().apply {
                    this.userId = userId
                    userName = it.infoUser?.nickname
                    userAvatar = it.infoUser?.avatar
                })
            }, {
                // The code and message are both taken from the thrown error.
                callback.onFailed(ErrorCodeCheckUtils.getErrorCode(it), ErrorCodeCheckUtils.getError(it))
            })
    }

    companion object {
        /**
         * Built once, on the first getInstance call, even when threads race.
         */
        private val shared: ProfileManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ProfileManager() }

        fun getInstance(): ProfileManager = shared
    }
}
