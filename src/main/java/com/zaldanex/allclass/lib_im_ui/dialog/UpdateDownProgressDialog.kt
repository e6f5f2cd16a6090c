/*
 * Shows a centered dialog that cannot be cancelled while an app upgrade APK downloads, with a bar
 * that follows the download's progress. showAppDownloadingDialog turns the upgrade entity into
 * JSON and stores it in the dialog arguments under "intentJsonParam". onViewCreated reads it back,
 * subscribes to UIProgressInfoEvent on SimpleRxBus and then starts the download through
 * UpdateManager. A negative progress value closes the dialog, and a value of 100 or more switches
 * the status text.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UIProgressInfoEvent
import com.zaldanex.allclass.lib_common.download.UpdateManager
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AppUpgradeEntity
import kotlinx.android.synthetic.main.dialog_downloading.*

class UpdateDownProgressDialog : BaseDialogFragment() {
    companion object {
        /**
         * Runs the caller's block on a fresh Bundle and sets that Bundle as the arguments;
         * whatever the block returns is ignored.
         */
        fun newInstance(block: Bundle.() -> Any): UpdateDownProgressDialog {
            val dialog = UpdateDownProgressDialog()
            val bundle = Bundle()
            bundle.block()
            dialog.arguments = bundle
            return dialog
        }

        fun showAppDownloadingDialog(data: AppUpgradeEntity) {
            (AppContext.topActivity as? FragmentActivity)?.let {
                // Nothing is shown unless the top activity is a FragmentActivity, since its
                // supportFragmentManager hosts the dialog.
                newInstance {
                    Gson().toJson(data)?.let {
                        putString("intentJsonParam", it)
                    } ?: run {
                        putString("intentJsonParam", Gson().toJson(Any()))
                    }
                }.show(it.supportFragmentManager, "javaClass")
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_downloading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.apply {
            // If the JSON is missing or fails to parse, data is null, so the bar is never set up
            // and no download starts.
            val data = getString("intentJsonParam")?.let { jsonStr ->
                try {
                    Gson().fromJson<AppUpgradeEntity>(jsonStr, object : TypeToken<AppUpgradeEntity>() {}.type)
                } catch (e: Exception) {
                    null
                }
            }
            data?.let {
                isCancelable = false
                progressDownloadingView.max = 100
                progressDownloadingView.progress = 0
                (AppContext.topActivity as? FragmentActivity)?.let {
                    compositeDisposable?.add(SimpleRxBus.observe(UIProgressInfoEvent::class, onNext = {
                        updateProgress(it.progress)
                        when {
                            // updateProgress has already run, even for negative values; for
                            // example -1 sets the error text and dismisses, 100 keeps the dialog
                            // open, and 0 to 99 only move the bar.
                            it.progress < 0 -> { //error
                                progressStatusView.text = "下载出错"
                                dismissAllowingStateLoss()
                            }
                            it.progress >= 100 -> {
                                progressStatusView.text = "安装中\n不要中途停止安装\n若失败请重启App"
                            }
                        }
                    }))
                    // The target version names the file: targetVersionCode 42 gives "mb_app_42".
                    UpdateManager.downloadApk(it, data.apkUrl, "mb_app_${data.targetVersionCode}")
                }
            }
        }
    }

    fun updateProgress(progress: Int) {
        progressDownloadingView.progress = progress
    }

    override fun onStart() {
        super.onStart()
        // Size is applied in onStart, once the dialog's window exists.
        setCenterPopupAttr(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
