/*
 * Exposes home-screen server calls to the UI through HomeRepository. Each public method subscribes
 * to one repository stream and posts the result into its own LiveData; on failure it either shows
 * a toast with the mapped error or ignores the error. Each subscription is added to the inherited
 * nullable compositeDisposable, so disposing that container ends them. Two 30-second polls,
 * startCheckSystemMsg and heartBeat, fire a private request on each tick. System-message results
 * go out as SimpleRxBus events and UserController caches instead of LiveData.
 */
package com.zaldanex.allclass.lib_im_ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_common.beans.event.UISysNoticeUnReadNumEvent
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerListEntity
import com.zaldanex.allclass.lib_im_ui.bean.GoldBoxEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatInitEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatMatchingEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatRecordEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeInfoStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.IMImageNotice
import com.zaldanex.allclass.lib_im_ui.bean.NewGiftEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopNotityEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventIMSysMsgNotify
import com.zaldanex.allclass.lib_im_ui.bean.event.UISysMsgOnlineUserEvent
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.zaldanex.allclass.lib_im_ui.repository.HomeRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class HomeViewModel : BaseViewModel() {
    /**
     * Returns a new HomeViewModel whatever modelClass asks for, so the unchecked cast holds only
     * when HomeViewModel (or a supertype) is requested.
     */
    class ViewModeFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return HomeViewModel() as T
        }
    }
    /**
     * Each LiveData keeps only the latest success of its request; postValue lets the callback
     * update it from any thread.
     */
    val heartbeatInitResult = MutableLiveData<HeartbeatInitEntity>()
    val heartbeatMathcingSuccessResult = MutableLiveData<HeartbeatMatchingEntity>()
    val heartbeatMathcingRecordResult = MutableLiveData<HeartbeatRecordEntity>()
    val redenvelopentitySussessResult = MutableLiveData<RedEnvelopEntity>()
    val redenvelopentityNotitySussessResult = MutableLiveData<RedEnvelopNotityEntity>()

    val goldBoxSuccessResult = MutableLiveData<GoldBoxEntity>()

    val infoStatusSuccessResult = MutableLiveData<HomeInfoStatusEntity>()
    val bannerSuccessResult = MutableLiveData<ActivityBannerListEntity>()
    val imImageSuccResult = MutableLiveData<IMImageNotice>()

    val bannerSuccResult = MutableLiveData<List<HomeBannerEntity>>()
    val newGiftSuccResult = MutableLiveData<NewGiftEntity>()

    /**
     * Defaults are read at each call, and a null JWT becomes an empty string, so the request is
     * still sent for a signed-out user.
     */
    fun heartbeatInit(
        pfid: String = AppContext.iSkinHelper.PFID,
        uid: String = UserController.userId,
        jwt: String = UserController.userJwt ?: ""
    ) {
        val disposable = HomeRepository.heartbeatInit(pfid, uid, jwt).subscribe({
            heartbeatInitResult.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        // With a null container the safe call skips add, and this subscription is then not tracked
        // for disposal.
        compositeDisposable?.add(disposable)
    }

    fun startMatching(
        pfid: String = AppContext.iSkinHelper.PFID,
        uid: String = UserController.userId,
        jwt: String = UserController.userJwt ?: ""
    ) {
        val disposable = HomeRepository.heartbeatStartMatching(pfid, uid, jwt).subscribe({
            heartbeatMathcingSuccessResult.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        compositeDisposable?.add(disposable)
    }

    /**
     * Unlike heartbeatInit and startMatching, uid comes before pfid here, so positional callers
     * must keep this order.
     */
    fun fetchHeartbeatRecord(
        uid: String = UserController.userId,
        pfid: String = AppContext.iSkinHelper.PFID,
        user_jwt: String = UserController.userJwt ?: ""
    ) {
        val disposable = HomeRepository.heartbeatRecord(uid, pfid, user_jwt).subscribe({
            heartbeatMathcingRecordResult.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        compositeDisposable?.add(disposable)
    }

    /**
     * Errors are swallowed without a toast, so observers simply keep the previous value.
     */
    fun checkRedEnvelope(uid: String = UserController.userId) {
        val disposable = HomeRepository.redPacket(uid).subscribe({
            redenvelopentitySussessResult.postValue(it)
        }) {

        }
        compositeDisposable?.add(disposable)
    }

    /**
     * Same silent-failure handling as checkRedEnvelope, but the JWT is also sent.
     */
    fun notifyRedEnvelope(
        uid: String = UserController.userId,
        user_jwt: String = UserController.userJwt ?: ""
    ) {
        val disposable = HomeRepository.notityRedPacket(uid, user_jwt).subscribe({
            redenvelopentityNotitySussessResult.postValue(it)
        }) {

        }
        compositeDisposable?.add(disposable)
    }

    /**
     * interval(0, 30) ticks at once and then every 30 seconds, delivered on the main thread. Every
     * call starts another independent timer, so calling it twice doubles the polling.
     */
    fun startCheckSystemMsg() {
        compositeDisposable?.add(
            Observable.interval(0, 30, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    this.fetchSysMsg()
                }, {

                })
        )
    }

    /**
     * Same timing as startCheckSystemMsg, driving heartBeatMsg; repeated calls likewise stack
     * timers.
     */
    fun heartBeat() {
        compositeDisposable?.add(
            Observable.interval(0, 30, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    this.heartBeatMsg()
                }, {

                })
        )
    }

    /**
     * Remembers the last system-message request so the next tick can remove it.
     * CompositeDisposable.remove also disposes it, which cancels a still-running request and keeps
     * the container from growing every 30 seconds.
     */
    private var sysMsgDisposable: Disposable? = null

    private fun fetchSysMsg() {
        sysMsgDisposable?.let { compositeDisposable?.remove(it) }
        compositeDisposable?.add(
            HomeRepository.fetchSysMsg().subscribe({
                val isOpenTVWall = it.isOpenTVWall
                UserController.updateTVWallSwitchStatus(isOpenTVWall)
                // Events go out in a fixed order per response: full notice, unread count, then
                // online user if present.
                SimpleRxBus.post(UIEventIMSysMsgNotify(it))
                SimpleRxBus.post(UISysNoticeUnReadNumEvent(it.sysMsgNum))
                // takeIf has already checked onlineUser for null, which is why the forced unwrap
                // inside cannot throw here.
                it.takeIf { it.onlineUser != null }?.let { sysMsgInfo ->
                    SimpleRxBus.post(UISysMsgOnlineUserEvent(sysMsgInfo.onlineUser!!))
                }
                // A missing activity center leaves the earlier cached value untouched.
                it.imActivityCenter?.let {
                    UserController.cacheActivityCenterEntity(it)
                }
            }, {
            }).also { sysMsgDisposable = it }
        )
    }

    fun fetchGoldBoxData() {
        val disposable = HomeRepository.fetchGoldBoxData().subscribe({
            goldBoxSuccessResult.postValue(it)
        }) {

        }
        compositeDisposable?.add(disposable)
    }

    fun fetchInfoStatus() {
        val disposable = HomeRepository.fetchInfoStatus().subscribe({
            infoStatusSuccessResult.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        compositeDisposable?.add(disposable)
    }

    fun fetchActivityData() {
        // Sex code here is 0 for men and 1 otherwise, while fetchBannerData uses 0 and 2; the two
        // endpoints take different codes.
        val userSex: Int = if (UserController.isMan()) 0 else 1
        val yySign = ApiSignUtils.activitySign()
        // The JWT comes from UserController.getJWT() rather than the userJwt default used by the
        // other requests.
        val disposable = HomeRepository.fetchActivityData(userSex, AppContext.iSkinHelper.PFID, UserController.getJWT(), yySign).subscribe({
            bannerSuccessResult.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        compositeDisposable?.add(disposable)
    }

    fun fetchPictureNotice() {
        val disposable = HomeRepository.fetchPictureNotice()
            .subscribe({
                imImageSuccResult.postValue(it)
            }, { })
        compositeDisposable?.add(disposable)
    }

    private var heartBeatMsgDisposable: Disposable? = null

    /**
     * Shares the replace-then-add pattern of fetchSysMsg. The response body is ignored, so only
     * failures are visible, and a lasting failure shows a toast on every tick.
     */
    private fun heartBeatMsg() {
        heartBeatMsgDisposable?.let { compositeDisposable?.remove(it) }
        val disposable = HomeRepository.heartBeatMsg().subscribe({
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        }).also { heartBeatMsgDisposable = it }
        compositeDisposable?.add(disposable)
    }

    /**
     * 获取横幅列表
     */
    fun fetchBannerData(
        url: String = "user/getpicture2",
        type: Int = if (UserController.isMan()) 0 else 2,
        position: Int = 1,
        yySign: String = ApiSignUtils.bannerSign(type, position)
    ) {
        // Defaults are evaluated in order, so yySign is computed from the final type and position;
        // overriding type without yySign changes the sign too. position is used only for the sign
        // and is not passed to the repository. A null or empty bannerList posts nothing, so
        // observers keep the last non-empty list.
        compositeDisposable?.add(
            HomeRepository.fetchBannerData(url, type, yySign).subscribe({ entity ->
                entity.bannerList?.takeIf { list -> list.isNotEmpty() }?.let {
                    bannerSuccResult.postValue(it)
                }
            }, {
            })
        )
    }

    /**
     * Failures are ignored, leaving newGiftSuccResult unchanged.
     */
    fun requestNewGiftData(uid: String = UserController.userId) {
        val disposable = HomeRepository.requestNewGiftData(uid).subscribe({
            newGiftSuccResult.postValue(it)
        }, { })
        compositeDisposable?.add(disposable)
    }
}
