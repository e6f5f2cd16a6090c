package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_im_ui.bean.AlbumVideoEntity
import com.zaldanex.allclass.lib_im_ui.bean.CashParmEntity
import com.zaldanex.allclass.lib_im_ui.bean.DailyEarningsEntity
import com.zaldanex.allclass.lib_im_ui.bean.DrawsignEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.WithDrawDetailEntity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Singleton: the service proxy is created once, the first time this object is used, and shared by
 * every call below.
 */
object HomeRepository {

    private val homeApi = ServiceFactory.get(HomeService::class.java)

    /**
     * The user's gender picks both the endpoint and the parser. Either way the call runs on the io
     * scheduler and is parsed and delivered on the main thread.
     */
    fun fetchCloseFriendData(url:String, pageIndex:Int, yySign:String, uid:String):Single<List<MixUserEntity>>{
       return if(UserController.isMan()){
           // Arguments are passed in the service's order: uid comes before pageIndex, unlike this
           // method's signature.
           homeApi.fetchCloseFriendData(url, uid, pageIndex, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
               .map {
                   parseCloseFriendList(it)
               }
       }else{
           homeApi.fetchAnchorCloseFriendData(url, uid, pageIndex, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
               .map {
                   parseAnchorCloseFriendList(it)
               }
       }
    }
    /**
     * A failed result becomes an ApiException thrown inside map, so subscribers get it through
     * onError. A null ret_msg becomes an empty message.
     */
    private fun parseCloseFriendList(it: HttpResult): List<MixUserEntity> {
        return when{
            it.isSuccessful -> {
                // The cast is unchecked, so element types are not verified here.
                return it.data as? List<MixUserEntity>
                    // no list in the response: try a reflective instance, else fall back to an empty list
                    ?: runCatching {
                        List::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
                    }.getOrNull() as? List<MixUserEntity>
                    ?: emptyList()
            }
            else -> throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }
    private fun parseAnchorCloseFriendList(it: HttpResult): List<MixUserEntity> {
        return when{
            it.isSuccessful -> {
                return it.data as? List<MixUserEntity>
                    // no list in the response: try a reflective instance, else fall back to an empty list
                    ?: runCatching {
                        List::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
                    }.getOrNull() as? List<MixUserEntity>
                    ?: emptyList()
            }
            else -> throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    /**
     * Kotlin evaluates default arguments left to right. A caller who passes only uid still gets a
     * sign computed from that uid. A caller who passes yySign must keep it consistent with the
     * other arguments.
     */
    fun fetchEarningsList(
        mMonth: String,
        page:Int,
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.earningsListSign(mMonth, page, uid)
    ):Single<DailyEarningsEntity>{
        return homeApi.fetchEarningsList(uid, mMonth, page, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseEarningsList(it)
            }
    }

    fun authWithDraw(
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.authWithDraw(uid)
    ):Single<Any>{
        return homeApi.authWithDraw(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseAuthWithDraw(it)
            }
    }

    fun fetchCashRule(
        cashType: String,
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.fetchCashRuleSign(uid, cashType)
    ):Single<CashParmEntity>{
        return homeApi.fetchCashRule(cashType, uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseCashRule(it)
            }
    }

    fun getSignStatus(
        id_card: String,
        username:String,
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.getSignStatusSign(uid, id_card)
    ):Single<SignStatusEntity>{
        // Positional order follows the service declaration, with username after yySign. Reordering
        // this method's parameters does not change what is sent.
        return homeApi.getSignStatus(uid, id_card, yySign, username).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseSignStatus(it)
            }
    }

    fun getDrawSign(
        id_card: String,
        mobile: String,
        username: String,
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.getDrawSignSign(uid, id_card, mobile)
    ):Single<DrawsignEntity>{
        return homeApi.getDrawSign(uid, id_card, mobile, yySign, username).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseDrawSign(it)
            }
    }

    fun withDrawSubmit(
        remainDiamondNum:String,
        bankCardAccount:String,
        aliPayAccount:String,
        cashType:String,
        realName:String,
        bankName:String,
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.withDrawSign(uid, remainDiamondNum, bankCardAccount, aliPayAccount, cashType)
    ):Single<Any>{
        // realName and bankName are sent but are not part of the sign. Only uid, amount, both
        // accounts and cashType are signed.
        return homeApi.withDrawSubmit(uid, remainDiamondNum, bankCardAccount, aliPayAccount, cashType, yySign, realName, bankName)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseWithDrawSubmit(it)
            }
    }

    /**
     * Signed with the same uid-only helper as authWithDraw.
     */
    fun withDrawDetailList(
        uid: String = UserController.getUserId(),
        yySign: String = ApiSignUtils.authWithDraw(uid)
    ):Single<List<WithDrawDetailEntity>>{
        return homeApi.withDrawDetailList(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseWithDrawDetailList(it)
            }
    }

    /**
     * The default sign is built from page alone, so changing uid does not change it.
     */
    fun myDynamicList(
        page:Int,
        uid: String = UserController.getUserId(),
        yySign:String = ApiSignUtils.myDynamicSign(page)):Single<List<MixMomentEntity>>{
        return homeApi.myDynamicList(page, uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseMyDynamicList(it)
            }
    }


    /**
     * The sign covers only gender. content and photoStr are sent unsigned, and photoStr may be
     * null.
     */
    fun publishDynamic(
        content: String,
        photoStr: String?,
        gender:Int = UserController.getMyGender(),
        uid: String = UserController.getUserId(),
        yySign:String = ApiSignUtils.saveSexSign(gender)):Single<Any>{
        return homeApi.publishDynamic(uid, gender, yySign, content, photoStr).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parsePublishDynamic(it)
            }
    }

    /**
     * Signed with the same uid-only helper as authWithDraw.
     */
    fun fetchAlbumData(
        uid:String = UserController.getUserId(),
        yySign:String = ApiSignUtils.authWithDraw(uid)
        ):Single<AlbumVideoEntity>{
        return homeApi.fetchAlbumData(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseAlbumData(it)
            }
    }
    /**
     * The sign covers photo and vip, not uid.
     */
    fun uploadPhoto(
        photo:String,
        vip:String,
        uid:String = UserController.getUserId(),
        yySign:String = ApiSignUtils.uploadPhotoSign(photo, vip)
    ):Single<EditUserUpdateEntity>{
        return homeApi.uploadPhoto(photo, vip, uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseUploadPhoto(it)
            }
    }
    fun uploadVideo(
        video:String,
        vip:String,
        uid:String = UserController.getUserId(),
        yySign:String = ApiSignUtils.uploadVideoSign(video, vip)
    ):Single<EditUserUpdateEntity>{
        return homeApi.uploadVideo(video, vip, uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseUploadVideo(it)
            }
    }

    /**
     * Unlike the other calls, no schedulers or parsing are applied here. The Single is returned
     * exactly as the service produces it, so the caller picks threads and handles the result.
     */
    fun deleteAlbumPhoto(
        type:String,
        photoId:String,
        uid:String = UserController.getUserId(),
        yySign:String = ApiSignUtils.deleteAlbumPhotoSign(type, photoId)
    ):Single<Any>{
        return homeApi.deleteAlbumPhoto(type, photoId, uid, yySign)
    }

}
