/*
 * Shows an in-app banner for incoming chat messages on top of the most recently attached activity.
 * The RxBus subscription in init receives UIEventAlertChatMsg events, alertCheck filters them, and
 * receive plays a sound, inflates the banner and adds it to the activity's content FrameLayout.
 * The banner goes away after a countdown or on tap. isFloatWindowShow blocks a second banner while
 * one is attached, and the countdown Job is kept in the view's tag so removal or detach can cancel
 * it.
 */
package com.zaldanex.allclass.lib_im_ui.im

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.utils.Utils
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventAlertChatMsg
import com.zaldanex.allclass.lib_im_ui.im.avcall.VideoCallActivity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.RechargeActivity

import java.lang.ref.WeakReference

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.MainScope

object ChatHelloFloatWindow {
    private var isFloatWindowShow = false
    /**
     * Weak, so this object does not keep the activity alive; until attach is called, receive
     * returns without showing anything.
     */
    private var reference: WeakReference<FragmentActivity>? = null
    private val remindAction by lazy {
        RemindAction()
    }

    init {
        // Runs on first access of this object, so events posted before then are never seen.
        SimpleRxBus.observe<UIEventAlertChatMsg> {
            with(it.data) {
                if (alertCheck(this)) {
                    receive(this)
                }
            }
        }
    }

    fun attach(activity: FragmentActivity) {
        reference?.clear()
        reference = WeakReference(activity)
    }

    private fun receive(data: SimpleChatEntity?) {
        if (data == null) {
            return
        }
        // The banner goes on the attached activity, while alertCheck inspects
        // AppContext.topActivity, which may be a different one.
        val activity = reference?.get() ?: return

        // No banner over these four screens, and messages whose userId is "10000" are dropped
        // before any sound plays.
        if (activity !is ChatActivity && activity !is VideoGreetActivity && activity !is VideoCallActivity && activity !is RechargeActivity) {
            if (data.userId == "10000") {
                return
            }
            remindAction.startAction(false, "voice_msg.mp3")
            val floatWindow = View.inflate(activity, R.layout.layout_easy_float, null)
            floatWindow.findViewById<RelativeLayout>(R.id.float_statusBar).apply {
                // Sizes the spacer to the status bar height so the message text sits below it.
                layoutParams?.height = Utils.getStatusHeight(AppContext.context)
            }

            floatWindow.findViewById<SimpleDraweeView>(R.id.msg_cover).apply {
                ImageLoader.displayImage(this, data.headImg)
            }
            floatWindow.findViewById<TextView>(R.id.msg_title).apply {
                text = data.title
            }

            floatWindow.findViewById<TextView>(R.id.msg_content).apply {
                text = data.content
            }

            floatWindow.setOnClickListener {
                // For users who are not isMan and whose realnameStatus is not 1, a tap opens the
                // real-name auth dialog and returns early, so the banner stays until its countdown
                // ends.
                if (!UserController.isMan && UserController.realnameStatus != 1) {
                    val context = floatWindow.context
                    val authEntity = ActionEntity()
                    authEntity.id = ActionType.actionRealnameAuthDialog
                    if (context != null) {
                        AppContext.iRouteParser!!.parserRouteAction(context, authEntity)
                    }
                    return@setOnClickListener
                }
                AppContext.topActivity?.let { topActivity ->
                    val chatAction = ActionEntity()
                    chatAction.id = ActionType.actionChatActivity
                    val chatEntity = SimpleChatEntity::class.java.getDeclaredConstructor()
                        .apply { isAccessible = true }
                        .newInstance()
                    // The entity is set as param before it is filled; this works because the same
                    // instance is then populated.
                    chatAction.param = chatEntity
                    chatEntity.userId = data.userId
                    chatEntity.title = data.title
                    chatEntity.headImg = data.headImg
                    AppContext.iRouteParser!!.parserRouteAction(topActivity, chatAction)
                }
                // Runs even when topActivity is null, so a tap always dismisses the banner past
                // the auth check.
                removeFloatView(floatWindow)
            }
            val time = 3L
            // With time = 3 the flow emits 3, 2, 1, 0, each after a one-second wait, so removal
            // fires about four seconds after the banner is shown.
            floatWindow.tag = delay(time) {
                removeFloatView(floatWindow)
            }

            floatWindow.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Set only once the view is really attached, so a failed addFloatView leaves
                    // the flag false.
                    isFloatWindowShow = true
                }

                override fun onViewDetachedFromWindow(v: View) {
                    // Covers detach without removeFloatView, such as the activity being destroyed,
                    // by stopping the countdown and clearing the flag.
                    cancelJob(floatWindow)
                }
            })
            addFloatView(floatWindow)
        }
    }

    private fun alertCheck(data: SimpleChatEntity?): Boolean {
        if (isFloatWindowShow) {
            return false
        }

        (AppContext.topActivity as? ChatActivity)?.let {
            if (it.simpleChatEntity?.userId == data?.userId) {
                return false
            }
        }

        if (AppContext.topActivity as? VideoGreetActivity != null) {
            return false
        }
        return true
    }

    private fun addFloatView(floatWindow: View) {
        (reference?.get()?.window?.decorView?.findViewById<View>(android.R.id.content) as? FrameLayout)?.let {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; if the content view is not
            // a FrameLayout, nothing is added.
            it.addView(floatWindow, FrameLayout.LayoutParams(-1, -2))
        }
    }

    private fun removeFloatView(floatWindow: View) {
        isFloatWindowShow = false
        (floatWindow.parent as? FrameLayout)?.removeView(floatWindow)
        cancelJob(floatWindow)
        // Releases the reminder sound started in receive.
        remindAction.release()
    }

    private fun cancelJob(floatWindow: View) {
        // Cleared here as well because the detach path reaches only cancelJob.
        isFloatWindowShow = false
        (floatWindow.tag as? Job)?.cancel()
        floatWindow.tag = null
    }

    // Counts down from delayTime to 0, one step per second, and runs action at 0.
    private fun delay(delayTime: Long = 0L, action: () -> Unit): Job = MainScope().launch {
        (delayTime downTo 0L).asFlow().onEach { delay(1_000) }.collect {
            // Earlier emissions only pass time; the action runs once, on the final 0.
            if (it <= 0L) {
                action()
            }
        }
    }
}
