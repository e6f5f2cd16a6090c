/*
 * Shows a settings screen for another user: the target user is read from a JSON intent extra, the
 * header views are filled from it, and a follow switch, report, clear-message and user-detail rows
 * are wired up. Follow state goes through UserCenterViewModel. initData calls queryFollowStatus,
 * and the observed result sets the switch. Toggling the switch calls changeFollowStatus, and that
 * result triggers a fresh query. The view model must be created in initBaseContent before initData
 * runs, since initData uses it.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.TargetUserEntity
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import kotlinx.android.synthetic.main.content_user_page_setting.*

/**
 * 用户页配置
 */
class UserPageSettingActivity : BaseActivity() {

    // Stays null when the extra is missing or fails to parse, and then the header is left unfilled
    // and no query is sent.
    private var targetUserEntity: TargetUserEntity? = null

    // True only while the observer sets the switch from code, so the change listener returns early
    // instead of sending a change request.
    private var updatingFollowSwitch = false

    lateinit var userCenterViewModel: UserCenterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_user_page_setting)
        showTitleBar(true)
        setTitle(getString(R.string.user_page_setting))
    }

    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(this,UserCenterViewModel.ViewModeFactory()).get(UserCenterViewModel::class.java)

        userCenterViewModel?.targetUserFollowStatusResult?.observe(this,Observer { followStatusEntity ->
            followStatusEntity?.run {
                //关注状态
                updatingFollowSwitch = true
                // Only followStatus 1 checks the switch; any other value unchecks it.
                swFollow.isChecked = followStatus == 1
                updatingFollowSwitch = false
            }
        })
        userCenterViewModel?.changeFollowStatusResult?.observe(this, Observer {
            //变更关注结果
            userCenterViewModel?.queryFollowStatus(targetUserEntity?.targetUserAid!!)
        })


        // Users who are neither isMan nor realnameStatus 1 get a disabled switch, and tapping the
        // row routes to the real-name auth dialog action instead.
        val isVip = UserController.isMan || UserController.realnameStatus == 1
        if (!isVip){
            swFollow.isEnabled = false
            rlFollow.setOnClickListener {
                val entity = ActionEntity()
                entity.id = ActionType.actionRealnameAuthDialog
                AppContext.iRouteParser!!.parserRouteAction(this, entity)
            }
        }

        swFollow.setOnCheckedChangeListener { buttonView, isChecked ->
            if (updatingFollowSwitch) return@setOnCheckedChangeListener
            // Blocks following yourself by comparing against the target's userId, while the follow
            // calls use targetUserAid.
            if (UserController.userId == targetUserEntity?.userId){
                ToastUtils.showToast(getString(R.string.userpage_cannot_follow_self))
                return@setOnCheckedChangeListener
            }
            // The sent value is the inverse of the new state: turning the switch on sends 0, and
            // turning it off sends 1.
            userCenterViewModel?.changeFollowStatus(targetUserEntity?.targetUserAid?:"",if(!isChecked) 1 else 0)
        }

        settingReport.setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionType.actionReportActivity
            val commonIntentEntity = CommonIntentEntity()
            // The report screen receives the target's aid as content, or an empty string when no
            // target is known.
            commonIntentEntity.content = targetUserEntity?.targetUserAid?:""
            entity.param = commonIntentEntity
            AppContext.iRouteParser!!.parserRouteAction(this, entity)
        }

        settingClearMessage.setOnClickListener {
            // Clearing messages only shows a toast.
            ToastUtils.showToast(getString(R.string.user_page_function_unopen))
        }

        llUserDetail.setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionType.actionUserPageActivity
            // The user page gets a UserEntity whose userId is the target's aid, with empty strings
            // for any missing fields.
            val commonIntentEntity = UserEntity()
            commonIntentEntity.userId = targetUserEntity?.targetUserAid?:""
            commonIntentEntity.nickName = targetUserEntity?.targetUserNickname?:""
            commonIntentEntity.headImg = targetUserEntity?.targetUserHeadImg?:""
            entity.param = commonIntentEntity
            AppContext.iRouteParser!!.parserRouteAction(this, entity)
        }

        // Runs last so the observers and listeners are in place before the first follow query
        // returns.
        initData(intent)
    }

    private fun initData(intent: Intent?) {
        intent?.run {
            val userJson = getStringExtra("intentJsonParam")
            // Any parse exception is caught and yields null.
            targetUserEntity = try {
                if (userJson != null) {
                    Gson().fromJson<TargetUserEntity>(userJson, object :
                        TypeToken<TargetUserEntity>() {}.type)
                } else {
                    null
                }
            } catch (ex: Exception) {
                null
            }

        }


        targetUserEntity?.run {
            ImageLoader.displayImage(sdvHeadView,targetUserHeadImg)
            tvNickname.text = targetUserNickname
            // Label 1 marks userIsNew, 2 marks userFemaleGod and 3 marks userIsImmortal. The VIP
            // badge shows when targetUserVip is above 0.
            userComInfo.userGenderAge(targetUserGender,targetUserAge)
                .userFemaleGod(targetUserLabel == 2)
                .userIsNew(targetUserLabel == 1)
                .userIsImmortal(targetUserLabel == 3)
                .userVip(targetUserVip > 0)
                .userLvl(targetUserGender,userLevel)

            //查询初始状态
            userCenterViewModel?.queryFollowStatus(targetUserAid)
        }
    }
}
