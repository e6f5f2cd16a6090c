/*
 * Reuses MixListFragment's list and paging, but swaps in the follow and fans fetch call and a
 * signature that is built without the page.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.attentionfans

import android.content.Context
import android.view.View
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.home.MixListFragment
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils

/**
 * 粉丝、关注
 */
class CommonFragment : MixListFragment() {
    /**
     * pageIndex is ignored here, unlike in CloseFriendFragment, so every page sends the same
     * UID-based signature.
     */
    override fun getApiSignString(pageIndex: Int): String {
        return ApiSignUtils.appSignWithUID()
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun initView(view: View) {
        super.initView(view)
        recyclerView?.setBackgroundResource(R.drawable.bg_home_list)
    }

    /**
     * The request is skipped when mixPageEntity or its api_url is null; the page and the fixed 11
     * are passed to fetchFollowFansData unchanged.
     */
    override fun requestData(page: Int) {
        mixPageEntity?.let {
            it.api_url?.let {
                mixListViewModel?.fetchFollowFansData(
                    it,
                    page,
                    11,
                    getApiSignString(page)
                )
            }
        }
    }
}
