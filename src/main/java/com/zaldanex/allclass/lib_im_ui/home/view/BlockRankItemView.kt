/*
 * Binds a MixUserEntity into one ranking row: it loads the avatar, name, ID and online status,
 * builds a chained badge strip on userComInfo, and marks rank by position, using medal images for
 * the first three rows and a number for the rest. A click listener is set on every bind and opens
 * the user's page through the app router, but only for unmasked users of the other gender.
 * getItemOffsets gives every row an equal 16dp margin.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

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
import com.zaldanex.allclass.lib_utils.DensityUtils
import kotlinx.android.synthetic.main.layout_itemview_rank.view.*

@RvItem(id = AppViewType.homeRankItemView, spanCount = 1)
class BlockRankItemView(context: Context, fm: FragmentManager, parent: ViewGroup) :
    BaseRvItemView(context, fm, parent) {

    override fun attachLayoutId(): Int {
        return R.layout.layout_itemview_rank
    }

    override fun setView() {
        // When the bound data is not a MixUserEntity, binding stops here, so a recycled row keeps
        // its previous content and click listener.
        val data = this.data as? MixUserEntity ?: return
        view?.let {
            ImageLoader.displayImage(it.user_photo, data.headImg)
            // 昵称
            it.user_name?.text = data.nickName
            // Id
            it.user_id?.text = "ID:${data.userId}"
            // 状态
            it.user_status?.text = data.onlineStatus
            // Masked users (mysteryMen != 0) have their ID hidden, and below they also get age 0,
            // no VIP badge and no level.
            it.user_id.show(data.mysteryMen == 0)
            // 性别、年龄、VIP、标签、等级
            val user_gender = info?.params?.getInt("gender", 0) ?: 0
            it.userComInfo
                ?.clear()
                ?.userGenderAge(user_gender, if (data.mysteryMen == 0) data.userAge else 0)
                ?.userVip((data.isVip > 0) && (data.mysteryMen == 0))
                ?.userFemaleGod(data.userLabel == 2)
                ?.userIsNew(data.userLabel == 1)
                ?.userIsImmortal(data.userLabel == 3)
                ?.userLvl(user_gender, if (data.mysteryMen == 0 && data.gender == 0) data.userLevel else null)

            // position is zero-based: position 0 shows the first medal, 2 the third, and position
            // 3 hides the medal and shows the text "4".
            if (position < 3) {
                it.user_rank_sort.show(true)
                it.user_rank_sort?.setImageResource(
                    when (position) {
                        0 -> R.drawable.ic_rank_1th
                        1 -> R.drawable.ic_rank_2th
                        else -> R.drawable.ic_rank_3th
                    }
                )
                it.user_rank_num.show(false)
            } else {
                it.user_rank_sort.show(false)
                it.user_rank_num.show(true)
                it.user_rank_num?.text = (position + 1).toString()
            }
        }

        view?.setOnClickListener {
            // Taps on masked users or users of the caller's own gender do nothing, though the
            // listener is still attached.
            if(UserController.myGender != data.gender && data.mysteryMen == 0) {
                // 跳转用户主页，参数为反射创建的 UserEntity
                val entity = ActionEntity()
                entity.id = ActionType.actionUserPageActivity
                // UserEntity is built through its declared no-arg constructor, with access forced
                // so that a non-public constructor still works.
                val constructor = UserEntity::class.java.getDeclaredConstructor()
                constructor.isAccessible = true
                val userEntity = constructor.newInstance()
                entity.param = userEntity
                userEntity.userId =
                    if (UserController.isMan()) data.targetUserId else data.userId
                userEntity.nickName = data.nickName
                userEntity.headImg = data.headImg
                // The router is expected to be set on AppContext already; the !! throws if it is
                // null.
                context?.let { ctx ->
                    AppContext.iRouteParser!!.parserRouteAction(ctx, entity)
                }
            }
        }
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // The same 16dp value is used on all four sides, so adjacent rows end up 32dp apart.
        val margin = DensityUtils.dp2px(context, 16f)
        outRect.left = margin
        outRect.right = margin
        outRect.top = margin
        outRect.bottom = margin
        return true
    }

    override fun initView(context: Context?, view: View?) {}
}
