/*
 * Shows a bottom dialog with a video-call prompt built from a CallVideoMsgEntity, and runs a
 * callback when the user confirms. The entity and the callback come in through the constructor.
 * onViewCreated fills in the message and tips text and wires up two click targets, cancel and
 * confirm. Confirming dismisses the dialog first and then calls actionCallback. On detach the
 * route parser is asked to show the next main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.CallVideoMsgEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R

/**约会视频确认弹框*/
class CallVideoTipsDialog(
        var data: CallVideoMsgEntity? = null,
        var actionCallback: () -> Unit = {}
) : BaseDialogFragment() {

    // Holds the entity that was shown; it is set only when data is non-null and stays null
    // otherwise.
    var targetUser: CallVideoMsgEntity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_call_video_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        data?.let {
            this.targetUser = it
            val mvideo_stn= requireView().findViewById<TextView>(R.id.video_stn)
            mvideo_stn.text = it.msgcontent
            val mvideo_warmprompt= requireView().findViewById<TextView>(R.id.video_warmprompt)
            mvideo_warmprompt.text = it.msgtips
            // The tips row is hidden only when msgtips is exactly empty; any other value, null
            // included, leaves the row shown.
            if ("" == it.msgtips) {
                requireView().findViewById<View>(R.id.warmprompt_layout).show(false)
            }else{
                requireView().findViewById<View>(R.id.warmprompt_layout).show(true)
            }
        }

        requireView().findViewById<TextView?>(R.id.video_cancel)?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // The message text view doubles as the confirm button, and the callback runs after the
        // dismiss has been requested.
        requireView().findViewById<TextView?>(R.id.video_stn)?.setOnClickListener {
            dismissAllowingStateLoss()
            actionCallback()
        }
    }



    @Suppress("DEPRECATION")
    override fun onDetach() {
        super.onDetach()
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // The factor 1 makes the dialog span the full screen width, pinned to the bottom, with a
        // height that wraps its content.
        val w = (DeviceUtils.getScreenWidth(context) * 1f).toInt()
        setBottomPopupAttr(w, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
