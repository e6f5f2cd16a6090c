/*
 * Lets the user edit either a nickname (type 0, up to 6 characters) or a personal signature (type
 * 1, up to 40) in a centered dialog. onViewCreated reads a CommonIntentEntity from the
 * "intentJsonParam" JSON argument, sets the title, hint, length filter and counter by type, then
 * fills in the current text. The shared textWatcher keeps the counter and the Save button in step
 * with the input. Save posts UIEditUserContentEvent, and the dialog stays open until a
 * UICloseEditUserContentDialogEvent arrives on SimpleRxBus.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UICloseEditUserContentDialogEvent
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEditUserContentEvent

class EditUserContentAlertDialog : BaseDialogFragment() {

    /**
     * Looked up in onViewCreated and read by textWatcher, so both stay null until then.
     */
    var tvContentNum: TextView? = null
    var btnSave: Button? = null
    /**
     * Chooses the limit the watcher counts against: 0 means 6 characters and 1 means 40. Any other
     * value leaves the counter unchanged.
     */
    var mType = 1
    /**
     * Holds the text shown when the dialog opened; Save is enabled only while the input differs
     * from it.
     */
    var originContent = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_edituser_content_alert, container, false)
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            when (mType) {
                0 -> {
                    if (s.isNotEmpty()) {
                        // The length filter keeps the input at 6 or fewer characters, so this
                        // check only guards the counter; for example, 4 characters give "4/6".
                        if (s.length <= 6)
                            tvContentNum?.text = "${s.length}/6"
                    } else {
                        tvContentNum?.text = "0/6"
                    }
                }
                1 -> {
                    if (s.isNotEmpty()) {
                        if (s.length <= 40)
                            tvContentNum?.text = "${s.length}/40"
                    } else {
                        tvContentNum?.text = "0/40"
                    }
                }
            }
            // Because the input is compared to the original text, typing the old value back
            // disables Save again.
            if (originContent != s.toString()) {
                btnSave?.isEnabled = true
                btnSave?.background =
                    context?.getDrawable(R.drawable.btn_edituser_content_open)
            } else {
                btnSave?.isEnabled = false
                btnSave?.background =
                    context?.getDrawable(R.drawable.btn_edituser_content_close)
            }
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvContentNum = view.findViewById(R.id.tvContentNum)
        btnSave = view.findViewById(R.id.btnSave)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val etContent: EditText = view.findViewById(R.id.etContent)
        val tvIntroduce: TextView = view.findViewById(R.id.tvIntroduce)

        // Attached before the setText below, so prefilled content runs through the watcher.
        // Content "abc" with type 0 shows "3/6" and, since it equals originContent, leaves Save
        // disabled.
        etContent.addTextChangedListener(textWatcher)

        // Saving does not close the dialog; it closes only when this event is posted, and the
        // subscription is kept in compositeDisposable.
        compositeDisposable.add(SimpleRxBus.observe(UICloseEditUserContentDialogEvent::class) {
            dismissAllowingStateLoss()
        })

        arguments?.let {
            val intentEntityJson = it.getString("intentJsonParam")
            var intentEntity: CommonIntentEntity? = null
            if (intentEntityJson != null) {
                intentEntity = try {
                    val type = object : TypeToken<CommonIntentEntity?>() {}.type
                    Gson().fromJson(intentEntityJson, type)
                } catch (e: Exception) {
                    null
                }
            }
            // If the argument is missing or its JSON fails to parse, none of this setup runs and
            // Save gets no click listener.
            intentEntity?.let { entity ->
                originContent = entity.content
                mType = entity.type
                when (entity.type) {
                    0 -> {
                        tvTitle.text = getString(R.string.edituser_nickname)
                        tvContentNum?.text = "0/6"
                        etContent.filters =
                            arrayOf<InputFilter>(InputFilter.LengthFilter(6))
                        etContent.hint = getString(R.string.edituser_content_nickname_hint)
                        tvIntroduce.text = getString(R.string.edituser_dlg_nickenamedesc)
                    }
                    1 -> {
                        tvTitle.text = getString(R.string.edituser_personal_signature)
                        tvContentNum?.text = "0/40"
                        etContent.filters =
                            arrayOf<InputFilter>(InputFilter.LengthFilter(40))
                        etContent.hint = getString(R.string.edituser_content_signature_hint)
                        tvIntroduce.text = getString(R.string.edituser_dlg_signaturedesc)
                    }
                }

                // Empty content skips setText, so the watcher never fires; the counter keeps "0/N"
                // and the button keeps its layout state.
                if (entity.content.isNotEmpty()) {
                    etContent.setText(entity.content)
                }
                view.findViewById<Button>(R.id.btnSave).setOnClickListener {
                    if (etContent.text.toString().isNotEmpty()) {
                        SimpleRxBus.post(UIEditUserContentEvent(entity.type, etContent.text.toString()))
                    } else {
                        ToastUtils.showToast(getString(R.string.greettext_input_hint))
                    }
                }

            }
        }

    }

    override fun onDetach() {
        super.onDetach()
        // Runs on every detach, whether the user saved or not, to bring up the next main-page
        // popup.
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }


    override fun onStart() {
        super.onStart()
        setCenterPopupAttr((DeviceUtils.getScreenWidth(context) * 0.8f).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
    }
    companion object {
        fun newInstance(block: Bundle.() -> Any) =
            EditUserContentAlertDialog().apply {
                arguments = Bundle().apply { block() }
            }
    }
}
