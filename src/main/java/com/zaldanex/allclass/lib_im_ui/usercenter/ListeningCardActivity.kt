/*
 * Shows a horizontal, snapping gallery of user cards, each with a voice signature that plays when
 * its card is centred. The view model's card list drives everything: when it arrives, initCardView
 * builds an adapter whose positions wrap around the list. The GalleryLayoutManager callbacks then
 * set Cardposition, point circleProgressView at the centred card's ring and start that card's
 * audio. One MediaPlayer is shared by all cards, and playAudio, pauseAudio, resumeAudio and
 * stopAudio keep it, the ring and the isPlay and isPrepared flags in step. The chat, video and
 * accost buttons act on the card at Cardposition.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_baseimage.ImageOptions
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ListningCardEntity
import com.zaldanex.allclass.lib_im_ui.bean.ListningCardItem
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import com.zaldanex.allclass.lib_im_ui.usercenter.CardGallery.CircleProgressImageView
import com.zaldanex.allclass.lib_im_ui.usercenter.CardGallery.GalleryLayoutManager
import com.zaldanex.allclass.lib_im_ui.usercenter.CardGallery.RecyclerViewHolder
import com.zaldanex.allclass.lib_im_ui.usercenter.CardGallery.Transformer

class ListeningCardActivity : BaseActivity(), GalleryLayoutManager.OnItemSelectedListener {

    lateinit var userCenterViewModel: UserCenterViewModel
    var adapter: RecyclerViewAdapter? = null
    /**
     * One player is reused for every card; playAudio resets it before loading a new source, and
     * onDestroy releases it.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Ring of the card whose audio is loaded or playing; the audio methods dereference it with !!,
     * so it must be set by a selection or click before any of them runs.
     */
    var circleProgressView: CircleProgressImageView? = null
    /**
     * True while audio plays; the card click handler uses it to choose between resume and pause.
     */
    var isPlay: Boolean = false
    val itemNickname: String? = null
    val itemAvatar: String? = null
    val itemID: String? = null
    var listningcardDATA: ListningCardEntity? = null

    /**
     * Lets onItemFristSelected start audio only once; updateItem clears it as well, so a later
     * first-selected callback after any select or unselect does nothing.
     */
    var FristStart: Boolean = true

    /**
     * Index into ListningList (already reduced modulo the list size) of the centred or last
     * clicked card; the chat, video and accost handlers read the user from it.
     */
    var Cardposition: Int = 0

    /**
     * Captured when accost is tapped, so the success observer updates the card that was accosted
     * even if the user has since scrolled to another one.
     */
    private var accostPosition: Int = 0

    /**
     * False from each playAudio call until the source is prepared, so resumeAudio cannot start a
     * player that has no prepared source.
     */
    private var isPrepared: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout comes from the skin helper, so it can vary by skin; it must still contain
        // every view id looked up below.
        setContentView(AppContext.iSkinHelper.listeningCardLayout)
        showTitleBar(false)
        statusBarDarkMode()
    }

    override fun initBaseContent() {
        super.initBaseContent()

        // Created before the card list is requested, so playAudio always finds a player when the
        // first card is selected.
        mediaPlayer = MediaPlayer()
        mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)

        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        ).get(UserCenterViewModel::class.java)

        userCenterViewModel.ListningCardListResult.observe(this, Observer {
            listningcardDATA = it
            // A list with no entries shows the no-data layout and never builds the gallery, so the
            // modulo-by-size expressions elsewhere are not reached with a size of zero.
            if (listningcardDATA != null && listningcardDATA?.ListningList!!.isNotEmpty()) {
                findViewById<RelativeLayout>(R.id.card_data_layout).show(true)
                findViewById<RelativeLayout>(R.id.card_nodata_layout).show(false)
                initCardView()
            } else {
                findViewById<RelativeLayout>(R.id.card_data_layout).show(false)
                findViewById<RelativeLayout>(R.id.card_nodata_layout).show(true)
            }
        })

        userCenterViewModel.accostSuccResult?.observe(this, Observer {
            // The accost succeeded, so the accosted card's accost flag is set to 0. This makes the
            // chat button show instead of the accost button whenever that card is centred, now or
            // later.
            ConversationConfig.instance.chatedUser(listningcardDATA?.ListningList!![accostPosition].userId)
            listningcardDATA?.ListningList!![accostPosition].accost = 0
            ToastUtils.showToast(getString(R.string.userpage_accost_succ))
            // The buttons are swapped only if the accosted card is still centred; otherwise the
            // new flag takes effect when that card is next selected.
            if (Cardposition % listningcardDATA!!.ListningList!!.size == accostPosition) {
                findViewById<TextView>(R.id.card_im).show(true)
                findViewById<TextView>(R.id.tvAccost).show(false)
            }
        })

        findViewById<ImageView>(R.id.toolbar_image).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.btn_goback).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.transcribe_layout).setOnClickListener {
            pauseAudio()
            // Callers that are not men and whose real-name status is not 1 get the real-name auth
            // dialog instead of the voice-signature screen.
            if (!UserController.isMan() && UserController.getRealnameStatus() != 1) {
                AppContext.iRouteParser!!.parserRouteAction(
                    this@ListeningCardActivity,
                    ActionEntity().apply {
                        id = ActionType.actionRealnameAuthDialog
                    })
                return@setOnClickListener
            }
            startActivity(Intent(this, VoiceSignaturesActivity::class.java))
        }

        findViewById<TextView>(R.id.card_im).setOnClickListener {
            pauseAudio()
            // Same real-name gate as the voice-signature button, applied before opening a chat
            // with the centred card's user.
            if (!UserController.isMan() && UserController.getRealnameStatus() != 1) {
                AppContext.iRouteParser!!.parserRouteAction(
                    this@ListeningCardActivity,
                    ActionEntity().apply {
                        id = ActionType.actionRealnameAuthDialog
                    })
                return@setOnClickListener
            }
            AppContext.iRouteParser!!.parserRouteAction(
                this, ActionEntity().apply {
                    id = ActionType.actionChatActivity
                    param = SimpleChatEntity().apply {
                        userId = listningcardDATA?.ListningList!![Cardposition % listningcardDATA!!.ListningList!!.size].userId
                        title = listningcardDATA?.ListningList!![Cardposition % listningcardDATA!!.ListningList!!.size].nickName
                        headImg = listningcardDATA?.ListningList!![Cardposition % listningcardDATA!!.ListningList!!.size].avatar
                    }
                })
        }

        findViewById<TextView>(R.id.card_video).setOnClickListener {
            pauseAudio()
            toVideoCall()
        }


        findViewById<TextView>(R.id.tvAccost).setOnClickListener {
            // E.g. with 3 cards and Cardposition 4, the index is 4 % 3 = 1, the second card.
            accostPosition = Cardposition % listningcardDATA!!.ListningList!!.size
            userCenterViewModel?.accostToOther(listningcardDATA?.ListningList!![accostPosition].userId)
        }


        // Requested last, after both observers are registered, so the first result reaches the
        // list observer.
        userCenterViewModel.GetCardList()


    }


    /**
     * Starts a video call with the user on the centred card, built from its id, nickname and
     * avatar.
     */
    private fun toVideoCall() {
        IMCoreModule.instance.videoCall(UserEntity().apply {
            userId = listningcardDATA?.ListningList!![Cardposition % listningcardDATA!!.ListningList!!.size].userId
            nickName = listningcardDATA?.ListningList!![Cardposition % listningcardDATA!!.ListningList!!.size].nickName
            headImg = listningcardDATA?.ListningList!![Cardposition % listningcardDATA!!.ListningList!!.size].avatar
        })
    }


    fun initCardView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        // The gallery starts at adapter position 1,000,000, so with 3 cards the first centred card
        // is 1,000,000 % 3 = 1, the second in the list, not the first.
        val manager = GalleryLayoutManager(0)
        manager.attach(recyclerView, 10000 * 100); //让中间位置是第一条， 已达到可以向前滑动N个位置的目的
        manager.setItemTransformer(Transformer());

        adapter = RecyclerViewAdapter(this, listningcardDATA!!)
        recyclerView.adapter = adapter
        val helper = PagerSnapHelper()
        // PagerSnapHelper.attachToRecyclerView throws if the RecyclerView already has a fling
        // listener, so clearing it first lets this run again on a later card-list result.
        recyclerView.setOnFlingListener(null)
        helper.attachToRecyclerView(recyclerView)
        manager.setOnItemSelectedListener(this)

        adapter!!.setmOnItemClickListener(object :
            RecyclerViewAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View?, data: String?, circleprogress: CircleProgressImageView?) {
                // data is the adapter position held in the card's tag, so scrolling to it centres
                // the clicked card.
                recyclerView.smoothScrollToPosition(data!!.toInt())
                circleProgressView = circleprogress
                Cardposition = data.toInt() % listningcardDATA!!.ListningList!!.size
                // Tapping a card toggles the shared player: paused audio resumes from its
                // position, playing audio pauses.
                if (!isPlay) {
                    resumeAudio()
                } else {
                    pauseAudio()
                }
            }
        })
    }


    /**
     * Replaces whatever was loaded with the given URL and plays it once prepared; on completion
     * only the ring and isPlay are reset. Any exception is printed and leaves isPrepared false, so
     * resumeAudio ignores later taps.
     */
    fun playAudio(url: String) {
        try {
            isPrepared = false
            mediaPlayer!!.reset()
            mediaPlayer!!.setDataSource(url)
            // prepareAsync() returns at once; playback starts once the source is prepared, when
            // duration is valid.
            mediaPlayer!!.setOnPreparedListener { mp ->
                isPrepared = true
                mp.start()
                circleProgressView!!.setDuration(mp.duration)
                circleProgressView!!.play()
                isPlay = true
            }
            mediaPlayer!!.setOnCompletionListener(MediaPlayer.OnCompletionListener { stopAudio() })
            mediaPlayer!!.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pauseAudio() {
        // Does nothing when the player is idle, so it can be called before every button action and
        // on every unselect.
        if (mediaPlayer!!.isPlaying) {
            circleProgressView!!.pause()
            mediaPlayer!!.pause()
            isPlay = false
        }
    }

    fun resumeAudio() {
        if (!isPrepared) {
            return
        }
        // After completion, start() on a MediaPlayer restarts from the beginning, so a tap on a
        // finished card replays it.
        mediaPlayer!!.start()
        circleProgressView!!.play()
        isPlay = true
    }

    /**
     * Called when playback completes; the player itself is not reset here, and isPrepared stays
     * true.
     */
    fun stopAudio() {
        circleProgressView!!.stop()
        isPlay = false
    }

    override fun onDestroy() {
        // Stopped and released before super.onDestroy, so audio does not continue after the screen
        // closes.
        mediaPlayer?.let {
            if (it.isPlaying) {
                it.stop()
            }
            it.release()
        }

        super.onDestroy()
    }

    override fun onItemSelected(recyclerView: RecyclerView?, item: View?, position: Int) {
        updateItem(recyclerView!!, item!!, position, true)
    }

    override fun onItemUnSelected(recyclerView: RecyclerView?, item: View?, position: Int) {
        updateItem(recyclerView!!, item!!, position, false)
    }

    /**
     * Handles the card centred when the gallery first lays out; it only runs while FristStart is
     * still true.
     */
    override fun onItemFristSelected(item: View?, position: Int) {
        if (FristStart) {
            circleProgressView = item!!.findViewById(R.id.circleprogress)
            Cardposition = position % listningcardDATA!!.ListningList!!.size
            if (listningcardDATA != null && listningcardDATA?.ListningList!!.isNotEmpty()) {
                var mposition = position % listningcardDATA!!.ListningList!!.size
                playAudio(listningcardDATA?.ListningList!![mposition].audio_signature)
                var accost = listningcardDATA?.ListningList!![mposition].accost
                // accost 0 shows the chat button and accost 1 the accost button; any other value
                // hides both.
                findViewById<TextView>(R.id.card_im).show(accost == 0)
                findViewById<TextView>(R.id.tvAccost).show(accost == 1)
            }
            FristStart = false
        }
    }

    private fun updateItem(recyclerView: RecyclerView, item: View, position: Int, sel: Boolean) {
        FristStart = false
        // On select this points the ring at the new card before playAudio needs it; on unselect it
        // points at the card that is leaving, whose ring is stopped below.
        circleProgressView = item.findViewById(R.id.circleprogress)
        Cardposition = position % listningcardDATA!!.ListningList!!.size
        if (sel) {
            if (listningcardDATA != null && listningcardDATA?.ListningList!!.isNotEmpty()) {
                var mposition = position % listningcardDATA!!.ListningList!!.size
                playAudio(listningcardDATA?.ListningList!![mposition].audio_signature)
                var accost = listningcardDATA?.ListningList!![mposition].accost
                findViewById<TextView>(R.id.card_im).show(accost == 0)
                findViewById<TextView>(R.id.tvAccost).show(accost == 1)
            }

        } else {
            // Stopping the ring directly covers the case where the audio is not playing, in which
            // pauseAudio does nothing.
            circleProgressView!!.stop()
            pauseAudio()
        }
    }


    /**
     * Binds cards by wrapping the adapter position around the list, so the list appears to repeat
     * without end in both directions.
     */
    class RecyclerViewAdapter(
        private val mContext: Context,
        private val listningcardDATA: ListningCardEntity
    ) :
        RecyclerView.Adapter<RecyclerViewHolder>() {
        private var mOnItemClickListener: OnRecyclerViewItemClickListener? = null


        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerViewHolder {
            val view: View =
                LayoutInflater.from(mContext).inflate(R.layout.item_listening_card_view, null)
            var layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            // Each card is two thirds of the screen width, divided first: 1080 px gives 1080 / 3 *
            // 2 = 720.
            layoutParams.width = mContext.resources.displayMetrics.widthPixels / 3 * 2
            view.layoutParams = layoutParams

            return RecyclerViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: RecyclerViewHolder, i: Int) {
            viewHolder.itemView.findViewById<SimpleDraweeView>(R.id.image).let {
                ImageLoader.displayImage(
                    it,
                    listningcardDATA.ListningList?.get(i % listningcardDATA.ListningList!!.size)?.avatar,
                    ImageOptions.Builder().blurRadius(15).build()
                );
            }

            viewHolder.itemView.findViewById<ImageView>(R.id.head_image).let {
                ImageLoader.displayImage(
                    it,
                    listningcardDATA.ListningList?.get(i % listningcardDATA.ListningList!!.size)?.avatar
                );
            }


            viewHolder.itemView.findViewById<TextView>(R.id.head_name).text =
                listningcardDATA.ListningList?.get(i % listningcardDATA.ListningList!!.size)?.nickName


            var circleprogressview = viewHolder.itemView.findViewById<CircleProgressImageView>(R.id.circleprogress)

            val tvauth = viewHolder.itemView.findViewById<ImageView>(R.id.tvauth)
            val tvrealman = viewHolder.itemView.findViewById<ImageView>(R.id.tvrealman)
            tvauth.visibility =
                if (listningcardDATA.ListningList?.get(i % listningcardDATA.ListningList!!.size)?.auth == 1) View.VISIBLE else View.GONE
            tvrealman.visibility =
                if (listningcardDATA.ListningList?.get(i % listningcardDATA.ListningList!!.size)!!.realman == 1) View.VISIBLE else View.GONE

            viewHolder.itemView.findViewById<TextView>(R.id.head_age).text =
                listningcardDATA.ListningList!![i % listningcardDATA.ListningList!!.size].age.toString() + "岁"


            // The tag holds the raw adapter position, not the list index; the click listener
            // passes it on as text for scrolling, and the activity reduces it modulo the size.
            viewHolder.itemView.tag = i
            viewHolder.view.setOnClickListener(View.OnClickListener { v ->
                if (null != mOnItemClickListener) {
                    mOnItemClickListener!!.onItemClick(
                        v,
                        v.tag.toString(),
                        circleprogressview
                    )
                }
            })
        }

        fun setmOnItemClickListener(listener: OnRecyclerViewItemClickListener?) {
            mOnItemClickListener = listener
        }

        override fun getItemCount(): Int {
            // A near-endless count, together with the modulo in onBindViewHolder and the large
            // start position, gives the wrap-around gallery.
            return Int.MAX_VALUE
        }

        interface OnRecyclerViewItemClickListener {
            fun onItemClick(
                view: View?,
                data: String?,
                circleprogress: CircleProgressImageView?
            )
        }


    }


    override fun immersiveIntoStatusBar(): Boolean {
        return true
    }
}
