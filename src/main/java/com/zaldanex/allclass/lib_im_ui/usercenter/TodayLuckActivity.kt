/*
 * Shows a stack of swipeable user cards and reports each swipe to the view model. initSwipeCard
 * attaches the fling listener, the card click handler and the adapter. initBaseContent observes
 * two results and requests the list. Both results write a code into canSwipeCode. That code
 * decides whether a card leaving the stack is removed from the data or the adapter is only
 * refreshed. Left and right swipes send the card's userId with a direction code, and tapping a
 * card routes to that user's page.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.SwipeCardView.SwipeFlingAdapterView
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.TodayLuckItem
import com.tencent.qcloud.tim.uikit.component.AudioPlayer

class TodayLuckActivity : BaseActivity() {

    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Direction codes sent to slideLuckCard: 1 for a left exit, 2 for a right exit.
     */
    private val SLIDE_CARD_LEFT = 1
    private val SLIDE_CARD_RIGHT = 2

    //根据不同的code 执行不同逻辑
    private var canSwipeCode = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout comes from AppContext.iSkinHelper, so every view id looked up in this class
        // must exist in whichever layout it returns.
        setContentView(AppContext.iSkinHelper.todayLuckLayout)
        showTitleBar(false)
        statusBarDarkMode()
        // This runs after setContentView because it looks up swipeCard; the ?.apply skips all card
        // setup if the layout has no such view.
        initSwipeCard()
    }

    override fun immersiveIntoStatusBar(): Boolean {
        return true
    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())[UserCenterViewModel::class.java]
        userCenterViewModel.todayLuckListResult.observe(this) {
            // With errno 0, the next exiting card is removed. Any other value, including the
            // starting -1, keeps it in the data. luckList!! throws if the list is null, and the
            // safe call drops the list if innerAdapter is still unset.
            canSwipeCode = it.errno
            innerAdapter?.addAllData(it.luckList!!)
        }
        userCenterViewModel.swipeLuckCardResult.observe(this) {
            // Each swipe reply overwrites the code. After a nonzero ret_code, later exiting cards
            // stay in the adapter data and the view is only refreshed.
            canSwipeCode = it.ret_code
            if (!it.ret_msg.isNullOrEmpty()) {
                ToastUtils.showToast(it.ret_msg)
            }
        }
        findViewById<Button>(R.id.btnLeft).setOnClickListener {
            findViewById<SwipeFlingAdapterView>(R.id.swipeCard).swipeLeft()
        }
        findViewById<Button>(R.id.btnRight).setOnClickListener {
            findViewById<SwipeFlingAdapterView>(R.id.swipeCard).swipeRight()
        }
        findViewById<ImageView>(R.id.toolbar_image).setOnClickListener {
            finish()
        }
        userCenterViewModel.fetchLuckList()
    }

    private fun initSwipeCard() {
        findViewById<SwipeFlingAdapterView>(R.id.swipeCard)?.apply {
            isNeedSwipe = true
            setFlingListener(object : SwipeFlingAdapterView.onFlingListener {
                override fun removeFirstObjectInAdapter() {
                    // Index 0 is the card that just left the top of the stack.
                    if (canSwipeCode == 0) {
                        innerAdapter?.removeData(0)
                    } else {
                        innerAdapter?.notifyDataSetChanged()
                    }
                }

                override fun onLeftCardExit(dataObject: Any?) {
                    // Playing audio is stopped when any card leaves, whichever direction.
                    if (AudioPlayer.getInstance().isPlaying()) {
                        AudioPlayer.getInstance().stopPlay()
                    }
                    // The cast throws ClassCastException if an adapter item is not a
                    // TodayLuckItem.
                    val entity = dataObject as TodayLuckItem
                    userCenterViewModel?.slideLuckCard(this@TodayLuckActivity, entity.userId, SLIDE_CARD_LEFT)
                }

                override fun onRightCardExit(dataObject: Any?) {
                    if (AudioPlayer.getInstance().isPlaying()) {
                        AudioPlayer.getInstance().stopPlay()
                    }
                    val entity = dataObject as TodayLuckItem
                    userCenterViewModel?.slideLuckCard(this@TodayLuckActivity, entity.userId, SLIDE_CARD_RIGHT)
                }

                override fun onAdapterAboutToEmpty(itemsInAdapter: Int) {
                }

                override fun onScroll(progress: Float, scrollXProgress: Float) {

                }
            })
            setOnItemClickListener { _, _, dataObject ->
                val item = dataObject as TodayLuckItem
                val actionEntity = ActionEntity()
                actionEntity.id = ActionType.actionUserPageActivity
                // the no-arg constructor of UserEntity may not be public
                val constructor = UserEntity::class.java.getDeclaredConstructor()
                constructor.isAccessible = true
                val userEntity = constructor.newInstance()
                // param is the same object filled in below, so the fields set after this line
                // still reach the route.
                actionEntity.param = userEntity
                userEntity.userId = item.userId
                userEntity.nickName = item.nickName
                userEntity.headImg = item.photo
                AppContext.iRouteParser!!.parserRouteAction(this@TodayLuckActivity, actionEntity)
            }
            // The adapter is created after the listeners and kept in innerAdapter, so the
            // observers and the fling callbacks work on the same instance.
            innerAdapter = InnerAdapter()
            adapter = innerAdapter
        }
    }

    private var innerAdapter: InnerAdapter? = null
}
