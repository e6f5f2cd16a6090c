/*
 * Binds a MixUserEntity into a home-feed user card with avatar, name, position, status, age,
 * signature or voice clip, and badges through UserComInfoView. Wherever a user id is needed for
 * routing or accosting, UserController.isMan() picks it: targetUserId when true, userId otherwise.
 * Voice playback goes through the shared AudioPlayer singleton, with currentVoiceUrl recording
 * which clip this card last started so a second tap only stops it. Taps on the avatar or the whole
 * card open the user page, the chat button opens a chat or the real-name dialog, and the accost
 * button calls IMCoreModule and on success swaps in the chat button.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_baseimage.ImageOptions
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import com.zaldanex.allclass.lib_im_ui.interfaces.IAccostCallback
import com.zaldanex.allclass.lib_im_ui.usercenter.view.UserComInfoView
import com.zaldanex.allclass.lib_im_ui.usercenter.voiceWaveView.VoiceWaveView
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.component.AudioPlayer

@RvItem(id = AppViewType.homeUserItemView, spanCount = 1)
class BlockHomeUserItemView(
    context: Context,
    fm: FragmentManager,
    parent: ViewGroup
) : BaseRvItemView(context, fm, parent) {
    /**
     * Holds the voice URL this card last started, and an empty string when none is recorded. Only
     * a stopping second tap clears it; it is not cleared when a clip ends by itself.
     */
    var currentVoiceUrl = ""

    override fun attachLayoutId(): Int {
        return AppContext.iSkinHelper.homeUserItemViewLayout
    }

    /**
     * Worked example: if dp2px returns 20, left and right get 20px and top and bottom 10px each.
     * Two stacked cards are then 20px apart, from one card's bottom plus the next card's top.
     */
    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val m = DensityUtils.dp2px(context, 10f)
        outRect.left = m
        outRect.right = m
        outRect.top = m / 2
        outRect.bottom = m / 2
        return true
    }

    override fun initView(context: Context, view: View) {

    }


    override fun onRelease() {
        super.onRelease()
        // AudioPlayer is a singleton, so releasing this card stops any clip that is playing, even
        // one started by another card.
        if (AudioPlayer.getInstance().isPlaying) {
            AudioPlayer.getInstance().stopPlay()
        }
    }

    override fun setView() {
        data?.run {
            val mixUserEntity = this as? MixUserEntity
            mixUserEntity?.run {
                view?.run {
                    // The placeholder shows the girl head when the current user is a man and the
                    // boy head otherwise.
                    ImageLoader.displayImage(
                        findViewById<SimpleDraweeView>(R.id.user_photo), headImg, ImageOptions.Builder()
                            .placeholderImage(
                                if (UserController.isMan()) R.drawable.ic_head_place_girl else R.drawable.ic_head_place_boy
                            ).build()
                    )
                    findViewById<TextView>(R.id.user_name)?.run {
                        text = nickName
                    }
                    findViewById<TextView>(R.id.user_pos)?.run {
                        text = userPos.ifEmpty {
                            getStringById(R.string.user_pos_default)
                        }
                    }
                    // The position view is shown only when userPos is non-empty.
                    findViewById<TextView>(R.id.user_pos)?.run {
                        show(userPos.isNotEmpty())
                    }
                    findViewById<TextView>(R.id.user_status)?.run {
                        text = onlineStatus
                    }
                    // accost 0 shows the chat button and 1 shows the accost button; any other
                    // value hides both.
                    findViewById<TextView>(R.id.user_to_chat).show(accost == 0)
                    findViewById<TextView>(R.id.user_accost).show(accost == 1)
                    findViewById<TextView>(R.id.user_age).text = userAge.toString()
                    // With a voice clip the signature text is blanked, and the voice row shown
                    // below takes its place.
                    findViewById<TextView>(R.id.user_signature).text =
                        if (voice.isNotEmpty()) "" else userSignature
                    findViewById<TextView>(R.id.tvVoiceTime).text = "${voiceTime}s"
                    findViewById<LinearLayout>(R.id.llVoicePlay).show(voice.isNotEmpty())

                    // The wave is cleared before bars are added, so each bind starts from an empty
                    // list. It is then rebuilt symmetrically: two 10 headers, a body rising 10,
                    // 20, 30 to 40 and falling back to 10, and two 10 footers.
                    findViewById<VoiceWaveView>(R.id.voiceWave).run {
                        clearList()
                        setDuration(150L)
                        addHeader(10)
                        addHeader(10)
                        addBody(10)
                        addBody(20)
                        addBody(30)
                        addBody(40)
                        addBody(30)
                        addBody(20)
                        addBody(10)
                        addFooter(10)
                        addFooter(10)
                    }

                    // Trace: a tap on clip A while idle plays A. A second tap on A stops it and
                    // clears currentVoiceUrl. A tap on B while A plays stops A and then plays B.
                    // Playback is always stopped first, so even the empty-voice toast path ends
                    // any clip that was playing.
                    findViewById<LinearLayout>(R.id.llVoicePlay).setOnClickListener {
                        val wasPlaying = AudioPlayer.getInstance().isPlaying
                        if (wasPlaying) {
                            AudioPlayer.getInstance().stopPlay()
                        }
                        if (voice.isEmpty()) {
                            ToastUtils.showToast(this.context.getString(R.string.voice_play_tip))
                            return@setOnClickListener
                        }

                        // a second tap on the voice that is playing only stops it
                        if (currentVoiceUrl == voice && wasPlaying) {
                            currentVoiceUrl = ""
                            return@setOnClickListener
                        }

                        // The wave starts before playback, and the callback passed to startPlay
                        // stops it again.
                        findViewById<VoiceWaveView>(R.id.voiceWave).start()
                        currentVoiceUrl = voice
                        AudioPlayer.getInstance().startPlay(voice) {
                            findViewById<VoiceWaveView>(R.id.voiceWave).stop()
                        }
                    }


                    // The age text gets the female icon when the current user is a man and the
                    // male icon otherwise.
                    findViewById<TextView>(R.id.user_age).run {
                        setTextViewDrawable(
                            this,
                            if (UserController.isMan())
                                context.resources.getDrawable(R.drawable.ic_home_user_female)
                            else context.resources.getDrawable(R.drawable.ic_home_user_male)
                        )
                    }

                    // Each badge call chains off the previous result. userLvl receives 1 for men
                    // and 0 otherwise, and a level only when the current user is not a man.
                    // userLabel 1, 2 and 3 select new, female god and immortal, so at most one of
                    // those three is set.
                    findViewById<UserComInfoView>(R.id.userComInfo)?.clear()
                        ?.userVip(isVip > 0)
                        ?.userLvl(
                            if (UserController.isMan()) 1 else 0,
                            if (!UserController.isMan()) userLevel else null
                        )?.userFemaleGod(userLabel == 2)
                        ?.userIsNew(userLabel == 1)
                        ?.userIsImmortal(userLabel == 3)

                    // The avatar opens the user page, passing the id chosen by isMan together with
                    // the nickname and avatar.
                    findViewById<SimpleDraweeView>(R.id.user_photo)?.run {
                        setOnClickListener {
                            context?.run {
                                AppContext.iRouteParser!!.parserRouteAction(this,
                                    ActionEntity().apply {
                                        id = ActionType.actionUserPageActivity
                                        param = UserEntity().apply {
                                            userId = if (UserController.isMan()) {
                                                mixUserEntity.targetUserId
                                            } else {
                                                mixUserEntity.userId
                                            }
                                            nickName = mixUserEntity.nickName
                                            headImg = mixUserEntity.headImg
                                        }
                                    })
                            }
                        }
                    }
                    view?.findViewById<TextView>(R.id.user_to_chat)?.run {
                        setOnClickListener {
                            context?.run {
                                // Men, and others whose real-name status is 1, go straight to
                                // chat; everyone else is routed to the real-name auth dialog
                                // instead.
                                if (UserController.isMan() || UserController.getRealnameStatus() == 1) {
                                    AppContext.iRouteParser!!.parserRouteAction(
                                        this,
                                        ActionEntity().apply {
                                            id = ActionType.actionChatActivity
                                            param = SimpleChatEntity().apply {
                                                userId = if (UserController.isMan()) {
                                                    targetUserId
                                                } else {
                                                    mixUserEntity.userId
                                                }
                                                title = mixUserEntity.nickName
                                                headImg = mixUserEntity.headImg
                                            }
                                        }
                                    )
                                } else {
                                    AppContext.iRouteParser!!.parserRouteAction(
                                        this,
                                        ActionEntity().apply {
                                            id = ActionType.actionRealnameAuthDialog
                                        }
                                    )
                                }
                            }
                        }
                    }
                    // Accosts the id chosen by isMan.
                    findViewById<TextView>(R.id.user_accost).setOnClickListener {
                        IMCoreModule.getInstance().homeAccostToOther(
                            (if (UserController.isMan()) targetUserId else mixUserEntity.userId),
                            object : IAccostCallback {
                                override fun onSuccess() {
                                    // On success the user is marked as chatted in
                                    // ConversationConfig. accost is set to 0 so a later rebind of
                                    // this entity shows the chat button, and the buttons are
                                    // swapped right away.
                                    ConversationConfig.getInstance().chatedUser((if (UserController.isMan()) targetUserId else mixUserEntity.userId))
                                    ToastUtils.showToast(this@run.context.getString(R.string.userpage_accost_succ))
                                    mixUserEntity.accost = 0
                                    findViewById<TextView>(R.id.user_to_chat).show(
                                        true
                                    )
                                    findViewById<TextView>(R.id.user_accost).show(false)
                                }

                                // A failure changes nothing, so the accost button stays visible.
                                override fun onFailure(msg: String) {

                                }

                            }
                        )
                    }
                }

                // A tap anywhere else on the card opens the same user page as the avatar.
                getView()?.setOnClickListener {
                    context?.run {
                        AppContext.iRouteParser!!.parserRouteAction(this,
                            ActionEntity().apply {
                                id = ActionType.actionUserPageActivity
                                param = UserEntity().apply {
                                    userId = if (UserController.isMan()) {
                                        mixUserEntity.targetUserId
                                    } else {
                                        mixUserEntity.userId
                                    }
                                    nickName = mixUserEntity.nickName
                                    headImg = mixUserEntity.headImg
                                }
                            })
                    }
                }
            }
        }
    }

    /**
     * setCompoundDrawables draws the drawable using bounds that are already set, so they are set
     * to its intrinsic size first; with bounds left unset the icon would not show. The icon goes
     * on the left.
     */
    fun setTextViewDrawable(textView: TextView, drawable: Drawable) {
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        textView.setCompoundDrawables(drawable, null, null, null)
    }

}
