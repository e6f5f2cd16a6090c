/*
 * Inflates the activity banner layout into this LinearLayout and passes banner lists on to the
 * loop banner block inside it. The close icon hides the inner content.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerEntity
import kotlinx.android.synthetic.main.layout_itemview_activityloopbanner.view.*

class HomeActivityEntranceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    var clickClose:(()->Any)? = null

    init {
       inflate(context, R.layout.layout_itemview_activityloopbanner, this)
        // Closing hides only viewContent; this layout itself stays in the hierarchy.
        ivClose.setOnClickListener {
            viewContent.show(false)
        }
    }

    // The list goes to the loop banner block unchanged, so each call replaces what it shows.
    fun updateData(bannerInfos:List<ActivityBannerEntity>){
        activity_loopbanner_block.updateData(bannerInfos)
    }
}
