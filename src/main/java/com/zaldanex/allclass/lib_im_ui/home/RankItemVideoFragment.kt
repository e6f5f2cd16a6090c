/*
 * Shows a ranking list on top of MixListFragment, with a background, horizontal dividers, a footer
 * layout and a title view. Pull-up loading is turned off, so the list never asks for more pages.
 * The rank request is only sent when the page entity has an api_url. The footer stays as it is
 * until myRankData emits; the observer then shows the footer, loads the signed-in user's head
 * image, and writes the user's rank text.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils

class RankItemVideoFragment : MixListFragment() {

    override fun initView(view: View) {
        super.initView(view)
        recyclerView?.setBackgroundResource(R.drawable.bg_home_list)
        // The divider decoration draws the shape drawable between rows of the vertical list.
        val itemDecoration = DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL)
        val divider = ContextCompat.getDrawable(context!!, R.drawable.shape_f0f0f0_divider)
        itemDecoration.setDrawable(divider!!)
        recyclerView?.addItemDecoration(itemDecoration)
    }

    override fun initTitleBar() {
        super.initTitleBar()
        // The observer in onAttach looks up rankFooterContainer, user_photo and rank_info in the
        // fragment view.
        addBoottomView(R.layout.layout_rank_footer)
        showTitleView()
    }

    /**
     * Returns false to turn off loading more pages by pull-up.
     */
    override fun canPullUp(): Boolean {
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val mixListViewModel = mixListViewModel
        // The observer is registered with the fragment itself as lifecycle owner, and all views
        // are looked up at the moment data arrives.
        mixListViewModel?.myRankData?.observe(this) { t ->
            view?.findViewById<View>(R.id.rankFooterContainer).show(true)
            ImageLoader.displayImage(
                view?.findViewById<SimpleDraweeView>(R.id.user_photo),
                UserController.getAuthUserEntity().headImg
            )
            // The text is the rank_my_info string, then the rank, then a newline and diff if diff
            // is non-empty, otherwise a newline and tips if tips is non-empty. A null rank becomes
            // "". For example, rank "12", empty diff and tips "x" give the prefix followed by
            // "12\nx".
            view?.findViewById<TextView>(R.id.rank_info)!!.text = getString(R.string.rank_my_info) + (t.rank ?: "") + if (!t.diff.isNullOrEmpty()) {
                "\n${t.diff ?: ""}"
            } else if (!t.tips.isNullOrEmpty()) {
                "\n${t.tips ?: ""}"
            } else ""
        }
    }

    override fun getApiSignString(pageIndex: Int): String {
        // pageIndex is not used here; every page is signed with -1, the current user id and
        // paramTid.
        return ApiSignUtils.commonSign(-1, UserController.getUserId(), paramTid)
    }

    override fun requestData(page: Int) {
        val apiUrl = mixPageEntity?.api_url
        apiUrl?.let {
            // The page, paramTid, the signature and the fixed value 5 are passed straight through
            // to the view model.
            mixListViewModel?.fetchRankData(
                apiUrl,
                page,
                paramTid,
                getApiSignString(page),
                5
            )
        }
    }

}
