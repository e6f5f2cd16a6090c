/*
 * Wraps the HomeService endpoints behind the home screen: banners, followed anchors, tags,
 * recommendations, greetings, rankings, target-user profile and follow state, profile saving,
 * daily earnings and withdrawal authorization. It offers two call styles. Suspend functions end in
 * checkResult(). The other methods return RxJava Singles that run the request on Schedulers.io(),
 * switch to the Android main thread, and then unwrap the response envelope in map. Every method
 * except cancelTimeoutReservation reads the current user's id or JWT from UserController, so
 * callers pass only signs, paging values or targets. Only fetchHomeCommendDataWithCache keeps
 * results between calls, using DataCacheManager.
 */
package com.zaldanex.allclass.lib_im_ui.repository

import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.TargetUserEntity
import com.zaldanex.allclass.lib_common.beans.TargetUserFollowStatus
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_im_ui.bean.DailyEarningsEntity
import com.zaldanex.allclass.lib_im_ui.bean.GreetEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerTagEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixRankData
import com.zaldanex.allclass.lib_im_ui.bean.VideoGreetEntity

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A singleton object whose only own state is the homeApi field, so every caller shares the same
 * service reference.
 */
object HomeSuspendRepository {

    /**
     * Resolved once, when the object is first initialized. The Rx methods, updateBusinessTimes and
     * the cached recommend call use it, while the other suspend functions call ServiceFactory.get
     * on every invocation.
     */
    private val homeApi = ServiceFactory.get(HomeService::class.java)


    //***********           获取轮播图          ********************//

    /**
     * 获取主页Banner数据
     */
    suspend fun fetchHomeAdBannerData(sign:String) =
        ServiceFactory.get(HomeService::class.java).queryAdBanner(UserController.getUserId(), sign).checkResult()

    //***********         获取关注列表          ********************//

    /**
     * 获取关注主播的列表数据
     * @param sign 签名
     * @param pageNum 页码
     * @param pageSize 页码size
     */
    suspend fun fetchFollowAnchorData(sign: String, pageNum: Int, pageSize: Int) =
        ServiceFactory.get(HomeService::class.java).queryFollowAnchorData(UserController.getUserId(), sign, pageNum, pageSize).checkResult()

    //***********         获取标签列表          ********************//

    /**
     * 获取紧挨着轮播图下边的标签列表数据
     * @param sign 签名
     * @param pageNum 页码
     * @param pageSize 页码size
     */
    suspend fun fetchBannerTag(sign: String, pageNum: Int, pageSize: Int): HomeBannerTagEntity? =
        ServiceFactory.get(HomeService::class.java).queryBannerTag(UserController.getUserId(), sign, pageNum, pageSize).checkResult()

