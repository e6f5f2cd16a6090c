/*
 * Shows a notice loaded from JSON as a picture with an optional detail button, and routes a tap on
 * that button through AppContext.iRouteParser. The notice arrives as the "intentJsonParam"
 * argument string, set through newInstance, and onViewCreated decodes it and binds the image and
 * button. A tap on the detail button and a tap on the close icon both end with
 * dismissAllowingStateLoss. Only the close icon also posts UIFetchNewPeopleGiftDataEvent. After
 * the fragment detaches, onDetach calls the route parser's showNextMainPagePopDialogAction, and
 * onStart sizes the popup from the screen width.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIFetchNewPeopleGiftDataEvent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.NoticeEntity

class ImageNoticeDialog : BaseDialogFragment() {

    companion object {
        /**
         * Runs the caller's block against a new Bundle and sets that bundle as the fragment's
         * arguments. The block's return value is ignored, so only what it puts into the bundle
         * counts. Callers use it to put the notice JSON under "intentJsonParam".
         */
        fun newInstance(block: Bundle.() -> Any): ImageNoticeDialog {
            val instance = ImageNoticeDialog()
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
        return inflater.inflate(R.layout.dialog_image_notice_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        arguments?.also {

            // Decodes the argument string into a NoticeEntity with Gson. If the key is missing,
            // the image and the button listener are never set up, but the close icon below is
            // still wired.
            val entity = it.getString("intentJsonParam")?.let { intentParams ->
                try {
                    Gson().fromJson<NoticeEntity>(intentParams,
                        object : TypeToken<NoticeEntity>() {

                        }.type
                    )
                } catch (e: Exception) {
                    // Malformed JSON is caught and becomes null, so a bad payload leaves the
                    // layout's default views in place instead of crashing the dialog.
                    null
                }
            }

            entity?.also { notice ->

                requireView().findViewById<SimpleDraweeView>(R.id.sdPhotoImg).apply {
                    // The notice's content field is used as the image source for the drawee view.
                    ImageLoader.displayImage(this, notice.content)
                }

                // The button is shown only when jumpType is non-zero. Its click listener is still
                // attached when the button is hidden.
                requireView().findViewById<Button>(R.id.btnDetail)?.also { button ->

                    button.show(notice.jumpType != 0)

                    button.setOnClickListener {

                        // An explicit action on the notice takes priority, and jumpType and
                        // jumpUrl are then ignored. The flag is set even when context is null, so
                        // the fallback routing below is skipped in that case too.
                        var hasAction = false

                        notice.action?.also { action ->
                            hasAction = true
                            context?.also { ctx ->
                                AppContext.iRouteParser!!.parserRouteAction(
                                    ctx,
                                    action
                                )
                            }
                        }

                        if (!hasAction) {
                            // jumpType 1 or 3 opens the web route with jumpUrl. Any other
                            // jumpType, including 0, reads jumpUrl as a short code instead of as a
                            // URL.
                            when (notice.jumpType) {
                                1, 3 -> {
                                    context?.also { ctx ->
                                        AppContext.iRouteParser!!.parserRouteAction(
                                            ctx,
                                            ActionEntity().also { action ->
                                                action.id = ActionType.actionTypeToWebActivity
                                                action.param = WebIntent().apply {
                                                    // The web route is given jumpUrl exactly as it was
                                                    // received.
                                                    url = notice.jumpUrl
                                                }
                                            })
                                    }
                                }
                                else -> {
                                    // Only the codes "1", "2", "3", "4" and "6" route anywhere.
                                    // Any other jumpUrl routes nowhere, but the dialog still
                                    // dismisses. For example, jumpType 2 with jumpUrl "5" only
                                    // closes.
                                    when (notice.jumpUrl) {
                                        "1" -> {
                                            context?.also { ctx ->
                                                AppContext.iRouteParser!!.parserRouteAction(
                                                    ctx,
                                                    ActionEntity().also { action ->
                                                        action.id =
                                                            ActionType.actionRechargeActivity
                                                        action.param = HomeTabEntity().apply {
                                                            id = 1024
                                                        }
                                                    })
                                            }
                                        }
                                        "2", "3" -> {
                                            context?.also { ctx ->
                                                AppContext.iRouteParser!!.parserRouteAction(
                                                    ctx,
                                                    ActionEntity().also { action ->
                                                        action.id =
                                                            ActionType.actionRechargeFloatActivity
                                                    })
                                            }
                                        }
                                        "4" -> {
                                            context?.also { ctx ->
                                                AppContext.iRouteParser!!.parserRouteAction(
                                                    ctx,
                                                    ActionEntity().also { action ->
                                                        action.id = if (UserController.isMan)
                                                            // The target depends on the current user. For
                                                            // example, jumpType 0 with jumpUrl "4" and
                                                            // UserController.isMan true opens
                                                            // actionHeartbeatMatchingActivity, and otherwise it
                                                            // opens actionFemaleWaitCallActivity.
                                                            ActionType.actionHeartbeatMatchingActivity
                                                        else
                                                            ActionType.actionFemaleWaitCallActivity
                                                    })
                                            }
                                        }
                                        "6" -> {
                                            context?.also { ctx ->
                                                AppContext.iRouteParser!!.parserRouteAction(
                                                    ctx,
                                                    ActionEntity().also { action ->
                                                        action.id = ActionType.actionTypeToWebActivity
                                                        action.param = WebIntent().apply {
                                                            // This branch uses the invite URL from
                                                            // UserController, not anything from the notice.
                                                            url = UserController.inviteUrl
                                                        }
                                                    })
                                            }
                                        }

                                    }
                                }
                            }

                        }

                        // Every detail tap closes the dialog, whether or not a route was taken.
                        // The state-loss variant avoids an exception if the host has already saved
                        // its state.
                        dismissAllowingStateLoss()

                    }

                }

            }

        }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // The event is posted before the dismiss, so listeners hear about it even though the
            // dialog is closing.
            SimpleRxBus.post(UIFetchNewPeopleGiftDataEvent())
            dismissAllowingStateLoss()
        }

    }

    override fun onDetach() {
        super.onDetach()
        // Requires AppContext.iRouteParser to be set, because !! throws when it is null. The call
        // runs each time the fragment detaches, however it was closed.
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // The width is 85% of the screen, truncated to an int; for example, a 1080 px screen gives
        // 918. The value -2 is passed unchanged as the second argument.
        setCenterPopupAttr(0.85f.let {
            (DeviceUtils.getScreenWidth(context) * it).toInt()
        }, -2)
    }

}
