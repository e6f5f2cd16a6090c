/*
 * Shows one ranking list, with up to three radio buttons that switch between sub-ranks taken from
 * the page's JSON parameter. initView parses that parameter into rankPageList and shows and labels
 * the buttons. initTitleBar adds the header and footer, then checks the first button. A check
 * passes through switchRankButton, which stores curCheckIndex and calls fetchPageData(true).
 * requestData then uses rankPageList[curCheckIndex] to call fetchRankData. A separate myRankData
 * observer fills the footer with the current user's rank text.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.view.CustomRadioButton
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.RankPageItemEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MyRankInfo
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils

class RankItemFragment : MixListFragment() {

    var rankPageList:List<RankPageItemEntity>? = null
    /**
     * -1 means no button has been chosen yet, so the first check, even of index 0, passes the
     * guard in switchRankButton.
     */
    var curCheckIndex = -1

    override fun initView(view: View) {
        super.initView(view)
        recyclerView?.setBackgroundResource(R.drawable.bg_home_list)
        recyclerView.addItemDecoration(DividerItemDecoration(requireContext(),
            DividerItemDecoration.VERTICAL).apply {
                setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.shape_f0f0f0_divider)!!)
            })

        // Any parse exception leaves rankPageList null, which hides the radio group below.
        mixPageEntity?.paramJsonString?.let {
            rankPageList = try {
                val listType = object : TypeToken<List<RankPageItemEntity>?>() {}.type
                Gson().fromJson<List<RankPageItemEntity>>(
                    it, listType
                )
            } catch (e: Exception) {
                null
            }
        }
        // The radio group is shown only when the list is non-null and non-empty.
        requireView().findViewById<View>(R.id.rank_btn_radio).show(rankPageList?.let {
            when {
                it.isEmpty() -> {
                    null
                }
                else -> {
                    it
                }
            }
        } != null)
        // One button per entry, up to three. With two entries, buttons one and two are shown and
        // titled, and button three stays hidden. Entries past the third get no button.
        if(!rankPageList.isNullOrEmpty()){
            requireView().findViewById<View>(R.id.rank_btn_one).show(rankPageList?.isNotEmpty() ?: false)
            requireView().findViewById<View>(R.id.rank_btn_two).show(rankPageList?.size?:0 > 1)
            requireView().findViewById<View>(R.id.rank_btn_three).show(rankPageList?.size?:0 > 2)
            if(rankPageList?.size?:0 > 0){
                requireView().findViewById<CustomRadioButton>(R.id.rank_btn_one).text = rankPageList?.get(0)?.title
            }
            if(rankPageList?.size?:0 > 1){
                requireView().findViewById<CustomRadioButton>(R.id.rank_btn_two).text = rankPageList?.get(1)?.title
            }
            if(rankPageList?.size?:0 > 2){
                requireView().findViewById<CustomRadioButton>(R.id.rank_btn_three).text = rankPageList?.get(2)?.title
            }
        }
    }

    override fun initTitleBar() {
        super.initTitleBar()
        addTitleBar(R.layout.layout_rank_header)
        addBoottomView(R.layout.layout_rank_footer)
        showTitleView()
        // Maps the checked button id to a list index from 0 to 2; other ids are ignored.
        requireView().findViewById<RadioGroup>(R.id.rank_btn_radio).setOnCheckedChangeListener { radioGroup, i ->
            if(i == R.id.rank_btn_one){
                switchRankButton(0)
            } else if(i == R.id.rank_btn_two){
                switchRankButton(1)
            } else if(i == R.id.rank_btn_three){
                switchRankButton(2)
            }
        }
        // Checking the first button fires the listener above, which starts the first load with
        // index 0.
        requireView().findViewById<RadioGroup>(R.id.rank_btn_radio).check(R.id.rank_btn_one)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // On each emission, shows the footer, loads the logged-in user's head image and builds the
        // text. The text is rank_my_info plus the rank, then a newline and diff when diff is
        // non-empty. Otherwise tips is added after a newline when tips is non-empty. For example,
        // diff "" and tips "t" give the rank line, then "t".
        mixListViewModel?.myRankData?.observe(this, Observer<MyRankInfo> {
            requireView().findViewById<View>(R.id.rankFooterContainer).show(true)
            ImageLoader.displayImage(
                requireView().findViewById<SimpleDraweeView>(R.id.user_photo)
                ,UserController.getAuthUserEntity().headImg
            )
            requireView().findViewById<TextView>(R.id.rank_info).text = (getString(R.string.rank_my_info) + (it.rank ?: "")
                    + if (!it.diff.isNullOrEmpty()) {
                        "\n${it.diff ?: ""}"
                    } else {
                        "" + if (!it.tips.isNullOrEmpty()) {
                            "\n${it.tips ?: ""}"
                        } else {
                            ""
                        }
                    })
        })
    }

    /**
     * Choosing the index already selected does nothing, so no second fetch happens. The footer is
     * hidden until the new rank data arrives.
     */
    private fun switchRankButton(index:Int){
        if(curCheckIndex != index){
            requireView().findViewById<View>(R.id.rankFooterContainer).show(false)
            curCheckIndex = index
            fetchPageData(true)
        }
    }

    /**
     * Uses the entry for the checked button. When the list is null or empty, no request is made;
     * the refresh is ended and the empty message is shown.
     */
    override fun requestData(page: Int) {
        val size = rankPageList?.let{
            when {
                it.isEmpty() -> {
                    null
                }
                else -> {
                    if(curCheckIndex >= 0 && curCheckIndex >= it.size){
                    }
                    it[curCheckIndex]
                }
            }
        }
        size?.let{
            // Must be set before the call below, because getApiSignString reads paramTid.
            paramTid = "${it.tag}"
            mixListViewModel?.fetchRankData(it.url ?:"",
                page, paramTid, getApiSignString(page), 5, Bundle().apply {
                    putInt("gender", it.userGender)
                }
            )
            return
        }
        onRefreshComplete()
        recyclerViewSupport?.emptyCheck(getPageDataEmptyMsg())
    }

    override fun getApiSignString(pageIndex:Int): String {
        // Ignores pageIndex; the sign depends only on the current user id and paramTid.
        return ApiSignUtils.commonSign(-1, UserController.getUserId(), paramTid)
    }

    /**
     * Turns off loading more on pull-up, so each button shows only the first page of results.
     */
    override fun canPullUp(): Boolean {
        return false
    }

}
