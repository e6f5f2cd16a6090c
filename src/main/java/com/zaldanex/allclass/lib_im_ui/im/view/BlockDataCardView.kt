/*
 * Binds a user profile card from IMChatUserInfo: a one-line info summary, the city, a real-name
 * marker and a horizontal strip of photos. The photo RecyclerView uses one lazily created
 * ChatPhotoAdapter that lives as long as the item view. That adapter is refilled with photoList
 * after the other views are bound. Tapping the card routes to that user's page.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.IMChatUserInfo

@RvItem(id = AppViewType.conversationDataCardView, spanCount = 1)
class BlockDataCardView(
    context: Context,
    fm: FragmentManager,
    parent: ViewGroup
) : BaseRvItemView(context, fm, parent) {
    /**
     * Created on first access and reused across binds, so each bind only updates the adapter's
     * list instead of building a new adapter.
     */
    val chatPhotoAdapter: ChatPhotoAdapter by lazy {
        ChatPhotoAdapter(
        )
    }

    override fun setView() {
        val data = data
        if (data is IMChatUserInfo) {
            view?.run {
                // Non-empty fields are joined with "|" in the fixed order career, height, age,
                // constellation, and a trailing separator is dropped. For example, career
                // "Designer" and age "25" give "Designer|25|", which becomes "Designer|25".
                // Constellation adds no separator.
                findViewById<TextView>(R.id.tvInfo)?.text = StringBuilder().apply {
                    if (!data.career.isNullOrEmpty()) append("${data.career}|")
                    if (!data.height.isNullOrEmpty()) append("${data.height}|")
                    if (!data.age.isNullOrEmpty()) append("${data.age}|")
                    if (!data.constellation.isNullOrEmpty()) append("${data.constellation}")
                }.run {
                    if (isNotEmpty() && last()=='|'){
                        this.dropLast(1)
                    }else{
                        this
                    }
                }
                // Visibility comes from a second build of the same string, so the view is hidden
                // only when all four fields are null or empty.
                findViewById<TextView>(R.id.tvInfo)?.show( StringBuilder().apply {
                    if (!data.career.isNullOrEmpty()) append("${data.career}|")
                    if (!data.height.isNullOrEmpty()) append("${data.height}|")
                    if (!data.age.isNullOrEmpty()) append("${data.age}|")
                    if (!data.constellation.isNullOrEmpty()) append("${data.constellation}")
                }.isNotEmpty())
                findViewById<TextView>(R.id.tvCity)?.text = data.userLocation
                findViewById<TextView>(R.id.tvCity)?.show( !data.userLocation.isNullOrEmpty())
                // The real-name marker shows only when auth equals 1; any other value hides it.
                findViewById<TextView>(R.id.tvRealname).show(data.auth==1)
                // The photo icon and the photo list are shown or hidden together. Both are hidden
                // when photoList is null or empty.
                findViewById<ImageView>(R.id.ivPhoto)?.show(!data.photoList.isNullOrEmpty())
                findViewById<RecyclerView>(R.id.photoListRecyclerView)?.show(!data.photoList.isNullOrEmpty())
                // A new horizontal LinearLayoutManager is assigned on every bind, and the same
                // adapter instance is attached again.
                findViewById<RecyclerView>(R.id.photoListRecyclerView)?.apply {
                    layoutManager = LinearLayoutManager(
                        context,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                    adapter = chatPhotoAdapter
                }
                // The listener is set on the whole item root. It sends only userId, wrapped in a
                // UserEntity, through the route parser with actionUserPageActivity.
                setOnClickListener {
                    ActionEntity()
                        .apply {
                            id = ActionType.actionUserPageActivity
                            param = UserEntity().apply {
                                userId=data.userId
                            }
                        }.also { entity ->

                            context?.let { it1 ->
                                AppContext.iRouteParser!!.parserRouteAction(
                                    it1, entity
                                )
                            }
                        }
                }

            }
            // A null photoList skips updateList, so the adapter keeps the previous bind's photos,
            // while the list itself is hidden by the visibility check above.
            data.photoList?.let {
                chatPhotoAdapter.updateList(it)
            }
        }


    }

    override fun initView(
        context: Context?,
        view: View?
    ) {
    }

    override fun attachLayoutId() = R.layout.layout_itemview_data_card
}
