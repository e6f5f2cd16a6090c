/*
 * Shows an app-update prompt built from an AppUpgradeEntity that is passed to the dialog as JSON
 * under "intentJsonParam". showAppUpdateDialog serializes the entity and shows the dialog on the
 * current top activity, and onViewCreated parses it back to fill the text and wire the buttons.
 * showClose controls whether the user can close or cancel the prompt. appDown chooses between the
 * in-app download dialog and an external view intent for apkUrl.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AppUpgradeEntity

class UpdateAlertDialog : BaseDialogFragment() {
    companion object {
        fun showAppUpdateDialog(updateInfo: AppUpgradeEntity,forceShow: Boolean = false) {
            if (!canshowAppUpdateDialog(updateInfo, forceShow)) {
                return
            }
            (AppContext.topActivity as? FragmentActivity)?.let {
                val updateAlertDialog = newInstance {
                    putString(
                        "intentJsonParam",
                        Gson().toJson(updateInfo)
                    )
                }
                updateAlertDialog.show(it.supportFragmentManager, "javaClass")
            }
        }

        fun newInstance(args: Bundle.() -> Any): UpdateAlertDialog {
            val fragment = UpdateAlertDialog()
            val bundle = Bundle()
            bundle.args()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Returns true for any arguments, so showAppUpdateDialog always goes on to the
         * top-activity check.
         */
        fun canshowAppUpdateDialog(
            updateInfo: AppUpgradeEntity,
            forceShow: Boolean = false
        ): Boolean {
            return true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_app_update, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If the JSON fails to parse, the whole block is skipped and the layout's default text and
        // buttons remain.
        arguments?.getString("intentJsonParam")?.let {
            try {
                Gson().fromJson<AppUpgradeEntity>(it, object : TypeToken<AppUpgradeEntity>() {}.type)
            } catch (e: Exception) {
                null
            }
        }?.let { entity ->
            if (!entity.updateDes.isNullOrEmpty()) {
                view.findViewById<TextView>(R.id.tv_content)?.text = entity.updateDes ?: ""
            }
            view.findViewById<View>(R.id.btn_close)?.show(entity.showClose == 1)
            view.findViewById<View>(R.id.view_close)?.show(entity.showClose == 1)
            // Unless showClose is 1, the close controls are hidden and back/outside taps cannot
            // cancel, which makes the update mandatory.
            isCancelable = entity.showClose == 1
            view.findViewById<Button>(R.id.btn_close)?.setOnClickListener {
                dismissAllowingStateLoss()
            }
            view.findViewById<Button>(R.id.btn_update)?.setOnClickListener {
                // A positive appDown hands off to the in-app download dialog; zero or less opens
                // apkUrl with ACTION_VIEW and leaves this dialog in place.
                if (entity.appDown > 0) {
                    UpdateDownProgressDialog.showAppDownloadingDialog(entity)
                    dismissAllowingStateLoss()
                } else {
                    context?.startActivity(Intent("android.intent.action.VIEW", Uri.parse(entity.apkUrl)))
                }
                // For a mandatory update opened externally, the dialog stays up so returning to
                // the app still shows it.
                if (entity.showClose == 1) {
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Like the other main-page popups, detaching lets the route parser show the next queued popup.
     */
    override fun onDetach() {
        super.onDetach()
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        setCenterPopupAttr(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
