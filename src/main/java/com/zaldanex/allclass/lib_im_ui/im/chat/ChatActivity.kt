/*
 * Runs the one-to-one chat screen. Each time an intent arrives, it reads the peer from a JSON
 * extra into a SimpleChatEntity and closes the screen when the extra is missing or cannot be
 * parsed. initBaseContent builds the view model, the SimpleRxBus subscriptions, the click handlers
 * and the LiveData observers, then calls initData. Results from IMViewModel fetches come back
 * through those observers and update the title bar, the online state and the message list.
 * Navigation goes through AppContext.iRouteParser with an ActionEntity, and outgoing custom
 * messages are JSON-encoded entities passed to ChatLayoutView.sendMessage.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.BaseCoreController
import com.zaldanex.allclass.lib_basecore.danmaku.DanmakuManager
import com.zaldanex.allclass.lib_basecore.utils.SpanUtil
import com.zaldanex.allclass.lib_basecore.utils.StatusBarUtils
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIAccostSendEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppChatCloseEvent
import com.zaldanex.allclass.lib_common.beans.event.UIGreetPhotoEvent
import com.zaldanex.allclass.lib_common.beans.event.UIGreetTxtEvent
import com.zaldanex.allclass.lib_common.beans.event.UIVideoCallEvent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventBannedToPost
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventCustomGift
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventGiftMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventMARQUEEMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UISetRemarkEvent
import com.zaldanex.allclass.lib_im_ui.home.view.HomeActivityEntranceView
import com.zaldanex.allclass.lib_im_ui.im.IMViewModel
import com.zaldanex.allclass.lib_im_ui.im.chat.effect.GiftModule
import com.tencent.imsdk.v2.V2TIMFriendAddApplication
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import master.flame.danmaku.ui.widget.DanmakuView

/**
 * Implements ClickSpanCallback so the clickable section of the top alert text calls onSpanClick;
 * the report option in the settings menu reuses the same method.
 */
class ChatActivity : AppCompatActivity(), SpanUtil.SpanBuilder.ClickSpanCallback {


    /**
     * Created lazily by getDanmakuManager, then destroyed and set back to null in onDestroy.
     */
    private var mDanmakuManager: DanmakuManager? = null

    /**
     * Builds the manager on first call with the application context and binds it to viewDanmaku;
     * later calls return the same instance. After onDestroy has cleared the field, a new call
     * would build a fresh manager. initBaseContent calls this at its end so the view is bound at
     * startup.
     */
    internal fun getDanmakuManager(): DanmakuManager? {
        if (mDanmakuManager == null) {
            mDanmakuManager = DanmakuManager(AppContext.getContext())
            mDanmakuManager?.setDanmakuView(findViewById<DanmakuView>(R.id.viewDanmaku))
        }

        return mDanmakuManager
    }

    /**
     * The current peer. initData sets it to null before parsing each intent, and many callbacks
     * below fall back to an empty user id when it is still null.
     */
    var simpleChatEntity: SimpleChatEntity? = null
    var timer: Disposable? = null
    /**
     * Created once by the first initData and reused when onNewIntent switches to another peer;
     * onDestroy stops its watch.
     */
    private var unreadRemindHelper: UnreadRemindHelper? = null

    /**
     * onActivityResult only reacts to this request code, and only with RESULT_OK; the returned Uri
     * is then sent as an image message.
     */
    private val REQUEST_CODE_PHOTO = 1012

    /**
     * Emptied at the end of initBaseContent, so each new activity instance starts with an empty
     * list.
     */
    val accostMessageList: MutableList<Int> = ArrayList()

