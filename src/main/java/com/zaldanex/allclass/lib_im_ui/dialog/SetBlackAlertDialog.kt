/*
 * Asks the user to confirm blacklisting someone or removing them from the blacklist, based on a
 * BlackUserEntity parsed from the "intentJsonParam" argument. onViewCreated stores the entity in
 * targetUser and picks the prompt text from blackType. The confirm button calls setBlackRequest
 * when blackType is 1 and RemoveBlackRequest otherwise. Each request is an Rx call from
 * HomeRepository whose subscription goes into the base class's compositeDisposable. On success it
 * posts a SimpleRxBus event and dismisses; on failure it shows a toast and leaves the dialog open.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.BlackUserEntity
import com.zaldanex.allclass.lib_common.beans.event.UIAppBlacklistRemoveEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppChatCloseEvent
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.repository.HomeRepository

/**
 * 拉黑/取消拉黑确认弹框
 */

class SetBlackAlertDialog : BaseDialogFragment() {

    /**
     * Set in onViewCreated and read later by the confirm listener and RemoveBlackRequest; it stays
     * null if the JSON is absent or cannot be parsed.
     */
    var targetUser: BlackUserEntity? = null

    companion object {
        fun newInstance(block: Bundle.() -> Any): SetBlackAlertDialog {
            val dialog = SetBlackAlertDialog()
            val bundle = Bundle()
            bundle.block()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_im_back_list_tip, container, false)

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.apply {
            // Gson errors are swallowed, so bad JSON behaves like a missing key.
            val result = getString("intentJsonParam")?.let {
                try {
                    Gson().fromJson<BlackUserEntity>(
                        it,
                        object : TypeToken<BlackUserEntity>() {}.type
                    )
                } catch (e: Exception) {
                    null
                }
            }
            result?.let { targetUser ->
                this@SetBlackAlertDialog.targetUser = targetUser
                // The same blackType test drives the confirm button, so prompt and action always
                // match.
                if (targetUser.blackType == 1) {
                    requireView().findViewById<TextView>(R.id.content_TV).text =
                        getString(R.string.black_layout_title_one)
                } else {
                    requireView().findViewById<TextView>(R.id.content_TV).text =
                        getString(R.string.black_layout_title_two)
                }
            }

        }

        // Both listeners are set even when parsing failed.
        requireView().findViewById<TextView>(R.id.tvClose)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            if (this.targetUser?.blackType == 1) {
                setBlackRequest(this.targetUser?.userAid ?: "")
            } else {
                RemoveBlackRequest(this.targetUser?.userAid ?: "")
            }
        }
    }


    fun RemoveBlackRequest(userAid: String) {
        compositeDisposable.add(
            HomeRepository.RemoveBlackRequest(userAid)
                .subscribe({
                    // The event is posted only when position is non-null, but the dialog closes
                    // either way.
                    targetUser?.position?.apply {
                        SimpleRxBus.post(UIAppBlacklistRemoveEvent(this))
                    }
                    dismissAllowingStateLoss()
                }, { error ->
                    ToastUtils.showToast(ErrorCodeCheckUtils.getError(error))
                })
        )
    }

    /**
     * Blacklisting posts UIAppChatCloseEvent, which carries no position; the error is turned into
     * toast text by ErrorCodeCheckUtils.
     */
    fun setBlackRequest(userAid: String) {
        compositeDisposable.add(
            HomeRepository.setBlackRequest(userAid)
                .subscribe({
                    SimpleRxBus.post(UIAppChatCloseEvent())
                    dismissAllowingStateLoss()
                }, { error ->
                    ToastUtils.showToast(ErrorCodeCheckUtils.getError(error))
                })
        )
    }

    /**
     * Each detach asks the route parser to show the next main-page popup, as
     * RecommandVideoGreetDialog does.
     */
    override fun onDetach() {
        super.onDetach()
        AppContext.getIRouteParser()!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Width is 80% of the screen width, truncated: a 1080 px screen gives 864 px.
        setCenterPopupAttr(
            width = (DeviceUtils.getScreenWidth(context) * 0.8f).toInt(),
            height = WindowManager.LayoutParams.WRAP_CONTENT
        )
    }
}
