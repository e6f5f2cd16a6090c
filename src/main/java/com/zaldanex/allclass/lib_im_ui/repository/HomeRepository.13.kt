package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_im_ui.bean.BlackListsEntity
import com.zaldanex.allclass.lib_im_ui.bean.DiamondBillEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.IMSysMsgInfoEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.LuckRecommendEntity
import com.zaldanex.allclass.lib_im_ui.bean.TodayLuckEntity

// Response mappers: each one checks an HttpResult, raises an ApiException on failure,
// and otherwise picks the typed payload, falling back to a default-constructed instance
// (or null when that instance cannot be created).
class HomeRepository {

    private fun mapSaveImmortalAuthData(it: HttpResult<*>): EditUserUpdateEntity? {
        // Failure is checked before the payload, so a failed response throws even when data is
        // present.
        if (!it.isSuccessful()) {
            // ret_msg may be null, and the empty string keeps the exception message non-null.
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // A payload of the wrong type is not an error, because the safe cast falls through to the
        // default instance.
        return it.data as? EditUserUpdateEntity
            ?: runCatching {
                // isAccessible lets a private no-arg constructor be used. If the class has none,
                // the exception is swallowed and the result is null.
                EditUserUpdateEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun mapFetchImmortalStatus(it: HttpResult<*>): ImmortalAuthStatusEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data as? ImmortalAuthStatusEntity
            ?: runCatching {
                ImmortalAuthStatusEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun mapFetchSysMsg(it: HttpResult<*>): IMSysMsgInfoEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data as? IMSysMsgInfoEntity
            ?: runCatching {
                IMSysMsgInfoEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    @Suppress("UNCHECKED_CAST")
    private fun mapFetchLuckRecommendData(it: HttpResult<*>): List<LuckRecommendEntity>? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // The cast checks only that data is a List. Element types are erased, so entries are not
        // verified until they are read as LuckRecommendEntity.
        return it.data as? List<LuckRecommendEntity>
            ?: runCatching {
                // List is an interface with no constructor, so getDeclaredConstructor throws here
                // and runCatching turns that into null. A missing or non-list payload therefore
                // yields null, not an empty list.
                List::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance() as List<LuckRecommendEntity>
                }
            }.getOrNull()
    }

    private fun mapSendAccostMessage(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data
            ?: runCatching {
                // Any maps to java.lang.Object, whose public no-arg constructor succeeds, so a
                // successful response with no data yields a bare Object rather than null.
                Any::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    @Suppress("UNCHECKED_CAST")
    private fun mapFetchBlackListData(it: HttpResult<*>): List<BlackListsEntity>? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // Elements are not checked by this cast, so a non-BlackListsEntity entry fails only when
        // it is read.
        return it.data as? List<BlackListsEntity>
            ?: runCatching {
                // As in the other list mapper, this fallback always ends in null because List has
                // no constructor.
                List::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance() as List<BlackListsEntity>
                }
            }.getOrNull()
    }

    private fun mapUnlockPrivacy(it: HttpResult<*>): HttpResult<*>? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // Only an HttpResult nested in data is returned. Any other payload type is dropped in
        // favour of a freshly constructed HttpResult.
        return it.data as? HttpResult<*>
            ?: runCatching {
                HttpResult::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun mapSetPreventMysteryStatus(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data
            ?: runCatching {
                Any::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun mapReportUserRequest(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data
            ?: runCatching {
                Any::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun mapDeleteDynamicItem(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data
            ?: runCatching {
                Any::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun mapFetchDiamondBillDataFirst(it: HttpResult<*>): DiamondBillEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data as? DiamondBillEntity
            ?: runCatching {
                DiamondBillEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    /**
     * Same mapping as mapFetchDiamondBillDataFirst.
     */
    private fun mapFetchDiamondBillDataSecond(it: HttpResult<*>): DiamondBillEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data as? DiamondBillEntity
            ?: runCatching {
                DiamondBillEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun mapFetchLuckList(it: HttpResult<*>): TodayLuckEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data as? TodayLuckEntity
            ?: runCatching {
                TodayLuckEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }
}
