/*
 * Drives a matching screen through four view groups: an idle state that rotates recommended users
 * and a drifting online count, a searching state that polls the view model, a failure state after
 * repeated polls, and a success state fed by the view model's match result. initBaseContent
 * registers LiveData observers and clicks, then requests init data, whose observer starts the
 * rotation. Both the rotation and the polling are chains of one-shot RxJava timers that reschedule
 * themselves from onComplete. Each chain keeps its latest Disposable in a field, so a new call
 * cancels the previous link and onDestroy can stop both. A bus event for a wait-call match closes
 * the screen.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.content.pm.PackageManager
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.PermissionUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatInitBean
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatMatchingEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventWaitCallMatchSuccess
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.TimeUnit

class HeartbeatMatchingActivity : BaseActivity() {

    /**
     * Created in initBaseContent; every use is a safe call, so anything invoked before that is a
     * no-op.
     */
    private var homeViewModel: HomeViewModel? = null

    /**
     * Holds the pending rotation timer; onSubscribe overwrites it with each new link, so disposing
     * it stops the whole rotation chain.
     */
    var showRandomUserDisposable: Disposable? = null
    /**
     * Holds the pending polling timer; disposing it stops further startMatching calls and the
     * failure view.
     */
    var startMatchingDisposable: Disposable? = null
    /**
     * Also added to the view model's compositeDisposable; onDestroy removes it from there.
     */
    private var waitCallMatchDisposable: Disposable? = null

    //在线玩家显示人数（每次随机增减）
    private var currentPlayPersonNum = 0

    //延时显示下一个玩家信息
    private val showRandomUserDelayTime = 5000L

    //延时开始下一轮匹配
    private val startMatchingDelayTime = 2000L

    //在线人数随机增减范围
    private val randomAnchorMax = 50
    /**
     * nextInt(min, max) excludes the upper bound, so each step changes the count by -50 to 49,
     * e.g. 1000 becomes somewhere in 950..1049.
     */
    private val randomAnchorMin = -50


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_heartbeat_matching)
        showTitleBar(false)

        // Needs the inflated layout, so it follows setContentView; it sets the idle groups and
        // binds the matching button.
        showInitMatchingView()

        statusBarDarkMode()
    }

    override fun initBaseContent() {
        super.initBaseContent()
        // Scoped to this activity, so the same view model instance is returned after a
        // configuration change.
        homeViewModel = ViewModelProvider(this, HomeViewModel.ViewModeFactory()).get(HomeViewModel::class.java)
        homeViewModel?.heartbeatInitResult?.observe(this, {
            // Each init result resets the displayed count to the server value, discarding any
            // random drift.
            currentPlayPersonNum = it.userOnlineNum
            findViewById<TextView>(R.id.tvVideoTicket).text = getString(R.string.heartbeat_videoticket_left) + it.videoTicketNum + getString(R.string.heartbeat_videoticket_right)
            findViewById<TextView>(R.id.tvConsume).text = getString(R.string.heartbeat_consume_left) + it.consume + getString(R.string.heartbeat_consume_right)
            // Exactly one of these two is visible: a positive ticket count shows the ticket line,
            // zero or less shows the cost line.
            findViewById<LinearLayout>(R.id.llVideoTicket).show(it.videoTicketNum > 0)
            findViewById<TextView>(R.id.tvConsume).show(it.videoTicketNum <= 0)

            findViewById<LinearLayout>(R.id.llMatching).show(true)
            findViewById<TextView>(R.id.tvPlayNum).show(true)
            // Html.fromHtml renders any markup in the surrounding string resources; the rotation
            // reuses the same format.
            findViewById<TextView>(R.id.tvPlayNum).text = Html.fromHtml(getString(R.string.heartbeat_useronline_left) + it.userOnlineNum + getString(R.string.heartbeat_useronline_right))
            // A null or empty list leaves the rotation stopped; index -1 fills the first slot with
            // no delay.
            it.recommendUserList?.takeIf { list -> list.isNotEmpty() }?.run {
                showRandomUserInfo(this, -1)
            }
        })

        // Switches to the success state, which also cancels the pending poll.
        homeViewModel?.heartbeatMathcingSuccessResult?.observe(this, {
            showSuccessMatchingView(it)
        })

        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.llHistory).setOnClickListener {
            // The !! throws if no route parser has been set on AppContext.
            AppContext.iRouteParser!!.parserRouteAction(this, ActionEntity().apply { id = ActionType.actionHeartbeatRecordActivity })
        }

        // Issued after the observers are registered, so its result reaches them.
        homeViewModel?.heartbeatInit()

        // If the view model or its compositeDisposable is null, no bus subscription is made.
        homeViewModel?.compositeDisposable?.run {
            add(
                    SimpleRxBus.observe(UIEventWaitCallMatchSuccess::class) {
                        finish()
                    }.also { waitCallMatchDisposable = it }
            )
        }
    }


    /**
     * 显示平台随机信息
     *
     */
    private fun showRandomUserInfo(userList: List<HeartbeatInitBean>, index: Int = 0, flag: Int = 0) {
        // Cancelling the previous timer keeps a single rotation chain, so repeated init results do
        // not start parallel ones.
        showRandomUserDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        // Index -1 means no delay, any other index waits five seconds; the timer emits once and
        // completes, so the work is in onComplete.
        Observable.timer(if (index == -1) 0L else showRandomUserDelayTime, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long> {

            override fun onSubscribe(d: Disposable) {
                showRandomUserDisposable = d
            }

            override fun onNext(t: Long) {
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
                var tempIndex = index
                // Wraps past the end: with three users, index 3 becomes 0.
                if (index > userList.size - 1 || index == -1) {
                    tempIndex = 0
                }
                // Slots cycle one to four: flags 0, 1 and 2 keep their value so the next flag is
                // flag + 1, while any other flag leaves -1 so the next is 0. With two users the
                // sequence is slot one/user 0, slot two/user 1, slot three/user 0, slot four/user
                // 1, then slot one again.
                var tempFlag = -1
                when (flag) {
                    0 -> {
                        setUserData(findViewById(R.id.llViewOne), findViewById(R.id.tvOne), findViewById(R.id.sdOne), userList[tempIndex])
                        tempFlag = flag
                    }
                    1 -> {
                        setUserData(findViewById(R.id.llViewTwo), findViewById(R.id.tvTwo), findViewById(R.id.sdTwo), userList[tempIndex])
                        tempFlag = flag
                    }
                    2 -> {
                        setUserData(findViewById(R.id.llViewThree), findViewById(R.id.tvThree), findViewById(R.id.sdThree), userList[tempIndex])
                        tempFlag = flag
                    }
                    else -> {
                        setUserData(findViewById(R.id.llViewFour), findViewById(R.id.tvFour), findViewById(R.id.sdFour), userList[tempIndex])
                    }
                }
                // Schedules the next link before updating the count; this call disposes the
                // finished timer and stores the new one.
                showRandomUserInfo(userList, tempIndex + 1, tempFlag + 1)
                currentPlayPersonNum +=ThreadLocalRandom.current().nextInt(randomAnchorMin, randomAnchorMax)
                findViewById<TextView>(R.id.tvPlayNum).text =   Html.fromHtml(getString(R.string.heartbeat_useronline_left) + currentPlayPersonNum + getString(R.string.heartbeat_useronline_right))
            }
        })

    }

    /**
     * The layout and text views may be null and are then skipped; the slot fades in with the alpha
     * animation and is made visible.
     */
    private fun setUserData(llView: LinearLayout?, tvView: TextView?, sdHeadView: SimpleDraweeView, heartbeatInitBean: HeartbeatInitBean) {
        tvView?.text = heartbeatInitBean.userSign
        ImageLoader.displayImage(sdHeadView, heartbeatInitBean.userAvatar)
        llView?.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_heartbeat_alpha))
        llView?.show(true)
    }


    /**
     * Cancelling the previous timer keeps a single polling chain when matching is restarted.
     */
    private fun startMatchingTimer(cycleIndex: Int = 0) {
        startMatchingDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        Observable.timer(startMatchingDelayTime, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long> {

            override fun onSubscribe(d: Disposable) {
                startMatchingDisposable = d
            }

            override fun onNext(t: Long) {

            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
                // Each link waits two seconds. Links 0 to 4 call startMatching, at 2, 4, 6, 8 and
                // 10 seconds; link 5 completes at 12 seconds and shows the failure view unless a
                // success has cancelled it first.
                if (cycleIndex >= 5) {
                    showErrorMatchingView()
                } else {
                    // The next link is stored before the request, so a success from this request
                    // disposes that pending link and ends the chain.
                    startMatchingTimer(cycleIndex + 1)
                    homeViewModel?.startMatching()
                }

            }
        })

    }


    /**
     * 初始化动画
     */
    private fun showInitMatchingView() {
        // Only the idle group stays visible, whichever state the screen was in.
        findViewById<Group>(R.id.groupInitView).show(true)
        findViewById<Group>(R.id.groupStartMatching).show(false)
        findViewById<Group>(R.id.groupEndMatching).show(false)
        findViewById<Group>(R.id.groupSuccessMatching).show(false)
        findViewById<ConstraintLayout>(R.id.constrainBg).background = ContextCompat.getDrawable(this, R.drawable.bg_heartbeat_matching)
        findViewById<SimpleDraweeView>(R.id.sdView).controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse("res://${application.packageName}/${R.drawable.match_boy_wp}"))
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        animatable?.start()
                    }
                }).build()
        // The same two calls repeat in onRequestPermissionsResult for request code 2 once every
        // grant succeeds.
        findViewById<LinearLayout>(R.id.llMatching).setOnClickListener {
            PermissionUtils.checkPermissionTips(this) {
                showStartMatchingView()
                startMatchingTimer()
            }
        }
    }

    /**
     * 开始匹配后的加载动画
     */
    private fun showStartMatchingView() {
        //停止随机玩家展示
        showRandomUserDisposable?.dispose()
        findViewById<Group>(R.id.groupInitView).show(false)
        findViewById<Group>(R.id.groupStartMatching).show(true)
        findViewById<ConstraintLayout>(R.id.constrainBg).setBackgroundColor(resources.getColor(R.color.black))
        findViewById<SimpleDraweeView>(R.id.sdView).controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse("res://${application.packageName}/${R.drawable.match_boy_pipei_qq}"))
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        animatable?.start()
                    }
                }).build()
        //取消匹配
        findViewById<Button>(R.id.btnCancelMatching).setOnClickListener {
            // Stops polling, restores the idle view and reloads init data, which restarts the
            // rotation and resets the count.
            startMatchingDisposable?.dispose()
            showInitMatchingView()
            homeViewModel?.heartbeatInit()
        }
    }

    /**
     * 多次匹配失败
     */
    private fun showErrorMatchingView() {
        // When reached from the timer chain, the stored link has already completed.
        startMatchingDisposable?.dispose()
        findViewById<Group>(R.id.groupStartMatching).show(false)
        findViewById<Group>(R.id.groupSuccessMatching).show(false)
        findViewById<Group>(R.id.groupEndMatching).show(true)
        findViewById<SimpleDraweeView>(R.id.sdView).show(false, true)

        findViewById<ConstraintLayout>(R.id.constrainBg).background = ContextCompat.getDrawable(this, R.drawable.bg_heartbeat_matching)

        findViewById<Button>(R.id.btnBackMain).setOnClickListener {
            finish()
        }
    }

    /**
     * 匹配成功
     */
    private fun showSuccessMatchingView(entity: HeartbeatMatchingEntity) {
        // Cancels the pending poll so no further startMatching call or failure view follows the
        // match.
        startMatchingDisposable?.dispose()
        findViewById<Group>(R.id.groupStartMatching).show(false)
        findViewById<Group>(R.id.groupEndMatching).show(false)
        findViewById<Group>(R.id.groupSuccessMatching).show(true)
        findViewById<SimpleDraweeView>(R.id.sdView).show(false, true)

        findViewById<ConstraintLayout>(R.id.constrainBg).background = ContextCompat.getDrawable(this, R.drawable.bg_heartbeat_matching)

        // The name and the female-side avatar come from the to-user; the male-side avatar is the
        // from-user's.
        findViewById<TextView>(R.id.tvSuccessName).text = entity.toUserNickname

        ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.sdMaleHeadView), entity.fromUserAvatar)
        ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.sdFemaleHeadView), entity.toUserAvatar)
        findViewById<ImageView>(R.id.ivHeadLink).startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_heartbeat_success_headlink))

        findViewById<RelativeLayout>(R.id.rlMaleHead).startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_heartbeat_success_male))
        findViewById<RelativeLayout>(R.id.rlFemaleHead).startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_heartbeat_success_female))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any denied result shows a toast and returns without starting; an empty result array
        // starts nothing.
        if (requestCode == 2 && grantResults.isNotEmpty()) {
            grantResults.forEach {
                if (it != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showToast(com.zaldanex.allclass.lib_common.R.string.permiss_no_av_right)
                    return
                }
            }
            showStartMatchingView()
            startMatchingTimer()
        }

    }

    override fun immersiveIntoStatusBar(): Boolean {
        return true
    }


    /**
     * Stops both timer chains; CompositeDisposable.remove disposes the bus subscription as it
     * removes it.
     */
    override fun onDestroy() {
        super.onDestroy()
        showRandomUserDisposable?.dispose()
        startMatchingDisposable?.dispose()
        waitCallMatchDisposable?.let { homeViewModel?.compositeDisposable?.remove(it) }
    }
}
