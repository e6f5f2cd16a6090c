/*
 * Turns signed home-screen requests from HomeRepository into LiveData that list screens observe.
 * Each fetch method subscribes to one repository call, tracks the subscription in the inherited
 * compositeDisposable, and maps every non-null response element into a BaseRvItemInfo tagged with
 * a view type. Nearly all list results share mixDataList, so a screen that starts two list fetches
 * receives both on the same stream. Failures go to the inherited apiErrMsg, except banner
 * failures, which are dropped.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemInfo
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_im_ui.bean.MixPageData
import com.zaldanex.allclass.lib_im_ui.bean.MyRankInfo
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.zaldanex.allclass.lib_im_ui.repository.HomeRepository

class MixListViewModel : BaseViewModel() {
    /**
     * Posted only when a banner response carries a non-empty bannerList, wrapped with view type 2.
     */
    val bannerData = MutableLiveData<BaseRvItemInfo>()
    /**
     * Shared output of every list fetch; it receives null when the repository emits a null list
     * (or null rank data), which observers must handle.
     */
    val mixDataList = MutableLiveData<MixPageData<List<BaseRvItemInfo>>>()
    /**
     * Filled only by fetchRankData, and only when the response includes myRankInfo.
     */
    var myRankData = MutableLiveData<MyRankInfo>()
    val accostHomeUserSuccResult = MutableLiveData<Any>()

    var isNeedShowTailLine = true

    /**
     * The default viewType is read from UserController on each call: list style 1 with isMan()
     * true gives 13, and any other combination, such as style 1 with isMan() false, gives 1.
     */
    fun fetchMixData(
        url: String,
        pageIndex: Int = 1,
        paramTid: String = "0",
        yySign: String = ApiSignUtils.commonSign(),
        viewType: Int = if (UserController.getHomeListStyle() == 1 && UserController.isMan()) {
            13
        } else {
            1
        }
    ) {
        // Because of the safe call, a null compositeDisposable means the repository call and
        // subscribe are never evaluated, so no request is made and nothing is posted.
        compositeDisposable?.add(HomeRepository.fetchMixData(url, pageIndex, paramTid, yySign)
            .subscribe({ data ->
                mixDataList.postValue(data?.let { list ->
                    MixPageData(list.filterNotNull().map { BaseRvItemInfo(it, viewType) }, pageIndex)
                })
            }, { err ->
                apiErrMsg.postValue(ErrorCodeCheckUtils.getError(err))
            })
        )
    }

    /**
     * Unlike the other fetchers, this passes callback into each item so the row can use it.
     */
    fun fetchMomentData(
        url: String,
        pageIndex: Int = 1,
        viewType: Int = 3,
        yySign: String = ApiSignUtils.commonSign(),
        callback: Any? = null
        ) {
        compositeDisposable?.add(HomeRepository.fetchMomentData(url, pageIndex, yySign)
            .subscribe({ data ->
                mixDataList.postValue(data?.let { list ->
                    MixPageData(list.filterNotNull().map { BaseRvItemInfo(it, viewType, callback) }, pageIndex)
                })
            }, { err ->
                apiErrMsg.postValue(ErrorCodeCheckUtils.getError(err))
            })
        )
    }

    /**
     * The default signature is computed from type and position; position is used only for signing
     * and is not sent to the repository separately.
     */
    fun fetchBannerData(
        url: String,
        type: Int,
        position: Int = 1,
        yySign: String = ApiSignUtils.bannerSign(type, position)
    ) {
        compositeDisposable?.add(HomeRepository.fetchBannerData(url, type, yySign)
            .subscribe({
                // A null or empty bannerList posts nothing, so observers keep whatever banner
                // value they had before.
                if (!it.bannerList.isNullOrEmpty()) {
                    bannerData.postValue(BaseRvItemInfo(it, 2))
                }
            }, {
                //banner请求失败时不提示错误
            })
        )
    }

    /**
     * Each user item gets the same bundle instance as its params, so changes to one item's params
     * show in all items from this call.
     */
    fun fetchRankData(
        url: String,
        pageIndex: Int = 1,
        paramTid: String = "0",
        yySign: String = ApiSignUtils.commonSign(),
        viewType: Int = 5,
        bundle: Bundle? = null
    ) {
        compositeDisposable?.add(HomeRepository.fetchRankData(url, pageIndex, paramTid, yySign)
            .subscribe({ data ->
                data?.let {
                    // myRankData is posted before the list, so an observer of both sees the rank
                    // info first.
                    it.myRankInfo?.let {myRank ->
                        myRankData.postValue(myRank)
                    }

                    ArrayList<BaseRvItemInfo>().apply {
                        // A null or empty userList still posts a page with an empty list; only a
                        // null response posts null.
                        it.userList?.takeIf { it.isNotEmpty() } ?.filterNotNull()?.forEach { user ->
                            add(BaseRvItemInfo(user, viewType).apply {
                                params = bundle
                            })

                        }
                    }.run {
                        mixDataList.postValue(MixPageData(this, pageIndex))
                    }
                } ?: mixDataList.postValue(null)
            }, { err ->
                apiErrMsg.postValue(ErrorCodeCheckUtils.getError(err))
            })
        )
    }

    /**
     * No pageIndex is given, so the page value is whatever MixPageData defaults to; the photo,
     * video and dynamic fetchers behave the same.
     */
    fun fetchUserpagePhotoData(
        url: String,
        targetUserId: String?,
        viewType: Int,
        yySign: String = ApiSignUtils.commonSign()
        ) {
        compositeDisposable?.add(HomeRepository.fetchUserpagePhotoData(url, targetUserId, yySign)
            .subscribe({ data ->
                mixDataList.postValue(data?.let { list ->
                    MixPageData(list.filterNotNull().map { BaseRvItemInfo(it, viewType) })
                })
            }, { err ->
                apiErrMsg.postValue(ErrorCodeCheckUtils.getError(err))
            })
        )
    }

    fun fetchUserpageVideoData(
        url: String,
        mTargetUserId: String?,
        viewType: Int,
        yySign: String = ApiSignUtils.commonSign()
    ) {
        compositeDisposable?.add(HomeRepository.fetchUserpageVideoData(url, mTargetUserId, yySign)
            .subscribe({ data ->
                mixDataList.postValue(data?.let { list ->
                    MixPageData(list.filterNotNull().map { BaseRvItemInfo(it, viewType) })
                })
            }, { err ->
                apiErrMsg.postValue(ErrorCodeCheckUtils.getError(err))
            })
        )
    }

    fun fetchUserpageDynamicData(
        url: String,
        targetUserId: String?,
        viewType: Int,
        yySign: String = ApiSignUtils.commonSign()
    ) {
        compositeDisposable?.add(HomeRepository.fetchUserpageDynamicData(url, targetUserId, yySign)
            .subscribe({ data ->
                mixDataList.postValue(data?.let { list ->
                    MixPageData(list.filterNotNull().map { BaseRvItemInfo(it, viewType) })
                })
            }, { err ->
                apiErrMsg.postValue(ErrorCodeCheckUtils.getError(err))
            })
        )
    }

    fun fetchFollowFansData(
        url: String,
        pageIndex: Int = 1,
        viewType: Int = 11,
        yySign: String = ApiSignUtils.commonSign()
    ) {
        compositeDisposable?.add(HomeRepository.fetchAttentionFansData(url, pageIndex, yySign)
            .subscribe({ data ->
                mixDataList.postValue(data?.let { list ->
                    MixPageData(list.filterNotNull().map { BaseRvItemInfo(it, viewType) }, pageIndex)
                })
            }, { err ->
                apiErrMsg.postValue(ErrorCodeCheckUtils.getError(err))
            })
        )
    }

    /**
     * The signature depends on pageIndex, so a caller that passes an explicit yySign must sign the
     * same page it requests.
     */
    fun fetchCloseFriendData(
        url: String,
        pageIndex: Int = 1,
        viewType: Int = 11,
        yySign: String = ApiSignUtils.closeFriendSign(pageIndex)
    ) {
        compositeDisposable?.add(HomeRepository.fetchCloseFriendData(url, pageIndex, yySign)
            .subscribe({ data ->
                mixDataList.postValue(data?.let { list ->
                    MixPageData(list.filterNotNull().map { BaseRvItemInfo(it, viewType) }, pageIndex)
                })
            }, { err ->
                apiErrMsg.postValue(ErrorCodeCheckUtils.getError(err))
            })
        )
    }

    fun fetchAccostData(
        url: String,
        type: Int,
        viewType: Int,
        yySign: String = ApiSignUtils.commonSign()
    ) {
        // Results are posted with page index 0 rather than a requested page.
        compositeDisposable?.add(HomeRepository.fetchAccostData(url, type, yySign)
            .subscribe({ data ->
                mixDataList.postValue(data?.let { list ->
                    MixPageData(list.filterNotNull().map { BaseRvItemInfo(it, viewType) }, 0)
                })
            }, { err ->
                apiErrMsg.postValue(ErrorCodeCheckUtils.getError(err))
            })
        )
    }
}
