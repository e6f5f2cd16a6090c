/*
 * Shows a centered dialog with a gold amount taken from a JSON argument, and claims the gold award
 * when confirmed. newInstance fills the arguments Bundle. onViewCreated parses "intentJsonParam"
 * into a GoldBoxEntity and keeps it for the confirm click, which calls HomeRepository and reports
 * success over SimpleRxBus. onDetach asks the route parser to show the next main-page popup, so
 * popups follow one another.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.GoldBoxEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UICloseGoldBoxEvent
import com.zaldanex.allclass.lib_im_ui.repository.HomeRepository
import kotlinx.android.synthetic.main.dialog_day_sign_success_layout.*

class DaySignSuccessAlertDialog : BaseDialogFragment() {

    // Stays null when the argument is missing or is not valid JSON; the confirm button then only
    // dismisses.
    private var goldBoxEntity: GoldBoxEntity? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_day_sign_success_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            val intentEntityJson = it.getString("intentJsonParam")
            var intentEntity: GoldBoxEntity? = null
            if (intentEntityJson != null) {
                intentEntity = try {
                    val type = object : TypeToken<GoldBoxEntity?>() {}.type
                    // Any parse exception is swallowed and treated as no entity, so the content
                    // text keeps its layout value.
                    Gson().fromJson(intentEntityJson, type)
                } catch (e: Exception) {
                    null
                }
            }
            intentEntity?.let { entity ->
                goldBoxEntity = entity
                tvContent.text = entity.goldNum
            }
        }
        btnConfirm.setOnClickListener {
            // The award is only claimed while it has not been checked yet
            goldBoxEntity?.let { entity ->
                if (entity.checkStatus == 0) {
                    // The request is fired and the dialog is dismissed right after, without
                    // waiting for it. Success posts UICloseGoldBoxEvent for other listeners, and
                    // failure shows a toast with the mapped error.
                    HomeRepository.getGoldAward().subscribe({
                        SimpleRxBus.post(UICloseGoldBoxEvent())
                    }, {
                        ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
                    })
                }
            }
            dismissAllowingStateLoss()
        }

    }


    override fun onDetach() {
        super.onDetach()
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }


    override fun onStart() {
        super.onStart()
        // Width is 80% of the screen width (for example 1080 px gives 864), and height wraps the
        // content.
        setCenterPopupAttr((DeviceUtils.getScreenWidth(context) * 0.8f).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        /**
         * The block runs with a fresh Bundle as receiver, so callers write
         * putString("intentJsonParam", json) directly; its return value is ignored.
         */
        fun newInstance(block: Bundle.() -> Any) =
            DaySignSuccessAlertDialog().apply {
                arguments = Bundle().apply { block() }
            }
    }
}
