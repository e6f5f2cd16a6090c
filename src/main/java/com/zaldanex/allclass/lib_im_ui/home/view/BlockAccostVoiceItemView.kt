/*
 * Binds one accost voice item: it shows the clip length, plays the clip with a frame animation on
 * the voice icon, and toggles this item's selection in the hosting activity's accostMessageList,
 * which is shared by all accost items. itemId holds this item's selected id, or -1 when it is not
 * selected. updateBgView turns itemId into the selected state of the background and the check
 * icon, and takes the id out of the shared list when the item is not selected. Each handler sets
 * itemId first and then calls updateBgView.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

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

import com.zaldanex.allclass.lib_basecore.utils.Utils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AccostEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatActivity
import com.zaldanex.allclass.lib_im_ui.home.im.LuckRecommendActivity
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.component.AudioPlayer

@RvItem(id = AppViewType.accostVoiceItemView, spanCount = 1)
class BlockAccostVoiceItemView(context: Context, fm: FragmentManager, parent: ViewGroup)
    : BaseRvItemView(context, fm, parent) {
    override fun setView() {
        // The hosting activity's accostMessageList (ChatActivity or LuckRecommendActivity) is the
        // selection shared by all accost items.
        val accostList = (context as? ChatActivity)?.accostMessageList ?: (context as LuckRecommendActivity).accostMessageList
        val entity = getData()
        if (entity is AccostEntity) {
            // The duration is shown with two apostrophes, so a second value of 5 reads 5''.
            getView()?.findViewById<TextView>(R.id.tvDuration)?.text = "${entity.second}''"

            // The selection is restored from the shared list rather than from the view, so a
            // recycled view shows the state that belongs to this entity.
            itemId = if (accostList.contains(entity.accostId)) entity.accostId else -1
            updateBgView(entity, accostList)
            getView()?.findViewById<ImageView>(R.id.ivVoice)?.setOnClickListener {
                // AudioPlayer is a single shared instance, so a tap while any clip is playing only
                // stops that playback and does not start this clip.
                if (AudioPlayer.getInstance().isPlaying) {
                    AudioPlayer.getInstance().stopPlay()
                    return@setOnClickListener
                } else {
                    // A null or empty content shows the voice_play_tip toast, and nothing is
                    // animated or played.
                    if (entity.content.isNullOrEmpty()) {
                        com.zaldanex.allclass.lib_common.utils.ToastUtils.showToast(context.getString(R.string.voice_play_tip))
                        return@setOnClickListener
                    }
                    // The animation resource is set again on each play, so the drawable read on
                    // the next line is a fresh frame animation and not the static end frame set by
                    // the completion callback.
                    getView()?.findViewById<ImageView>(R.id.ivVoice)?.setImageResource(R.drawable.play_voice_message_back)
                    val animationDrawable =
                            getView()?.findViewById<ImageView>(R.id.ivVoice)?.drawable as AnimationDrawable
                    animationDrawable.start()
                    // The completion callback posts its UI work to the icon's queue, so stopping
                    // the animation and setting the final frame run on the main thread.
                    AudioPlayer.getInstance().startPlay(entity.content) {
                        getView()?.findViewById<ImageView>(R.id.ivVoice)?.post {
                            animationDrawable.stop()
                            getView()?.findViewById<ImageView>(R.id.ivVoice)
                                    ?.setImageResource(R.drawable.voice_msg_playingback_3)
                        }
                    }
                }

            }
            getView()?.setOnClickListener {
                // Items with status 0 cannot be selected and only show the accost_check_send
                // toast.
                if (entity.status != 0) {
                    getView()?.findViewById<LinearLayout>(R.id.llBg)?.run {
                        if (!isSelected) {
                            // Selection is allowed only while the shared list is empty, so at most
                            // one accost is selected across all items. For example, with the list
                            // holding 7, tapping another unselected item shows accost_not_more and
                            // leaves its itemId at -1.
                            if (accostList.size < 1) {
                                itemId = entity.accostId
                                accostList.add(itemId)
                            } else {
                                com.zaldanex.allclass.lib_common.utils.ToastUtils.showToast(context.getString(R.string.accost_not_more))
                            }
                        } else {
                            // Deselecting sets itemId to -1, and the updateBgView call below then
                            // clears the view state and drops the id from the shared list.
                            itemId = -1
                        }
                    }
                    // This runs after both branches, so the view and the shared list end up
                    // matching itemId.
                    updateBgView(entity, accostList)
                } else {
                    com.zaldanex.allclass.lib_common.utils.ToastUtils.showToast(context.getString(R.string.accost_check_send))
                }
            }


        }
    }

    /**
     * Selected means itemId equals the entity's accostId. In any other case both views are
     * unselected and the list loses this id.
     */
    private fun updateBgView(accostEntity: AccostEntity, messageList: MutableList<Int>) {
        if (itemId == accostEntity.accostId) {
            getView()?.findViewById<LinearLayout>(R.id.llBg)?.isSelected = true
            getView()?.findViewById<ImageView>(R.id.ivSelect)?.isSelected = true
        } else {
            getView()?.findViewById<LinearLayout>(R.id.llBg)?.isSelected = false
            getView()?.findViewById<ImageView>(R.id.ivSelect)?.isSelected = false
            if (messageList.contains(accostEntity.accostId)) {
                // The list and the id are passed to Utils.removeAssignEle only when the id is
                // present in the list.
                Utils.removeAssignEle(messageList, accostEntity.accostId)
            }
        }

    }


    /**
     * -1 means not selected. Any other value equals the bound entity's accostId.
     */
    var itemId = -1
    override fun initView(context: Context, view: View) {

    }

    override fun attachLayoutId(): Int {
        return R.layout.layout_itemview_accostvoice
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // A zero dp space leaves no gap on any side of this item.
        val space = DensityUtils.dp2px(context, 0.0f)
        outRect.left = space
        outRect.right = space
        outRect.top = space
        outRect.bottom = space
        return true
    }

}
