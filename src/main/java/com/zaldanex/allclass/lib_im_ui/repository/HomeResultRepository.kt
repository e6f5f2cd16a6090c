/*
 * Wraps each home-screen endpoint in a suspend call that builds a parameter map, sends it through
 * HttpFactory.getSource or postSource to a NetConfig.Home path, and unwraps the returned
 * HttpResult envelope. Each mapping throws ApiException with ret_code and ret_msg when
 * isSuccessful() is false, and otherwise yields the envelope's data. When data is null, every
 * method tries to build a no-arg instance of the expected type by reflection. The class holds no
 * state, and three methods read the user id from SPUtils on each call instead of taking it as an
 * argument.
 */
package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.zaldanex.allclass.lib_im_ui.bean.DaySignEntity
import com.zaldanex.allclass.lib_im_ui.bean.LabelEntity
import com.zaldanex.allclass.lib_im_ui.bean.PreventHarassEntity
import com.zaldanex.allclass.lib_im_ui.bean.SettingStatusEntity

/**
 * 首页相关仓库类
 * 负责处理与首页相关的网络请求
 */
class HomeResultRepository {

    /**
     * 拉取用户激活标签信息
     */
    suspend fun fetchLabelData(): Result<List<LabelEntity>?> {
        // Sent as a GET with no parameters. Because the element type is erased, the as? cast
        // checks only that data is a List, so its elements are not checked here.
        return HttpFactory.getSource<HttpResult<List<LabelEntity>>>(
            NetConfig.Home.POST_LABEL_DATA, emptyMap()
        ).map { frame ->
            if (!frame.isSuccessful()) throw ApiException(frame.ret_code, frame.ret_msg ?: "")
            // Missing data falls back to a no-arg instance of the type, or null if none can be made
            (frame.data as? List<LabelEntity>)
                ?: runCatching {
                    // List is an interface with no constructor, so getDeclaredConstructor throws,
                    // runCatching catches it, and the fallback is null. A missing label list
                    // therefore reaches the caller as a successful null.
                    List::class.java.getDeclaredConstructor()?.apply { isAccessible = true }
                        ?.newInstance() as List<LabelEntity>?
                }.getOrNull()
        }
    }

    /**
     * 提交用户激活标签
     * @param labelId 标签ID列表
     */
    suspend fun submitSelectLabel(labelId: ArrayList<Int>): Result<Any?> {
        // labelId goes into the map as the ArrayList itself, not joined into a string, so
        // postSource decides how it is encoded.
        return HttpFactory.postSource<HttpResult<Any?>>(
            NetConfig.Home.POST_SUBMIT_SELECT_LABEL, mapOf("label_id" to labelId)
        ).map { frame ->
            if (!frame.isSuccessful()) throw ApiException(frame.ret_code, frame.ret_msg ?: "")
            // Object has a public no-arg constructor, so when data is null this yields a fresh
            // plain Object rather than null. A null check on the result cannot detect an empty
            // payload.
            frame.data
                ?: runCatching {
                    Any::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
                }.getOrNull()
        }
    }

    /**
     * 拉取签到数据
     */
    suspend fun fetchDaySignData(userId: Long): Result<DaySignEntity?> {
        // user_id is taken from the userId argument and sent as a number.
        return HttpFactory.getSource<HttpResult<DaySignEntity>>(
            NetConfig.Home.POST_DAY_SIGN_DATA, mapOf("user_id" to userId)
        ).map { frame ->
            if (!frame.isSuccessful()) throw ApiException(frame.ret_code, frame.ret_msg ?: "")
            (frame.data as? DaySignEntity)
                ?: runCatching {
                    // This yields an instance only if DaySignEntity declares a no-arg constructor.
                    // Otherwise the exception is swallowed and the result is null.
                    DaySignEntity::class.java.getDeclaredConstructor()?.apply { isAccessible = true }
                        ?.newInstance()
                }.getOrNull()
        }
    }

    /**
     * 去签到
     * @param id 签到类型ID
     * @param signQuality 签到质量
     */
    suspend fun goSignIn(
        id: Long, signQuality: String
    ): Result<Any?> {
        // id is turned into a String here, while fetchDaySignData sends its Long unchanged, so
        // these endpoints receive ids in different forms.
        return HttpFactory.postSource<HttpResult<Any?>>(
            NetConfig.Home.POST_GO_SIGNIN,
            mapOf("id" to id.toString(), "sign_quality" to signQuality)
        ).map { frame ->
            if (!frame.isSuccessful()) throw ApiException(frame.ret_code, frame.ret_msg ?: "")
            frame.data
                ?: runCatching {
                    Any::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
                }.getOrNull()
        }
    }

