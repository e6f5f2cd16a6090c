/*
 * Shows close friends through MixListFragment's shared list, supplying a page-dependent signature
 * and its own fetch call on the view model.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.attentionfans

import android.content.Context
import android.view.View
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.home.MixListFragment
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils

class CloseFriendFragment : MixListFragment() {
    /**
     * The signature depends on pageIndex, so each page request gets its own sign string.
     */
    override fun getApiSignString(pageIndex: Int): String {
        return ApiSignUtils.closeFriendSign(pageIndex)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun initView(view: View) {
        super.initView(view)
        recyclerView?.setBackgroundResource(R.drawable.bg_home_list)
    }

    /**
     * Nothing is fetched when mixPageEntity or its api_url is null; otherwise the page, the fixed
     * value 11 and that page's signature go to fetchCloseFriendData.
     */
    override fun requestData(page: Int) {
        mixPageEntity?.let {
            it.api_url?.let {
                mixListViewModel?.fetchCloseFriendData(
                    it,
                    page,
                    11,
                    getApiSignString(page)
                )
            }
        }
    }
}
