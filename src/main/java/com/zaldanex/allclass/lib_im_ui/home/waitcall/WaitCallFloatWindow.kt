/*
 * Keeps one SitFloatView for the whole app and shows it in the current activity's content frame
 * while a wait-call match is minimized. minisize() stores the match result and sets isAdded. Each
 * attach() call swaps in the new activity and re-adds the view while that flag is set. exit()
 * hides the view and by default cancels the match on the server. callActivity() exits without
 * cancelling and routes back to the full wait-call screen. The activity is held only weakly, and
 * the view is built from the application context so it can move between activities.
 */
package com.zaldanex.allclass.lib_im_ui.home.waitcall

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.OpenFemaleWaitCallIntent
import com.zaldanex.allclass.lib_im_ui.bean.WaitcallStartMatchResult
import com.zaldanex.allclass.lib_im_ui.repository.HomeRepository

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

object WaitCallFloatWindow {

    private var isAdded = false

    /**
     * Holds the activity weakly so this object never keeps a finished activity alive.
     */
    private var reference : WeakReference<FragmentActivity>? = null

    var waitcallStartMatchResult: WaitcallStartMatchResult? = null

    var compositeDisposable: CompositeDisposable = CompositeDisposable()

    private val floatView : SitFloatView by lazy {
        SitFloatView(AppContext.context).apply {
            id = R.id.id_sit_float_view
        }
    }

    fun attach(activity: FragmentActivity) {
        // Any previous activity is dropped before the new one is stored.
        reference?.clear()
        reference = WeakReference(activity)
        if (isAdded) {
            addFloatView()
        }
    }

    fun minisize(result: WaitcallStartMatchResult?, isCameraFront: Boolean = true) {
        // A null result is ignored, leaving the float window state unchanged.
        if (result != null) {
            this.waitcallStartMatchResult = result
            isAdded = true
            addFloatView()
        }
    }

    fun hasMinisize(): Boolean {
        return isAdded
    }

    fun exit(isExitMatching: Boolean = true) {
        if (isAdded) {
            // The flag is cleared first so a later attach() won't re-add the view.
            isAdded = false
            removeFloatView()
            floatView.stopLocalPreview()
            // With false, the match keeps running and the stored result is kept for the reopened
            // screen.
            if (isExitMatching) {
                exitMatching()
                waitcallStartMatchResult = null
            }
        }
    }

    fun callActivity() {
        exit(false)
        // Nothing is routed if the activity has already been collected.
        reference?.get()?.let {
            val entity = ActionEntity()
            entity.id = ActionType.actionFemaleWaitCallActivity
            // Builds the intent through its declared no-arg constructor with access forced, so a
            // non-public constructor still works.
            val constructor = OpenFemaleWaitCallIntent::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val param = constructor.newInstance()
            entity.param = param
            param.fromFloatView = true
            // The non-null assertion throws if no route parser has been set.
            AppContext.iRouteParser!!.parserRouteAction(it, entity)
        }
    }

    private fun exitMatching() {
        // Cancellation is fire-and-forget: success and error are both ignored.
        compositeDisposable?.add(HomeRepository.cancelWaitCallMatch().subscribe({

        }, {

        }))
    }

    private fun addFloatView() {
        val activity = reference?.get()
        val root = activity?.window?.decorView?.findViewById<View>(android.R.id.content)
        if (root is FrameLayout) {
            val view = root.findViewById<View>(R.id.id_sit_float_view)
            // The id lookup prevents a second copy in the same content frame.
            if (view == null) {
                // Detaches the view from any earlier activity first, since a view can have only
                // one parent.
                removeFloatView()
                root.addView(floatView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                floatView.startLocalPreview()
                floatView.show(true)
            }
        }
    }

    private fun removeFloatView() {
        floatView.parent?.let {
            if (it is FrameLayout) {
                floatView.show(false)
                floatView.stopLocalPreview()
                // snapshot() runs while the view still has its parent, before removeView.
                floatView.snapshot()
                it.removeView(floatView)
            }
        }
    }
}
