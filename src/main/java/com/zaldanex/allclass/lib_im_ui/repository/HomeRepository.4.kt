package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.zaldanex.allclass.lib_im_ui.bean.DaySignEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.LabelEntity
import com.zaldanex.allclass.lib_im_ui.bean.PreventHarassEntity
import com.zaldanex.allclass.lib_im_ui.bean.SettingStatusEntity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object HomeRepository {
    /**
     * The service proxy is built once for this singleton and shared by every call.
     */
    private val homeApi = ServiceFactory.get(HomeService::class.java)

    fun deleteAlbumPhoto(
        type: String,
        photoId: String,
        uid: String,
        yySign: String
    ): Single<Any> = homeApi.deleteAlbumPhoto(type, photoId, uid, yySign)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map {
            deleteAlbumPhotoResult(it)
        }

    fun albumSetPhotoBg(
        photoId: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.albumSetBgSign(uid, photoId)
    ): Single<Any> {
        return homeApi.albumSetPhotoBg(photoId, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                albumSetPhotoBgResult(it)
            }
    }

    fun setPhotoVipStatus(
        photoId: String,
        vip: Int,
        yySign: String = ApiSignUtils.setPhotoVipSign(photoId, vip)
    ): Single<Any> {
        return homeApi.setPhotoVipStatus(photoId, vip, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                setPhotoVipStatusResult(it)
            }
    }

    fun fetchLabelData(yySign: String = ApiSignUtils.appInitSign()): Single<List<LabelEntity>> {
        return homeApi.fetchLabelData(yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                fetchLabelDataResult(it)
            }
    }

    fun submitSelectLabel(
        selectList: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.submitLabelSign(selectList)
    ): Single<Any> {
        // The uid goes to the API first, even though it comes after selectList in this method's
        // parameters.
        return homeApi.submitSelectLabel(uid, selectList, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                submitSelectLabelResult(it)
            }
    }

    fun fetchDaySignData(
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.appSignWithUID()
    ): Single<DaySignEntity> {
        return homeApi.fetchDaySignDate(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                fetchDaySignDataResult(it)
            }
    }

    fun goSignIn(
        prizeId: Int,
        signDay: Int,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.signInSign(prizeId, signDay)
    ): Single<Any> {
        return homeApi.goSignIn(uid, prizeId, signDay, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                goSignInResult(it)
            }
    }

    fun fetchGreetData(
        type: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.configGreetSign(type)
    ): Single<List<ConfigGreetEntity>> {
        return homeApi.fetchGreetData(uid, type, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                fetchGreetDataResult(it)
            }
    }

    fun deleteGreetData(
        id: String,
        yySign: String = ApiSignUtils.deleteGreetSign(id)
    ): Single<Any> {
        return homeApi.deleteGreetData(id, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                deleteGreetDataResult(it)
            }
    }

    fun uploadGreetData(
        type: String,
        second: String,
        content: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.uploadGreetSign(type, second)
    ): Single<Any> {
        // Only type and second go into the signature, so content can change without changing
        // yySign. Note that the API argument order differs from this method's parameter order.
        return homeApi.uploadGreetData(uid, type, second, yySign, content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                uploadGreetDataResult(it)
            }
    }

    fun fetchSettingStatus(
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.appSignWithUID()
    ): Single<SettingStatusEntity> {
        return homeApi.fetchSettingStatus(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                fetchSettingStatusResult(it)
            }
    }

    fun setUserClassHide(
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.appSignWithUID()
    ): Single<Any> {
        return homeApi.setUserClassHide(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                setUserClassHideResult(it)
            }
    }

    fun fetchPreventHarass(
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.appSignWithUID()
    ): Single<PreventHarassEntity> {
        return homeApi.fetchPreventHarass(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                fetchPreventHarassResult(it)
            }
    }

    fun setPreventHarassStatus(
        status: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.setPreventHarassSign(status)
    ): Single<Any> {
        return homeApi.setPreventHarassStatus(status, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                setPreventHarassStatusResult(it)
            }
    }

    fun setTXPreventHarassStatus(
        status: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.setPreventHarassSign(status)
    ): Single<Any> {
        // This uses the same signature helper as setPreventHarassStatus but calls a separate
        // endpoint.
        return homeApi.setTXPreventHarassStatus(status, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                setTXPreventHarassStatusResult(it)
            }
    }

    fun fetchVerifyCode(
        phone: String,
        type: String,
        yySign: String = ApiSignUtils.phoneLoginCodeSign(phone, type)
    ): Single<HttpResult<Any>> {
        // The whole HttpResult passes through so the caller can read the status fields itself.
        return homeApi.fetchVerifyCodeData(phone, type, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                fetchVerifyCodeResult(it)
            }
    }

    fun requestBindingPhone(
        phone: String,
        code: String,
        uid: String = UserController.userId,
        yySign: String = ApiSignUtils.bindingPhoneSign(phone, code)
    ): Single<EditUserUpdateEntity?> {
        return homeApi.requestBindingPhone(phone, code, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // The stored phone is updated only after a successful response. This happens
                // before the payload is checked, so it runs even when null is returned below.
                when {
                    it.isSuccessful() -> {
                        UserController.updateUserPhone(phone)
                    }
                }
                when {
                    it.isSuccessful() -> {
                        // Without usable data, fall back to an empty instance built through reflection
                        return@map it.data?.let { data ->
                            if (data is EditUserUpdateEntity) {
                                data
                            } else {
                                null
                            }
                        } ?: kotlin.runCatching {
                            // If there is no no-arg constructor or instantiation throws,
                            // runCatching catches it and the Single emits null. Subscribers must
                            // therefore handle a null result even on success.
                            EditUserUpdateEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                                constructor.isAccessible = true
                                constructor.newInstance()
                            }
                        }.getOrNull()
                    }
                    else -> {
                        // A failed response becomes an error on the Single. A missing ret_msg
                        // becomes an empty message instead of a null.
                        throw ApiException(it.ret_code, it.ret_msg ?: "")
                    }
                }
            }
    }

}
