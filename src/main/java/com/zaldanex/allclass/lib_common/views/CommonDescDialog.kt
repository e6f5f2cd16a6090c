/*
 * Shows a centred dialog with a title, a content text and an optional close button, all taken from
 * the nested Builder when the view is created. The window is sized in onStart to a share of the
 * screen width, and the close button closes the dialog through dismissAllowingStateLoss.
 */
package com.zaldanex.allclass.lib_common.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.utils.exts.show
import kotlinx.android.synthetic.main.dialog_common_descr.view.*

class CommonDescDialog(private val builder: Builder = Builder()) : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_common_descr, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.com_anim_dialog);
    }

    override fun onStart() {
        super.onStart()
        // 85% of the screen width, truncated to an int, e.g. a 1080 px wide screen gives 918;
        // height -2 is Android's WRAP_CONTENT value.
        val width = (DeviceUtils.getScreenWidth(context) * 0.85).toInt()
        setCenterPopupAttr(width, -2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.desc_dialog_title.text = builder.title
        view.desc_dialog_content.text = builder.content
        // The close button stays hidden unless the builder asks for it, because closeShown
        // defaults to false.
        view.desc_dialog_close.show(builder.closeShown)
        view.desc_dialog_close.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Taken from the builder; false stops back presses and outside touches from closing the
        // dialog, which leaves the close button when closeShown is set.
        isCancelable = builder.cancelable
    }

    class Builder {
        internal var title: String = ""
        internal var content: String = ""

        internal var closeShown: Boolean = false

        internal var cancelable = true

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setContext(content: String): Builder {
            this.content = content
            return this
        }

        fun closeShown(closeShown: Boolean): Builder {
            this.closeShown = closeShown
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * The dialog keeps this builder and reads it in onViewCreated, so settings changed before
         * then still apply.
         */
        fun create(): CommonDescDialog {
            return CommonDescDialog(this)
        }
    }

}
