/*
 * Shows a centered new-user gift tip of 280 by 320, converted with toPx; its use button opens the
 * heartbeat-matching screen and its close icon only dismisses. When the argument JSON parses as
 * NewPeopleGiftEntity, the gold and ticket labels get fixed strings, and none of the parsed fields
 * are read. On detach it asks the route parser for the next main-page popup, as the gift dialog
 * does.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.toPx
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.NewPeopleGiftEntity

class NewUserGiftBagTipDialog : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_newuser_giftbag_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.apply {
            // getOrNull turns a parse failure into null, so bad JSON leaves both labels as the
            // layout has them. The buttons below are wired regardless.
            val entity = getString("intentJsonParam")?.let {
                kotlin.runCatching {
                    val type = object : TypeToken<NewPeopleGiftEntity>() {}.type
                    Gson().fromJson<NewPeopleGiftEntity>(it, type)
                }.getOrNull()
            }
            entity?.let {
                requireView().findViewById<TextView>(R.id.tvGold)?.apply {
                    text = getString(R.string.dialog_title_newuser_gold)
                }
                requireView().findViewById<TextView>(R.id.tvTicket)?.apply {
                    text = getString(R.string.dialog_title_newuser_ticket)
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Routes first and then dismisses; with no context, only the dismiss happens.
        requireView().findViewById<Button>(R.id.btnUse).setOnClickListener {
            context?.run {
                AppContext.iRouteParser!!.parserRouteAction(this, ActionEntity().apply {
                    id = ActionType.actionHeartbeatMatchingActivity
                })
            }
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        setCenterPopupAttr(280.toPx, 320.toPx)
    }

    companion object {
        /**
         * block fills the new Bundle as receiver, and onViewCreated reads its "intentJsonParam"
         * string.
         */
        fun newInstance(block: Bundle.() -> Any): NewUserGiftBagTipDialog {
            val fragment = NewUserGiftBagTipDialog()
            val bundle = Bundle()
            block(bundle)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDetach() {
        super.onDetach()
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }
}
