/*
 * Hosts a rank screen whose content fragment depends on the gender flag from UserController. Male
 * users get a RankItemFragment whose arguments carry the man rank tab list wrapped in a
 * MixPageEntity JSON string. Everyone else gets a RankContainerFragment with no arguments. The
 * chosen fragment replaces whatever is in id_fragment_container.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.os.Bundle
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.RankPageItemEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity
import com.zaldanex.allclass.lib_im_ui.config.ConfigHelper

class HomeRankActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_home_rank)
        showTitleBar(true)
        setTitle(getString(R.string.home_tab_rank))
        val fragment: BaseFragment? =if (UserController.isMan()) {
            // 反射创建 Fragment 实例
            val constructor = RankItemFragment::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance()?.apply {
                arguments = Bundle().apply {
                       val manRankTabList: List<RankPageItemEntity>? = ConfigHelper.getManRankTabList()
                       val tabGson = Gson()
                       // When no tab list is configured, Gson serializes a bare Any, which gives
                       // "{}" as the tab JSON.
                       val tabList = manRankTabList?.let { tabGson.toJson(it) } ?: tabGson.toJson(Any())
                       val pageGson = Gson()
                       val pageJson = pageGson.toJson(MixPageEntity("", tabList)) ?: pageGson.toJson(Any())
                       // The tab list sits inside the page JSON as a string that is already
                       // encoded, so this is JSON nested in JSON.
                       putString("intentJsonParam",pageJson)
                }
            }
        } else RankContainerFragment()

        // commitAllowingStateLoss lets the transaction run even after the activity state was
        // saved, at the cost of losing it on restore.
        supportFragmentManager.beginTransaction().replace(R.id.id_fragment_container, fragment!!).commitAllowingStateLoss()
    }
}
