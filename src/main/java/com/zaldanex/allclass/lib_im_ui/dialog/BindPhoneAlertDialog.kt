/*
 * Shows a centred dialog where the user types a phone number, asks for an SMS code and then
 * submits both to bind the phone. Each button click reads the text fields, trims them and shows a
 * toast for blank input, or else calls HomeRepository through an Rx subscription kept in the base
 * class's compositeDisposable. A successful bind shows a toast and closes the dialog. Any error is
 * turned into a toast message by ErrorCodeCheckUtils. On detach the route parser is asked to show
 * the next main-page popup, so popups chain one after another.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText

import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.repository.HomeRepository

class BindPhoneAlertDialog: BaseDialogFragment() {
    companion object {
        /**
         * Runs the caller's block on a fresh Bundle and sets it as the arguments; the block's
         * return value is dropped, and this class never reads the arguments back.
         */
        fun newInstance(block: Bundle.() -> Any): BindPhoneAlertDialog {
            val fragment = BindPhoneAlertDialog()
            val bundle = Bundle().apply { block() }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_bind_phone_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Button>(R.id.btnGetCode).setOnClickListener {
            // Trimming first means a number made only of spaces counts as empty and gets the
            // input-phone toast instead of a request.
            requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim().let {
                if (it.isEmpty()) {
                    ToastUtils.showToast(context?.getString(R.string.auth_input_phone))
                } else {
                    // The code request always goes out with the SMS type "bind".
                    fetchVerifyCodeData(it, "bind")
                }
            }
        }
        requireView().findViewById<Button>(R.id.btnBind).setOnClickListener {
            var phone = requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim()
            // Both the phone and the code must be non-blank after trimming; if either is missing,
            // one shared hint toast is shown.
            if (phone.isNotEmpty() && requireView().findViewById<EditText>(R.id.etCode).text.toString().trim().isNotEmpty()) {
                phone = requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim()
                requestBindingPhone(phone, requireView().findViewById<EditText>(R.id.etCode).text.toString().trim())
            } else {
                ToastUtils.showToast(context?.getString(R.string.greettext_input_hint))
            }
        }
    }

    /**获取验证码*/
    private fun fetchVerifyCodeData(phone: String, smsType: String) {
        // The success branch is empty, so the user only hears back from this request when it
        // fails.
        compositeDisposable.add(
                HomeRepository.fetchVerifyCode(phone, smsType).subscribe(
                        {

                        }, {
                    ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
                }
                )
        )
    }

    /**绑定手机号*/
    private fun requestBindingPhone(phone: String, verifyCode: String) {
        compositeDisposable.add(
                HomeRepository.requestBindingPhone(phone, verifyCode).subscribe(
                        {
                            ToastUtils.showToast(getString(R.string.bindingphone_success))
                            // Allowing state loss keeps the dismiss from throwing if the reply
                            // arrives after the host has saved its state.
                            dismissAllowingStateLoss()
                        }, {
                    ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
                }
                )
        )

    }


    override fun onDetach() {
        super.onDetach()
        // The non-null assertion throws if AppContext.iRouteParser has not been set by the time
        // the dialog detaches.
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // The width is 80% of the screen and the height wraps its content; for example, a 1080 px
        // screen gives 864 px.
        val w = (DeviceUtils.getScreenWidth(context) * 0.8f).toInt()
        setCenterPopupAttr(w, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
