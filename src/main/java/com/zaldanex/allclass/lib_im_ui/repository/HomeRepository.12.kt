package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_im_ui.bean.GiftEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthEntity
import com.zaldanex.allclass.lib_im_ui.bean.IngotProfitEntity
import com.zaldanex.allclass.lib_im_ui.bean.PayOrderParamsEntity
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayEntity
import com.zaldanex.allclass.lib_im_ui.bean.SysNoticeEntity

/*
 * Response-unwrapping lambdas that turn an HttpResult into the typed payload for each
 * request. A failed result throws an ApiException; a missing or mistyped payload falls back
 * to a reflectively created default instance, or null if that cannot be created.
 */
object HomeRepository {

    private fun submitFeedbackDataLambda68(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? Any ?: runCatching {
            // Object has a public no-arg constructor, so when data is null the caller gets a fresh
            // plain Object rather than null; these Any-typed lambdas only signal success.
            Any::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun fetchSysNoticeDataLambda69(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? SysNoticeEntity ?: runCatching {
            // The default instance needs a no-arg constructor on the entity; isAccessible lets a
            // private one be used, and a missing or throwing constructor yields null.
            SysNoticeEntity::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun changeSysNoticeReadStatusLambda70(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? Any ?: runCatching {
            Any::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun fetchRechargePayTypeLambda71(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? RechargePayEntity ?: runCatching {
            RechargePayEntity::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun payOrderLambda72(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? PayOrderParamsEntity ?: runCatching {
            PayOrderParamsEntity::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun fetchGiftListLambda73(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? GiftEntity ?: runCatching {
            GiftEntity::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun dynamicLikeLambda74(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? Any ?: runCatching {
            Any::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun fetchSearchDataLambda77(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? List<*> ?: runCatching {
            // List is an interface and has no constructor, so getDeclaredConstructor throws
            // NoSuchMethodException, runCatching turns it into null, and a missing or non-list
            // payload comes back as null here, never as an empty list.
            List::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun fetchMomentVideoListLambda78(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? List<*> ?: runCatching {
            // As in the search lambda, this fallback always ends in null, because List has no
            // constructor.
            List::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun fetchProfitDataLambda79(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? IngotProfitEntity ?: runCatching {
            IngotProfitEntity::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun exchangeDiamondLambda80(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? Any ?: runCatching {
            Any::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun saveAccountLambda81(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? Any ?: runCatching {
            Any::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }

    private fun fetchImmortaDataLambda82(it: HttpResult<*>) =
        it.let { if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "") else it.data as? ImmortalAuthEntity ?: runCatching {
            ImmortalAuthEntity::class.java.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance()
        }.getOrNull()
    }
}
