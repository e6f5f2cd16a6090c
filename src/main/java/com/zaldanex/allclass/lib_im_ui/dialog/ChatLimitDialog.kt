/*
 * Shows a centered chat-limit alert. Its contact button opens a web page through the app's route
 * parser, and its agree button only closes it. onStart sizes the window to 80% of screen width.
 * onDetach asks the route parser for the next main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R

class ChatLimitDialog : BaseDialogFragment() {

    companion object {
        /**
         * Runs the caller's block with the new Bundle as receiver and stores that bundle as the
         * fragment arguments; the block's return value is ignored, so any result type is accepted.
         */
        inline fun newInstance(block: Bundle.() -> Any?): ChatLimitDialog {
            val dialog = ChatLimitDialog()
            val args = Bundle().apply {
                block()
            }
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_chat_limit_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The safe call leaves the click unwired, rather than failing, if the layout lacks this
        // button.
        view.findViewById<Button>(R.id.btn_contact)?.setOnClickListener {
            val ctx = context
            // WebIntent is built through its declared no-arg constructor
            val webIntent = WebIntent::class.java.getDeclaredConstructor().let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
            // The action holds the same WebIntent object that is filled in below, so fields set
            // after this assignment still reach the router.
            val action = ActionEntity().apply {
                id = ActionType.actionTypeToWebActivity
                param = webIntent
            }
            webIntent.apply {
                url = "https://www.support.example/main/kfchat?uid=${UserController.getUserId()}"
                showTitle = false
                page = "vip"
            }
            // If the fragment is already detached, context is null and nothing is routed, but the
            // dialog still dismisses.
            ctx?.let {
                AppContext.iRouteParser!!.parserRouteAction(it, action)
            }
            dismissAllowingStateLoss()
        }

        view.findViewById<Button>(R.id.btn_agree)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // The !! throws if AppContext has no route parser; this runs on every detach, whichever
        // button closed the dialog.
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // For example, a 1080 px wide screen gives an 864 px wide dialog, with height wrapping its
        // content.
        val width = (DeviceUtils.getScreenWidth(context) * 0.8f).toInt()
        setCenterPopupAttr(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
