/*
 * Binds a received voice message into a chat list row. The sender's avatar loads and, when tapped,
 * opens that sender's user page through the route parser. Duration and playback source come from
 * the custom entity's old fields when present, otherwise from the message's sound element. The
 * bubble width grows with duration, and taps start or stop playback through the shared AudioPlayer
 * singleton. info.customInt is the unread marker: 0 shows the badge, and starting playback sets it
 * to 1.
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
import com.zaldanex.allclass.lib_common.beans.UserEntity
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
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil

@RvItem(id = AppViewType.chatOtherAudioView, spanCount = 1)
class BlockOtherAudioView(context: Context, fm: FragmentManager, parent: ViewGroup) :
    BaseRvItemView(context, fm, parent) {
    override fun attachLayoutId(): Int = R.layout.layout_chat_other_audio

    override fun initView(context: Context?, view: View?) {}

    override fun setView() {
        // Rows whose data is not a MessageInfo are left unbound, so a recycled view keeps whatever
        // a previous bind set.
        val info = data as? MessageInfo ?: return
        info.timMessage?.let { timMessage ->
            ImageLoader.displayImage(view?.findViewById(R.id.userPhoto), timMessage.faceUrl)
            contentViewClick@ view?.findViewById<SimpleDraweeView>(R.id.userPhoto)?.setOnClickListener {
                // Open the sender's user page through the route parser
                val actionEntity = ActionEntity()
                actionEntity.id = ActionType.actionUserPageActivity
                // Reflection with isAccessible lets a non-public no-argument UserEntity
                // constructor be called; getDeclaredConstructor throws if there is no no-argument
                // constructor.
                val constructor = UserEntity::class.java.getDeclaredConstructor()
                constructor.isAccessible = true
                val user = constructor.newInstance()
                // param holds this same object, so setting userId on the next line still reaches
                // the route action.
                actionEntity.param = user
                user.userId = timMessage.sender
                // The !! throws if AppContext has no route parser; a row without a context does
                // nothing on tap.
                context?.let { AppContext.iRouteParser!!.parserRouteAction(it, actionEntity) }
            }
        }
        val entity = info.customObject as? CustomIMMessageEntity
        // Duration in seconds uses the entity's oldSecond first, then the sound element's
        // duration, then 1; for example, no entity and a 7 s sound element gives 7.
        val second = entity?.oldSecond ?: (info.timMessage?.soundElem?.duration ?: 1)
        // dataPath is used only when the message carries a sound element; otherwise the source is
        // an empty string, which the click handler treats as unplayable.
        val url = entity?.oldUrl
            ?: run { if (info.timMessage?.soundElem != null) info.dataPath ?: "" else "" }
        view?.findViewById<TextView>(R.id.audioDuration)?.text = "$second ''"
        // Only the per-second term is capped, because coerceAtMost applies to getPxByDp(second *
        // 6f) before the addition: 10 s gives 60 + 60 = 120 dp and 50 s gives 60 + 250 = 310 dp,
        // both in px.
        view?.findViewById<LinearLayout>(R.id.chatContent)?.layoutParams?.width =
            ScreenUtil.getPxByDp(60f) + ScreenUtil.getPxByDp(second * 6f)
                .coerceAtMost(ScreenUtil.getPxByDp(250f))
        // The badge shows while customInt is 0; once playback sets it to 1, the badge stays hidden
        // on the next bind.
        view?.findViewById<UnreadCountTextView>(R.id.audioUnRead)
            .show(info.customInt == 0)
        // The previous row's message is passed for comparison only from position 2 on; lower
        // positions, or an adapter that is not a ChatMessageAdapter, pass null.
        view?.findViewById<TextView>(R.id.chatTime)
            .showChatTime(
                info,
                if (position > 1)
                    (baseRvAdapter as? ChatMessageAdapter)?.getDataByPosition(position - 1) as? MessageInfo else null
            )
        view?.findViewById<LinearLayout>(R.id.chatContent)
            ?.setOnClickListener {
                // A tap while the shared player is busy only stops it, whichever row started the
                // playback, and does not start this message.
                if (AudioPlayer.getInstance().isPlaying) {
                    AudioPlayer.getInstance().stopPlay()
                } else {
                    if (url.isEmpty()) {
                        ToastUtils.showToast(R.string.voice_play_tip)
                        return@setOnClickListener
                    }
                    view?.findViewById<ImageView>(R.id.audioImage)
                        ?.setImageResource(R.drawable.play_voice_message_back)
                    // Setting the animated back resource is what makes this drawable an
                    // AnimationDrawable; if the cast fails, the handler returns before marking the
                    // message or playing.
                    val animation =
                        view?.findViewById<ImageView>(R.id.audioImage)
                            ?.drawable as? AnimationDrawable ?: return@setOnClickListener
                    animation.start()
                    info.customInt = 1
                    AudioPlayer.getInstance().startPlay(
                        url
                    ) {
                        // post runs the reset on the UI thread through the image view, stopping
                        // the animation and showing the static frame.
                        view?.findViewById<ImageView>(R.id.audioImage)?.post {
                            animation.stop()
                            view?.findViewById<ImageView>(R.id.audioImage)
                                ?.setImageResource(R.drawable.voice_msg_playingback_3)
                        }
                    }
                }
            }
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // Horizontal insets are 12.6 dp in px, and vertical ones are half that with integer
        // division; for example, 25 px gives 12 px top and bottom.
        val unit = DensityUtils.dp2px(context, 12.6f)
        outRect.left = unit
        outRect.right = unit
        outRect.top = unit / 2
        outRect.bottom = unit / 2
        return true
    }
}
