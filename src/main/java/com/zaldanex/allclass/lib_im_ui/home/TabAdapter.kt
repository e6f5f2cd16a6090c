/*
 * Feeds a ViewPager2 with one fragment per HomeTabEntity in tabList. A creator, if one is set,
 * builds each fragment first. When it gives null, a HomeTabFragment is built by reflection and
 * receives the tab as JSON arguments. Item ids are offsetIndex plus position. updateData moves
 * offsetIndex past every old id, so after a reload the pager sees only new ids and drops the old
 * fragments. Created fragments are cached by position for getFragment.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity

import java.lang.reflect.InvocationTargetException

class TabAdapter(
    list: List<HomeTabEntity>?,
    fm: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fm, lifecycle) {

    var tabList = ArrayList<HomeTabEntity>()
    /**
     * This is the base of the id range that getItemId and containsItem share. It starts at 1 and
     * only ever grows.
     */
    private var offsetIndex = 1L

    /**
     * Entries are keyed by position and filled only in createFragment. Positions whose fragment
     * has not been created yet give null.
     */
    var fragmentHashList = HashMap<Int, Fragment>()
    private var iTabFragmentCreator: IFragmentTabCreator? = null

    fun setITabFragmentCreator(creator: IFragmentTabCreator?) {
        iTabFragmentCreator = creator
    }

    init {
        if (!list.isNullOrEmpty()) {
            tabList.addAll(list)
        }
    }

    /**
     * The adapter is emptied and notified before the new tabs go in. Example: with 3 old tabs, 4
     * new ones and offsetIndex 1, the offset becomes 1 + max(4, 3) = 5. The old ids 1..3 fall
     * outside the new range 5..8 and are removed. A null or empty list leaves the adapter empty
     * and the offset unchanged.
     */
    fun updateData(list: List<HomeTabEntity>?) {
        val previousSize = tabList.size
        tabList.clear()
        fragmentHashList.clear()
        notifyDataSetChanged()
        if (!list.isNullOrEmpty()) {
            offsetIndex += maxOf(list.size, previousSize)
            tabList.addAll(list)
            notifyDataSetChanged()
        }
    }

    interface IFragmentTabCreator {
        @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        fun onCreateTabFragment(tab: HomeTabEntity): Fragment?
    }

    override fun getItemCount(): Int {
        return tabList.size
    }

    fun getFragment(position: Int): Fragment? {
        return fragmentHashList[position]
    }

    override fun getItemId(position: Int): Long {
        return offsetIndex + position
    }

    /**
     * This range must match getItemId exactly, or the pager would keep or drop the wrong
     * fragments.
     */
    override fun containsItem(itemId: Long): Boolean {
        return itemId >= offsetIndex && itemId < offsetIndex + tabList.size
    }

    @Suppress("UNCHECKED_CAST")
    override fun createFragment(position: Int): Fragment {
        val entity = tabList[position]
        var fragment: Fragment? =
            iTabFragmentCreator?.run { onCreateTabFragment(entity) }
        // This fallback runs when there is no creator or the creator returned null.
        if (fragment == null) {
            val homeAll =
                HomeTabFragment::class.java.getDeclaredConstructor()
            // Setting isAccessible lets the no-argument constructor be called even if it is not
            // public.
            homeAll.isAccessible = true
            fragment = homeAll.newInstance() as Fragment
            val bd = Bundle()
            val mixPageEntity = MixPageEntity(
                entity.url, entity.tag, entity.bannerUrl,
                null, entity.id
            )
            val gson = Gson()
            var jsonParam = gson.toJson(mixPageEntity)
            // If Gson returns null, the argument falls back to the JSON of an empty object, "{}".
            if (null == jsonParam) {
                jsonParam = gson.toJson(Any())
            }
            bd.putString("intentJsonParam", jsonParam)
            fragment.arguments = bd
        }
        // Any fragment cached earlier at this position is replaced.
        fragmentHashList[position] = fragment
        return fragment
    }
}
