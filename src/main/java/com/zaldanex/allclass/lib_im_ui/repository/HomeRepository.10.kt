package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_im_ui.bean.AlbumVideoEntity
import com.zaldanex.allclass.lib_im_ui.bean.CashParmEntity
import com.zaldanex.allclass.lib_im_ui.bean.DrawsignEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.WithDrawDetailEntity

// Private result mappers that turn an HttpResult into the typed entity for each request.
// A failed result throws an ApiException; a missing or mistyped payload falls back to a
// reflectively built default, or null when that cannot be built.
object HomeRepository {

    /**
     * Failure is checked before the payload is read, so a failed result never reaches the fallback
     * and always surfaces as an ApiException.
     */
    private fun mapFetchCashRule(result: HttpResult<*>): CashParmEntity? {
        if (!result.isSuccessful()) {
            // A null ret_msg becomes an empty message, so callers always get a non-null string.
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        // A payload of another type is treated like a missing one; both take the reflective
        // fallback.
        return result.data as? CashParmEntity ?: runCatching {
            val constructor = CashParmEntity::class.java.getDeclaredConstructor()
            // Opening access lets a private no-arg constructor be used. Without any no-arg
            // constructor, getDeclaredConstructor throws and runCatching turns that into null.
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    private fun mapGetSignStatus(result: HttpResult<*>): SignStatusEntity? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        return result.data as? SignStatusEntity ?: runCatching {
            val constructor = SignStatusEntity::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    private fun mapGetDrawSign(result: HttpResult<*>): DrawsignEntity? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        return result.data as? DrawsignEntity ?: runCatching {
            val constructor = DrawsignEntity::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    private fun mapWithDrawSubmit(result: HttpResult<*>): Any? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        // Any non-null payload is returned as is, whatever its type; only a null payload reaches
        // the fallback.
        return result.data ?: runCatching<Any?> {
            // Any maps to java.lang.Object, whose public no-arg constructor succeeds, so a null
            // payload yields a bare Object rather than null.
            val constructor = Any::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    /**
     * The cast checks only that data is a List; element types are not verified here, so a wrong
     * element type fails later when an element is read as WithDrawDetailEntity.
     */
    @Suppress("UNCHECKED_CAST")
    private fun mapWithDrawDetailList(result: HttpResult<*>): List<WithDrawDetailEntity>? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        return result.data as? List<WithDrawDetailEntity> ?: runCatching {
            // java.util.List is an interface with no constructor, so this lookup throws and the
            // result ends as null.
            val constructor = List::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance() as List<WithDrawDetailEntity>
        }.getOrNull()
    }

    @Suppress("UNCHECKED_CAST")
    private fun mapMyDynamicList(result: HttpResult<*>): List<MixMomentEntity>? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        return result.data as? List<MixMomentEntity> ?: runCatching {
            // Same as the withdraw list: the List lookup throws, so a missing or non-List payload
            // maps to null.
            val constructor = List::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance() as List<MixMomentEntity>
        }.getOrNull()
    }

    private fun mapPublishDynamic(result: HttpResult<*>): Any? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        return result.data ?: runCatching<Any?> {
            val constructor = Any::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    private fun mapFetchAlbumData(result: HttpResult<*>): AlbumVideoEntity? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        return result.data as? AlbumVideoEntity ?: runCatching {
            val constructor = AlbumVideoEntity::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    private fun mapUploadPhoto(result: HttpResult<*>): EditUserUpdateEntity? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        return result.data as? EditUserUpdateEntity ?: runCatching {
            val constructor = EditUserUpdateEntity::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    private fun mapUploadVideo(result: HttpResult<*>): EditUserUpdateEntity? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        return result.data as? EditUserUpdateEntity ?: runCatching {
            val constructor = EditUserUpdateEntity::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    private fun mapDeleteAlbumPhoto(result: HttpResult<*>): Any? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        return result.data ?: runCatching<Any?> {
            val constructor = Any::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    private fun mapAlbumSetPhotoBg(result: HttpResult<*>): Any? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        return result.data ?: runCatching<Any?> {
            val constructor = Any::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

    private fun mapSetPhotoVipStatus(result: HttpResult<*>): Any? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        return result.data ?: runCatching<Any?> {
            val constructor = Any::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()
        }.getOrNull()
    }

}
