/*
 * Shows the user's video greetings in a two-column pull-to-refresh grid, lets them delete entries,
 * and lets them pick or record a short video to upload. initData sets up the view model, the list
 * and the LiveData observers, and the upload button opens the picker with request code 188.
 * onActivityResult uploads the chosen file through UploadImpl. The finished upload comes back as
 * an EventImgUpLoad on the bus; a successful one registers the path with the view model, whose
 * success result triggers a reload. Every fetch, delete and upload call passes greeting type "4".
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.configgreet

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.views.SwipeItemLayout
import com.zaldanex.allclass.lib_common.widgets.GridSpacingItemDecoration
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.zaldanex.allclass.lib_im_ui.usercenter.ConfigGreetActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.fragment_configgreet_video.*
import com.zaldanex.allclass.lib_im_ui.utils.GlideEngineUtil

class VideoFragment : BaseFragment() {

    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Holds a closure that removes this fragment's bus subscription from the view model's
     * disposable set; it is set in initData and run and cleared in onDestroyView.
     */
    private var uploadRelease: (() -> Unit)? = null

    /**
     * The cast needs the host activity to be a ConfigGreetActivity, or it throws on first access,
     * which happens in initView.
     */
    val configVideoGreetAdapter: ConfigVideoGreetAdapter by lazy {
        ConfigVideoGreetAdapter(activity as ConfigGreetActivity)
    }

    override fun provideLayoutResId(): Int = R.layout.fragment_configgreet_video

    override fun onDestroyView() {
        // Drops the bus handler so upload events arriving after the view is gone no longer reach
        // this fragment's views and resources.
        uploadRelease?.invoke()
        uploadRelease = null
        super.onDestroyView()
    }

    override fun initData() {
        super.initData()
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())[UserCenterViewModel::class.java]
        // Must follow the view model assignment, because initView ends with fetchVideoData, which
        // reads the lateinit userCenterViewModel.
        initView()
        // 初始化上传服务
        UploadImpl.getInstance().fetchUploadConfig(ApiSignUtils.commonSign())
        // The bus subscription is held in the view model's disposable set and removed from it when
        // this fragment's view is destroyed.
        userCenterViewModel.compositeDisposable?.add(SimpleRxBus.observe(EventImgUpLoad::class)
        { event ->
            if (!event.url.isNullOrEmpty()) {
                val uploadBean = event.uploadBean
                uploadBean?.let {
                    // Param 7 matches the UpLoadEntity built in onActivityResult, so only this
                    // fragment's video uploads are registered as greetings.
                    if (it.param == 7) {
                        userCenterViewModel.uploadGreetData("4", "0",
                            it.cosPathname ?: "")
                    }
                }
            }
            // Shown for every upload event, including ones whose param is not 7.
            ToastUtils.showToast(if (event.url.isNullOrEmpty()) resources.getString(R.string.upload_fail) else resources.getString(R.string.upload_succeed))
        }.also { d -> uploadRelease = { userCenterViewModel.compositeDisposable?.remove(d) } })
        userCenterViewModel.videoGreetListResult?.observe(this, Observer {
            // The view model delivers a plain list, so it is wrapped in a PageHead with only the
            // list set before going through the paging path.
            val dataList = PageHead<ConfigGreetEntity>()
            dataList.list = it
            onDataListSuccess(dataList)
        })
        userCenterViewModel.deleteVideoGreetSuccessResult?.observe(this, Observer {
            ToastUtils.showToast(getString(R.string.greet_delete_success))
            // After a delete, the list is reloaded so the grid matches the server.
            fetchVideoData()
        })
        userCenterViewModel.uploadVideoGreetSuccessResult?.observe(this, Observer {
            fetchVideoData()
        })
        configVideoGreetAdapter.setAdapterClickListener(object : ConfigVideoGreetAdapter.AdapterClickListener{
            override fun deleteClick(id: String) {
                userCenterViewModel.deleteGreetData(id, "4")
            }
        })
        // Recording is limited to 1–10 seconds, and request code 188 must match the branch in
        // onActivityResult.
        btnUpload.setOnClickListener {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngineUtil.createGlideEngine())
                .recordVideoSecond(10) // 录制视频秒数
                .isWeChatStyle(true)
                .recordVideoMinSecond(1)
                .imageFormat(PictureMimeType.ofMP4())
                .cropImageWideHigh(360, 480)
                .forResult(188)
        }
    }

    private fun initView() {
        pullRecyclerView?.let {
            it.view.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(it.context));
            it.layoutManager = GridLayoutManager(it.context, 2)
            // Two columns with 10dp spacing between items and no outer edge spacing.
            it.addItemDecoration(GridSpacingItemDecoration(2, DeviceUtils.dp2px(it.context, 10f), false))
            it.itemAnimator = null
            it.adapter = configVideoGreetAdapter
            it.canPullDown = true
            it.canPullUp = true
            it.setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    fetchVideoData()
                }

                override fun onFooterRefresh() {
                    fetchVideoData(configVideoGreetAdapter.page + 1)
                }
            })
        }
        fetchVideoData()
    }

    private fun fetchVideoData(page: Int = 1){
        // The result is not returned here; it arrives through the videoGreetListResult observer.
        userCenterViewModel.fetchGreetData("4")
    }

    private fun onDataListSuccess(pageData: PageHead<ConfigGreetEntity>) {
        pullRecyclerView?.let {
            it.refreshComplete()
            // Pull-up loading is turned off once the page reports no more data.
            it.canPullUp = !pageData.noHasMore()
        }
        configVideoGreetAdapter.updateList(pageData)
        // Runs after updateList so the empty state reflects the new contents.
        pullRecyclerView?.emptyCheck(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            188 ->{
                // Only the first selected item is uploaded, even if the picker returns several.
                if(PictureSelector.obtainMultipleResult(data).size > 0){
                    val uploadEntity = UpLoadEntity("video", 7)
                    // Generates a storage path under video/<userId> with an mp4 extension. It is
                    // kept on the entity so the bus handler can send it to the server as
                    // cosPathname.
                    val fileName = UploadImpl.getInstance().genCosPath("video/${UserController.userId}", "mp4")
                    uploadEntity.cosPathname = fileName
                    val path = PictureSelector.obtainMultipleResult(data)[0].realPath
                    UploadImpl.getInstance().uploadImage(path, uploadEntity)
                }
            }
        }
    }

}