    /**
     * 拉取问候语数据
     */
    suspend fun fetchGreetData(): Result<List<ConfigGreetEntity>?> {
        // Uses the same GET-and-unwrap path as fetchLabelData, with the same erased cast that
        // checks only that data is a List.
        return HttpFactory.getSource<HttpResult<List<ConfigGreetEntity>>>(
            NetConfig.Home.POST_GREET_DATA, emptyMap()
        ).map { frame ->
            if (!frame.isSuccessful()) throw ApiException(frame.ret_code, frame.ret_msg ?: "")
            (frame.data as? List<ConfigGreetEntity>)
                ?: runCatching {
                    // As with labels, an interface cannot be constructed, so a null greeting list
                    // comes back as null.
                    List::class.java.getDeclaredConstructor()?.apply { isAccessible = true }
                        ?.newInstance() as List<ConfigGreetEntity>?
                }.getOrNull()
        }
    }

    /**
     * 删除问候语
     * @param id 问候语ID
     */
    suspend fun deleteGreetData(id: Long?): Result<Any?> {
        // id is nullable and goes into the map unchanged, so a null id is sent as a null greet_id
        // value instead of being rejected here.
        return HttpFactory.postSource<HttpResult<Any?>>(
            NetConfig.Home.POST_DELETE_GREET_DATA, mapOf("greet_id" to id)
        ).map { frame ->
            if (!frame.isSuccessful()) throw ApiException(frame.ret_code, frame.ret_msg ?: "")
            frame.data
                ?: runCatching {
                    Any::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
                }.getOrNull()
        }
    }

    /**
     * 上传问候语数据
     * @param greetText 问候语内容
     */
    suspend fun uploadGreetData(greetText: String): Result<Any?> {
        // greetText is posted as given, with no trimming or empty check first.
        return HttpFactory.postSource<HttpResult<Any?>>(
            NetConfig.Home.POST_UPLOAD_GREET_DATA, mapOf("greet_text" to greetText)
        ).map { frame ->
            if (!frame.isSuccessful()) throw ApiException(frame.ret_code, frame.ret_msg ?: "")
            frame.data
                ?: runCatching {
                    Any::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
                }.getOrNull()
        }
    }

    /**
     * 拉取设置状态
     */
    suspend fun fetchSettingStatus(): Result<SettingStatusEntity?> {
        // user_id is read from SPUtils under Constants.USER_ID and sent as an Int, whereas
        // fetchPreventHarass and setPreventHarassStatus send the same value converted to a String.
        return HttpFactory.postSource<HttpResult<SettingStatusEntity>>(
            NetConfig.Home.POST_FETCH_SETTING_STATUS,
            mapOf("user_id" to SPUtils.getInt(Constants.USER_ID))
        ).map { frame ->
            if (!frame.isSuccessful()) throw ApiException(frame.ret_code, frame.ret_msg ?: "")
            (frame.data as? SettingStatusEntity)
                ?: runCatching {
                    SettingStatusEntity::class.java.getDeclaredConstructor()?.apply { isAccessible = true }
                        ?.newInstance()
                }.getOrNull()
        }
    }

    /**
     * 设置用户课表隐藏
     * @param canClassmatesViewed 同学可视化
     * @param hideExperiment 屏蔽实验课
     * @param hideLesson 屏蔽课程
     * @param hideSport 屏蔽运动课
     * @param withGf 与女生分享屏蔽
     */
    suspend fun setUserClassHide(
        canClassmatesViewed: Boolean,
        hideExperiment: Boolean,
        hideLesson: Boolean,
        hideSport: Boolean,
        withGf: Boolean
    ): Result<Any?> {
        // All five flags are sent as Booleans under snake_case keys. Every call sends the full
        // set, so there is no way to send a single flag on its own.
        return HttpFactory.postSource<HttpResult<Any?>>(
            NetConfig.Home.POST_SET_USER_CLASS_HIDE, mapOf(
                "can_classmates_viewed" to canClassmatesViewed,
                "hide_experiment" to hideExperiment,
                "hide_lesson" to hideLesson,
                "hide_sport" to hideSport,
                "with_gf" to withGf
            )
        ).map { frame ->
            if (!frame.isSuccessful()) throw ApiException(frame.ret_code, frame.ret_msg ?: "")
            frame.data
                ?: runCatching {
                    Any::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
                }.getOrNull()
        }
    }

