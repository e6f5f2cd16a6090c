/*
 * Binds one follow/fans row from a MixUserEntity: avatar, name, signature, position, online status
 * and a badge strip. initView finds the child views once, and setView fills them and sets click
 * listeners on each bind, so it relies on initView having run. The avatar routes to that user's
 * page, while the row routes to a chat, or to a real-name dialog for unverified non-male users.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_utils.DensityUtils

/**
 * describe 关注粉丝
 */
@RvItem(id = AppViewType.attentionFansItemView, spanCount = 1)
class BlockAttentionFansItemView(context: Context, fm: FragmentManager, parent: ViewGroup) : BaseRvItemView(context, fm, parent) {

    /**
     * Male users get the skin helper's layout; all others get layout_itemview_attentionfans_male.
     */
    override fun attachLayoutId(): Int =if (UserController.isMan) {
        AppContext.iSkinHelper.attentionFansItemLayout
    } else {
        R.layout.layout_itemview_attentionfans_male
    }

    var ivuserHead : SimpleDraweeView? = null
    var tvuserName : TextView? = null
    var tvuserPos : TextView? = null
    var tvuserSignature : TextView? = null
    var tvuserStatus : TextView? = null

    var vUserIconView: UserComInfoView? = null

    override fun initView(context: Context?, view: View?) {
        ivuserHead = findViewById(R.id.user_photo)
        tvuserName = findViewById(R.id.user_name)
        tvuserSignature = findViewById(R.id.user_signature)
        tvuserPos = findViewById(R.id.user_pos)
        tvuserStatus = findViewById(R.id.user_status)
        vUserIconView = findViewById(R.id.userComInfo)
    }

    override fun setView() {
        // Returns without touching the views when the data is null or not a MixUserEntity, so a
        // reused row keeps its previous content.
        val data = getData() ?: return
        // 注意：此时的数据为MixUserEntity
        val mixUserEntity = data as? MixUserEntity ?: return
        ImageLoader.displayImage(ivuserHead, mixUserEntity.headImg)
        tvuserName?.text = mixUserEntity.nickName
        tvuserSignature?.text = if (mixUserEntity.userSignature.isNullOrEmpty()) getStringById(R.string.user_sign_default) else mixUserEntity.userSignature
        tvuserPos?.text = if (mixUserEntity.userPos.isNullOrEmpty()) getStringById(R.string.user_pos_default) else mixUserEntity.userPos
        // Elvis binds tighter than >, so a null position gives 0 > 0 and hides the view even
        // though the default text was set above; "Dev" gives 3 > 0 and shows it.
        tvuserPos?.show(mixUserEntity.userPos?.length ?: 0 > 0)
        // Falls back to onlineStatus when onlineStatusSearch is null, empty or "1"; a value such
        // as "2" is shown as is.
        tvuserStatus?.text = if (mixUserEntity.onlineStatusSearch.isNullOrEmpty() || "1" == mixUserEntity.onlineStatusSearch) mixUserEntity.onlineStatus else mixUserEntity.onlineStatusSearch
        // The strip is cleared first because rows are reused; userLabel 1, 2 and 3 each turn on
        // one label badge, so at most one of those three is true.
        vUserIconView?.clear()
            ?.userGenderAge(mixUserEntity.gender, mixUserEntity.userAge)
            ?.userVip(mixUserEntity.isVip > 0)
            ?.userLvl(mixUserEntity.gender, mixUserEntity.userLevel)
            ?.userFemaleGod(mixUserEntity.userLabel == 2)
            ?.userIsNew(mixUserEntity.userLabel == 1)
            ?.userIsImmortal(mixUserEntity.userLabel == 3)

        // Listeners are set on every bind so they capture this row's entity rather than a previous
        // one.
        ivuserHead?.setOnClickListener {
            val actionEntity = ActionEntity()
            actionEntity.id = ActionType.actionUserPageActivity
            // Built through the declared no-argument constructor made accessible, so this works
            // even if that constructor is not public.
            val userEntity = UserEntity::class.java.getDeclaredConstructor().let {
                it.isAccessible = true
                it.newInstance()
            }
            actionEntity.param = userEntity
            // Falls back to targetUserId when userId is null or empty.
            userEntity.userId = if (mixUserEntity.userId.isNullOrEmpty()) mixUserEntity.targetUserId else mixUserEntity.userId
            userEntity.nickName = mixUserEntity.nickName
            userEntity.headImg = mixUserEntity.headImg
            // iRouteParser must be set, or the !! throws inside the click.
            context?.let { AppContext.iRouteParser!!.parserRouteAction(it, actionEntity) }
        }
        view?.setOnClickListener{
            // 非男性且未实名认证时弹出实名认证
            if (!UserController.isMan && UserController.getRealnameStatus() != 1) {
                val actionEntity = ActionEntity()
                actionEntity.id = ActionType.actionRealnameAuthDialog
                context?.let { AppContext.iRouteParser!!.parserRouteAction(it, actionEntity) }
            } else {
                val actionEntity = ActionEntity()
                actionEntity.id = ActionType.actionChatActivity
                // Same reflective construction and id fallback as the avatar click, but the
                // nickname goes into title.
                val chatEntity = SimpleChatEntity::class.java.getDeclaredConstructor().let {
                    it.isAccessible = true
                    it.newInstance()
                }
                actionEntity.param = chatEntity
                chatEntity.userId = if (mixUserEntity.userId.isNullOrEmpty()) mixUserEntity.targetUserId else mixUserEntity.userId
                chatEntity.title = mixUserEntity.nickName
                chatEntity.headImg = mixUserEntity.headImg
                context?.let { AppContext.iRouteParser!!.parserRouteAction(it, actionEntity) }
            }
        }
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // 10dp at the sides and 5dp top and bottom, so neighbouring rows sit 10dp apart; at
        // density 3 that is 30px sides and 15px per vertical edge.
        val margin = DensityUtils.dp2px(context, 10f)
        outRect.left = margin
        outRect.right = margin
        outRect.top = margin / 2
        outRect.bottom = margin / 2
        return true
    }
}