    /**
     * The layout must be set before initBaseContent, which looks up its views.
     * SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_chat)
        StatusBarUtils.immersiveForWindow(this)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        initBaseContent()
    }

    /**
     * Reuses this activity for a new conversation. The old chat is exited before initData loads
     * the peer from the new intent. The intent is passed in directly, so getIntent() still returns
     * the earlier one.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        findViewById<ChatLayoutView>(R.id.chatLayout).exitChat()
        initData(intent)
    }

    /**
     * Assigned at the start of initBaseContent. Any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var imViewModel: IMViewModel
    private val uiDisposables = CompositeDisposable()

    /**
     * Pads the root by the status bar height, because the immersive window draws under it. Order
     * matters here: the view model, the bus subscriptions and the observers are all registered
     * before initData triggers the fetches whose results they handle.
     */
    @SuppressLint("SetTextI18n")
    fun initBaseContent() {
        findViewById<ConstraintLayout>(R.id.chatRootView).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)
        // Bus subscriptions are tracked in uiDisposables and cleared when the activity is destroyed.
        imViewModel = ViewModelProvider(this, IMViewModel.ViewModeFactory()).get(IMViewModel::class.java)
        // A marquee event shows tvUnRead with the event's string form and sets its tag to true.
        // The unread callback in initData reads that tag and does not hide the view while the
        // marquee is showing.
        uiDisposables.add(
                SimpleRxBus.observe(UIEventMARQUEEMessage::class) {
                    findViewById<TextView>(R.id.tvUnRead).apply {
                        show(true)
                        text = it.toString()
                        tag = true
                    }
                }
        )
        // The current peer is added as a friend when a banned-to-post event arrives.
        uiDisposables.add(
                SimpleRxBus.observe(UIEventBannedToPost::class) {
                    //需要触发添加好友
                    addFriend()
                }
        )
        // Accost send events go to a handler built with this activity.
        uiDisposables.add(
                SimpleRxBus.observe(UIAccostSendEvent::class, ChatActivityAccostHandler(this)))

        // Builds the top alert from eight string sections, with plain and colored parts
        // alternating. The eighth section is clickable and calls onSpanClick, and it gets its own
        // color.
        SpanUtil.create()
                .addSection(getString(R.string.chat_top_alertmsg_word1))
                .addForeColorSection(getString(R.string.chat_top_alertmsg_word2), 0xFFD47712.toInt())
                .addSection(getString(R.string.chat_top_alertmsg_word3))
                .addForeColorSection(getString(R.string.chat_top_alertmsg_word4), 0xFFD47712.toInt())
                .addSection(getString(R.string.chat_top_alertmsg_word5))
                .addForeColorSection(getString(R.string.chat_top_alertmsg_word6), 0xFFD47712.toInt())
                .addSection(getString(R.string.chat_top_alertmsg_word7))
                .addClickSection(getString(R.string.chat_top_alertmsg_word8), this)
                .setForeColor(getString(R.string.chat_top_alertmsg_word8), 0xFFFF5B5B.toInt())
                .showIn(findViewById(R.id.chatTopAlertMsg))




        // Without LinkMovementMethod the TextView would not pass taps to the click span.
        findViewById<TextView>(R.id.chatTopAlertMsg).movementMethod = LinkMovementMethod.getInstance()
        // The fast-reply button is shown only when isMan is false and the user has passed
        // real-name authentication.
        findViewById<TextView>(R.id.chatUserFastReply).show(!UserController.isMan && UserController.isRealNameAuthed)

        val view = findViewById<ChatLayoutView>(R.id.chatLayout)
        // Sets up the chat layout with this activity's fragment manager before any other
        // ChatLayoutView call here.
        view.initDefault(this, supportFragmentManager)
        ImageLoader.displayImage(findViewById(R.id.userHeadMe),
                UserController.getAuthUserEntity().headImg)
        findViewById<ImageView>(R.id.titleLeftBack).setOnClickListener {

            this@ChatActivity.finish()
        }
        // Shows level "0" until the chatUserInfo observer replaces it with closeFriendLvl.
        findViewById<TextView>(R.id.titleBarCloseFriendLvl).text = "0" + getString(R.string.chat_my_lvl)
        // Opens a dialog with four options: set remark, view homepage, report, and add to
        // blacklist.
        findViewById<ImageView>(R.id.titleRightIcon).setOnClickListener {
            //action setting

            val appendList = arrayListOf(
                    OptionSelectEntity(getString(R.string.chat_action_settingalia)) {
                        val entity = ActionEntity()
                        entity.id = ActionType.actionSetRemarkDialog
                        // The remark dialog gets a UserEntity carrying only the peer id, which is
                        // empty when there is no peer.
                        entity.param = UserEntity().apply { userId = simpleChatEntity?.userId ?: "" }
                        AppContext.iRouteParser!!.parserRouteAction(this, entity)
                    }
                    , OptionSelectEntity(getString(R.string.chat_action_viewhomepage)) {
                        // Does nothing without a peer. UserEntity is built through its declared
                        // no-arg constructor, made accessible, so this works even when that
                        // constructor is not public.
                        simpleChatEntity?.let { chatEntity ->
                            val entity = ActionEntity()
                            entity.id = ActionType.actionUserPageActivity
                            val constructor = UserEntity::class.java.getDeclaredConstructor()
                            constructor.isAccessible = true
                            val userEntity = constructor.newInstance()
                            entity.param = userEntity
                            userEntity.userId = chatEntity.userId
                            userEntity.nickName = chatEntity.title
                            userEntity.headImg = chatEntity.headImg ?: ""
                            AppContext.iRouteParser!!.parserRouteAction(this, entity)
                        }
                    }
                    , OptionSelectEntity(getString(R.string.chat_action_report)) {
                        // Report opens the same screen as the clickable span in the top alert.
                        onSpanClick()
                    }
                    , OptionSelectEntity(getString(R.string.chat_action_black)) {
                        // With no chat entity, an empty id is sent. The success result is ignored
                        // and an error is shown as a toast.
                        V2TIMManager.getFriendshipManager().addToBlackList(listOf(simpleChatEntity?.userId ?: ""),
                                object : V2TIMValueCallback<List<V2TIMFriendOperationResult>> {
                                    override fun onSuccess(results: List<V2TIMFriendOperationResult>?) {
                                    }

                                    override fun onError(code: Int, desc: String?) {
                                        ToastUtils.showToast(desc ?: code.toString())
                                    }
                                })
                    })

            // The dialog is shown with the class name as its fragment tag.
            val optionSelectDialog = OptionSelectDialog.Builder()
                    .setOptionList_2(appendList)
                    .create()

            optionSelectDialog.show(this.supportFragmentManager, OptionSelectDialog::class.java.name)
        }

