/*
 * Loads a greeting list through fetchAccostData. The request uses the page entity's type and
 * appViewType and a sign built from that type. During initData the fragment also takes the
 * UserCenterViewModel scoped to its activity. After each refresh it sets the status view's top
 * margin to zero.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.view.View
import android.widget.RelativeLayout

import androidx.lifecycle.ViewModelProvider

import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.home.MixListFragment
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class AccostFragment:MixListFragment() {
    private var userCenterViewModel:UserCenterViewModel? = null

    override fun initView(view: View) {
        super.initView(view)
        recyclerView?.setBackgroundResource(R.drawable.bg_home_list)
    }

    override fun initData() {
        super.initData()
        // The view model is scoped to the activity, so it is shared with other fragments of the
        // same activity. It stays null if the fragment has no activity.
        userCenterViewModel = activity?.run { ViewModelProvider(this).get(UserCenterViewModel::class.java) }
    }

    /**
     * The argument is the entity's type, not a page index; requestData passes mixPageEntity.type.
     */
    override fun getApiSignString(type:Int): String {
        return ApiSignUtils.configGreetSign(type.toString())
    }
    override fun requestData(page: Int) {
        val apiUrl = mixPageEntity?.api_url
        apiUrl?.let {
            // No page number is passed, so every call asks for the same data. When api_url is set,
            // type and appViewType must be non-null, or the !! throws.
            mixListViewModel?.fetchAccostData(
                apiUrl,
                mixPageEntity?.type!!,
                mixPageEntity?.appViewType!!, getApiSignString(mixPageEntity?.type!!)
            )
        }
    }

    override fun onRefreshComplete() {
        super.onRefreshComplete()
        val layoutParams = recyclerView?.commonPageStatusView?.layoutParams
        // Only RelativeLayout parameters are changed. Assigning layoutParams again makes the new
        // margin take effect.
        if (layoutParams is RelativeLayout.LayoutParams) {
            layoutParams.topMargin = 0
            recyclerView?.commonPageStatusView?.layoutParams = layoutParams
        }
    }

}
