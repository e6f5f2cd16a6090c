/*
 * Binds a paged list of found users to RecyclerView rows, each showing avatar, name, position,
 * age, badges, an optional voice intro and a chat or accost button. Data arrives through
 * updateList, which either replaces or extends the list depending on the page index and then
 * refreshes every row. onBindViewHolder reads the entry at the given position and wires click
 * handlers that open the user page or chat, show the real-name dialog, or send an accost. Voice
 * intros play through the shared AudioPlayer singleton, and currentVoiceUrl records the last
 * started voice so that a second tap on it stops playback.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_baseimage.ImageOptions
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.PageHead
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
import com.tencent.qcloud.tim.uikit.component.AudioPlayer

class SearchAdapter : RecyclerView.Adapter<SearchAdapter.ViewHolder>() {
    /**
     * Backing list for every row; updateList is the only method here that changes its contents.
     */
    private var searchList = mutableListOf<MixUserEntity>()
    /**
     * Page index of the last applied page; callers read it through getPage and can overwrite it
     * through setPage.
     */
    private var page = 1
    /**
     * Voice URL started by the last tap, shared across all rows; it is emptied when a second tap
     * on the same voice stops it.
     */
    var currentVoiceUrl: String = ""

    /**
     * The player is one global instance, so recycling any row stops whatever is playing, even if
     * the sound came from another row.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        if (AudioPlayer.getInstance().isPlaying) {
            AudioPlayer.getInstance().stopPlay()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The row layout comes from the skin helper, so the ids looked up below must exist in
        // whichever layout it returns.
        val view = inflater.inflate(AppContext.iSkinHelper.homeUserItemViewLayout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val userEntity = searchList[position]
        holder.itemView.apply {
            val userPhoto = findViewById<SimpleDraweeView>(R.id.user_photo)
            ImageLoader.displayImage(
                userPhoto,
                userEntity.headImg,
                ImageOptions.Builder()
                    .placeholderImage(
                        if (UserController.isMan()) {
                            R.drawable.ic_head_place_girl
                        } else {
                            R.drawable.ic_head_place_boy
                        }
                    )
                    .build()
            )
            findViewById<TextView>(R.id.user_name)?.text = userEntity.nickName
            findViewById<TextView>(R.id.user_pos)?.text =
                userEntity.userPos.ifEmpty { context.getString(R.string.user_pos_default) }
            findViewById<TextView>(R.id.user_pos)?.show(userEntity.userPos.isNotEmpty())
            findViewById<TextView>(R.id.user_status)?.text = userEntity.onlineStatus
            // An accost value of 0 shows the chat button and 1 shows the accost button; any other
            // value hides both.
            findViewById<TextView>(R.id.user_to_chat).show(userEntity.accost == 0)
            findViewById<TextView>(R.id.user_accost).show(userEntity.accost == 1)
            findViewById<TextView>(R.id.user_age).text = "${userEntity.userAge}"
            // The signature is shown only for users without a voice intro; otherwise the text is
            // blanked so a recycled row does not keep an old signature.
            findViewById<TextView>(R.id.user_signature).text =
                if (userEntity.voice.isEmpty()) userEntity.userSignature else ""
            findViewById<TextView>(R.id.tvVoiceTime).text = "${userEntity.voiceTime}s"
            findViewById<LinearLayout>(R.id.llVoicePlay)
                .show(if (userEntity.voice.isNotEmpty()) true else false)
            findViewById<VoiceWaveView>(R.id.voiceWave).apply {
                // Recycled rows reuse this view, so its list is cleared before the same fixed
                // header, body and footer sequence is added on every bind.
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
            findViewById<LinearLayout>(R.id.llVoicePlay).setOnClickListener {
                // The state is captured before stopping, because stopPlay changes isPlaying and
                // the toggle check below needs the state from before the tap.
                val wasPlaying = AudioPlayer.getInstance().isPlaying
                if (AudioPlayer.getInstance().isPlaying) {
                    AudioPlayer.getInstance().stopPlay()
                }
                if (userEntity.voice.isEmpty()) {
                    ToastUtils.showToast(holder.itemView.context.getString(R.string.voice_play_tip))
                    return@setOnClickListener
                }
                // A second tap on the voice being played only stops it
                if (wasPlaying && currentVoiceUrl == userEntity.voice) {
                    currentVoiceUrl = ""
                    return@setOnClickListener
                }
                findViewById<VoiceWaveView>(R.id.voiceWave).start()
                currentVoiceUrl = userEntity.voice
                // The completion callback stops the wave animation of the row that started
                // playback.
                AudioPlayer.getInstance().startPlay(userEntity.voice) {
                    findViewById<VoiceWaveView>(R.id.voiceWave).stop()
                }
            }
            setTextViewDrawable(
                findViewById<TextView>(R.id.user_age),
                if (UserController.isMan()) {
                    context.resources.getDrawable(R.drawable.ic_home_user_female)
                } else {
                    context.resources.getDrawable(R.drawable.ic_home_user_male)
                }
            )
            // Badges are cleared before the chain sets them, so a recycled row keeps no flags from
            // its previous user; userLabel 1, 2 and 3 each enable exactly one label.
            findViewById<UserComInfoView>(R.id.userComInfo)?.clear()
                ?.userVip(userEntity.isVip > 0)
                ?.userLvl(if (UserController.isMan()) 1 else 0, if (UserController.isMan()) null else userEntity.userLevel)
                ?.userFemaleGod(userEntity.userLabel == 2)
                ?.userIsNew(userEntity.userLabel == 1)
                ?.userIsImmortal(userEntity.userLabel == 3)

            findViewById<SimpleDraweeView>(R.id.user_photo)?.setOnClickListener {
                context?.let {
                    AppContext.iRouteParser!!.parserRouteAction(
                        it, ActionEntity().apply {
                            id = ActionType.actionUserPageActivity
                            param = UserEntity().apply {
                                // When the current user is a man, the other party is targetUserId,
                                // otherwise userId; the chat, accost and row-click handlers pick
                                // the id the same way.
                                userId = if (UserController.isMan()) userEntity.targetUserId else userEntity.userId
                                nickName = userEntity.nickName
                                headImg = userEntity.headImg
                            }
                        })
                }
            }
            findViewById<TextView>(R.id.user_to_chat)?.setOnClickListener {
                context?.let {
                    // Men may always open chat; others need real-name status 1, otherwise they are
                    // routed to the real-name authentication dialog.
                    if (UserController.isMan() || UserController.getRealnameStatus() == 1) {
                        AppContext.iRouteParser!!.parserRouteAction(it, ActionEntity().apply {
                            id = ActionType.actionChatActivity
                            param = SimpleChatEntity().apply {
                                userId = if (UserController.isMan()) userEntity.targetUserId else userEntity.userId
                                title = userEntity.nickName
                                headImg = userEntity.headImg
                            }
                        })
                    } else {
                        AppContext.iRouteParser!!.parserRouteAction(it, ActionEntity().apply {
                            id = ActionType.actionRealnameAuthDialog
                        })
                    }
                }
            }
            findViewById<TextView>(R.id.user_accost).setOnClickListener {
                // The accost runs asynchronously, so by the time onSuccess runs this holder may be
                // bound to a different user.
                IMCoreModule.getInstance().homeAccostToOther(if (UserController.isMan()) userEntity.targetUserId else userEntity.userId, object : IAccostCallback {
                    override fun onSuccess() {
                        ConversationConfig.getInstance().chatedUser(if (UserController.isMan()) userEntity.targetUserId else userEntity.userId)
                        ToastUtils.showToast(context.getString(R.string.userpage_accost_succ))
                        // Updating the entity means a later rebind of this user shows the chat
                        // button even if the row is offscreen now.
                        userEntity.accost = 0
                        // The buttons are swapped only if the holder still has a valid position
                        // and still shows the same entity, so another user's row is left alone.
                        if (holder.adapterPosition != RecyclerView.NO_POSITION && searchList.getOrNull(holder.adapterPosition) === userEntity) {
                            findViewById<TextView>(R.id.user_to_chat).show(true)
                            findViewById<TextView>(R.id.user_accost).show(false)
                        }
                    }

                    // Failure is ignored, so the accost button stays visible and the user can tap
                    // it again.
                    override fun onFailure(msg: String) {
                    }
                })
            }
            // A tap anywhere else on the row opens the same user page as the avatar tap.
            setOnClickListener {
                context?.let {
                    AppContext.iRouteParser!!.parserRouteAction(it, ActionEntity().apply {
                        id = ActionType.actionUserPageActivity
                        param = UserEntity().apply {
                            userId = if (UserController.isMan()) userEntity.targetUserId else userEntity.userId
                            nickName = userEntity.nickName
                            headImg = userEntity.headImg
                        }
                    })
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return searchList.size
    }

    /**
     * Example: pindex 1 (or lower) replaces the list with the page's items, while pindex 2 appends
     * them after the existing ones; a null list still updates page and refreshes.
     */
    fun updateList(pageData: PageHead<MixUserEntity>) {
        if (pageData.pindex <= 1) {
            searchList.clear()
        }
        page = pageData.pindex
        if (pageData.list != null) {
            searchList.addAll(pageData.list!!)
        }
        // A full refresh is used because both the replace and the append paths change the list.
        this.notifyDataSetChanged()
    }

    fun getPage(): Int {
        return page
    }

    fun setPage(page: Int) {
        this.page = page
    }

    fun setTextViewDrawable(textView: TextView, drawable: Drawable) {
        // setCompoundDrawables draws nothing useful without bounds, so the drawable is sized to
        // its intrinsic width and height first.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        // drawable only on the left of the text
        textView.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * A bare holder; views are looked up by id on every bind rather than cached here.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
