/*
 * Shows a bottom popup listing greeting texts parsed from a JSON list in the arguments, lets the
 * user mark at most one, and posts the marked greeting's id on SimpleRxBus. The selection is held
 * in itemId, with txtContent alongside it. The list adapter redraws every row from itemId after
 * each tap, so only one row can appear marked at a time. newInstance must place the JSON under
 * intentJsonParam for onViewCreated to find it.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.adapter.CommonAdapter
import com.zaldanex.allclass.lib_basecore.adapter.ViewHolder
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UIGreetTxtEvent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity

class GreetTextDialog : BaseDialogFragment() {

    /**
     * Remains null when the arguments are missing or do not parse; otherwise it feeds the
     * ListView.
     */
    var greetTextItem: CommonAdapter<ConfigGreetEntity>? = null
    /**
     * greetId of the marked text, or empty when none is marked; this is the value the send button
     * posts.
     */
    var itemId: String = ""
    /**
     * Text of the marked greeting, assigned and cleared in step with itemId.
     */
    var txtContent: String = ""

    companion object {

        /**
         * Applies block to a new Bundle and sets it as arguments, ignoring whatever the block
         * returns.
         */
        fun newInstance(block: Bundle.() -> Any): GreetTextDialog {
            val dialog = GreetTextDialog()
            val bundle = Bundle()
            block.invoke(bundle)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_greet_text_alert, container, false)
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            val intentJsonParam = it.getString("intentJsonParam")
            // Parsing errors are swallowed to null, which skips the list set-up entirely, and the
            // buttons below are still wired.
            val arg = try {
                Gson().fromJson<List<ConfigGreetEntity>>(
                    intentJsonParam,
                    object : TypeToken<List<ConfigGreetEntity>>() {}.type
                )
            } catch (e: Exception) {
                null
            }
            arg?.let { greetPhotoItems ->
                greetTextItem = object : CommonAdapter<ConfigGreetEntity>(
                    context,
                    R.layout.layout_itemview_accosttext
                ) {
                    override fun convert(helper: ViewHolder, item: ConfigGreetEntity, position: Int) {
                        val ivSelect = helper.getView<ImageView>(R.id.ivSelect)
                        val textView = helper.getView<TextView>(R.id.tvTitle)
                        // Derived from itemId on each bind, not stored per row, so a redraw clears
                        // marks on rows that are no longer chosen.
                        ivSelect.isSelected = itemId == item.greetId
                        textView.text = item.greetContent
                        val llBg = helper.getView<LinearLayout>(R.id.llBg)
                        // The whole row background is the tap target, not just the check icon.
                        llBg.setOnClickListener {
                            val goReview = item.greetStatus != 0//一审状态通过才可以选择
                            if (goReview) {
                                // Selecting a new row overwrites the previous choice, and tapping
                                // the marked row empties both fields. Example: with row X marked,
                                // tapping Y makes itemId Y's greetId, and the redraw unmarks X.
                                if (!ivSelect.isSelected) {
                                    itemId = item.greetId
                                    txtContent = item.greetContent
                                } else {
                                    itemId = ""
                                    ivSelect.isSelected = false
                                    txtContent = ""
                                }
                                // Rebinds every row, since each row's mark depends on the shared
                                // itemId.
                                notifyDataSetChanged()
                            } else {
                                ToastUtils.showToast(getString(R.string.greet_txt_check_photo))
                            }
                        }
                    }
                }
                view.findViewById<ListView>(R.id.rvGreetTextList).adapter = greetTextItem
                greetTextItem?.setDatalist(greetPhotoItems, true)
            }
        }
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
        //新增问候语
        view.findViewById<Button>(R.id.btnAdd).setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionType.actionConfigGreetActivity
            // The route action fires only while the fragment still has a context; the dialog is
            // not dismissed.
            context?.let { ctx ->
                AppContext.iRouteParser!!.parserRouteAction(ctx, entity)
            }
        }
        view.findViewById<Button>(R.id.btnSend).setOnClickListener {
            // Posts itemId as it stands, so with nothing marked the event carries an empty string;
            // the dialog then closes.
            SimpleRxBus.post(UIGreetTxtEvent(itemId))
            dismissAllowingStateLoss()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Called on every way out of the dialog, because it is tied to detachment rather than to a
        // particular button.
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Full width and half the screen height; for example, a 2400 px screen gives a 1200 px
        // popup.
        setBottomPopupAttr(ViewGroup.LayoutParams.MATCH_PARENT, (DeviceUtils.getScreenHeight(context) * 0.5f).toInt())
    }
}
