/*
 * Shows a bottom popup listing greeting photos parsed from a JSON list in the arguments, lets the
 * user mark at most one, and posts the chosen image URL on SimpleRxBus. The choice lives in itemId
 * and imageUrl. The grid adapter reads itemId on every bind, so each tap updates these fields and
 * then redraws the whole grid. Callers must build the dialog through newInstance and put the JSON
 * under the intentJsonParam key before onViewCreated reads it.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.adapter.CommonAdapter
import com.zaldanex.allclass.lib_basecore.adapter.ViewHolder
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UIGreetPhotoEvent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity

class GreetPhotoDialog : BaseDialogFragment() {

    /**
     * Stays null unless the arguments parse into a list; it then backs the GridView.
     */
    var greetPhotoItem: CommonAdapter<ConfigGreetEntity>? = null
    /**
     * greetId of the marked photo, or empty when nothing is marked; each bind compares rows
     * against it to draw the check mark.
     */
    var itemId: String = ""
    /**
     * URL of the marked photo, set and cleared together with itemId; the send button reads it.
     */
    var imageUrl: String = ""

    companion object {

        /**
         * Runs block on a fresh Bundle and attaches that bundle as the fragment's arguments; the
         * block's return value is discarded.
         */
        fun newInstance(block: Bundle.() -> Any): GreetPhotoDialog {
            val dialog = GreetPhotoDialog()
            val bundle = Bundle()
            block.invoke(bundle)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_greet_photo_alert, container, false)
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            val intentJsonParam = it.getString("intentJsonParam")
            // Malformed JSON is caught and becomes null. Like a missing key, this skips the
            // adapter set-up, so the grid stays empty while the close, add and send buttons still
            // work.
            val arg = try {
                Gson().fromJson<List<ConfigGreetEntity>>(
                    intentJsonParam,
                    object : TypeToken<List<ConfigGreetEntity>>() {}.type
                )
            } catch (e: Exception) {
                null
            }
            arg?.let { greetPhotoItems ->
                greetPhotoItem = object : CommonAdapter<ConfigGreetEntity>(
                    context,
                    R.layout.layout_itemview_accostphoto
                ) {
                    override fun convert(helper: ViewHolder, item: ConfigGreetEntity, position: Int) {
                        val ivSelect = helper.getView<ImageView>(R.id.ivSelect)
                        val ivAccostPhoto = helper.getView<ImageView>(R.id.ivAccostPhoto)
                        ImageLoader.displayImage(ivAccostPhoto, item.greetContent)
                        // Recomputed from itemId on each bind, so after notifyDataSetChanged only
                        // the row whose greetId matches keeps its mark.
                        ivSelect.isSelected = itemId == item.greetId
                        ivAccostPhoto.setOnClickListener {
                            // Only items whose greetStatus is not 0 can be toggled; status 0 shows
                            // a toast and keeps the current choice.
                            val goReview = item.greetStatus != 0
                            if (goReview) {
                                // Tapping an unmarked photo replaces any earlier choice, and
                                // tapping the marked one clears both fields. Example: with A
                                // marked, tapping B sets itemId to B's greetId, and the redraw
                                // unmarks A; tapping B again leaves nothing marked.
                                if (!ivSelect.isSelected) {
                                    itemId = item.greetId
                                    imageUrl = item.greetContent
                                } else {
                                    itemId = ""
                                    ivSelect.isSelected = false
                                    imageUrl = ""
                                }
                                // A full redraw is needed because the other rows' marks also
                                // depend on itemId.
                                notifyDataSetChanged()
                            } else {
                                ToastUtils.showToast(getString(R.string.greet_photo_check_photo))
                            }
                        }
                    }
                }
                view.findViewById<GridView>(R.id.rvGreetPhotoList).adapter = greetPhotoItem
                greetPhotoItem?.setDatalist(greetPhotoItems, true)
            }
        }
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Opens the greeting configuration screen through the route parser while this dialog stays
        // open; nothing happens if the fragment has no context.
        view.findViewById<Button>(R.id.btnAdd).setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionType.actionConfigGreetActivity
            context?.let { ctx ->
                AppContext.iRouteParser!!.parserRouteAction(ctx, entity)
            }
        }
        view.findViewById<Button>(R.id.btnSend).setOnClickListener {
            // Sending needs a marked photo; without one a toast appears and the dialog stays open.
            if (imageUrl.isEmpty()) {
                ToastUtils.showToast(getString(R.string.greet_photo_select_empty))
                return@setOnClickListener
            }
            SimpleRxBus.post(UIGreetPhotoEvent(imageUrl))
            dismissAllowingStateLoss()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Runs on every exit path (close, send or system dismissal), because it sits in onDetach
        // rather than in a button handler.
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Spans the full width at half the screen height; for example, a 1920 px tall screen gives
        // a 960 px popup.
        setBottomPopupAttr(ViewGroup.LayoutParams.MATCH_PARENT, (DeviceUtils.getScreenHeight(context) * 0.5f).toInt())
    }
}
