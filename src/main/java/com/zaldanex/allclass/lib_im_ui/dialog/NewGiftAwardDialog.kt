/*
 * Shows a gift-award tip whose title and award text come from one comma-separated string. That
 * string is passed in the "intentJsonParam" argument through newInstance and decoded in
 * onViewCreated. The receive button and the close icon both simply dismiss. After detaching, the
 * dialog calls the route parser's showNextMainPagePopDialogAction, and onStart makes it 80% of the
 * screen wide.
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
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_im_ui.R

class NewGiftAwardDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(block: Bundle.() -> Any): NewGiftAwardDialog {
            val instance = NewGiftAwardDialog()
            val bundle = Bundle()
            bundle.block()
            instance.arguments = bundle
            return instance
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_newgift_award_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        arguments?.also {
            it.getString("intentJsonParam")?.also { intentParams ->
                try {
                    // The argument is decoded by Gson as a JSON string, so it is expected to be
                    // JSON-quoted. If decoding throws, the result is null and both labels keep
                    // their layout text.
                    Gson().fromJson<String>(intentParams,
                        object : TypeToken<String>() {

                        }.type
                    )
                } catch (e: Exception) {
                    null
                }?.also { target ->
                    // expected format: "title,award"
                    target.split(",").also { list ->
                        if (list.size > 1){
                            // Labels are set only when the split gives at least two parts. For
                            // example, "Welcome,100 coins" sets the title to "Welcome" and the
                            // award to "100 coins", "a,b,c" shows "a" and "b", and a string with
                            // no comma changes nothing.
                            requireView().findViewById<TextView>(R.id.tvTitle).text = list[0]
                            requireView().findViewById<TextView>(R.id.tvAward).text = list[1]
                        }
                    }
                }
            }
        }

        // Receiving does nothing beyond dismissing.
        requireView().findViewById<Button>(R.id.btnReceive).setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }

    }

    override fun onDetach() {
        super.onDetach()
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // For example, a 1080 px screen gives a width of 864.
        setCenterPopupAttr(0.8f.let {
            (DeviceUtils.getScreenWidth(context) * it).toInt()
        }, -2)
    }



}