        //  视屏聊天
        findViewById<TextView>(R.id.chatUserVideo).setOnClickListener {
            // Starts a video call only when a peer is present; a null avatar is passed as an empty
            // string.
            simpleChatEntity?.let {

                IMCoreModule.getInstance()
                        .videoCall(UserEntity().apply {
                            userId = it.userId
                            nickName = it.title
                            headImg = it.headImg ?: ""
                        })
            }
        }



        //  礼物
        findViewById<TextView>(R.id.chatUserSendGift).setOnClickListener {
            // The first use creates giftModule lazily. Without a peer, the dialog gets an empty
            // user id.
            giftModule.fetchGiftListShowDialog(supportFragmentManager, simpleChatEntity?.userId ?: "")

        }

        // There are four cases here. A user with isMan false and real-name auth fetches greet
        // data; a user with isMan false and no auth gets the real-name dialog; a user with isMan
        // true and a VIP status above 0 opens the photo picker; any other user gets a VIP-only
        // toast.
        findViewById<TextView>(R.id.chatUserSendImage).setOnClickListener {
            if (!UserController.isMan) {
                if (UserController.isRealNameAuthed) {
                    imViewModel.fetchGreetData("3")
                } else {
                    val entity = ActionEntity()
                    entity.id = ActionType.actionRealnameAuthDialog
                    AppContext.iRouteParser!!.parserRouteAction(this, entity)
                }
            } else {
                if (UserController.getUserVipStatus() > 0) {
                    findViewById<ChatLayoutView>(R.id.chatLayout)
                            .startOpenPhoto()
                } else {
                    ToastUtils.showToast(getString(R.string.chat_only_vip))

                }
            }

        }
        // Opens the greet/accost dialog through the router.
        findViewById<TextView>(R.id.chatUserFastReply).setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionType.actionGreetAccostDialog
            AppContext.iRouteParser!!.parserRouteAction(this, entity)

        }

        //  联系客服
        findViewById<TextView>(R.id.contact_service)?.setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionType.actionTypeToWebActivity
            val constructor = WebIntent::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val webIntent = constructor.newInstance()
            entity.param = webIntent
            webIntent.url = "https://www.service.example/main/kfchat?uid=" + UserController.getUserId()
            webIntent.showTitle = false
            webIntent.page = "vip"
            AppContext.iRouteParser!!.parserRouteAction(this, entity)
        }
        // A userStatus of 1 hides the message list and shows a dialog whose confirm button closes
        // the screen. The early return then skips every other update. An empty alertMsg falls back
        // to a default text. Any other status shows the list again.
        imViewModel.chatUserInfo.observe(this) {
            if (it.userStatus == 1) {
                //banned
                findViewById<ChatMessageListView>(R.id.chatListLayout).show(false)
                CommonAlertDialog.Builder()
                        .setTitle(getString(R.string.tips))
                        .setContextGravity(Gravity.LEFT)
                        .setContext(it.alertMsg.takeIf { !it.isNullOrEmpty() } ?: getString(R.string.chat_user_ill))
                        .setConfirm(getString(R.string.sure_i_known)) {
                            this.finish()
                            null
                        }.create().show(this.supportFragmentManager, CommonAlertDialog::class.java.name)

                return@observe
            } else {
                findViewById<ChatMessageListView>(R.id.chatListLayout).show(true)
            }

            // The emperor_view row is visible only when silenced is 1 or 3; for example, 0 or 2
            // hides it.
            findViewById<LinearLayout>(R.id.emperor_view).show(it.silenced == 1 || it.silenced == 3)



            // Shows the online text and hides the view when that text is null or empty.
            findViewById<TextView>(R.id.chatUserOnline).text = it.onlineStatus ?: ""
            findViewById<TextView>(R.id.chatUserOnline).show(!it.onlineStatus.isNullOrEmpty())
            val drawable = getDrawable(R.drawable.bg_chat_user_offline);


            // Any status text other than the user_online string, null included, gets the offline
            // drawable. setCompoundDrawables draws with the bounds already set on the drawable, so
            // the bounds are set to its intrinsic size first.
            if (it.onlineStatus != getString(R.string.user_online)) {
                drawable?.setBounds(0, 0, drawable.intrinsicWidth,
                        drawable.intrinsicHeight)
                findViewById<TextView>(R.id.chatUserOnline)?.setCompoundDrawables(drawable, null, null, null);
            } else {
                findViewById<TextView>(R.id.chatUserOnline)?.setCompoundDrawables(null, null, null, null)
            }
            // Replaces the placeholder "0" level with the level from the server.
            findViewById<TextView>(R.id.titleBarCloseFriendLvl).text = it.closeFriendLvl.toString() + getString(R.string.chat_my_lvl)
            // The listener is replaced on every emission, so the dialog always receives the latest
            // user info object.
            findViewById<ImageView>(R.id.titlebarMiBg).setOnClickListener { _ ->
                //  密友等级
                val entity = ActionEntity()
                entity.id = ActionType.actionCloseFriendClassDialog
                entity.param = it
                AppContext.iRouteParser!!.parserRouteAction(this, entity)
            }
            // Replaces the accost suggestions only when the list is non-empty and auxiMsgState is
            // 1; otherwise the adapter keeps its previous list.
            it.auxiMsgList?.takeIf { list -> list.isNotEmpty() && it.auxiMsgState == 1 }?.let { list ->
                findViewById<ChatLayoutView>(R.id.chatLayout).textAccostAdapter.updateList(list)
            }

            //更新user id
            it.userId = simpleChatEntity?.userId ?: ""

            // The userId on the info object is first overwritten with the current peer id (or an
            // empty string), and only then is the object passed to the message adapter.
            findViewById<ChatLayoutView>(R.id.chatLayout).chatListAdapter?.onUpdateUserCardInfo(it)
        }


        // Each gift cell from the view model is played as an effect.
        imViewModel.giftCellEntity.observe(this) {
            giftModule.showEffect(it)
        }


        // Shows the activity entrance only when the banner list is non-empty; an empty or null
        // list leaves the view as it was.
        imViewModel.bannerSuccessResult.observe(this) { entity ->

            entity.imActivityBannerList?.takeIf { it.isNotEmpty() }?.let { list ->
                findViewById<HomeActivityEntranceView>(R.id.viewActivityEntrance).show(true)
                findViewById<HomeActivityEntranceView>(R.id.viewActivityEntrance)?.updateData(list)
            }
        }


        // Greet photo, greet text and custom gift events each go to a handler object built with
        // this activity.
        uiDisposables.add(
                SimpleRxBus.observe(UIGreetPhotoEvent::class, ChatActivityGreetPhotoHandler(this))
        )

        uiDisposables.add(
                SimpleRxBus.observe(UIGreetTxtEvent::class, ChatActivityGreetTxtHandler(this))
        )

        uiDisposables.add(
                SimpleRxBus.observe(UIEventCustomGift::class, ChatActivityCustomGiftHandler(this))
        )


        // A video call event starts a call with the current peer. A remark event for the current
        // peer puts the remark in the title.
        uiDisposables.add(
                SimpleRxBus.observe(UIVideoCallEvent::class, ChatActivityVideoCallHandler(this))
        )

        uiDisposables.add(
                SimpleRxBus.observe(UISetRemarkEvent::class, ChatActivitySetRemarkHandler(this))
        )

        uiDisposables.add(
                SimpleRxBus.observe(UIEventGiftMessage::class, ChatActivityGiftMessageHandler(this))
        )

        // The close event goes through onBackPressed, so it is handled like a back press rather
        // than a direct finish.
        uiDisposables.add(
                SimpleRxBus.observe(UIAppChatCloseEvent::class) {
                    this.onBackPressed()
                }
        )


        // Loads the peer from the launching intent only after every subscription and observer
        // above is in place.
        initData(intent)

        getDanmakuManager()

        accostMessageList.clear()

    }

    /**
     * Sends a friend request to the current peer, with an empty wording and the source "android".
     * Both callbacks are empty, so success and failure alike go unreported.
     */
    internal fun addFriend() {
        val application = V2TIMFriendAddApplication(simpleChatEntity?.userId)
        application.setAddWording("")
        application.setAddSource("android")
        V2TIMManager.getFriendshipManager()
                .addFriend(application, object : V2TIMValueCallback<V2TIMFriendOperationResult?> {
                    override fun onSuccess(v2TIMFriendOperationResult: V2TIMFriendOperationResult?) {
                    }

                    override fun onError(code: Int, desc: String) {
                    }
                })
    }


    /**
     * Created on first access and bound to the bigEffectContainer ViewStub. initData calls clean
     * first, so the module exists from the first initData on.
     */
    private val giftModule: GiftModule by lazy { GiftModule(findViewById<ViewStub>(R.id.bigEffectContainer)) }

    @SuppressLint("SetTextI18n")
    private fun initData(intent: Intent?) {
        simpleChatEntity = null
        giftModule.clean()
        if (intent != null) {

            // Any exception from Gson is caught and turned into null, which leads to the finish
            // above.
            val hashMap = intent.getStringExtra("intentJsonParam")?.let {
                try {
                    Gson().fromJson<SimpleChatEntity>(it, object : TypeToken<SimpleChatEntity>() {}.type)
                } catch (e: Exception) {
                    null
                }
            }
            simpleChatEntity = hashMap
        }
        if (simpleChatEntity == null) {
            this.finish()
        }

        findViewById<TextView>(R.id.chatUserOnline).show(false)
        findViewById<TextView>(R.id.tvUnRead).show(false)
        // A jumpSource of "unReadEntrance" shows ">>". Any other value, a missing peer included,
        // shows the chat_msg_unread string.
        findViewById<TextView>(R.id.tvUnRead).text =
                if (simpleChatEntity?.jumpSource != "unReadEntrance") {
                    getString(R.string.chat_msg_unread)
                } else {
                    ">>"
                }

        if (unreadRemindHelper == null) {
            unreadRemindHelper = UnreadRemindHelper()
        }
        simpleChatEntity?.let {
            findViewById<TextView>(R.id.titleBarTitle).text = it.title
            ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.userHeadTarget)
                    , it.headImg)
            // A tap on the peer avatar opens the same user page as the view-homepage menu option.
            findViewById<SimpleDraweeView>(R.id.userHeadTarget).setOnClickListener { _ ->
                val entity = ActionEntity()
                entity.id = ActionType.actionUserPageActivity
                val constructor = UserEntity::class.java.getDeclaredConstructor()
                constructor.isAccessible = true
                val userEntity = constructor.newInstance()
                entity.param = userEntity
                userEntity.userId = it.userId
                userEntity.nickName = it.title
                userEntity.headImg = it.headImg ?: ""
                AppContext.iRouteParser!!.parserRouteAction(this, entity)
            }

            // Posting to chatLayout runs this block after the setup now in progress. It loads the
            // gift list, starts the unread watch and opens the conversation.
            findViewById<ChatLayoutView>(R.id.chatLayout).post {
                giftModule.fetchGiftList()
                // The callback shows tvUnRead when there are unread messages. With none, it hides
                // the view only if its tag is not true, so a marquee message stays visible.
                unreadRemindHelper?.setUnreadRemindCallBack { unRead->

                    val tvObj = findViewById<TextView>(R.id.tvUnRead)
                    if (unRead) {
                        tvObj.show(true)
                    } else if (tvObj.tag != true) {
                        //MARQUEEMessage 展示中不隐藏
                        tvObj.show(false)
                    }
                }
                // Watches unread messages for this peer's id until onDestroy calls stopWatch.
                unreadRemindHelper?.startWatch(it.userId)


                // Opens the conversation with the peer's id, draft, group type, title and
                // conversation type.
                findViewById<ChatLayoutView>(R.id.chatLayout).updateChatInfo(ChatInfo().apply {
                    id = it.userId
                    draft = it.draft
                    groupType = it.groupType
                    chatName = it.title
                    type = it.conversationType
                })

                // The result of this fetch reaches the chatUserInfo observer registered in
                // initBaseContent.
                imViewModel.fetchChatUserInfo(it.userId)
            }
        }
        // Runs outside the peer block, so banner data is fetched even when the screen is closing
        // for a missing peer.
        imViewModel.fetchActivityData()
    }



    /**
     * Releases the danmaku view, the gift effects, the unread watch and all bus subscriptions. It
     * then exits the chat in the layout.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDanmakuManager?.destroy()
        mDanmakuManager = null
        giftModule.clean()
        unreadRemindHelper?.stopWatch()
        uiDisposables.clear()
        findViewById<ChatLayoutView>(R.id.chatLayout).exitChat()
    }



    /**
     * Opens the report screen with a CommonIntentEntity whose content is the peer id, or an empty
     * string when there is no peer.
     */
    override fun onSpanClick() {
        val entity = ActionEntity()
        entity.id = ActionType.actionReportActivity
        val constructor = CommonIntentEntity::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val intentEntity = constructor.newInstance()
        entity.param = intentEntity
        intentEntity.content = this.simpleChatEntity?.userId ?: ""
        AppContext.iRouteParser!!.parserRouteAction(this, entity)
    }


    /**
     * Returns without sending when toUserId is empty. Otherwise it sends a custom message with
     * msgType 3 that carries the image URL. The JSON-encoded entity is the payload and the msg_pic
     * string is the description. When toJson returns null, Gson().toJson(Any()) supplies "{}".
     */
    internal fun sendCustomImgMsg(toUserId: String, imgUrl: String) {
        if (toUserId.isEmpty()) {
            return
        }
        val entity = CustomIMMessageEntity()
        entity.oldVersion = TUIKitConstants.version
        entity.oldText = AppContext.getString(R.string.msg_pic)
        entity.msgType = 3
        entity.oldCommonInfoExtra = entity.oldText ?: ""
        entity.oldId = toUserId
        entity.imageUrl = imgUrl
        findViewById<ChatLayoutView>(R.id.chatLayout)
                .sendMessage(MessageInfoUtil.buildCustomMessage(
                        Gson().toJson(entity) ?: Gson().toJson(Any()), AppContext.getString(R.string.msg_pic)), false)
    }

    /**
     * Returns without sending when toUserId is empty. Otherwise it sends a custom message with
     * msgType 1 that carries the gift count, the gift id and the current user as sender.
     * giftPicture fills both giftIconUrl and oldImage, and the msg_gift string is the description.
     */
    internal fun sendCustomGiftMsg(toUserId: String, giftCellEntity: GiftCellEntity, giftNum: Int) {
        if (toUserId.isEmpty()) {
            return
        }
        val entity = CustomIMMessageEntity()
        entity.oldVersion = TUIKitConstants.version
        entity.oldText = AppContext.getString(R.string.msg_gift)
        entity.msgType = 1
        entity.oldCommonInfoExtra = entity.oldText ?: ""
        entity.oldId = toUserId
        entity.giftIconUrl = giftCellEntity.giftPicture
        entity.oldNum = giftNum
        entity.giftId = giftCellEntity.giftID.toInt()
        entity.giftSenderUserId = UserController.getUserId()
        entity.oldImage = giftCellEntity.giftPicture
        findViewById<ChatLayoutView>(R.id.chatLayout)
                .sendMessage(MessageInfoUtil.buildCustomMessage(
                        Gson().toJson(entity) ?: Gson().toJson(Any()), AppContext.getString(R.string.msg_gift)), false)
    }

    /**
     * A photo result sends the returned Uri as an image message. When data is null, a null Uri is
     * passed on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
            findViewById<ChatLayoutView>(R.id.chatLayout).sendMessage(MessageInfoUtil.buildImageMessage(data?.data, true), false)
        }
    }

    /**
     * Forwards permission results to BaseCoreController with this activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        BaseCoreController.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}