    /**
     * 拉取防骚扰设置状态
     */
    suspend fun fetchPreventHarass(): Result<PreventHarassEntity?> {
        // Uses POST like fetchSettingStatus but stringifies the stored user id, so a stored 42
        // goes out as "42".
        return HttpFactory.postSource<HttpResult<PreventHarassEntity>>(
            NetConfig.Home.POST_FETCH_PREVENT_HARASS_STATUS,
            mapOf("user_id" to SPUtils.getInt(Constants.USER_ID).toString())
        ).map { frame ->
            if (!frame.isSuccessful()) throw ApiException(frame.ret_code, frame.ret_msg ?: "")
            (frame.data as? PreventHarassEntity)
                ?: runCatching {
                    PreventHarassEntity::class.java.getDeclaredConstructor()?.apply { isAccessible = true }
                        ?.newInstance()
                }.getOrNull()
        }
    }

    /**
     * 设置防骚扰状态
     * @param status 防骚扰状态
     */
    suspend fun setPreventHarassStatus(status: Int): Result<Any?> {
        // Both values are stringified, so status 1 is sent as switch "1" along with the stored
        // user id as a String.
        return HttpFactory.postSource<HttpResult<Any?>>(
            NetConfig.Home.POST_SET_PREVENT_HARASS_STATUS,
            mapOf("user_id" to SPUtils.getInt(Constants.USER_ID).toString(), "switch" to status.toString())
        ).map { frame ->
            if (!frame.isSuccessful()) throw ApiException(frame.ret_code, frame.ret_msg ?: "")
            frame.data
                ?: runCatching {
                    Any::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
                }.getOrNull()
        }
    }

    /**
     * 设置防骚扰状态
     * @param type 防骚扰状态
     */
    suspend fun setTXPreventHarassStatus(type: Int, tx_id: String): Result<Any?> {
        // Unlike setPreventHarassStatus, no stored user id is sent. The caller's tx_id goes under
        // id, and type is converted to a String.
        return HttpFactory.postSource<HttpResult<Any?>>(
            NetConfig.Home.POST_TX_SET_PREVENT_HARASS_STATUS,
            mapOf("id" to tx_id, "type" to type.toString())
        ).map { frame ->
            if (!frame.isSuccessful()) throw ApiException(frame.ret_code, frame.ret_msg ?: "")
            frame.data
                ?: runCatching {
                    Any::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
                }.getOrNull()
        }
    }

    /**
     * 获取验证码
     * @param phoneNumber 手机号
     */
    suspend fun fetchVerifyCode(phoneNumber: String): Result<HttpResult<Any>?> {
        // Sent as a GET with phone as the only parameter. The expected payload is itself an
        // HttpResult nested inside the outer envelope. Only the outer envelope's isSuccessful() is
        // checked here, so the caller must check the inner ret_code.
        return HttpFactory.getSource<HttpResult<HttpResult<Any>>>(
            NetConfig.Home.POST_FETCH_VERIFY_CODE, mapOf("phone" to phoneNumber)
        ).map { frame ->
            if (!frame.isSuccessful()) throw ApiException(frame.ret_code, frame.ret_msg ?: "")
            (frame.data as? HttpResult<Any>)
                ?: runCatching {
                    // Whether this fallback yields a value depends on HttpResult declaring a
                    // no-arg constructor. If it has none, the nested result is null.
                    HttpResult::class.java.getDeclaredConstructor()?.apply { isAccessible = true }
                        ?.newInstance() as HttpResult<Any>?
                }.getOrNull()
        }
    }

    /**
     * 注销账户
     * @param oldPhone 注销前手机号
     * @param newPhone 新手机号
     * @param newCode 新手机号验证码
     * @param oldCode 旧手机号验证码
     */
    suspend fun writeOffAccount(
        oldPhone: String,
        newPhone: String,
        newCode: String,
        oldCode: String
    ): Result<Any?> {
        // newCode is sent under phone_code, while oldCode keeps old_code. The map keys do not
        // follow the parameter names, so any change must match the keys, not the parameters.
        return HttpFactory.postSource<HttpResult<Any?>>(
            NetConfig.Home.POST_WRITE_OFF_ACCOUNT, mapOf(
                "old_phone" to oldPhone,
                "new_phone" to newPhone,
                "phone_code" to newCode,
                "old_code" to oldCode
            )
        ).map { frame ->
            if (!frame.isSuccessful()) throw ApiException(frame.ret_code, frame.ret_msg ?: "")
            frame.data
                ?: runCatching {
                    Any::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
                }.getOrNull()
        }
    }
}
