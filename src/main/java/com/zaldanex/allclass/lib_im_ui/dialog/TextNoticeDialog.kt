/*
 * Shows a centered notice built from a JSON NoticeEntity under "intentJsonParam": a title, an
 * optional subtitle and HTML content. The detail button picks one route in a fixed order. An
 * explicit action is used first. Otherwise jumpType 1 or 3 opens jumpUrl in a web page. Failing
 * both, jumpUrl is read as a code that picks a recharge screen, the invite page, the recharge
 * float or a matching screen that depends on gender. Every route goes through
 * AppContext.iRouteParser. The close icon posts UIFetchNewPeopleGiftDataEvent before dismissing,
 * and detaching requests the next main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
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
import kotlinx.android.synthetic.main.dialog_text_notice_alert.*

class TextNoticeDialog : BaseDialogFragment() {

    companion object {
        /**
         * The block fills a fresh Bundle and its result is ignored; only the "intentJsonParam"
         * string is read later, e.g. newInstance { putString("intentJsonParam", json) }.
         */
        inline fun newInstance(block: Bundle.() -> Any): TextNoticeDialog {
            val dialog = TextNoticeDialog()
            val bundle = Bundle()
            bundle.block()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_text_notice_alert, container, false)
    }

    // When the notice is missing or malformed, no text and no detail listener are set, but the
    // close icon below is still wired.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Unparsable JSON is treated as no notice
        val noticeEntity: NoticeEntity? = arguments?.getString("intentJsonParam")?.let {
            try {
                Gson().fromJson<NoticeEntity>(it, object : TypeToken<NoticeEntity>() {}.type)
            } catch (e: Exception) {
                null
            }
        }
        if (noticeEntity != null) {
            tvTitle?.text = noticeEntity.title
            tvSubTitle?.text = noticeEntity.subTitle
            // Content is parsed as HTML, so markup such as <b> renders as styling rather than
            // literal tags.
            tvContent?.text = Html.fromHtml(noticeEntity.content)
            // A null or empty subtitle hides its view entirely instead of leaving a blank line.
            tvSubTitle?.show(!noticeEntity.subTitle.isNullOrEmpty())
            // jumpType 0 hides the button and makes every route below unreachable; any other
            // value, known or not, shows it.
            btnDetail?.show(noticeEntity.jumpType != 0)
            btnDetail?.setOnClickListener {
                // An attached action wins over jumpType and jumpUrl, and this path returns before
                // dismissAllowingStateLoss, so the dialog stays open after routing.
                if (noticeEntity.action != null) {
                    context?.let { AppContext.iRouteParser!!.parserRouteAction(it, noticeEntity.action!!) }
                    return@setOnClickListener
                }
                // Also returns without dismissing; e.g. jumpType 3 with jumpUrl "1" opens "1" as a
                // web URL and never reaches the recharge code.
                if (noticeEntity.jumpType == 1 || noticeEntity.jumpType == 3) {
                    context?.let { ctx ->
                        val mineItemAction = ActionEntity().also { bean ->
                            bean.id = ActionType.actionTypeToWebActivity
                            // The param is created through its no-arg constructor
                            val constructor = WebIntent::class.java.getDeclaredConstructor()
                            // isAccessible lets newInstance succeed when the no-arg constructor is
                            // not public; getDeclaredConstructor throws if WebIntent has none.
                            constructor.isAccessible = true
                            val webIntent = constructor.newInstance()
                            bean.param = webIntent
                            // The url is set after the instance is stored in bean.param, and both
                            // refer to the same object, so the route still sees it.
                            webIntent.url = noticeEntity.jumpUrl
                        }
                        AppContext.iRouteParser!!.parserRouteAction(ctx, mineItemAction)
                    }
                    return@setOnClickListener
                }
                // A null jumpUrl becomes "", which matches no branch, so the click only closes the
                // dialog.
                val jumpLink = noticeEntity.jumpUrl ?: ""
                when(jumpLink) {
                    "1" -> {
                        context?.let { ctx ->
                            val mineItemAction = ActionEntity().also { bean ->
                                bean.id = ActionType.actionRechargeActivity
                                // Built the same reflective way as WebIntent, with the id set on
                                // the instance already held by bean.param.
                                val constructor = HomeTabEntity::class.java.getDeclaredConstructor()
                                constructor.isAccessible = true
                                val homeTab = constructor.newInstance()
                                bean.param = homeTab
                                homeTab.id = 1024
                            }
                            AppContext.iRouteParser!!.parserRouteAction(ctx, mineItemAction)
                        }
                    }

                    "6" -> {
                        context?.let { ctx ->
                            val mineItemAction = ActionEntity().also { bean ->
                                bean.id = ActionType.actionTypeToWebActivity
                                val constructor = WebIntent::class.java.getDeclaredConstructor()
                                constructor.isAccessible = true
                                val webIntent = constructor.newInstance()
                                bean.param = webIntent
                                // The invite URL is read from UserController at click time, not
                                // from the notice.
                                webIntent.url = UserController.inviteUrl
                            }
                            AppContext.iRouteParser!!.parserRouteAction(ctx, mineItemAction)
                        }
                    }

                    "2", "3" -> {
                        context?.let { ctx ->
                            val mineItemAction = ActionEntity().also { bean ->
                                bean.id = ActionType.actionRechargeFloatActivity
                            }
                            AppContext.iRouteParser!!.parserRouteAction(ctx, mineItemAction)
                        }
                    }

                    "4" -> {
                        context?.let { ctx ->
                            val mineItemAction = ActionEntity().also { bean ->
                                bean.id = if (UserController.isMan) {
                                    ActionType.actionHeartbeatMatchingActivity
                                } else {
                                    ActionType.actionFemaleWaitCallActivity
                                }
                            }
                            AppContext.iRouteParser!!.parserRouteAction(ctx, mineItemAction)
                        }
                    }
                }
                // Reached for every jumpUrl code, known or not, so an unrecognised code simply
                // closes the notice.
                dismissAllowingStateLoss()
            }
        }
        ivClose.setOnClickListener {
            // Only the close icon posts this event; leaving through the detail button does not.
            SimpleRxBus.post(UIFetchNewPeopleGiftDataEvent())
            dismissAllowingStateLoss()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Runs on every detach, including after a detail route or the close icon, passing the
        // literal "javaClass".
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Width is 85% of the screen, e.g. 1080 px gives 918 px; height follows the content.
        setCenterPopupAttr(DeviceUtils.getScreenWidth(context).times(0.85f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
