/*
 * Shows a paged list of activity banners, each row with a cover image, release time and
 * description. The owner feeds pages through updateList, which replaces the rows for the first
 * page and appends them for later ones. The owner reads page to know which page to ask for next.
 * Rows whose isJump equals 1 show a detail marker and, when tapped, open the banner's webUrl by
 * handing a web route action to AppContext.iRouteParser.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerEntity

class ActivityCenterAdapter : RecyclerView.Adapter<ActivityCenterAdapter.ViewHolder>() {

    /**
     * Holds the rows of every page loaded so far, in arrival order; only updateList changes it.
     */
    private var activityList = mutableListOf<ActivityBannerEntity>()
    // Adapter 当前页
    var page =1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_itemview_activitycenter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The click listener below captures this itemData, so each rebinding of a recycled view
        // installs the listener for its new row.
        val itemData = activityList[position]
        holder.itemView.apply {
            ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.ivPhoto), itemData.cover)
            findViewById<TextView>(R.id.tvTime).text = itemData.releaseTime
            findViewById<TextView>(R.id.tvTitle).text = itemData.desc
            findViewById<View>(R.id.viewLine).show(itemData.isJump == 1)
            findViewById<TextView>(R.id.tvDetail).show(itemData.isJump == 1)
            setOnClickListener {
                if (itemData.isJump == 1) {
                    val itemContext: Context? = context
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionType.actionTypeToWebActivity
                    // WebIntent is created through its declared (possibly non-public) constructor
                    val constructor = WebIntent::class.java.getDeclaredConstructor()
                    constructor.isAccessible = true
                    val webIntent = constructor.newInstance()
                    actionEntity.param = webIntent
                    webIntent.url = itemData.webUrl
                    if (itemContext != null) {
                        // AppContext.iRouteParser has to be set before a row is tapped, since it
                        // is dereferenced with !!.
                        AppContext.iRouteParser!!.parserRouteAction(itemContext, actionEntity)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int = activityList.size

    fun updateList(pageData: PageHead<ActivityBannerEntity>) {
        // A pindex of 1 or lower starts over; for example pindex 2 keeps the earlier rows and adds
        // the new ones after them.
        if (pageData.pindex <= 1) activityList.clear()
        page=pageData.pindex
        pageData.list?.let { activityList.addAll(it) }
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
