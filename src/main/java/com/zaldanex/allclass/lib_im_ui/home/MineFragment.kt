/*
 * Shows the signed-in user's own profile page (header, counts, balances, VIP state, earnings),
 * with tap targets that hand an ActionEntity to AppContext.iRouteParser. initData gets a
 * UserCenterViewModel scoped to the host activity, observes its center-info, immortal-auth and
 * day-sign results, and requests center info. onPageStayingStart requests it again, and onResume
 * rechecks immortal auth for non-men. Each center-info emission is cached in userHomePageEntity
 * and drawn by updateView, and click handlers read that cache for URLs and params, so before the
 * first emission they pass nulls or fallbacks. Gender and real-name status from UserController
 * decide which entries show and which route a tap takes.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.github.fastshape.MyTextView
import com.zaldanex.allclass.lib_basecore.base.BaseUiFragment
import com.zaldanex.allclass.lib_basecore.utils.NotificationUtil
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.SPUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AuthIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.UserHomePageEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel
import com.zaldanex.allclass.lib_im_ui.usercenter.view.UserComInfoView

class MineFragment  : BaseUiFragment() {
    /**
     * Obtained in initData; until then the ?. calls in onResume and onPageStayingStart do nothing.
     */
    private var userCenterViewModel : UserCenterViewModel? = null

    /**
     * Latest center info from centerInfoEvent. It is null until the first emission, so handlers
     * that read levelUrl, inviteUrl, chatPriceUrl, pofUrl or userInfo pass null before then.
     */
    private var userHomePageEntity : UserHomePageEntity? = null
    /**
     * Base name of the preference that controls the chat-price badge: a stored 0, or no stored
     * value, shows the badge, and 1 hides it.
     */
    private val key_chat_price_new_icon = "price_new_icon"

    override fun onResume() {
        super.onResume()
        // 确认女神认证状态（男性不做查询）
        if (!UserController.isMan()) {
            // The answer arrives through getImmortalAuthStatusResult, observed in initData, which
            // shows rlRemind only when immortalAuthStatus is 0.
            userCenterViewModel?.fetchImmortalAuthStatus()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Fires only on hide and show transactions, so showing a hidden fragment again reapplies
        // the grayscale filter when bgColor() is 1; initView covers the first display.
        if (!hidden) {
            if (UserController.bgColor() == 1) isNight(0)
        }
    }

    override fun onPageStayingStart() {
        super.onPageStayingStart()
        // Refreshes center info when the page starts being viewed; the result reaches updateView
        // through the observer registered in initData.
        userCenterViewModel?.getMyCenterInfo()
    }

    override fun initData() {
        super.initData()
        // Scoped to the host activity, so any component asking the same activity's
        // ViewModelProvider gets this instance and its LiveData. With no activity it stays null
        // and none of the observers below are registered.
        userCenterViewModel = activity?.let { ViewModelProvider(it).get(UserCenterViewModel::class.java)  }
        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed. Each emission is
        // cached before drawing, so later taps see the same data that is on screen.
        userCenterViewModel?.centerInfoEvent?.observe(viewLifecycleOwner) {
            userHomePageEntity = it
            updateView(it)
        }
        view?.findViewById<View>(R.id.fl_chat_price).show(true)
        // The badge shows while the stored value is 0, which is also the default when nothing has
        // been stored; the chat-price tap writes 1.
        view?.findViewById<View>(R.id.iv_chat_price_new).show(SPUtils.getInt(context, SPUtils.getAccountKey(
            key_chat_price_new_icon
        ), 0) == 0)
        userCenterViewModel?.getImmortalAuthStatusResult?.observe(this) {
            view?.findViewById<View>(R.id.rlRemind).show(it.immortalAuthStatus == 0)
        }
        userCenterViewModel?.daySignResult?.observe(this) {
            // The sign dialog opens only when isLayer is 1 and signList has items. A null or empty
            // list, or any other isLayer, shows the minefragment_alreay_sign toast instead; for
            // example, isLayer 1 with an empty list goes to the toast.
            if (it.isLayer == 1 && it.signList?.isNotEmpty() == true) {
                context ?: return@observe
                AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                    this.id = ActionType.actionDaySignDialog
                })
            } else {
                ToastUtils.showToast(getString(R.string.minefragment_alreay_sign))
            }
        }
        // First request for center info, made after the observer above is in place so that its
        // result gets drawn.
        userCenterViewModel?.getMyCenterInfo()

        // Handlers that route directly first return when the fragment has no context, then build
        // an ActionEntity whose id picks the target and pass it to AppContext.iRouteParser; the !!
        // throws if no parser has been set.
        requireView().findViewById<TextView>(R.id.homepage_to_setting).setOnClickListener {
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionSettingActivity
            })
        }
        requireView().findViewById<TextView>(R.id.ivUserEdit).setOnClickListener{
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionEditUserActivity
            })
        }
        // The avatar and the edit button share the same edit-profile route.
        requireView().findViewById<SimpleDraweeView>(R.id.user_photo).setOnClickListener{
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionEditUserActivity
            })
        }
        requireView().findViewById<TextView>(R.id.user_followed).setOnClickListener{
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionAttentionFansActivity
                // The followed, fans and close-friend entries use the same route and differ only
                // in the HomeTabEntity id: 1012, 1013 and 1014. The entity is built through its
                // declared no-argument constructor with access forced, which works even if that
                // constructor is not public and throws if none exists.
                this.param = HomeTabEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply {
                    this.id = 1012
                }
            })
        }
        requireView().findViewById<TextView>(R.id.user_fans).setOnClickListener{
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionAttentionFansActivity
                this.param = HomeTabEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply {
                    this.id = 1013
                }
            })
        }
        requireView().findViewById<TextView>(R.id.user_closefriend).setOnClickListener{
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionAttentionFansActivity
                this.param = HomeTabEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply {
                    this.id = 1014
                }
            })
        }
        requireView().findViewById<TextView>(R.id.user_my_accost).setOnClickListener {
            // Notification permission is sent as notice=1 or notice=0; for user 42 with
            // notifications off the query ends in "uid=42&notice=0".
            val notify = NotificationUtil.isNotifyEnabled(context)
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionTypeToWebActivity
                this.param = WebIntent::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply {
                    this.url =
                        "http://www.app.example/accost/index?uid=" + UserController.getUserId() + "&notice=" + if (notify) "1" else "0"
                }
            })
        }
        requireView().findViewById<TextView>(R.id.user_my_moment).setOnClickListener {
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionMyDynamicActivity
            })
        }
        requireView().findViewById<TextView>(R.id.user_my_av).setOnClickListener {
            // Men always reach the album; others need real-name status 1, otherwise the real-name
            // auth dialog opens. updateView sets that status to 1 when realNameAuth.curStatus is
            // 1.
            if (UserController.isMan() || UserController.getRealnameStatus() == 1){
                context ?: return@setOnClickListener
                AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                    this.id = ActionType.actionUserAlbumActivity
                })
            } else {
                context ?: return@setOnClickListener
                AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                    this.id = ActionType.actionRealnameAuthDialog
                })
            }
        }
        requireView().findViewById<TextView>(R.id.user_my_tag).setOnClickListener {
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionLabelActivity
                // Passes only userInfo from the cached center info, which is null before the first
                // emission.
                this.param = UserHomePageEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply {
                    this.userInfo = userHomePageEntity?.userInfo
                }
            })
        }
        requireView().findViewById<TextView>(R.id.user_day_task).setOnClickListener {
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionTypeToWebActivity
                this.param = WebIntent::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply {
                    // This link comes from UserController, not from the cached center info.
                    this.url = UserController.getDayWelfareLink()
                }
            })
        }

        requireView().findViewById<TextView>(R.id.user_my_sign).setOnClickListener {
            // Only starts the request; the outcome is handled by the daySignResult observer
            // registered above.
            userCenterViewModel?.fetchSignStatus()
        }

        requireView().findViewById<TextView>(R.id.homepage_greet_setting).setOnClickListener {
            // Unlike the album entry, men get no bypass here; only real-name status 1 opens the
            // greeting setup.
            if (UserController.getRealnameStatus() == 1) {
                context ?: return@setOnClickListener
                AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                    this.id = ActionType.actionConfigGreetActivity
                })
            } else {
                context ?: return@setOnClickListener
                AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                    this.id = ActionType.actionRealnameAuthDialog
                })
            }
        }

        requireView().findViewById<TextView>(R.id.homepage_my_lvl).setOnClickListener {
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionTypeToWebActivity
                this.param = WebIntent::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply {
                    this.url = userHomePageEntity?.levelUrl
                }
            })
        }
        requireView().findViewById<TextView>(R.id.homepage_invite).setOnClickListener {
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionTypeToWebActivity
                this.param = WebIntent::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply {
                    this.url = userHomePageEntity?.inviteUrl
                    this.showTitle = false
                }
            })
        }


        requireView().findViewById<TextView> (R.id.user_to_recharge).setOnClickListener{
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionRechargeActivity
                this.param = HomeTabEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply {
                    // Same recharge route and id 1023 as the wallet entry below; the VIP button
                    // uses 1024.
                    this.id = 1023
                }
            })
        }

        requireView().findViewById<TextView>(R.id.homepage_beat_setting).setOnClickListener {
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionBeautySetting
            })
        }


        requireView().findViewById<MyTextView> (R.id.user_vip_get).setOnClickListener{
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionRechargeActivity
                this.param = HomeTabEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply {
                    this.id = 1024
                }
            })
        }

        requireView().findViewById<ImageView>(R.id.ivFemalEarnings).setOnClickListener {
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionMyProfitActivity
            })
        }

        requireView().findViewById<ConstraintLayout>(R.id.femaleEarningsLayout).setOnClickListener {
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionMyProfitActivity
            })
        }

        // Target of the reminder row that the immortal-auth observer shows when immortalAuthStatus
        // is 0.
        requireView().findViewById<RelativeLayout>(R.id.rlRemind).setOnClickListener {
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionImmortalAuthActivity
            })
        }

        requireView().findViewById<TextView>(R.id.homepage_wallet).setOnClickListener {
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionRechargeActivity
                this.param = HomeTabEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply {
                    this.id = 1023
                }
            })
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_diamond).setOnClickListener {
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionDiamondBillActivity
            })
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_gold).setOnClickListener {
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionDiamondBillActivity
                // Same bill route as the diamond row; content "gold" is the only difference.
                this.param = CommonIntentEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply {
                    this.content = "gold"
                }
            })
        }

        requireView().findViewById<TextView> (R.id.homepage_my_auth).setOnClickListener{
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionRealNameAuthActivity
                this.param = AuthIntentEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply {
                    // Before center info has loaded, the value is 1, as on the profile editor.
                    this.bindStatus = userHomePageEntity?.bindStatus ?: 1
                    this.realNameAuth = userHomePageEntity?.realNameAuth
                }
            })
        }

        requireView().findViewById<TextView>(R.id.homepage_to_kf).setOnClickListener {
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionTypeToWebActivity
                this.param = WebIntent::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply {
                    this.url = "https://www.app.example/main/kfchat?uid=" + UserController.getUserId()
                    this.showTitle = false
                    this.page = "vip"
                }
            })
        }
        requireView().findViewById<TextView>(R.id.homepage_chat_price).setOnClickListener {
            // The tap is blocked only when realCertify is exactly 0. Before center info loads,
            // userHomePageEntity is null, so the comparison is null != 0, which is true, and the
            // web route opens with a null url.
            if (userHomePageEntity?.realCertify != 0) {
                view?.findViewById<View>(R.id.iv_chat_price_new).show(false)
                // Writing 1 under the account key also hides the badge on later initData calls,
                // not only now.
                SPUtils.put(context, SPUtils.getAccountKey(
                    key_chat_price_new_icon
                ), 1)
                // The badge and the preference are updated before this check, so they change even
                // when there is no context.
                context ?: return@setOnClickListener
                AppContext.iRouteParser!!.parserRouteAction(context!!,
                    ActionEntity().apply {
                        this.id = ActionType.actionTypeToWebActivity
                        this.param = WebIntent::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply {
                            this.url = userHomePageEntity?.chatPriceUrl
                        }
                    }
                )
            } else {
                // Without an activity nothing is shown. The dialog is added through the activity's
                // supportFragmentManager, tagged with the dialog class name, and its confirm
                // button opens immortal authentication.
                activity?.let {
                    CommonAlertDialog.Builder()
                        .setTitle(requireContext().getString(R.string.tips))
                        .setContext(it.getString(R.string.mine_realcertify_content))
                        .setConfirm(it.getString(R.string.mine_realcertify_go)) {
                            AppContext.iRouteParser!!.parserRouteAction(
                                it,
                                ActionEntity().apply {
                                    this.id = ActionType.actionImmortalAuthActivity
                                }
                            )
                        }.create().show(it.supportFragmentManager, CommonAlertDialog::class.java.name)
                }
            }
        }
        requireView().findViewById<TextView>(R.id.fraud_prevention).setOnClickListener {
            context ?: return@setOnClickListener
            AppContext.iRouteParser!!.parserRouteAction(context!!, ActionEntity().apply {
                this.id = ActionType.actionTypeToWebActivity
                this.param = WebIntent::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply {
                    this.url = userHomePageEntity?.pofUrl
                }
            })
        }
    }

    /**
     * Draws one center-info result; a null argument changes nothing. Header, profit texts and
     * gender-based visibility are set only when userInfo is present, while auth tag, counts, VIP
     * texts and balances are set whenever data is non-null.
     */
    private fun updateView(data: UserHomePageEntity?) {
        data ?: return
        data.userInfo?.let {
            // Gender here comes from the profile itself, unlike the argument-less
            // UserController.isMan() used elsewhere; the entries below are toggled from this
            // value.
            val man = UserController.isMan(it.gender)
            requireView().findViewById<TextView>(R.id.user_name).text =  it.nickName
            ImageLoader.displayImage(requireView().findViewById<SimpleDraweeView>(R.id.user_photo), it.headImg)
            // A non-empty specialId replaces the user id: specialId "8888" shows ID:8888,
            // otherwise the text is ID: followed by UserController.getUserId().
            requireView().findViewById<MyTextView>(R.id.user_id).text = "ID:${if (it.specialId.isNotEmpty()) it.specialId else UserController.getUserId()}"

            // 女性统计
            requireView().findViewById<TextView>(R.id.tvTodayProfit).text = data.todayProfit
            requireView().findViewById<TextView>(R.id.tvYesterdayProfit).text = data.yesterdayProfit
            requireView().findViewById<TextView>(R.id.tvMonthProfit).text = data.monthProfit

            requireView().findViewById<UserComInfoView>(R.id.userComInfo).apply {
                // userLabel turns on one flag per value: 1 sets userIsNew, 2 userFemaleGod, 3
                // userIsImmortal; any other value sets none of them.
                this.userGenderAge(it.gender, it.userAge)
                    .userFemaleGod(it.userLabel == 2)
                    .userIsNew(it.userLabel == 1)
                    .userIsImmortal(it.userLabel == 3)
                    .userVip(it.isVip > 0)
                    .userLvl(it.gender, it.userLevel)
                    .userIsGoodId(it.specialId.isNotEmpty(), it.specialUrl)
            }

            // Accost, tag, beauty, greeting, the womenfunction block and the earnings layout show
            // for non-men; daily task and sign show for men.
            requireView().findViewById<View>(R.id.user_my_accost).show(man.not())
            requireView().findViewById<View>(R.id.user_my_tag).show(man.not())
            requireView().findViewById<View>(R.id.user_day_task).show(man)
            requireView().findViewById<View>(R.id.homepage_beat_setting).show(man.not())
            requireView().findViewById<View>(R.id.homepage_greet_setting).show(man.not())
            requireView().findViewById<View>(R.id.womenfunction).show(man.not())
            requireView().findViewById<View>(R.id.user_my_sign).show(man)

            requireView().findViewById<View>(R.id.user_my_sign).show(man)

            // 男性不显示的内容
            requireView().findViewById<View>(R.id.femaleEarningsLayout).show(man.not())
        }
        data.realNameAuth?.let {
            // A curStatus outside 0 to 3 leaves auth_tag as it was.
            when (it.curStatus) {
                0 -> {
                    requireView().findViewById<TextView>(R.id.auth_tag).text = getString(R.string.auth_ing)
                }
                1 -> {
                    requireView().findViewById<TextView>(R.id.auth_tag).text = getString(R.string.auth_done)
                    // Recorded before the VIP and recharge visibility below is computed, so a
                    // status of 1 hides those containers for non-men in this same pass.
                    UserController.updateRealnameStatus(1)
                }
                2 -> {
                    requireView().findViewById<TextView>(R.id.auth_tag).text = getString(R.string.auth_fail)
                }
                3 -> {
                    requireView().findViewById<TextView>(R.id.auth_tag).text = getString(R.string.auth_to)
                }
            }
        }

        // Invite depends on the auth user's inviteSwitch and the level entry on this response's
        // levelStatus; each shows only for the value 1.
        requireView().findViewById<View>(R.id.homepage_invite).show(UserController.getAuthUserEntity().inviteSwitch == 1)
        requireView().findViewById<View>(R.id.homepage_my_lvl).show(data.levelStatus == 1)
        // Hidden only for a non-man whose real-name status is 1; men always see both containers.
        requireView().findViewById<View>(R.id.user_vip_container).show(UserController.isMan() || UserController.getRealnameStatus() != 1)
        requireView().findViewById<View>(R.id.user_recharge_container).show(UserController.isMan() || UserController.getRealnameStatus() != 1)
        requireView().findViewById<TextView>(R.id.user_fans).text = data.fansCount.toString()
        requireView().findViewById<TextView>(R.id.user_followed).text = data.followCount.toString()
        requireView().findViewById<TextView>(R.id.user_closefriend).text = data.miyouCount.toString()
        // Only an isVip of exactly 1 counts here: the tip then shows vipEndtime and the button the
        // user_homepage_vip_xf text, otherwise both get their default strings.
        if (data.isVip == 1){
            requireView().findViewById<TextView>(R.id.user_vip_tip).text = data.vipEndtime.toString()
            requireView().findViewById<MyTextView>(R.id.user_vip_get).text = getString(R.string.user_homepage_vip_xf)
        } else {
            requireView().findViewById<TextView>(R.id.user_vip_tip).text = getString(R.string.user_vip_tip)
            requireView().findViewById<MyTextView>(R.id.user_vip_get).text = getString(R.string.user_homepage_vip_get)
        }
        val vipTime = getString(R.string.title_closefriend) + data.vipEndtime
        requireView().findViewById<TextView>(R.id.user_glod).text = data.usercoin.toString()
        requireView().findViewById<TextView>(R.id.user_coin).text = data.userGold.toString()

        // The award icon shows only when bShowAward is 1.
        requireView().findViewById<View>(R.id.ivAward).show(data.bShowAward == 1)
    }

    /**
     * 设置黑白色
     */
    fun isNight(type: Int) {
        val paint = Paint()
        val colorMatrix = ColorMatrix()
        // Saturation 0 gives grayscale and 1 leaves colors unchanged; this class only ever passes
        // 0.
        colorMatrix.setSaturation(type.toFloat())
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        // Applied to the window's decor view through a hardware layer paint, so it affects every
        // view in the activity, not just this fragment; the !! throws if the fragment is not
        // attached.
        activity!!.window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    override fun initView(view: View) {
        super.initView(view)
        showStatusBarBgWhenTransparent()
        // Applies grayscale at first view setup; onHiddenChanged repeats it when the fragment is
        // shown again.
        if (UserController.bgColor() == 1) isNight(0)
    }

    override fun attachLayoutId(): Int{
        // The skin helper picks the layout. Every id looked up in initData and updateView must
        // exist in it, or findViewById returns null and the next call on it throws.
        return AppContext.iSkinHelper.mineFragmentLayout
    }
}
