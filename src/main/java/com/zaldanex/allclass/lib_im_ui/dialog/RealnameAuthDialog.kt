/*
 * Shows a bottom sheet spanning the screen width that invites the user to complete real-name
 * authentication. One button only dismisses; the other routes through AppContext.iRouteParser to
 * the action with id ActionType.actionRealNameAuthActivity and then dismisses. Detaching always
 * asks the same parser to show the next main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R

class RealnameAuthDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(block: Bundle.() -> Any): RealnameAuthDialog {
            return RealnameAuthDialog().apply {
                val args = Bundle()
                block(args)
                arguments = args
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_realname_auth, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvKnow).setOnClickListener {
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.tvAuth).setOnClickListener {
            // Routing needs a Context, so when the fragment has none the navigation is skipped but
            // the dialog still dismisses.
            context?.also {
                AppContext.iRouteParser!!.parserRouteAction(
                    it,
                    ActionEntity().apply {
                        id = ActionType.actionRealNameAuthActivity
                    })
            }
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        setBottomPopupAttr(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onDetach() {
        super.onDetach()
        // The !! throws a NullPointerException if iRouteParser has not been set.
        AppContext.iRouteParser!!
            .showNextMainPagePopDialogAction("javaClass")
    }


}
