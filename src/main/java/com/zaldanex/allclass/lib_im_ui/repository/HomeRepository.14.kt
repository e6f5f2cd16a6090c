package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatInitEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatMatchingEntity
import com.zaldanex.allclass.lib_im_ui.bean.ListningCardEntity
import com.zaldanex.allclass.lib_im_ui.bean.NoticeEntity
import com.zaldanex.allclass.lib_im_ui.bean.RecommandGreetInfo
import com.zaldanex.allclass.lib_im_ui.bean.WaitCallSummaryEntity
import com.zaldanex.allclass.lib_im_ui.bean.WaitcallStartMatchResult

// Private helpers that check an HttpResult and turn its data into the typed value
// a request expects, falling back to a new instance made through its declared constructor.
class HomeRepository {

    private fun getCardListResult(it: HttpResult<*>): ListningCardEntity? {
        if (!it.isSuccessful()) {
            // A failed response throws before data is read, so errors never get a fallback
            // instance. The message is empty when ret_msg is null.
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // Data of any other type is treated like missing data, and both lead to the reflective
        // fallback.
        return it.data as? ListningCardEntity
            ?: runCatching {
                // isAccessible lets a private no-argument constructor be used, and runCatching
                // turns a missing or throwing constructor into null instead of an exception.
                ListningCardEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            }.getOrNull()
    }

    @Suppress("UNCHECKED_CAST")
    private fun slideLuckCardResult(it: HttpResult<*>): HttpResult<Any>? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // The as? check sees only the HttpResult class, not its type argument, so any HttpResult
        // held in data passes; this is why the unchecked-cast warning is suppressed.
        return it.data as? HttpResult<Any>
            ?: runCatching {
                // Falls back to an empty HttpResult made through its no-argument constructor; the
                // result is null only if that constructor is missing or throws.
                HttpResult::class.java.getDeclaredConstructor().apply { isAccessible = true }
                    .newInstance() as HttpResult<Any>
            }.getOrNull()
    }

    private fun setRemarkRequestResult(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // Any non-null data is returned as is, without a type check. Null is replaced by a plain
        // Object from Any's no-argument constructor, so a successful response gives a non-null
        // value here.
        return it.data
            ?: runCatching { Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }
                .getOrNull()
    }

    private fun setBlackRequestResult(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data
            ?: runCatching { Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }
                .getOrNull()
    }

    private fun removeBlackRequestResult(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data
            ?: runCatching { Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }
                .getOrNull()
    }

    private fun recommandGreetInfoResult(it: HttpResult<*>): RecommandGreetInfo? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data as? RecommandGreetInfo
            ?: runCatching {
                RecommandGreetInfo::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            }.getOrNull()
    }

    private fun uploadHeadPhotoResult(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data
            ?: runCatching { Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }
                .getOrNull()
    }

    private fun fetchNoticeDataResult(it: HttpResult<*>): NoticeEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data as? NoticeEntity
            ?: runCatching {
                NoticeEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            }.getOrNull()
    }

    private fun fetchWaitCallSummaryResult(it: HttpResult<*>): WaitCallSummaryEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data as? WaitCallSummaryEntity
            ?: runCatching {
                WaitCallSummaryEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            }.getOrNull()
    }

    private fun heartbeatInitResult(it: HttpResult<*>): HeartbeatInitEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data as? HeartbeatInitEntity
            ?: runCatching {
                HeartbeatInitEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            }.getOrNull()
    }

    private fun startWaitCallMatchResult(it: HttpResult<*>): WaitcallStartMatchResult? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data as? WaitcallStartMatchResult
            ?: runCatching {
                WaitcallStartMatchResult::class.java.getDeclaredConstructor().apply { isAccessible = true }
                    .newInstance()
            }.getOrNull()
    }

    /**
     * Same steps as the helpers above: throw on failure, then the typed data or a reflectively
     * built empty entity.
     */
    private fun heartbeatStartMatchingResult(it: HttpResult<*>): HeartbeatMatchingEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data as? HeartbeatMatchingEntity
            ?: runCatching {
                HeartbeatMatchingEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }
                    .newInstance()
            }.getOrNull()
    }

    private fun cancelWaitCallMatchResult(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return it.data
            ?: runCatching { Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }
                .getOrNull()
    }
}
