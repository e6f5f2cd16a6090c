/*
 * Shows a centered dialog for typing a remark about one friend, who arrives as a JSON-encoded
 * UserEntity under the "intentJsonParam" argument. Confirm sends the trimmed text to the IM
 * friendship manager. Only on success does it call setRemarkRequest for the app server, write the
 * remark into targetUser.nickName and post a UISetRemarkEvent on SimpleRxBus. An IM failure only
 * shows a toast. Every detach, whatever closed the dialog, calls the route parser's
 * showNextMainPagePopDialogAction.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.event.UISetRemarkEvent
import com.zaldanex.allclass.lib_im_ui.repository.HomeRepository
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.android.synthetic.main.dialog_set_remark_alert.*

class SetRemarkAlertDialog: BaseDialogFragment() {
    companion object {

        /**
         * Runs the caller's block on a fresh Bundle and ignores its return value; onViewCreated
         * reads only the "intentJsonParam" string key, e.g. newInstance {
         * putString("intentJsonParam", json) }.
         */
        inline fun newInstance(block: Bundle.() -> Any): SetRemarkAlertDialog {
            val dialog = SetRemarkAlertDialog()
            val bundle = Bundle()
            bundle.block()
            dialog.arguments = bundle
            return dialog
        }
    }

    // Stays null when the argument is missing or does not parse; a confirm then sends an empty
    // userID to both the IM and the server.
    var targetUser: UserEntity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_set_remark_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.apply {
            // Unparsable JSON is treated as no user
            val entity: UserEntity? = getString("intentJsonParam")?.let {
                try {
                    Gson().fromJson<UserEntity>(it, object : TypeToken<UserEntity>() {}.type)
                } catch (e: Exception) {
                    null
                }
            }
            if (entity != null) {
                targetUser = entity
                // Prefills the field with the current nickname so the user edits it rather than
                // starting blank.
                etContent.setText(entity.nickName)
            }
        }
        etContent?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The clear icon is visible only while there is text; tapping it sets "" and this
                // callback hides the icon again.
                ivClear.show(s.isNotEmpty())
            }
        })
        ivClear?.setOnClickListener {
            etContent?.setText("")
        }
        btnCancel?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        btnConfirm?.setOnClickListener {
            // Whitespace-only input such as "  " trims to "" and becomes null, so confirm does
            // nothing and the dialog stays open.
            val remarkName = etContent?.text.toString().trim().takeIf { !it.isNullOrEmpty() }
            if (remarkName != null) {
                val friendInfo = V2TIMFriendInfo()
                friendInfo.userID = targetUser?.userId ?: ""
                friendInfo.friendRemark = remarkName
                V2TIMManager.getFriendshipManager()
                    .setFriendInfo(friendInfo, object : V2TIMCallback {
                        // Runs after the dialog is already dismissed, so it touches only
                        // targetUser, toasts and the bus, never views.
                        override fun onSuccess() {
                            ToastUtils.showToast(AppContext.getString(R.string.chat_activity_modify_remark_success))
                            // The server is only told after the IM accepted the change, so an IM
                            // error leaves the server remark unchanged.
                            setRemarkRequest(targetUser?.userId ?: "", remarkName)
                            // The remark replaces nickName so that subscribers of UISetRemarkEvent
                            // receive the user with the new name.
                            targetUser?.nickName = remarkName
                            SimpleRxBus.post(UISetRemarkEvent(targetUser))
                        }

                        override fun onError(code: Int, desc: String?) {
                            ToastUtils.showToast(AppContext.getString(R.string.chat_activity_modify_remark_error))
                        }
                    })
                dismissAllowingStateLoss()
            }
        }
    }

    // Sends the remark to the app server as well. Success is ignored and failures only show a
    // toast. The request is not tied to this dialog, whose disposables are gone by the time the
    // IM answers.
    fun setRemarkRequest(otherId: String, content: String) {
        HomeRepository.setRemarkRequest(otherId, content)
            .subscribe({

            }, { e ->
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(e))
            })
    }

    override fun onDetach() {
        super.onDetach()
        // Runs on every detach, whether through confirm, cancel or a system dismissal, passing the
        // literal "javaClass".
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Width is 80% of the screen, e.g. 1080 px gives 864 px; height follows the content.
        setCenterPopupAttr(DeviceUtils.getScreenWidth(context).times(0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
