/*
 * Shows a centered tip dialog whose text comes from JSON under "intentJsonParam" in the fragment
 * arguments. newInstance lets the caller fill that bundle, onViewCreated parses it into a
 * MSGTipEntity and shows its msgtv, and the button dismisses the dialog.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.MSGTipEntity
import com.zaldanex.allclass.lib_im_ui.R

class TuiKitMSGTipDialog : BaseDialogFragment() {

    companion object {
        /**
         * The block fills a fresh Bundle before it becomes the arguments, and its return value is
         * ignored, so callers only need to put "intentJsonParam".
         */
        fun newInstance(block: (args: Bundle) -> Any) =
            TuiKitMSGTipDialog().apply {
                val bundle = Bundle()
                block(bundle)
                this.arguments = bundle
            }
    }

    var targetUser: MSGTipEntity? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_tuikit_msg_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val json = arguments?.getString("intentJsonParam")
        // A missing key or JSON that Gson cannot parse gives null, which leaves targetUser null
        // and the layout's own text, while the button still dismisses.
        val t = if (json != null) {
            try {
                Gson().fromJson<MSGTipEntity>(json, object : TypeToken<MSGTipEntity>() {}.type)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }

        if (t != null) {
            targetUser = t
            requireView().findViewById<TextView>(R.id.tv_content).text = t.msgtv
        }
        requireView().findViewById<Button>(R.id.btn_agree)?.setOnClickListener {
            dismissAllowingStateLoss()
        }


    }

    override fun onDetach() {
        super.onDetach()
        // Runs on every detach, whatever closed the dialog, and needs AppContext.iRouteParser to
        // be set because !! throws otherwise.
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")

    }

    override fun onStart() {
        super.onStart()
        // The width is 80% of the screen width, so 1080 px gives 864, and the height wraps the
        // content.
        setCenterPopupAttr(
            (DeviceUtils.getScreenWidth(this.context) * 0.8f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

}
