/*
 * Shows the user's photo greetings in a three-column pull-to-refresh grid, where they can upload
 * or delete them. initData builds the view model, sets up and loads the grid, fetches the upload
 * config and subscribes to image-upload events on the bus. A successful upload that carries param
 * 6 is posted as a type "3" greeting. List, delete and upload results come back through the view
 * model's LiveData, and delete or upload success triggers a refetch. onDestroyView removes the bus
 * subscription through uploadRelease.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.configgreet

import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.utils.AlbumUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.views.SwipeItemLayout
import com.zaldanex.allclass.lib_common.widgets.GridSpacingItemDecoration
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.zaldanex.allclass.lib_im_ui.usercenter.ConfigGreetActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class PhotoFragment : BaseFragment() {

    /**
     * Assigned at the start of initData; fetchPhotoData and every observer read it, so nothing may
     * touch it before then.
     */
    lateinit var userCenterViewModel: UserCenterViewModel

    /**
     * The first access casts the host activity to ConfigGreetActivity, so it must happen while the
     * fragment is attached to that activity; initView makes the first access.
     */
    val configPhotoGreetAdapter by lazy {
        ConfigPhotoGreetAdapter(activity as ConfigGreetActivity)
    }
    /**
     * Holds a closure that takes this fragment's bus subscription out of the view model's
     * disposable set; it is set when that subscription is created.
     */
    private var uploadRelease: (() -> Unit)? = null

    override fun provideLayoutResId(): Int = R.layout.fragment_configgreet_photo

    /**
     * Cleared after use so a later destroy does not try to remove the subscription again.
     */
    override fun onDestroyView() {
        uploadRelease?.invoke()
        uploadRelease = null
        super.onDestroyView()
    }

    override fun initData() {
        super.initData()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]
        // Must come after the view model is assigned, because initView ends by calling
        // fetchPhotoData.
        initView()
        UploadImpl.getInstance()
            .fetchUploadConfig(ApiSignUtils.commonSign())

        // The subscription lives in the view model's disposable set until this fragment's view is
        // destroyed, and none is made when that set is null.
        userCenterViewModel.compositeDisposable?.add(
            SimpleRxBus.observe(
                EventImgUpLoad::class
            ) { event ->

                // 上传图片成功之后，上传图片问候
                if (!event.url.isNullOrEmpty()) {
                    // Param 6 matches the UpLoadEntity built by the upload button, so events with
                    // other params post no greeting; a missing cosPathname is sent as an empty
                    // string.
                    event.uploadBean?.let { uploadBean ->
                        if (uploadBean.param == 6) {
                            userCenterViewModel.uploadGreetData(
                                "3",
                                "0",
                                uploadBean.cosPathname ?: ""
                            )
                        }
                    }
                }

                // Runs for every upload event, including those that post no greeting.
                ToastUtils.showToast(
                    resources.getString(
                        if (event.url.isNullOrEmpty()) R.string.upload_fail
                        else R.string.upload_succeed
                    )
                )
            }.also { d -> uploadRelease = { userCenterViewModel.compositeDisposable?.remove(d) } }
        )

        //监听问候列表
        userCenterViewModel.photoGreetListResult?.observe(this) {
            //有数据列表，进行正常设置
            val pageData = PageHead<ConfigGreetEntity>().also { public ->
                public.list = it
            }
            // Only the list field of the PageHead is set here.
            onDataListSuccess(pageData)
        }

        //监听问候删除
        userCenterViewModel.deletePhotoGreetSuccessResult?.observe(this) {
            ToastUtils.showToast(getString(R.string.greet_delete_success))
            // Reloads the list so the deleted greeting drops out of the grid.
            fetchPhotoData()
        }

        //监听问候上传成功
        userCenterViewModel.uploadPhotoGreetSuccessResult?.observe(this) {
            ToastUtils.showToast(getString(R.string.greet_upload_success))
            fetchPhotoData()
        }

        //设置回调监听
        configPhotoGreetAdapter.setAdapterClickListener(object : ConfigPhotoGreetAdapter.AdapterClickListener {
            override fun deleteClick(id: String) {
                // Uses the same type "3" that fetchPhotoData requests.
                userCenterViewModel.deleteGreetData(id, "3")
            }
        })

        //上传图片问候
        view!!.findViewById<Button>(R.id.btnUpload).setOnClickListener {
            activity?.let {
                val upLoadEntity = UpLoadEntity("photo", 6)
                // The path sits under photo/ plus the user id with a png extension, and it is
                // stored on the entity so that the success event carries it back as cosPathname.
                val cosPath =
                    UploadImpl.getInstance().genCosPath("photo/${UserController.userId}", "png")
                upLoadEntity.cosPathname = cosPath
                AlbumUtils.showPhotoChooseSheetDialog(it, upLoadEntity)
            }
        }
    }

    /**
     * 初始化列表并加载数据
     */
    private fun initView() {
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            // Lets grid items be swiped open; the listener goes on the inner view, not the pull
            // wrapper.
            view.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))
            setLayoutManager(GridLayoutManager(context, 3))
            addItemDecoration(GridSpacingItemDecoration(3, DeviceUtils.dp2px(context, 10F), false))
            itemAnimator = null
            setAdapter(configPhotoGreetAdapter)

            setCanPullDown(true)
            setCanPullUp(true)
            setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    fetchPhotoData()
                }

                override fun onFooterRefresh() {
                    // Asks for the page after the adapter's current one.
                    fetchPhotoData(configPhotoGreetAdapter.page + 1)
                }
            })
        }
        fetchPhotoData()
    }

    /**
     * The page argument is not read; every call requests the type "3" list, and the result arrives
     * through photoGreetListResult.
     */
    private fun fetchPhotoData(page: Int = 1) {
        userCenterViewModel.fetchGreetData("3")
    }

    /**
     * 数据加载成功
     */
    private fun onDataListSuccess(pageData: PageHead<ConfigGreetEntity>) {
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            // Stops the header or footer spinner, then enables pull-up only while the page reports
            // more data.
            refreshComplete()
            setCanPullUp(!pageData.noHasMore())
        }
        configPhotoGreetAdapter.updateList(pageData)
        // Runs after updateList so that the empty check sees the new contents.
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }
}
