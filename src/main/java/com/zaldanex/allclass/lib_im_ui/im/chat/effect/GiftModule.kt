/*
 * Plays gift video effects in a lazily inflated BigGiftEffectView and keeps a gift catalogue cache
 * in companion fields, which every GiftModule instance shares. fetchGiftList refreshes that cache
 * only when it is stale or empty. fetchGiftListShowDialog always refreshes it and then opens
 * GiftListDialog. A pick in the dialog requests an order number, pays, zeroes lastFetchTime to
 * force a refetch, plays the effect and, for giftType 0, posts a UIEventCustomGift.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.effect

import android.view.ViewStub
import androidx.fragment.app.FragmentManager
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.download.DownTaskEntity
import com.zaldanex.allclass.lib_common.download.ResEntity
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.TimeUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventCustomGift
import com.zaldanex.allclass.lib_im_ui.repository.HomeRepository

class GiftModule(var viewStub: ViewStub) {

    private var effectShowTask: EffectShowTask? = null

    fun showEffect(giftItem: GiftCellEntity) {
        if (effectShowTask == null) {
            // Runs only while effectShowTask is null, so the stub is inflated at most once; a
            // ViewStub removes itself from its parent when inflated and cannot be inflated again.
            val giftView = viewStub.inflate() as BigGiftEffectView
            effectShowTask = EffectShowTask(giftView)
        }
        // Each call wraps one gift in a one-element list whose resource carries the gift's video
        // URL and ID.
        val effectList = ArrayList<EffectEntity>()
        val effect = EffectEntity()
        val info = DownTaskEntity()
        val res = ResEntity()
        res.url = giftItem.giftVideo
        res.id = giftItem.giftID
        info.res = res
        effect.resInfo = info
        effectList.add(effect)
        effectShowTask?.offerEffect(effectList)
    }

    /**
     * Does nothing if no effect has been shown yet.
     */
    fun clean() {
        effectShowTask?.clean()
    }

    fun fetchGiftList() {
        val curTime = TimeUtils.getTime()
        // Refetch when never fetched, the cache is older than 30 minutes, or the cached list is empty
        if (lastFetchTime == 0L || curTime - lastFetchTime > 30 * 60 * 1000 || giftCellList.isEmpty()) {
            // Errors are ignored here, and a null result leaves lastFetchTime unchanged, so the
            // next call tries again.
            HomeRepository.fetchGiftList().subscribe({ giftInfo ->
                giftInfo ?: return@subscribe
                // The stamp is the time the request started, not when the response arrived.
                lastFetchTime = curTime
                // A missing gold entity keeps the previous balance.
                balanceDiamond = giftInfo.giftGoldEntity?.balanceDiamond ?: balanceDiamond
                // A null list keeps the old cache, but an empty list replaces it, which makes the
                // next fetchGiftList request again.
                giftInfo.giftList?.let {
                    giftCellList.clear()
                    giftCellList.addAll(it)
                }
                giftInfo.advanceGiftList?.let {
                    advanceGiftCellList.clear()
                    advanceGiftCellList.addAll(it)
                }
            }, { })
        }
    }

    /**
     * Requests on every call and never updates lastFetchTime; the dialog opens only on a non-null
     * success, and failures show a toast instead.
     */
    fun fetchGiftListShowDialog(fm: FragmentManager, targetUserId: String, giftType: Int = 0) {
        HomeRepository.fetchGiftList().subscribe({ giftInfo ->
            giftInfo ?: return@subscribe
            balanceDiamond = giftInfo.giftGoldEntity?.balanceDiamond ?: balanceDiamond
            giftInfo.giftList?.let {
                giftCellList.clear()
                giftCellList.addAll(it)
            }
            giftInfo.advanceGiftList?.let {
                advanceGiftCellList.clear()
                advanceGiftCellList.addAll(it)
            }
            showGiftListDialog(fm, targetUserId, giftType)
        }, { e ->
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(e))
        })
    }

    fun showGiftListDialog(fm: FragmentManager, targetUserId: String, giftType: Int = 0): GiftListDialog {
        val dialog = GiftListDialog { gift, num ->
            if (gift != null) {
                // A null gift does nothing. Otherwise the order number request must succeed before
                // payGiftCost runs; a null order number is sent as an empty string.
                HomeRepository.fetchGiftOrderNumber(targetUserId, 5).subscribe({ order ->
                    HomeRepository.payGiftCost(order.balanceTimeOrderNo ?: "", num, targetUserId, 5, gift.giftID, giftType)
                            .subscribe({
                                // Zeroing the stamp makes fetchGiftList request even when the
                                // cache is fresh, so the balance is reloaded after paying.
                                lastFetchTime = 0L
                                fetchGiftList()
                                showEffect(gift)
                                if (giftType == 0) {
                                    SimpleRxBus.post(UIEventCustomGift(gift, num, targetUserId))
                                }
                            }, { e ->
                                if (ErrorCodeCheckUtils.getErrorCode(e) == 1004) {
                                    // Error code 1004 opens the recharge route on the top
                                    // activity, and nothing happens if there is none; other codes
                                    // show a toast.
                                    AppContext.topActivity?.let { topActivity ->
                                        AppContext.iRouteParser!!.parserRouteAction(topActivity, ActionEntity().apply { id = ActionType.actionRechargeFloatActivity })
                                    }
                                } else {
                                    ToastUtils.showToast(ErrorCodeCheckUtils.getError(e))
                                }
                            })
                }, { e ->
                    ToastUtils.showToast(ErrorCodeCheckUtils.getError(e))
                })
            }
        }
        dialog.show(fm, GiftListDialog::class.java.name)
        return dialog
    }

    companion object {

        /**
         * 0 means never fetched and forces a refetch.
         */
        var lastFetchTime = 0L

        var balanceDiamond: Int = 0

        var giftCellList: ArrayList<GiftCellEntity> = ArrayList()

        var advanceGiftCellList: ArrayList<GiftCellEntity> = ArrayList()
    }
}
