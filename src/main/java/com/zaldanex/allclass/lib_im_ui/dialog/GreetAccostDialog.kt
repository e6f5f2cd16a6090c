/*
 * A caller builds the dialog through newInstance; when its view is made, the accost tab list from
 * the global config drives a ViewPager2 whose TabAdapter asks this dialog for each page through
 * onCreateTabFragment. TabLayoutMediator gives every tab a custom view, and a tab listener added
 * afterwards keeps each tab's name and underline in step with the selection. Send and close both
 * dismiss the sheet, while add opens the greeting setup and leaves the sheet open. onStart sizes
 * the sheet, and onDetach lets the router move on to the next popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.event.UIAccostSendEvent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity
import com.zaldanex.allclass.lib_im_ui.home.TabAdapter
import com.zaldanex.allclass.lib_im_ui.home.im.AccostFragment

/**
 * Bottom sheet of the user's approved greetings by kind (text, voice, photo, video; one
 * AccostFragment each). The greeting picked goes into the hosting page's accostMessageList; Send
 * posts UIAccostSendEvent, on which that page sends it.
 */
class GreetAccostDialog : BaseDialogFragment(), TabAdapter.IFragmentTabCreator {

    companion object {
        /**
         * The caller's block fills the Bundle before it becomes the arguments, so the caller
         * decides what they hold.
         */
        fun newInstance(block: (Bundle) -> Unit): GreetAccostDialog {
            val dialog = GreetAccostDialog()
            val bundle = Bundle()
            block(bundle)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_greet_accost, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tabList = AppController.globalDataConfig.getAccostTabShowList()
        val viewPager = view.findViewById<ViewPager2>(R.id.tabViewPager)
        val tabLayout = view.findViewById<TabLayout>(R.id.tabLayout)
        // Keeps every tab's page alive, so switching tabs does not rebuild a list or lose its
        // state.
        viewPager.offscreenPageLimit = tabList.size
        viewPager.adapter = TabAdapter(tabList, childFragmentManager, viewLifecycleOwner.lifecycle).apply {
            setITabFragmentCreator(this@GreetAccostDialog)
        }
        // The first tab flagged as default, else the first tab: defaults 0, 1, 1 give index 1, and
        // all zero gives -1, which is coerced to 0.
        val showIndex = tabList.indexOfFirst { it.default > 0 }.coerceAtLeast(0)
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.setCustomView(R.layout.layout_home_tab_item)
            tab.customView?.let {
                it.findViewById<TextView>(R.id.tv_tab_name).text = tabList[position].title
                showTabSelected(it, position == showIndex)
            }
        }.attach()
        viewPager.setCurrentItem(showIndex, false)
        // This listener is added after setCurrentItem, so only the mediator callback above styles
        // the starting tab; from here on each change restyles both the old tab and the new one.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.let { showTabSelected(it, true) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let { showTabSelected(it, false) }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // Allows state loss, so a tap after the host has saved its state does not throw.
            dismissAllowingStateLoss()
        }
        //新增问候语
        view.findViewById<Button>(R.id.btnAdd).setOnClickListener {
            // Opens the greet configuration screen through the router; this dialog stays open.
            context?.let { ctx ->
                AppContext.iRouteParser.parserRouteAction(ctx, ActionEntity().apply {
                    id = ActionType.actionConfigGreetActivity
                })
            }
        }
        view.findViewById<Button>(R.id.btnSend).setOnClickListener {
            // Only the event is posted here, carrying the user's gender; the hosting page does the
            // sending with the greeting that was picked.
            SimpleRxBus.post(UIAccostSendEvent(UserController.getMyGender()))
            dismissAllowingStateLoss()
        }
    }

    /**
     * The selected state drives the name's look, and the underline is shown only for the selected
     * tab.
     */
    private fun showTabSelected(tabView: View, selected: Boolean) {
        tabView.findViewById<TextView>(R.id.tv_tab_name).isSelected = selected
        tabView.findViewById<View>(R.id.tv_tab_line).show(selected, true)
    }

    /**
     * Tab type 1 to 4 (text, voice, photo, video) lists its greetings with the matching item view.
     */
    override fun onCreateTabFragment(tab: HomeTabEntity): Fragment? {
        // Any other type returns null, so no fragment is made for that tab.
        val viewType = when (tab.type) {
            1 -> AppViewType.accostTextItemView
            2 -> AppViewType.accostVoiceItemView
            3 -> AppViewType.accostPhotoItemView
            4 -> AppViewType.accostVideoItemView
            else -> return null
        }
        return AccostFragment().apply {
            arguments = Bundle().apply {
                val gson = Gson()
                // Passes the tab's url, type and item view type as JSON under intentJsonParam; the
                // fallback writes an empty JSON object.
                putString(
                    "intentJsonParam",
                    gson.toJson(MixPageEntity(tab.url, tab.type, viewType)) ?: gson.toJson(Any())
                )
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Once this dialog is gone, the router may show the next main-page popup.
        AppContext.iRouteParser.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Half the screen height, as the other greeting sheets.
        setBottomPopupAttr(ViewGroup.LayoutParams.MATCH_PARENT, (DeviceUtils.getScreenHeight(context) * 0.5f).toInt())
    }
}
