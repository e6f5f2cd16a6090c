/*
 * Shows a popup saying another user is online, filled from a JSON string passed in the arguments
 * under "intentJsonParam" and parsed with Gson. Tapping the chat icon opens a chat screen through
 * AppContext.iRouteParser and closes the popup. Otherwise an 8-second RxJava timer closes it on
 * the main thread. The timer's Disposable is kept in a field so that onDetach can cancel it, and
 * onDetach then asks the router to show the next main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.IMSysMsgOnlineEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class FriendlinessUserOnlineTipDialog : BaseDialogFragment() {

    companion object {
        /**
         * Runs the caller's block against a fresh Bundle and sets that Bundle as the arguments, so
         * the caller must put the "intentJsonParam" string in it. The block's return value is
         * ignored.
         */
        fun newInstance(block: Bundle.() -> Any): FriendlinessUserOnlineTipDialog {
            return FriendlinessUserOnlineTipDialog().apply {
                val bundle = Bundle()
                bundle.block()
                arguments = bundle
            }
        }
    }

    /**
     * Holds the auto-close timer's subscription, set in onSubscribe, so it can be cancelled before
     * a new timer starts or when the fragment detaches.
     */
    var dimissDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_friendliness_useronline_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Malformed JSON becomes null instead of throwing. With null or missing JSON no views are
        // filled, but the timer below still starts.
        arguments?.getString("intentJsonParam")?.let { json ->
            val entity: IMSysMsgOnlineEntity? = try {
                Gson().fromJson(json, object : TypeToken<IMSysMsgOnlineEntity>() {}.type)
            } catch (e: Exception) {
                null
            }
            entity?.let {
                ImageLoader.displayImage(
                    this.view?.findViewById<SimpleDraweeView>(R.id.sdHeadImg),
                    it.headImg
                )
                this.view?.findViewById<TextView>(R.id.tvUserName)?.text = it.userNickname
                this.view?.findViewById<TextView>(R.id.tvSignature)?.text = it.userSignature
                this.view?.findViewById<ImageView>(R.id.ivChat)?.setOnClickListener {
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionType.actionChatActivity
                    // instantiate through the declared no-arg constructor
                    val constructor = SimpleChatEntity::class.java.getDeclaredConstructor()
                    constructor.isAccessible = true
                    val chatEntity = constructor.newInstance()
                    actionEntity.param = chatEntity
                    // A missing userId is passed on to the chat route as an empty string.
                    chatEntity.userId = entity.userId ?: ""
                    chatEntity.title = entity.userNickname ?: ""
                    chatEntity.headImg = entity.headImg
                    // With no attached context the route is skipped, but the popup is still
                    // dismissed. The !! throws if no route parser has been set.
                    context?.let { context ->
                        AppContext.iRouteParser!!.parserRouteAction(context, actionEntity)
                    }
                    dismissAllowingStateLoss()
                }
            }
        }
        // Cancels a timer from an earlier onViewCreated that is still running, so a recreated view
        // does not leave two timers that both dismiss.
        dimissDisposable?.run {
            if (!isDisposed) {
                this
            } else null
        }?.dispose()
        // The timer emits a single 0L after 8 seconds and then completes, so onComplete does the
        // dismiss. onNext and onError do nothing, so an error leaves the popup open.
        Observable.timer(8, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(disposable: Disposable) {
                    dimissDisposable = disposable
                }

                override fun onNext(t: Long) {
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                    dismissAllowingStateLoss()
                }


            })
    }

    /**
     * 这个方法在dialog dismiss之后触发
     */
    override fun onDetach() {
        super.onDetach()
        // Stops a pending timer so it cannot call dismiss after the fragment has left its
        // activity.
        dimissDisposable?.dispose()
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Uses full screen width and a height that wraps the content, passed to the base class's
        // bottom-popup setup.
        setBottomPopupAttr(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0f)
    }
}
