/*
 * Shows a coupon popup with a "no remind" checkbox, a chat button and a close icon. Both buttons
 * report the checkbox state (1 or 0) and which button was pressed through
 * HomeRepository.greetCouponStatus. Only after that request succeeds does the chat button route to
 * the heartbeat matching screen, and either button then dismisses the dialog. On failure a toast
 * is shown and the dialog stays open. On detach the route parser is asked to show the next
 * main-page popup, and onStart sizes the window to 85% of the screen width.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.repository.HomeRepository

class CouponAlertDialog : BaseDialogFragment() {

    companion object {
        /**
         * The caller fills the Bundle inside block before it is attached as the fragment's
         * arguments, so the values survive fragment recreation like any arguments Bundle.
         */
        inline fun newInstance(block:(Bundle)->Unit):CouponAlertDialog{
            val couponAlertDialog = CouponAlertDialog()
            val bundle = Bundle()
            block.invoke(bundle)
            couponAlertDialog.arguments = bundle
            return couponAlertDialog
        }
    }

    /**
     * These codes are sent to the server as the position argument and also choose the branch taken
     * in todayNoRemindDlg.
     */
    private val CHAT_BUTTON = 1
    private val CLOSE_BUTTON = 2

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.dialog_coupon_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Changes not caused by a press, such as a programmatic isChecked assignment, return
        // before doing anything.
        view.findViewById<CheckBox>(R.id.cbNoRemind).setOnCheckedChangeListener { buttonView, checked ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            view.findViewById<CheckBox>(R.id.cbNoRemind).isChecked = checked
        }

        view.findViewById<Button>(R.id.btn_chat).setOnClickListener {
            // The checkbox is read at click time, so tips is 1 when "no remind" is ticked and 0
            // otherwise.
            todayNoRemindDlg(
                if (view.findViewById<CheckBox>(
                        R.id.cbNoRemind).isChecked
                ) 1 else 0, CHAT_BUTTON
            )
        }

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            todayNoRemindDlg(
                if (view.findViewById<CheckBox>(
                        R.id.cbNoRemind).isChecked
                ) 1 else 0, CLOSE_BUTTON)
        }
    }

    fun todayNoRemindDlg(tips: Int, position: Int) {
        compositeDisposable?.add(HomeRepository.greetCouponStatus(tips, position).subscribe({
            when (position) {
                CHAT_BUTTON -> {
                    // Routing happens only while a context is available, but the dialog is
                    // dismissed either way.
                    context?.let {
                        AppContext.iRouteParser!!.parserRouteAction(it,
                            ActionEntity().apply { id = ActionType.actionHeartbeatMatchingActivity })
                    }
                    dismissAllowingStateLoss()
                }
                CLOSE_BUTTON -> {
                    dismissAllowingStateLoss()
                }
            }
        }, {
            // On error nothing is dismissed, so the user can press the button again and resend the
            // request.
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        }))
    }

    override fun onDetach() {
        super.onDetach()
        // Detaching is what triggers the next main-page popup, so each popup dismissed this way
        // lets the next one appear.
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // For example, a 1080 px wide screen gives 1080 × 0.85 = 918 px, with height following the
        // content.
        setCenterPopupAttr((DeviceUtils.getScreenWidth(context) * 0.85f).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
