/*
 * Base dialog fragment that guards show and dismiss against a destroyed manager or an unattached
 * fragment, and offers helpers that put the dialog window at the top, bottom or centre with a
 * given size, dim amount, animation style and transparent background. Subclasses add Rx
 * subscriptions to compositeDisposable, which is cleared, disposed and replaced each time the view
 * is destroyed. The window helpers act on dialog?.window, so they only have effect once the dialog
 * has been created; called earlier they silently do nothing.
 */
package com.zaldanex.allclass.lib_common.base

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager

import androidx.annotation.UiThread
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.zaldanex.allclass.lib_common.R

import io.reactivex.disposables.CompositeDisposable

open class BaseDialogFragment : DialogFragment() {

    var compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun show(fm: FragmentManager, tag: String?) {
        // Skips the show when the manager is destroyed or this fragment is already added, so a
        // second call on a dialog already shown does nothing.
        if (!fm.isDestroyed && !isAdded) {
            // Any fragment already under the same tag is removed in the same transaction, so the
            // new dialog replaces it instead of stacking on top.
            val old = fm.findFragmentByTag(tag)
            val ft = fm.beginTransaction()
            if (old != null) {
                ft.remove(old)
            }
            ft.add(this, tag)
            // Allowing state loss means a show after the host saved its state does not throw, but
            // the dialog may not come back on restore.
            ft.commitAllowingStateLoss()
        }
    }

    override fun dismiss() {
        // Dismissing a fragment that is not added is ignored rather than passed on.
        if (isAdded) {
            super.dismiss()
        }
    }

    override fun dismissAllowingStateLoss() {
        if (isAdded) {
            super.dismissAllowingStateLoss()
        }
    }

    //顶部弹出 dialog
    open fun setTopPopupAttr(width: Int, height: Int, dimAmount: Float = 0.5f) {
        val window = dialog?.window
        val params = window?.attributes
        params?.run {
            gravity = Gravity.TOP
            windowAnimations = R.style.com_anim_dialog
            this.width = width
            this.height = height
            this.dimAmount = dimAmount
        }
        // The attributes are edited in place, then written back so the window applies them.
        window?.attributes = params
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    open fun setBottomPopupAttr(width: Int, height: Int, dimAmount: Float = 0.5f) {
        val window = dialog?.window
        val params = window?.attributes
        params?.run {
            gravity = Gravity.BOTTOM
            windowAnimations = R.style.bottom_pop_anim
            this.width = width
            this.height = height
            this.dimAmount = dimAmount
        }
        window?.attributes = params
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    open fun setCenterPopupAttr(width: Int, height: Int, dimAmount: Float = 0.5f) {
        val window = dialog?.window
        val params = window?.attributes
        params?.run {
            gravity = Gravity.CENTER
            windowAnimations = R.style.com_anim_dialog
            this.width = width
            this.height = height
            this.dimAmount = dimAmount
        }
        window?.attributes = params
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * 拉取数据
     */
    open fun fetchPageData(page: Int = 1) {}

    /**
     * Blocks focus on the given dialog's window; useActivityImmersive clears this flag again.
     */
    open fun setWindowNotFocusable(dialog: Dialog?) {
        dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
    }

    @UiThread
    open fun useActivityImmersive(fm: FragmentManager) {
        // Runs the pending show transaction first, so the dialog and its window exist before they
        // are touched.
        fm.executePendingTransactions()
        activity?.window?.apply {
            // The activity's system UI flags are copied to the dialog's decor view, so the dialog
            // keeps the activity's immersive state.
            val activityTag = this.decorView.systemUiVisibility
            dialog?.window?.decorView?.systemUiVisibility = activityTag
        }
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After dispose, a fresh composite takes its place for the next view.
        compositeDisposable?.clear()
        compositeDisposable?.dispose()
        compositeDisposable = CompositeDisposable()
    }

}
