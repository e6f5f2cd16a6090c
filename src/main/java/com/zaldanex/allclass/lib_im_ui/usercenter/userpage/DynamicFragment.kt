/*
 * Shows the target user's dynamic feed in a mixed list with a list background, fetching it with a
 * follow-status sign and dropping the status view's top margin after each refresh.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.userpage

import android.view.View
import android.widget.RelativeLayout
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.home.MixListFragment
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils

class DynamicFragment : MixListFragment() {

    override fun initView(view: View) {
        super.initView(view)
        getRecyclerView()?.setBackgroundResource(R.drawable.bg_home_list)
    }

    private fun getApiSignString(targetUserId: String): String {
        return ApiSignUtils.targetUserFollowStatusSign(targetUserId)
    }

    override fun requestData(page: Int) {
        mixPageEntity?.api_url?.let {
            // Skipped when api_url is null; otherwise mTargetUserId must be non-null or the !!
            // throws before fetching.
            mixListViewModel?.fetchUserpageDynamicData(it, mixPageEntity?.mTargetUserId, 3, getApiSignString(mixPageEntity?.mTargetUserId!!))
        }
    }

    override fun onRefreshComplete() {
        super.onRefreshComplete()
        // 页面状态视图去掉顶部间距
        getRecyclerView()?.commonPageStatusView?.layoutParams?.let {
            if (it is RelativeLayout.LayoutParams){
                it.topMargin = 0
                // Reassigning the params is what makes the view apply the zero margin.
                getRecyclerView()?.commonPageStatusView?.layoutParams = it
            }
        }
    }
}