    /**
     * Takes the same arguments as fetchBannerTag but calls the fetchBannerData endpoint and
     * returns a Single, so the result reaches subscribers on the main thread instead of through a
     * coroutine.
     */
    fun fetchBannerData(sign: String, pageNum: Int, pageSize: Int): Single<HomeBannerTagEntity?> {
        return homeApi.fetchBannerData(
            UserController.getUserId(),
            sign,
            pageNum, pageSize
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // Because observeOn comes before map, this check and the unwrapping below run on
                // the main thread, not the io thread.
                if (it.isSuccessful()) {
                    // When data is already a HomeBannerTagEntity it is returned as is. When data
                    // is null or of another type, the as? yields null and an empty instance is
                    // built instead, so a successful response with no payload still gives
                    // subscribers an object rather than a ClassCastException.
                    return@map it.data as? HomeBannerTagEntity ?: runCatching {
                        // Looks up only a no-argument constructor. If the class has none, the
                        // NoSuchMethodException is captured by runCatching and getOrNull() turns
                        // the whole fallback into null.
                        HomeBannerTagEntity::class.java.getDeclaredConstructor()?.run {
                            // Lifts Java access checks so that a private no-argument constructor
                            // can still be invoked.
                            isAccessible = true
                            newInstance()
                        }
                    }.getOrNull()
                } else {
                    // An exception thrown inside map ends the Single with onError, so subscribers
                    // receive ApiException carrying the server's ret_code. A null ret_msg becomes
                    // an empty message.
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }
    }


    //***********         获取推荐列表          ********************//
    /**
     * 获取后台配置界面首界面推荐卡片列表数据
     * @param yySign 签名
     * @param p 业务标签
     */
    suspend fun fetchHomeCommendData(yySign: String, p: String) =
        ServiceFactory.get(HomeService::class.java).queryHomeCommendData(UserController.getUserId(), yySign, p).checkResult()


    //***********加入缓存的泛型字段，Key设置为ALL CLASS***********//

    /**
     * 获取后台配置界面首界面推荐卡片列表数据
     * @param yySign 签名
     * @param p 业务标签
     */
    suspend fun fetchHomeCommendDataWithCache(yySign: String, p: String): HomeCommendEntity? {
        // The key is fixed at "ALL_CLASS" and ignores both yySign and p. After one response is
        // cached, a call with any other p value gets that same cached entity back.
        val key = CacheKeyConstant.buildHomeRemCommendKey("ALL_CLASS")
        // The type argument tells the cache what to read back. A miss returns null, which selects
        // the network branch below.
        val value = DataCacheManager.getValueFromCache<HomeCommendEntity>(key)
        return if (value == null) {
            // Only reached on a cache miss. It uses the shared homeApi and the same endpoint as
            // fetchHomeCommendData.
            val result = homeApi.queryHomeCommendData(UserController.getUserId(), yySign, p).checkResult()
            // Only non-null results are stored. A null response leaves the cache empty, so the
            // next call goes back to the network.
            result?.let {
                DataCacheManager.saveCacheValue(key, result, CacheSaveType.MEMORY_AND_FILE)
            }
            result
        } else {
            // On a cache hit no request is made, and yySign and p are not used.
            value
        }
    }

    /**
     * 记录，特定用户点击累计10次未充值主播界面弹出框
     */
    suspend fun updateBusinessTimes(sign: String) = homeApi.updateBusinessTimes(UserController.getUserId(), sign).checkResult()

    /**
     * 最新主播点打招呼Api
     */
    suspend fun latestAnchorOneClickGreet(sign: String) =
        ServiceFactory.get(HomeService::class.java).queryOneClickAnchorGreet(UserController.getUserId(), sign).checkResult()

    /**
     * 座位超时取消预约
     * @param uid 跟取消座位一样的uid
     */
    suspend fun cancelTimeoutReservation(uid: String) =
        ServiceFactory.get(HomeService::class.java).queryCancelTimeoutReservation(uid, uid).checkResult()


    /**
     * 获取在线用户列表
     */
    fun fetchGreetUserListAgain(start:Int,end:Int): Single<GreetEntity?> {
        // start and end go to the endpoint unchanged. No sign is sent, only the current user id.
        return homeApi.queryGreetListAgain(UserController.getUserId(),start,end)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // Uses the same envelope handling as fetchBannerData: typed data is returned, null
                // or mistyped data falls back to an empty GreetEntity, and a failed envelope
                // becomes an ApiException on onError.
                if (it.isSuccessful()) {
                    return@map it.data as? GreetEntity ?: runCatching {
                        GreetEntity::class.java.getDeclaredConstructor()?.run {
                            isAccessible = true
                            newInstance()
                        }
                    }.getOrNull()
                } else {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }
    }

    /**
     * 获取在线用户列表
     */
    fun fetchVideoGreetUser(): Single<VideoGreetEntity?> {
        // Sends both the user id and the JWT, and takes no caller arguments.
        return homeApi.requestVideoGreetUser(UserController.getUserId(),UserController.getJWT())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.isSuccessful()) {
                    return@map it.data as? VideoGreetEntity ?: runCatching {
                        VideoGreetEntity::class.java.getDeclaredConstructor()?.run {
                            isAccessible = true
                            newInstance()
                        }
                    }.getOrNull()
                } else {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }
    }

