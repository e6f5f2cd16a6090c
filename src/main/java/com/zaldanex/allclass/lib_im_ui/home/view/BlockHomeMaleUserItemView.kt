/*
 * Binds a user card from a MixUserEntity, showing the avatar, nickname, signature, online status
 * with an indicator icon, age and the immortal flag. A tap on the avatar opens the user page. A
 * tap on the item opens a chat when the current user is male and the user page otherwise. Each
 * route builds its parameter object through its no-arg constructor by reflection, fills it from
 * the entity, and dispatches it through AppContext.iRouteParser. UserController.isMan also picks
 * the id that is sent: targetUserId for men, userId otherwise.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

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
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.view.UserComInfoView
import com.zaldanex.allclass.lib_utils.DensityUtils

@RvItem(id = AppViewType.homeMaleUserItemView, spanCount = 2)
class BlockHomeMaleUserItemView(
        context: Context, fm: FragmentManager,
        parent: ViewGroup
) : BaseRvItemView(context, fm, parent) {

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // The space is 10dp on the left and right, and integer half of its pixel value on the top
        // and bottom.
        val space = DensityUtils.dp2px(context, 10.0f)
        outRect.left = space
        outRect.right = space
        outRect.top = space / 2
        outRect.bottom = outRect.top
        return true
    }

    override fun initView(context: Context, view: View) {

    }

    override fun attachLayoutId(): Int {
        return R.layout.layout_itemview_user_female_sudoku
    }

    override fun setView() {
        // The safe cast means any other data type leaves the view untouched.
        val data = getData() as? MixUserEntity
        if (null != data) {
            //头像
            getView()?.let {
                // All bindings and listeners sit inside let, so a missing root view skips them
                // together.
                ImageLoader.displayImage(
                        it.findViewById<SimpleDraweeView>(R.id.user_photo),
                        data.headImg
                )
                //昵称
                (it.findViewById(R.id.user_name) as TextView?)?.text = data.nickName
                //签名
                (it.findViewById(R.id.user_signature) as TextView?)?.text = data.userSignature
                //状态
                (it.findViewById(R.id.user_status) as TextView?)?.text = data.onlineStatus
                //年龄
                (it.findViewById(R.id.user_age) as TextView?)?.text = "${data.userAge}" + "岁"


                // The online indicator drawable is loaded on each bind, even when the status
                // branch below does not show it.
                val statusDrawable = it.context.getDrawable(R.drawable.bg_chat_user_online)


                // Only an exact match with the literal online text shows the icon. Any other
                // value, including null, clears the compound drawables, which also resets a
                // recycled view.
                if (data.onlineStatus == "在线") {
                    // setCompoundDrawables draws nothing without bounds, so the bounds are set to
                    // the drawable's intrinsic size first.
                    statusDrawable?.setBounds(0, 0, statusDrawable.intrinsicWidth, statusDrawable.intrinsicHeight)
                    (it.findViewById(R.id.user_status) as TextView?)?.setCompoundDrawables(
                            statusDrawable, null, null, null
                    )
                } else {
                    statusDrawable?.setBounds(0, 0, statusDrawable.intrinsicWidth, statusDrawable.intrinsicHeight)
                    (it.findViewById(R.id.user_status) as TextView?)?.setCompoundDrawables(
                            null, null, null, null
                    )
                }
                //userLabel 3为仙籍用户
                (it.findViewById(R.id.userComInfo) as UserComInfoView?)?.clear()?.userIsImmortal(data.userLabel == 3)

                //头像点击事件
                it.findViewById<SimpleDraweeView>(R.id.user_photo)?.setOnClickListener { _ ->
                    val viewContext = it.context
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionType.actionUserPageActivity
                    // the route param is created through its no-arg constructor, even if that one is not public
                    val constructor = UserEntity::class.java.getDeclaredConstructor()
                    // Making the constructor accessible lets newInstance call it even when it is
                    // not public. getDeclaredConstructor throws NoSuchMethodException if the class
                    // has no no-arg constructor.
                    constructor.isAccessible = true
                    val user = constructor.newInstance()
                    // The param is the same object that is filled in below, so the router sees the
                    // fields set after this line.
                    actionEntity.param = user
                    // When isMan is true, the target is targetUserId. Otherwise it is userId.
                    user.userId =
                        if (UserController.isMan)
                            data.targetUserId
                        else
                            data.userId
                    user.nickName = data.nickName
                    user.headImg = data.headImg
                    if (viewContext != null) {
                        // AppContext.iRouteParser must be set before any tap, because the !!
                        // throws a NullPointerException when it is null.
                        AppContext.iRouteParser!!.parserRouteAction(viewContext, actionEntity)
                    }
                }
            }

            //item点击事件
            getView()?.setOnClickListener {
                // Men open a chat routed with a SimpleChatEntity titled with the nickname.
                // Everyone else gets the same user-page route as the avatar tap.
                if (UserController.isMan) {
                    val itemContext = context
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionType.actionChatActivity
                    val constructor = SimpleChatEntity::class.java.getDeclaredConstructor()
                    constructor.isAccessible = true
                    val user = constructor.newInstance()
                    actionEntity.param = user
                    // Inside this branch isMan is true, so the chat always targets targetUserId.
                    user.userId =
                        if (UserController.isMan)
                            data.targetUserId
                        else
                            data.userId
                    // The nickname becomes the chat title. The avatar is not passed on this route.
                    user.title = data.nickName
                    if (itemContext != null) {
                        AppContext.iRouteParser!!.parserRouteAction(itemContext, actionEntity)
                    }
                } else {
                    val itemContext = context
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionType.actionUserPageActivity
                    // The route is built the same way as in the avatar listener, with an
                    // accessible no-arg constructor, an id, a nickname and a head image.
                    val constructor = UserEntity::class.java.getDeclaredConstructor()
                    constructor.isAccessible = true
                    val user = constructor.newInstance()
                    actionEntity.param = user
                    user.userId =
                        if (UserController.isMan)
                            data.targetUserId
                        else
                            data.userId
                    user.nickName = data.nickName
                    user.headImg = data.headImg
                    // A null context skips routing silently, and no toast or fallback follows.
                    if (itemContext != null) {
                        AppContext.iRouteParser!!.parserRouteAction(itemContext, actionEntity)
                    }

                }
            }

        }
    }
}
