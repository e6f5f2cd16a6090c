/*
 * Extends the shared mix list screen for moment feeds, requesting pages with type 3 and a sign
 * built from the page index and the current user id. It shares the activity-scoped
 * UserCenterViewModel and forwards like and accost events from SimpleRxBus to it. When an accost
 * succeeds, it sets the row's accost to 0 and redraws that row. The accost event stores the row
 * position and target id in fields first, and the success observer reads them back later.
 */
package com.zaldanex.allclass.lib_im_ui.home.moment

import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.event.UIDynamicAccostEvent
import com.zaldanex.allclass.lib_common.beans.event.UIThumbLikeEvent
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.home.MixListFragment
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class DynamicFragment : MixListFragment() {

    private var userCenterViewModel: UserCenterViewModel? = null
    /**
     * Set by the most recent accost event and read when the success result arrives; if several
     * requests are in flight, the last stored values are used.
     */
    private var accostPosition = 0
    private var targetUserId = ""

    override fun initView(view: View) {
        super.initView(view)
    }

    override fun initData() {
        super.initData()
        // Scoped to the activity, so every fragment of that activity gets the same instance; it
        // stays null if there is no activity.
        userCenterViewModel = activity?.run {
            ViewModelProvider(this).get(UserCenterViewModel::class.java)
        }

        userCenterViewModel?.accostSuccResult?.observe(this, Observer {
            ConversationConfig.getInstance().chatedUser(targetUserId)
            ToastUtils.showToast(getString(R.string.userpage_accost_succ))
            // The row at accostPosition must hold a MixMomentEntity or the cast throws; only that
            // position is redrawn.
            val _item = (recyclerViewSupport.getItemData(accostPosition) as MixMomentEntity)
            _item.accost = 0
            recyclerViewSupport.updateViewByPosition(accostPosition)
        })

        // These subscriptions live in the ViewModel's compositeDisposable and are removed from it
        // when this fragment is destroyed.
        userCenterViewModel?.compositeDisposable?.let { disposables ->
            val likeDisposable = SimpleRxBus.observe(UIThumbLikeEvent::class) {
                userCenterViewModel?.dynamicLike(it.cid, it.type)
            }
            val accostDisposable = SimpleRxBus.observe(UIDynamicAccostEvent::class) {
                accostPosition = it.position
                targetUserId = it.targetUserId
                userCenterViewModel?.accostToOther(it.targetUserId)
            }
            disposables.add(likeDisposable)
            disposables.add(accostDisposable)
            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // Removing from an RxJava CompositeDisposable also disposes the
                        // subscription, so the bus callbacks stop here too.
                        disposables.remove(likeDisposable)
                        disposables.remove(accostDisposable)
                        // The observer unregisters itself, so this cleanup runs once.
                        source.lifecycle.removeObserver(this)
                    }
                }
            })
        }
    }

    override fun getApiSignString(pageIndex: Int): String {
        return ApiSignUtils.commonSign(pageIndex, UserController.userId)
    }

    override fun requestData(page: Int) {
        // Nothing is requested when the page entity or its api_url is null.
        mixPageEntity?.api_url?.let {
            mixListViewModel?.fetchMomentData(it, page, 3, this.getApiSignString(page))
        }
    }
}