    fun fetchRankData(sign:String,rankType:String,start:String,end:String): Single<MixRankData?> {
        // Argument order differs from the other calls: the caller's sign comes first, then the
        // user id, the JWT, and the rank type and window values as strings.
        return homeApi.queryRankData(sign,UserController.getUserId(),UserController.getJWT(),rankType,start,end)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.isSuccessful()) {
                    return@map it.data as? MixRankData ?: runCatching {
                        MixRankData::class.java.getDeclaredConstructor()?.run {
                            isAccessible = true
                            newInstance()
                        }
                    }.getOrNull()
                } else {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }
    }

    fun getTargetUserInfo(targetUid:String): Single<TargetUserEntity?> {
        // Signs the request with ApiSignUtils.appSignWithUID() instead of a caller-supplied sign.
        // targetUid is the user being looked up, and the current user id is sent alongside it.
        return homeApi.getTargetUserInfo(targetUid,UserController.getUserId(),ApiSignUtils.appSignWithUID())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.isSuccessful()) {
                    return@map it.data as? TargetUserEntity ?: runCatching {
                        TargetUserEntity::class.java.getDeclaredConstructor()?.run {
                            isAccessible = true
                            newInstance()
                        }
                    }.getOrNull()
                } else {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }
    }


    fun getTargetUserStatus(): Single<TargetUserFollowStatus?> {
        // Takes no target user, so the follow status is requested only with the current user id
        // and the app-wide sign.
        return homeApi.getTargetUserStatus(UserController.getUserId(),ApiSignUtils.appSignWithUID())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.isSuccessful()) {
                    return@map it.data as? TargetUserFollowStatus ?: runCatching {
                        TargetUserFollowStatus::class.java.getDeclaredConstructor()?.run {
                            isAccessible = true
                            newInstance()
                        }
                    }.getOrNull()
                } else {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }
    }


    fun changeFollowStatus(targetUid:String,actFin: String): Single<Any?> {
        // actFin is forwarded unchanged next to the current user id, the target and the JWT. The
        // payload is left untyped as Any.
        return homeApi.changeFollowStatus(UserController.getUserId(),targetUid,actFin,UserController.getJWT())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.isSuccessful()) {
                    // For Any the cast succeeds for every non-null payload, so that payload is
                    // emitted unchanged. For example, a map payload passes straight through, while
                    // a null payload makes Any::class.java resolve to java.lang.Object, whose
                    // no-argument constructor produces a bare Object that is emitted instead.
                    return@map it.data as? Any ?: runCatching {
                        Any::class.java.getDeclaredConstructor()?.run {
                            isAccessible = true
                            newInstance()
                        }
                    }.getOrNull()
                } else {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }
    }


    fun saveUserInfo(body:HashMap<String,Any>): Single<Any?> {
        // The body map is sent exactly as the caller built it, authenticated only by the JWT. The
        // user id is not added here.
        return homeApi.userPersenInfo(body,UserController.getJWT())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.isSuccessful()) {
                    return@map it.data as? Any ?: runCatching {
                        Any::class.java.getDeclaredConstructor()?.run {
                            isAccessible = true
                            newInstance()
                        }
                    }.getOrNull()
                } else {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }
    }

    /**
     * Authenticated only by the JWT. A successful response with no payload falls back to an empty
     * DailyEarningsEntity when that class allows no-argument construction.
     */
    fun fetchEarningsList(): Single<DailyEarningsEntity?> {
        return homeApi.loadEarningsList(UserController.getJWT())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.isSuccessful()) {
                    return@map it.data as? DailyEarningsEntity ?: runCatching {
                        DailyEarningsEntity::class.java.getDeclaredConstructor()?.run {
                            isAccessible = true
                            newInstance()
                        }
                    }.getOrNull()
                } else {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }
    }

    fun authWithDraw(): Single<Any?> {
        // Follows the same Any-typed unwrapping as changeFollowStatus. A successful response with
        // null data therefore emits a plain Object, and callers can only rely on success versus
        // ApiException.
        return homeApi.authWithDraw(UserController.getJWT())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.isSuccessful()) {
                    return@map it.data as? Any ?: runCatching {
                        Any::class.java.getDeclaredConstructor()?.run {
                            isAccessible = true
                            newInstance()
                        }
                    }.getOrNull()
                } else {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }
    }

}
