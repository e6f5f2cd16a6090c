/*
 * Shows a paid-unlock prompt for one media URL and lets the user either pay with diamonds or go to
 * the recharge screen. The URL comes in as a JSON string in the "intentJsonParam" argument and is
 * parsed in onViewCreated. The diamond button calls unlockPrivacy, whose ret_code decides the next
 * step: play the video full screen, open the image preview, or open the recharge float screen.
 * Each screen is opened through AppContext.iRouteParser, and onDetach asks that same parser to
 * show the next main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import cn.jzvd.JZVideoPlayerStandard
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.ImageShowIntent
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.repository.HomeRepository

class UnlockPrivacyAlertDialog : BaseDialogFragment() {

    companion object {

        /**
         * The lambda runs with the new Bundle as its receiver, so callers can write putString(...)
         * directly; its return value is discarded, which is why the type is Any.
         */
        fun newInstance(args: Bundle.() -> Any): UnlockPrivacyAlertDialog {
            val fragment = UnlockPrivacyAlertDialog()
            val bundle = Bundle()
            bundle.args()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_unlock_privacy_layout, container, false)

    /**
     * Stays null when the argument is missing or is not valid JSON, and then the diamond button
     * does nothing.
     */
    var url: String? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        url = arguments?.getString("intentJsonParam")?.let {
            try {
                // The argument must be a quoted JSON string, so "\"abc\"" yields abc; a raw
                // unquoted URL fails to parse and is caught below as null.
                Gson().fromJson<String>(it, object : TypeToken<String>() {}.type)
            } catch (e: Exception) {
                null
            }
        }
        // Closing only dismisses the dialog, but onDetach still runs and triggers the next
        // main-page popup.
        view.findViewById<FrameLayout>(R.id.flClose)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        view.findViewById<Button>(R.id.btnDiamond)?.setOnClickListener {
            url?.let {
                unlockPrivacy()
            }
        }
        view.findViewById<Button>(R.id.btnVip)?.setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionType.actionRechargeActivity
            // The route param is created through its declared constructor
            val tabEntity = HomeTabEntity::class.java.getDeclaredConstructor().apply {
                isAccessible = true
            }.newInstance()
            entity.param = tabEntity
            // Setting id after assigning param still reaches the route, because entity.param holds
            // the same object.
            tabEntity.id = 1024
            context?.let {
                AppContext.iRouteParser!!.parserRouteAction(it, entity)
            }
            dismissAllowingStateLoss()
        }

    }

    /**
     * The request is added to compositeDisposable so BaseDialogFragment can tie its lifetime to
     * this dialog; on failure the error text is toasted and the dialog stays open.
     */
    private fun unlockPrivacy() {
        compositeDisposable.add(HomeRepository.unlockPrivacy().subscribe({
            // A local copy that shadows the field; an empty fallback never contains "video", so a
            // null url takes the image branch.
            val url = url ?: ""
            // The media type is chosen only by substring, so a path like .../video/clip.mp4 plays
            // in the full-screen player and every other URL goes to image preview.
            if (url.contains("video")) {
                if (it.ret_code == 0) {
                    JZVideoPlayerStandard.startFullscreen(
                        activity,
                        JZVideoPlayerStandard::class.java,
                        this.url ?: "",
                        ""
                    )
                } else if (it.ret_code == 1001) {
                    val entity = ActionEntity()
                    entity.id = ActionType.actionRechargeFloatActivity
                    context?.let {
                        AppContext.iRouteParser!!.parserRouteAction(it, entity)
                    }
                }

            } else {
                if (it.ret_code == 0) {
                    val entity = ActionEntity()
                    entity.id = ActionType.actionImagePreview
                    // The route param is created through its declared constructor
                    val imageShowIntent = ImageShowIntent::class.java.getDeclaredConstructor().apply {
                        isAccessible = true
                    }.newInstance()
                    entity.param = imageShowIntent
                    imageShowIntent.imageList = arrayListOf(this@UnlockPrivacyAlertDialog.url ?: "")
                    context?.let {
                        AppContext.iRouteParser!!.parserRouteAction(it, entity)
                    }
                } else if (it.ret_code == 1001) {
                    val entity = ActionEntity()
                    entity.id = ActionType.actionRechargeFloatActivity
                    context?.let {
                        AppContext.iRouteParser!!.parserRouteAction(it, entity)
                    }
                }
            }
            // Runs after every successful response whatever its ret_code, so the dialog closes
            // even when nothing was opened.
            dismissAllowingStateLoss()
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        }))


    }

    /**
     * Fires on every detach, whether the dialog was closed, paid or dismissed by the system, so
     * popups queued after this one keep advancing.
     */
    override fun onDetach() {
        super.onDetach()
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Width is 95% of the screen, for example 1080 px gives 1026 px; height wraps the content.
        setCenterPopupAttr(
            (DeviceUtils.getScreenWidth(context) * 0.95f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
