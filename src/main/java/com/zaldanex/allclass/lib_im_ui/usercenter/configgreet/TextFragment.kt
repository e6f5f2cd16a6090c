/*
 * Shows the user's text greetings in a pull-to-refresh list and lets the user delete or upload
 * them through a UserCenterViewModel. initData creates the ViewModel, then initView sets up the
 * list and requests the first load. List results come back from LiveData into onDataListSuccess. A
 * delete starts from the adapter callback, and an upload starts from a routed input dialog whose
 * text arrives as a UIGreetTextInputEvent on SimpleRxBus; either success shows a toast and reloads
 * the list.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.configgreet

import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.event.UIGreetTextInputEvent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.views.SwipeItemLayout
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class TextFragment : BaseFragment() {
    lateinit var userCenterViewModel: UserCenterViewModel

    val configTextGreetAdapter by lazy { ConfigTextGreetAdapter() }
    /**
     * Undoes the bus subscription made in initData. It is set there, then called once and cleared
     * in onDestroyView.
     */
    private var textInputRelease: (() -> Unit)? = null

    override fun provideLayoutResId(): Int {
        return R.layout.fragment_configgreet_text
    }

    override fun onDestroyView() {
        // The subscription is held by the ViewModel's compositeDisposable rather than by the view,
        // so without this removal it would keep uploading dialog text after the view is gone.
        textInputRelease?.invoke()
        textInputRelease = null
        super.onDestroyView()
    }

    override fun initData() {
        super.initData()
        // This must be assigned before initView runs, because initView ends with fetchTextData,
        // which calls into this ViewModel.
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]
        initView()
        // The result is a bare list, so it is wrapped in a new PageHead that holds only that list
        // before it goes down the shared success path.
        userCenterViewModel.textGreetListResult?.observe(this) {
            onDataListSuccess(PageHead<ConfigGreetEntity>().also { pageHead ->
                pageHead.list = it
            })
        }
        userCenterViewModel.deleteTextGreetSuccessResult?.observe(this) {
            ToastUtils.showToast(getString(R.string.greet_delete_success))
            fetchTextData()
        }
        userCenterViewModel.uploadTextGreetSuccessResult?.observe(this) {
            ToastUtils.showToast(getString(R.string.greet_upload_success))
            fetchTextData()
        }
        // Upload text entered in the greet input dialog
        userCenterViewModel.compositeDisposable?.add(
            SimpleRxBus.observe(UIGreetTextInputEvent::class) {
                userCenterViewModel.uploadGreetData(
                    "1",
                    "0",
                    it.content
                )
            }.also { d -> textInputRelease = { userCenterViewModel.compositeDisposable?.remove(d) } }
        )
        configTextGreetAdapter.setAdapterClickListener(object :
            ConfigTextGreetAdapter.AdapterClickListener {

            override fun deleteClick(id: String) {
                userCenterViewModel.deleteGreetData(id)
            }
        })
        // The double-bang assumes initData runs while the fragment's view exists; if there is no
        // view, it throws.
        view!!.findViewById<Button>(R.id.btnUpload).setOnClickListener {
            context?.let {
                // The button does not upload anything itself. It opens the greet text input dialog
                // by route, and the entered text returns through the UIGreetTextInputEvent
                // subscription above.
                AppContext.iRouteParser!!.parserRouteAction(it,
                    ActionEntity().apply {
                        id = ActionType.actionGreetTextInputDialog
                    })
            }
        }
    }

    private fun initView() {
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            view.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            itemAnimator = null
            adapter = configTextGreetAdapter
            setCanPullDown(true)
            setCanPullUp(true)
            setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    fetchTextData()
                }

                override fun onFooterRefresh() {
                    fetchTextData(page = configTextGreetAdapter.page + 1)
                }
            })
        }
        fetchTextData()
    }

    private fun fetchTextData(page: Int = 1) {
        userCenterViewModel.fetchGreetData("1")
    }

    private fun onDataListSuccess(pageData: PageHead<ConfigGreetEntity>) {
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            // This ends whichever header or footer refresh started the load. Pull-up is then
            // allowed only while the PageHead reports more data.
            refreshComplete()
            setCanPullUp(!pageData.noHasMore())
        }
        configTextGreetAdapter.updateList(pageData)
        // This runs after updateList, so the empty check sees the new list.
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }
}
