/*
 * Shows a new-gift offer dialog built from a JSON string in its arguments. It lists the offer's
 * tasks in a horizontal RecyclerView and counts down the offer's seconds before closing itself.
 * newInstance fills the arguments, and onViewCreated parses them with Gson, sets the title image
 * and wires task selection to the action button. It also starts an Rx interval timer, held in
 * newGiftTimer, whose completion dismisses the dialog. The action button dispatches on the
 * selected task's jump code to a route action, a home-tab event or the app settings page, then
 * dismisses. onDestroyView stops the timer, and onDetach asks the route parser for the next
 * main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.event.UIEventSwitchHomeTab
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.TimeUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.NewGiftEntity
import com.zaldanex.allclass.lib_im_ui.bean.Task

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class NewGiftReceiveDialog : BaseDialogFragment() {

    /**
     * Kept so an earlier countdown can be disposed before a new one starts, and so onDestroyView
     * can stop it.
     */
    var newGiftTimer: Disposable? = null

    /**
     * Countdown length in seconds, copied from ltime; it is also the number of ticks the timer
     * emits.
     */
    var newGiftCallTime = 0L

    val newGiftAdapter: NewGiftDialogAdapter by lazy {
        NewGiftDialogAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_newgift_receive, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Stays null if the argument is missing or Gson throws, because runCatching swallows the
        // failure. In that case nothing below runs, so not even the close button gets a listener.
        var newGift: NewGiftEntity? = null
        arguments?.apply {
            getString("intentJsonParam")?.let {
                kotlin.runCatching {
                    val type = object : TypeToken<NewGiftEntity>() {}.type
                    newGift = Gson().fromJson<NewGiftEntity>(it, type)
                }
            }
        }
        newGift?.apply {
            // The first task is the default selection, and the button shows its icon_text until
            // another task is picked. With a null or empty task list, mTask and the button text
            // are null.
            var mTask: Task? = this.task?.firstOrNull()
            var btnPut: Button = requireView().findViewById<Button>(R.id.btnPut)
            btnPut.text = mTask?.icon_text
            // award is compared with localized string resources, so it matches only when the
            // server text equals the current locale's text. No match keeps the layout's default
            // title image.
            when (award) {
                getString(R.string.recharge_diamond) -> {
                    requireView().findViewById<ImageView>(R.id.ivTitle).setImageResource(R.drawable.ic_newgift_diamond)
                }
                getString(R.string.envelopes_goldingot) -> {
                    requireView().findViewById<ImageView>(R.id.ivTitle).setImageResource(R.drawable.ic_newgift_integral)
                }
                getString(R.string.newgift_cash) -> {
                    requireView().findViewById<ImageView>(R.id.ivTitle).setImageResource(R.drawable.ic_newgift_cash)
                }
                else -> {

                }
            }
            val page = PageHead<Task>()
            page.list = this.task

            newGiftAdapter.updateList(page)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = newGiftAdapter

            // Each adapter click replaces mTask, which the btnPut listener reads at click time.
            // The button therefore acts on the task chosen last.
            newGiftAdapter.setNewGiftAdapterClickListener(object : NewGiftDialogAdapter.AdapterClickListener {
                override fun btnClick(task: Task) {
                    mTask = task
                    btnPut = requireView().findViewById<Button>(R.id.btnPut)
                    btnPut.text = mTask?.icon_text
                }
            })


            requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                dismissAllowingStateLoss()
            }

            newGiftCallTime = this.ltime.toLong()

            // Only a still-live subscription is disposed, so running onViewCreated again on the
            // same instance does not leave two timers ticking.
            newGiftTimer?.let {
                if (!it.isDisposed) {
                    it
                } else {
                    null
                }
            }?.run {
                dispose()
            }
            // Emits 0 up to newGiftCallTime-1, one per second, with the first tick at once;
            // completion then dismisses the dialog. For example, with ltime 60 the ticks show 60
            // down to 1 remaining, and the dialog closes about 60 s after opening.
            newGiftTimer = Flowable.intervalRange(0, newGiftCallTime, 0, 1L, TimeUnit.SECONDS)
                    .onBackpressureLatest()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { time ->
                        this@NewGiftReceiveDialog.view?.findViewById<TextView>(R.id.tvEndTime)?.apply {

                            // coerceAtLeast keeps the remaining seconds at zero or more before
                            // TimeUtils.toClock formats them. The joined text is parsed as HTML,
                            // so markup inside the two resource strings is rendered.
                            this.text = Html.fromHtml(
                                    "${getString(R.string.newgift_time_left)}${TimeUtils.toClock(
                                            0L.coerceAtLeast(newGiftCallTime - time).toInt(), 1)}${getString(R.string.newgift_time_right)}"
                            )
                        }
                    }
                    .doOnComplete { dismissAllowingStateLoss() }
                    .subscribe()


            requireView().findViewById<Button>(R.id.btnPut).setOnClickListener {
                // A null mTask or an unlisted jump code matches else and only dismisses the
                // dialog.
                when (mTask?.jump) {
                    1 -> {
                        context?.run {
                            AppContext.iRouteParser!!.parserRouteAction(this, ActionEntity().apply {
                                id = ActionType.actionEditUserActivity
                            })
                        }
                    }
                    6 -> {
                        SimpleRxBus.post(UIEventSwitchHomeTab(index = 2))
                    }
                    // Male users, or users with realnameStatus 1, go to the publish-dynamic
                    // screen. Everyone else only gets a toast.
                    3 -> {
                        //实名认证
                        if (UserController.isMan || UserController.realnameStatus == 1) {
                            context?.run {
                                AppContext.iRouteParser!!.parserRouteAction(this, ActionEntity().apply {
                                    id = ActionType.actionPublishDynamicActivity
                                })
                            }
                        } else {
                            ToastUtils.showToast(context?.getString(R.string.webactivity_realname_auth))
                        }
                    }
                    4, 5, 7 -> {
                        //跳转首页
                        SimpleRxBus.post(UIEventSwitchHomeTab(index = 0))
                    }
                    8, 9 -> {
                        //上传封面和相册
                        context?.run {
                            AppContext.iRouteParser!!.parserRouteAction(this, ActionEntity().apply {
                                id = ActionType.actionUserAlbumActivity
                            })
                        }
                    }
                    10 -> {
                        //打开权限
                        val intent = Intent()
                        val packageName = context?.applicationContext?.packageName
                        try {
                            // Targets the system app-details page for this package.
                            // FLAG_ACTIVITY_NEW_TASK allows the start from a context that may not
                            // be an activity.
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            val uri = Uri.fromParts("package", packageName, null)
                            intent.data = uri
                        } catch (e: Exception) {
                            e.printStackTrace()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            intent.data = Uri.fromParts("package", packageName, null)
                        }
                        context?.run {
                            context?.startActivity(intent)
                        }
                    }
                    14 -> {
                        //不朽认证
                        context?.run {
                            AppContext.iRouteParser!!.parserRouteAction(this, ActionEntity().apply {
                                id = ActionType.actionImmortalAuthActivity
                            })
                        }
                    }
                    15 -> {
                        SimpleRxBus.post(UIEventSwitchHomeTab(index = 1))
                    }
                    16 -> {
                        context?.run {
                            AppContext.iRouteParser!!.parserRouteAction(this, ActionEntity().apply {
                                id = ActionType.actionFemaleWaitCallActivity
                            })
                        }
                    }
                    17 -> {
                        context?.run {
                            AppContext.iRouteParser!!.parserRouteAction(this, ActionEntity().apply {
                                id = ActionType.actionMyProfitActivity
                            })
                        }
                    }
                    else -> {
                    }
                }
                // Runs after every branch, so any button press closes the dialog even when nothing
                // was routed.
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Width is 80% of the screen width, e.g. 1080 px gives 864 px, and height wraps the
        // content.
        setCenterPopupAttr((DeviceUtils.getScreenWidth(context) * 0.8f).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        /**
         * block runs with the new Bundle as receiver, and its return value is ignored. Callers put
         * the "intentJsonParam" string there for onViewCreated to parse.
         */
        fun newInstance(block: Bundle.() -> Any): NewGiftReceiveDialog {
            val fragment = NewGiftReceiveDialog()
            val bundle = Bundle()
            block(bundle)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        // Disposing here stops a late tick or completion from touching a destroyed view or
        // dismissing again.
        newGiftTimer?.dispose()
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Runs on every detach, whether the close icon, the action button or the timer ended the
        // dialog.
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }
}
