/*
 * Renders an outgoing voice message in the chat list from a MessageInfo: failure indicators, the
 * current user's avatar, a duration label and a bubble whose width grows with the clip length.
 * setView reads the clip length and source from the custom entity first and the TIM sound element
 * second. It then wires a tap on the bubble to the shared AudioPlayer singleton, which it stops
 * instead if anything is already playing. The recharge, welfare and membership actions all go
 * through routeAction, which hands an ActionEntity to the app-wide route parser, and the time
 * header compares this message with the adapter's previous item.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showChatTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil

@RvItem(id = AppViewType.chatMeAudioView, spanCount = 1)
class BlockMeAudioView(context: Context, fm: FragmentManager, parent: ViewGroup) :
    BaseRvItemView(context, fm, parent) {

    override fun attachLayoutId(): Int {
        return R.layout.layout_chat_me_audio
    }

    override fun initView(context: Context, view: View) {

    }

    override fun setView() {
        val data = data
        if (data is MessageInfo) {
            // The status icon appears for any send failure, while the layout of extra links
            // appears only for failures whose errMsg is 120001.
            view?.findViewById<ImageView>(R.id.message_status_iv).show(data.status == MessageInfo.MSG_STATUS_SEND_FAIL)
            view?.findViewById<LinearLayout>(R.id.message_new_click_layout).show(data.status == MessageInfo.MSG_STATUS_SEND_FAIL && data.errMsg == 120001)
            //余额充值
            if (data.status == MessageInfo.MSG_STATUS_SEND_FAIL && data.errMsg == 120001) {
                val entity = ActionEntity()
                entity.id = ActionType.actionRechargeFloatActivity
                routeAction(entity)
            }

            ImageLoader.displayImage(
                view?.findViewById<SimpleDraweeView>(R.id.userPhoto),
                UserController.authUserEntity.headImg
            )

            // Length falls back from the custom entity's oldSecond to the sound element's
            // duration, and to 1 when neither exists.
            val second = (data.customObject as? CustomIMMessageEntity)?.oldSecond
                ?: data.timMessage?.soundElem?.duration ?: 1
            // The URL prefers the custom entity's oldUrl; otherwise dataPath is used only when the
            // message has a sound element, and an empty string marks that nothing is playable.
            val audioUrl = (data.customObject as? CustomIMMessageEntity)?.oldUrl
                ?: if (data.timMessage != null && data.timMessage.soundElem != null) data.dataPath
                    ?: "" else ""
            view?.findViewById<TextView>(R.id.audioDuration)?.text = "$second ''"
            view?.findViewById<LinearLayout>(R.id.chatContent)?.apply {
                // Width is 60dp plus 6dp per second, with the added part capped at 250dp: 10 s
                // gives 120dp, while 50 s gives 60 + 250 = 310dp rather than 360dp.
                layoutParams?.width = ScreenUtil.getPxByDp(60f) +
                        ScreenUtil.getPxByDp(second * 6f).coerceAtMost(ScreenUtil.getPxByDp(250f))
            }

            val chatTime = view?.findViewById<TextView>(R.id.chatTime)
            // Positions 0 and 1 pass null as the previous message; from 2 on, the item just above
            // is used if it is a MessageInfo.
            val lastInfo = if (position > 1)
                (baseRvAdapter as? ChatMessageAdapter)?.getDataByPosition(position - 1) as? MessageInfo else null

            chatTime.showChatTime(data, lastInfo)

            view?.findViewById<LinearLayout>(R.id.chatContent)?.setOnClickListener {
                // A tap while any clip is playing only stops it, so starting another clip takes a
                // second tap.
                if (AudioPlayer.getInstance().isPlaying) {
                    AudioPlayer.getInstance().stopPlay()
                    return@setOnClickListener
                }

                if (audioUrl.isEmpty()) {
                    ToastUtils.showToast(R.string.voice_play_tip)
                    return@setOnClickListener
                }


                // Setting the resource first is what gives the ImageView its AnimationDrawable; if
                // the drawable is anything else, the tap ends without playing.
                view?.findViewById<ImageView>(R.id.audioImage)?.setImageResource(R.drawable.play_voice_message_white)
                val drawable: AnimationDrawable =
                    view?.findViewById<ImageView>(R.id.audioImage)?.drawable as? AnimationDrawable
                        ?: return@setOnClickListener
                drawable.start()
                data.setCustomInt(1)
                AudioPlayer.getInstance().startPlay(audioUrl, object : AudioPlayer.Callback {
                    override fun onCompletion(success: Boolean) {
                        // Posting to the ImageView runs the reset on its UI thread. The captured
                        // drawable is the one started above, and the icon returns to its still
                        // frame whether or not playback succeeded.
                        view?.findViewById<ImageView>(R.id.audioImage)?.post {
                            drawable.stop()
                            view?.findViewById<ImageView>(R.id.audioImage)
                                ?.setImageResource(R.drawable.voice_msg_playingwhite_3)
                        }
                    }
                })
            }
            view?.findViewById<TextView>(R.id.message_click_task)?.setOnClickListener {
                val entity = ActionEntity()
                entity.id = ActionType.actionTypeToWebActivity
                // The no-argument constructor is opened by reflection so WebIntent can be built
                // even if that constructor is not public. The url is set after attaching it, which
                // still works because param refers to the same object.
                val webIntent = WebIntent::class.java.getDeclaredConstructor()
                    .apply { isAccessible = true }.newInstance()
                entity.param = webIntent
                webIntent.url = UserController.dayWelfareLink
                routeAction(entity)
            }
            view?.findViewById<TextView>(R.id.message_click_gold)?.setOnClickListener {
                val entity = ActionEntity()
                entity.id = ActionType.actionRechargeFloatActivity
                routeAction(entity)
            }
            view?.findViewById<TextView>(R.id.message_click_vip)?.setOnClickListener {
                val entity = ActionEntity()
                entity.id = ActionType.actionRechargeActivity
                // Same reflective construction for HomeTabEntity, whose id is set to 1024 before
                // routing.
                val homeTab = HomeTabEntity::class.java.getDeclaredConstructor()
                    .apply { isAccessible = true }.newInstance()
                entity.param = homeTab
                homeTab.id = 1024
                routeAction(entity)
            }
        }
    }

    private fun routeAction(entity: ActionEntity) {
        // Skipped silently when the item has no context; throws if AppContext.iRouteParser has not
        // been set.
        context?.let { AppContext.iRouteParser!!.parserRouteAction(it, entity) }
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // The horizontal margin is the full 12.6dp and each vertical margin is half of it, so two
        // stacked rows end up 12.6dp apart.
        val margin = DensityUtils.dp2px(context, 12.6f)
        outRect.left = margin
        outRect.right = margin
        outRect.top = margin / 2
        outRect.bottom = margin / 2
        return true
    }
}
