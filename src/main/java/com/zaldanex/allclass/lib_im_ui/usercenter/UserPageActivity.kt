/*
 * Shows another user's profile page. It reads the target user as JSON from the launching intent,
 * asks UserCenterViewModel for profile data and follow status, and fills the header views from the
 * LiveData results. initData runs at first setup and again from onNewIntent; each time it rebuilds
 * the tab pager, mediator and tab listener, and restarts a three-second timer that pops a bubble
 * over the video button. The follow, accost, private-letter and video buttons send view-model
 * requests or route actions. Tab pages are built through onCreateTabFragment, which hands each
 * fragment the target user id.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.utils.StatusBarUtils
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.TargetUserEntity
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.home.TabAdapter
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import com.zaldanex.allclass.lib_im_ui.usercenter.userpage.DynamicFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.userpage.PhotoFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.userpage.VideoFragment
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.content_userpage.*
import java.util.concurrent.TimeUnit

class UserPageActivity : BaseActivity(),TabAdapter.IFragmentTabCreator {

    /**
     * Replaced by initData with the intent's parsed user, or null when the extra is missing or
     * fails to parse; getTargetUserId turns a null user into an empty id.
     */
    var targetUser: UserEntity? = UserEntity()
    /**
     * Last followStatus reported by the view model; it is passed back to changeFollowStatus on the
     * next follow tap.
     */
    var mFollowStatus:Int = 0
    /**
     * Click guard for the follow button. It is cleared when a change is sent and set again only
     * when a follow-status result arrives, so taps in between show the "too fast" toast instead of
     * sending a second request.
     */
    var bFollowClickStatus:Boolean = true
    /**
     * Pending timer for the video-call bubble, kept so a new intent or onDestroy can cancel it
     * before it fires.
     */
    var dimissDisposable:Disposable? = null
    /**
     * Held so initData can detach the previous mediator and remove the previous listener before
     * adding new ones, because it runs again for every new intent.
     */
    private var tabMediator: TabLayoutMediator? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    /**
     * Assigned in initBaseContent; onNewIntent uses it, so that setup must have run first.
     */
    lateinit var userCenterViewModel: UserCenterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.content_userpage)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Reuses this activity for another user: re-parse the intent, rebuild the tabs and timer,
        // then request fresh data for the new id. The observers registered in initBaseContent
        // remain, so the results update the same views.
        initData(intent, true)
        userCenterViewModel.fetchTargetUserInfo(getTargetUserId())
        userCenterViewModel.queryFollowStatus(getTargetUserId())
    }

    private fun getTargetUserId():String{
        return targetUser?.userId ?: ""
    }

    override fun initBaseContent() {
        super.initBaseContent()

        // ViewModelProvider returns the same instance for this activity across configuration
        // changes, built by the view model's own factory.
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(
            UserCenterViewModel::class.java
        )

        // Must run before the fetches below, because it sets targetUser and therefore the id they
        // send.
        initData(intent, false)

        // The page lays out under the status bar (see immersiveIntoStatusBar), so the back and
        // settings icons are pushed down by its height.
        ivLeft.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)
        ivRight.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)
        userCenterViewModel.targetUserResult?.observe(this, Observer {
            updateView(it)
        })

        userCenterViewModel.targetUserFollowStatusResult?.observe(this, Observer {
            // Only statuses 0 and 1 change the button label; any other value keeps the previous
            // text but still re-enables follow taps.
            it?.also {
                mFollowStatus = it.followStatus
                bFollowClickStatus = true
                if (it.followStatus == 0) {
                    tvFollow.text = getString(R.string.userpage_follow)
                }  else if (it.followStatus == 1) {
                    tvFollow.text = getString(R.string.userpage_unfollow)
                }
            }
        })

        // After a change completes, the status is queried again; that result relabels the button
        // and clears bFollowClickStatus.
        userCenterViewModel.changeFollowStatusResult?.observe(this, Observer {
            userCenterViewModel.queryFollowStatus(getTargetUserId())
        })

        userCenterViewModel.accostSuccResult?.observe(this, Observer {
            // Marks the user as chatted in ConversationConfig and swaps the accost button for the
            // private-letter button, the same pair that updateView toggles by accost.
            ConversationConfig.getInstance().chatedUser(getTargetUserId())
            ToastUtils.showToast(getString(R.string.userpage_accost_succ))

            tvPrivateLetter.show(true)
            tvAccost.show(false)
        })

        userCenterViewModel.fetchTargetUserInfo(getTargetUserId())
        userCenterViewModel.queryFollowStatus(getTargetUserId())

        ivLeft?.setOnClickListener {
            finish()
        }

        tvFollow?.setOnClickListener{
            // Checks run in order. First, a user for whom UserController.isMan() is false and
            // realnameStatus is not 1 is sent to the real-name dialog. Next, following oneself is
            // refused. Last, a pending request blocks the tap.
            if (!UserController.isMan() && UserController.realnameStatus != 1) {
                val authEntity = ActionEntity()
                authEntity.id = ActionType.actionRealnameAuthDialog
                AppContext.iRouteParser!!.parserRouteAction(this, authEntity)
                return@setOnClickListener
            }
            if (UserController.isMe(getTargetUserId())) {
                ToastUtils.showToast(getString(R.string.userpage_cannot_follow_self))
                return@setOnClickListener
            }
            if(!bFollowClickStatus){
                ToastUtils.showToast(getString(R.string.chat_hand_fast))
                return@setOnClickListener
            }
            bFollowClickStatus = false
            userCenterViewModel.changeFollowStatus(getTargetUserId(), mFollowStatus)
        }

        tvPrivateLetter?.setOnClickListener{
            // Same real-name gate as the follow button, but this one routes through
            // AppContext.context and does nothing if that is null.
            if (!UserController.isMan() && UserController.realnameStatus != 1) {
                val authEntity = ActionEntity()
                authEntity.id = ActionType.actionRealnameAuthDialog
                AppContext.context?.also {
                    AppContext.iRouteParser!!.parserRouteAction(it, authEntity)
                }
                return@setOnClickListener
            }
            // Opens the chat screen with the displayed nickname and the head image from the
            // intent's user. The nickname may already have been shortened by updateView to six
            // characters plus "...".
            val routeEntity = ActionEntity()
            routeEntity.id = ActionType.actionChatActivity
            val chatEntity = SimpleChatEntity()
            routeEntity.param = chatEntity
            chatEntity.userId = getTargetUserId()
            chatEntity.title = tvUserName.text.toString()
            chatEntity.headImg = targetUser?.headImg
            AppContext.iRouteParser!!.parserRouteAction(this, routeEntity)
        }
        tvAccost.setOnClickListener{
            userCenterViewModel.accostToOther(getTargetUserId())
        }
        tvVideo?.setOnClickListener{
            toVideoCall()
        }
    }

    /**
     * Parses the target user, restarts the bubble timer, and rebuilds the tab pager, mediator and
     * selection listener.
     */
    private fun initData(intent: Intent?, fromNewIntent: Boolean = false) {
        intent?.apply {
            val param = getStringExtra("intentJsonParam")
            // An intent without the extra, or with JSON that Gson cannot parse, leaves targetUser
            // null; a null intent keeps the previous value.
            targetUser = if (param != null) {
                try {
                    Gson().fromJson<UserEntity>(param, object : TypeToken<UserEntity>() {}.type)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
        }

        // Cancel any bubble timer left from an earlier intent so only one bubble is pending.
        dimissDisposable?.takeIf { !it.isDisposed }?.apply {
            dispose()
        }
        // Emits once after three seconds on the main thread. onComplete follows that single
        // emission and shows the bubble over tvVideo with the user's head image and nickname,
        // using empty strings for nulls. A tap on the bubble starts a video call.
        Observable.timer(3,TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    dimissDisposable = d
                }

                override fun onNext(t: Long) {

                }

                override fun onComplete() {
                    arrowBubble.showBubble(
                        tvVideo,
                        targetUser?.headImg ?: "",
                        targetUser?.nickName ?: "",
                        getString(R.string.userpage_arrowbubble_content)
                    )
                    arrowBubble.clickBlock = {
                        toVideoCall()
                    }

                }

                override fun onError(e: Throwable) {
                }

            })
        // Up to two pages on each side of the current one stay attached instead of being recreated
        // when swiping.
        tabViewPager?.offscreenPageLimit = 2

        // The tab list comes from the global config; the first entry with default above zero
        // becomes the start tab.
        val currentList = AppController.globalDataConfig.getUserpageTabShowList()
        val currentIndex = getDefaultShowTabIndex(currentList)
        tabViewPager?.apply {
            // A fresh adapter on every call, with this activity registered as the creator that
            // builds each tab fragment.
            adapter = TabAdapter(currentList, supportFragmentManager, lifecycle).also {
                it.setITabFragmentCreator(this@UserPageActivity)
            }
        }


        tabMediator?.detach()
        // Each tab gets the custom item layout. Only the default tab starts with selected text and
        // a visible underline; later changes come from the listener added below.
        tabMediator = TabLayoutMediator(tabLayout, tabViewPager) { tab, position ->
            tab.setCustomView(R.layout.layout_home_tab_item)
            tab.customView?.apply {
                val tvTabName = this.findViewById<TextView>(R.id.tv_tab_name)
                val tvTabLine = this.findViewById<View>(R.id.tv_tab_line)
                tvTabName.text = currentList[position].title
                if(position == currentIndex){
                    tvTabName.isSelected = true
                    tvTabLine.show(true)
                }
            }
        }.also {
            it.attach()
        }

        // Switch to the default tab after the tab layout has been attached
        tabLayout?.postDelayed({
            // The jump is immediate, without a page-scroll animation.
            tabViewPager?.setCurrentItem(currentIndex, false)
        }, 50)
        // Remove the listener from a previous initData call so each selection is styled once.
        tabSelectedListener?.let { tabLayout?.removeOnTabSelectedListener(it) }
        tabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.apply {
                    findViewById<TextView>(R.id.tv_tab_name)?.isSelected = true
                    findViewById<View>(R.id.tv_tab_line)?.show(true)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.apply {
                    findViewById<TextView>(R.id.tv_tab_name)?.isSelected = false
                    findViewById<View>(R.id.tv_tab_line)?.show(false)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        }.also { tabLayout?.addOnTabSelectedListener(it) }
    }

    /**
     * Builds a new UserEntity from the target's id, nickname and head image and hands it to
     * IMCoreModule to start the call. Both the video button and the bubble lead here.
     */
    fun toVideoCall(){
        IMCoreModule.getInstance()
            .videoCall(UserEntity().also {
                it.userId = getTargetUserId()
                it.nickName = targetUser?.nickName!!
                it.headImg = targetUser?.headImg!!
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any profile voice clip still playing and cancels the bubble timer so neither
        // outlives the page.
        AudioPlayer.getInstance().stopPlay()

        dimissDisposable?.dispose()
    }

    private fun updateView(info: TargetUserEntity?) {
        info?.apply {
            // accost 0 shows the private-letter button and accost 1 shows the accost button; any
            // other value passes false to both.
            tvPrivateLetter.show(this.accost == 0)
            tvAccost.show(this.accost == 1)
            // Rebinding the settings click on each result gives the settings screen the latest
            // profile values.
            ivRight?.setOnClickListener {
                val routeEntity = ActionEntity()
                routeEntity.id = ActionType.actionUserPageSettingActivity
                val settingEntity = TargetUserEntity()
                routeEntity.param = settingEntity
                settingEntity.targetUserAid = this.targetUserAid
                settingEntity.targetUserNickname = this.targetUserNickname
                settingEntity.targetUserHeadImg = this.targetUserDetailBg
                settingEntity.targetUserAge = this.targetUserAge
                settingEntity.userLevel = this.userLevel
                AppContext.iRouteParser!!.parserRouteAction(this@UserPageActivity, routeEntity)
            }
            val isMan = UserController.isMan(this.targetUserGender)
            ImageLoader.displayImage(sdHeadImg, this.targetUserDetailBg)
            // Nicknames longer than six characters are cut, so "Alexandria" becomes "Alexan...".
            val nickName = if(this.targetUserNickname.length > 6) this.targetUserNickname.substring(0, 6) + "..." else this.targetUserNickname
            tvUserName.text = nickName
            // targetUserLabel values 1, 2 and 3 each switch on one badge, and a non-empty
            // specialId switches on the special-id badge.
            userComInfo.userGenderAge(this.targetUserGender, this.targetUserAge).userFemaleGod(this.targetUserLabel == 2).userIsNew(this.targetUserLabel == 1).userIsImmortal(this.targetUserLabel == 3).userVip(this.targetUserVip > 0)
                .userLvl(this.targetUserGender, this.userLevel).userIsGoodId(this.specialId.isNotEmpty(), "")
            tvSignature.text = if (this.targetUserSignature.isNullOrEmpty()) getString(R.string.user_sign_default) else this.targetUserSignature

            // The special id wins when present: specialId "888" shows "ID:888"; otherwise
            // targetUserAid is shown.
            tvUserId.text = "ID:${if(this.specialId.isNotEmpty()) this.specialId else this.targetUserAid}"

            // The avatar-certified mark needs both conditions: UserController.isMan does not
            // report the target as a man, and targetUserAvatarAuth is 1.
            certification_im.show(!isMan && this.targetUserAvatarAuth == 1)
            llVoice.show(!this.targetUserVoice.isNullOrEmpty())
            // One button toggles playback. A tap while AudioPlayer is playing only stops it.
            // Otherwise the tap switches to the stop icon, starts the frame animation and plays
            // the clip.
            llVoice.setOnClickListener {
                if (AudioPlayer.getInstance().isPlaying) {
                    AudioPlayer.getInstance().stopPlay()
                    return@setOnClickListener
                }
                ivVoice.setImageResource(R.drawable.ic_userpage_voice_stop)
                ivVoiceIcon.setImageResource(R.drawable.play_voice_message_white)
                val drawable = ivVoiceIcon.drawable as AnimationDrawable
                drawable.start()
                AudioPlayer.getInstance().startPlay(this.targetUserVoice) {
                    // The completion callback is posted to the view, so stopping the animation and
                    // resetting the icons happen on the main thread.
                    ivVoiceIcon?.post {
                        drawable.stop()
                        ivVoiceIcon?.setImageResource(R.drawable.voice_msg_playingwhite_3)
                        ivVoice?.setImageResource(R.drawable.ic_userpage_voice_play)
                    }
                }
            }
            // violateStatus 1 shows a dialog whose confirm button closes the page.
            if (this.violateStatus == 1) {
                val dialog: CommonAlertDialog =
                    CommonAlertDialog.Builder().setContext(getString(R.string.chat_user_ill))
                        .setConfirm(getString(R.string.sure_i_known)) {
                            finish()
                        }.create()
                dialog.show(supportFragmentManager, CommonAlertDialog::class.java.name)
            }
            // Builds "career|height|constellation" from the non-empty parts, then drops a trailing
            // "|". Career "Teacher" and height "170" with no constellation give "Teacher|170|",
            // shown as "Teacher|170". With no parts at all, the card is hidden.
            val user = StringBuilder()
            if (!this.career.isNullOrEmpty()) {
                user.append("${this.career}|")
            }
            if (!this.height.isNullOrEmpty()) {
                user.append("${this.height}|")
            }
            if (!this.constellation.isNullOrEmpty()) {
                user.append(this.constellation)
            }
            tvUserCard?.apply {
                text = if (user.isNotEmpty() && user.last() == '|') {
                    user.dropLast(1)
                } else {
                    user
                }
            }
            tvUserCard?.show(user.isNotEmpty())
        }
    }

    private fun getDefaultShowTabIndex(currentList: List<HomeTabEntity>): Int {
        // Returns the first index whose default is above zero. Defaults 0, 1, 1 give 1; a list
        // with none, or an empty list, gives 0.
        for (it in currentList.indices){
            if(currentList[it].default > 0){
                return it
            }
        }
        return 0
    }

    /**
     * Ids 1009, 1010 and 1011 build the photo, video and dynamic fragments. Each gets the tab's
     * url, tag and banner url plus the target id as JSON under "intentJsonParam"; any other id
     * yields null.
     */
    override fun onCreateTabFragment(tab: HomeTabEntity): Fragment? {
        when(tab.id){
            1009->{
                return PhotoFragment().also {
                    it.arguments = Bundle().also {
                        val gson = Gson()
                        it.putString(
                            "intentJsonParam", gson.toJson(MixPageEntity(
                                tab.url,
                                tab.tag,
                                tab.bannerUrl,
                                getTargetUserId()
                            )) ?: gson.toJson(Any()))
                    }
                }
            }
            1010->{
                return VideoFragment().also {
                    it.arguments = Bundle().also {
                        val gson = Gson()
                        it.putString(
                            "intentJsonParam", gson.toJson(MixPageEntity(
                                tab.url,
                                tab.tag,
                                tab.bannerUrl,
                                getTargetUserId()
                            )) ?: gson.toJson(Any()))
                    }
                }
            }
            1011->{
                return DynamicFragment().also {
                    it.arguments = Bundle().also {
                        val gson = Gson()
                        it.putString(
                            "intentJsonParam", gson.toJson(MixPageEntity(
                                tab.url,
                                tab.tag,
                                tab.bannerUrl,
                                getTargetUserId()
                            )) ?: gson.toJson(Any()))
                    }
                }
            }
        }
        return null
    }

    /**
     * The layout draws its own header with the back and settings icons, so the base title bar is
     * turned off.
     */
    override fun isShowTitleBar(): Boolean {
        return false
    }

    override fun immersiveIntoStatusBar(): Boolean {
        return true
    }
}
