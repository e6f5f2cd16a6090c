/*
 * Shows a greeting popup that lists suggested users from the "intentJsonParam" argument JSON,
 * parsed into a GreetEntity. The users appear in a grid where each has a toggle button, and all
 * start selected. The greet button sends the target IDs of the still-selected users to
 * HomeRepository.startGreet and closes the dialog. The change link refetches the list and swaps it
 * into the same adapter, and greetEntity is updated to match. The close button also posts a
 * UIFetchNoticeDataEvent, and onDetach asks the router to show the next main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.adapter.CommonAdapter
import com.zaldanex.allclass.lib_basecore.adapter.ViewHolder
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_basecore.view.NoScrollGridView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.beans.event.UIFetchNoticeDataEvent
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.GreetEntity
import com.zaldanex.allclass.lib_im_ui.repository.HomeRepository

class GreetAlertDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(block: Bundle.() -> Any): GreetAlertDialog {
            return GreetAlertDialog().apply {
                val bundle = Bundle()
                bundle.block()
                arguments = bundle
            }
        }
    }

    /**
     * The entity whose list is on screen. changeData replaces it, so the greet click always works
     * on the newest accepted list.
     */
    var greetEntity: GreetEntity? = null
    /**
     * Grid adapter created once in onViewCreated and reused for every refreshed list.
     */
    var greetUserItem: CommonAdapter<UserEntity>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_greet_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With bad or missing JSON no data is shown and none of the click handlers below are set
        // up.
        arguments?.getString("intentJsonParam")?.let { json ->
            val entity: GreetEntity? = try {
                Gson().fromJson(json, object : TypeToken<GreetEntity>() {}.type)
            } catch (e: Exception) {
                null
            }
            entity?.let {
                greetEntity = it
                this.view?.findViewById<Button>(R.id.btnGreetClose)?.setOnClickListener {
                    // This event is posted only from the close button, not after greeting or any
                    // other kind of dismissal.
                    SimpleRxBus.post(UIFetchNoticeDataEvent())
                    dismissAllowingStateLoss()
                }
                greetUserItem = object : CommonAdapter<UserEntity>(context, R.layout.layout_itemview_greet) {
                    override fun convert(helper: ViewHolder, item: UserEntity, position: Int) {
                        ImageLoader.displayImage(
                            helper.getView<SimpleDraweeView>(R.id.greetItemHead),
                            item.headImg
                        )
                        helper.getView<TextView>(R.id.greetItemName).text = item.nickName
                        val button = helper.getView<Button>(R.id.btnSelect)
                        // Every bind shows the item's own selection; a click toggles both
                        // together, and the greet button reads item.isSelect.
                        button.isSelected = item.isSelect
                        button.setOnClickListener {
                            button.isSelected = !button.isSelected
                            item.isSelect = button.isSelected
                        }
                    }
                }
                this.view?.findViewById<NoScrollGridView>(R.id.rvGreetUserList)?.adapter = greetUserItem
                // Marks every user selected before binding, so the first render shows all toggles
                // on.
                it.greedNewList?.forEach { user -> user.isSelect = true }
                greetUserItem?.setDatalist(it.greedNewList, true)
                this.view?.findViewById<LinearLayout>(R.id.btnToGreet)?.setOnClickListener {
                    val userList = ArrayList<Any?>()
                    // Reads the field rather than the captured entity, so after a change the IDs
                    // come from the refreshed list.
                    greetEntity?.greedNewList?.let {
                        it.forEach LOOP@{
                            // Skips unselected users the way continue would, since the label
                            // returns only from this lambda.
                            if (!it.isSelect) return@LOOP
                            userList.add(it.targetUserId)
                        }
                    }
                    if (userList.isNotEmpty()) {
                        // ArrayList.toString gives bracketed, comma-separated text; for example,
                        // IDs 12 and 34 become "[12, 34]".
                        val userStr = userList.toString()
                        HomeRepository.startGreet(userStr)
                        dismissAllowingStateLoss()
                    } else {
                        ToastUtils.showToast(getString(R.string.greet_not_nobody))
                    }
                }
                this.view?.findViewById<TextView>(R.id.tvChange)?.setOnClickListener {
                    changeData()
                }
            }
        }
    }

    private fun changeData() {
        // The subscription goes into the compositeDisposable held by the base class.
        compositeDisposable.add(
            HomeRepository.fetchGreetUserListAgain().subscribe({ entity ->
                entity?.let {
                    // A reply with an empty list, or with any showStatus other than 1, keeps the
                    // current list and its selections. An accepted list is fully preselected
                    // again.
                    if (!it.greedNewList.isNullOrEmpty() && it.showStatus == 1) {
                        this.greetEntity = it
                        it.greedNewList?.forEach { user -> user.isSelect = true }
                        greetUserItem?.setDatalist(it.greedNewList, true)
                    }
                }
            }, {
                // A failed fetch only shows a toast with the message from ErrorCodeCheckUtils and
                // leaves the list unchanged.
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            }))
    }

    override fun onDetach() {
        super.onDetach()
        // Runs however the dialog went away, whether by greet, close or another dismissal. The !!
        // throws if no route parser has been set.
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // The width is 95% of the screen width truncated to an int; for example, 1080 px gives
        // 1026.
        setCenterPopupAttr((DeviceUtils.getScreenWidth(context) * 0.95f).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
