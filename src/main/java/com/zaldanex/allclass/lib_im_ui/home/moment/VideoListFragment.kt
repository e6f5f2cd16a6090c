/*
 * Shows a mix list of video moments, requesting pages with type 4 and passing itself as the
 * IMomentAction that receives item clicks. On a click it rebuilds IMCoreModule's shared
 * videoDataList from the playable rows currently loaded. It then opens an unlock dialog for
 * VIP-only content, or routes to the video page with the clicked position.
 */
package com.zaldanex.allclass.lib_im_ui.home.moment

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.home.IMomentAction
import com.zaldanex.allclass.lib_im_ui.home.MixListFragment
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils

class VideoListFragment : MixListFragment(), IMomentAction {

    override fun getApiSignString(pageIndex: Int): String {
        return ApiSignUtils.commonSign(pageIndex, UserController.userId)
    }

    override fun requestData(page: Int) {
        mixPageEntity?.api_url?.let {
            // The sign is always built with -1, while page itself is still passed as the page
            // argument.
            mixListViewModel?.fetchMomentData(it, page, 4, getApiSignString(-1), this)
        }
    }

    override fun onClickVideoItem(pos: Int, data: MixMomentEntity) {
        val fragmentContext = context
        // The shared list is cleared before the checks, so an early return below leaves it empty.
        IMCoreModule.getInstance().videoDataList?.clear()

        val itemList: ArrayList<MixMomentEntity> = ArrayList()
        // Only rows of viewType 4 whose data is a MixMomentEntity with a non-empty momentVideoUrl
        // are kept, in list order.
        infos?.forEach {
            if (it.viewType == 4) {
                it.data?.let { it2 ->
                    val mixEntity = (it2 as? MixMomentEntity)
                    if (!mixEntity?.momentVideoUrl.isNullOrEmpty()) mixEntity?.let { it3 -> itemList.add(it3) }
                }
            }
        }
        // pos must index into this filtered list; with 3 playable videos, for example, pos 3
        // returns without routing.
        if (itemList.isEmpty() || pos < 0 || pos >= itemList.size) return

        IMCoreModule.getInstance().videoDataList = ArrayList()
        IMCoreModule.getInstance().videoDataList?.addAll(itemList)

        fragmentContext?.let {
            // needVip 1 with userVipStatus 0 or below sends the video URL, or an empty string, to
            // the unlock dialog; otherwise the video page gets targetUserId and pos.
            if (data.needVip == 1 && UserController.userVipStatus <= 0) {
                val unlockAction = ActionEntity()
                unlockAction.id = ActionType.actionUnlockPrivacyDialog
                unlockAction.param = data.momentVideoUrl ?: ""
                AppContext.iRouteParser!!.parserRouteAction(it, unlockAction)
            } else {
                val videoAction = ActionEntity()
                videoAction.id = ActionType.actionVideoPageActivity
                val intentEntity = CommonIntentEntity::class.java.getDeclaredConstructor()
                    .apply { isAccessible = true }.newInstance()
                videoAction.param = intentEntity
                intentEntity.content = data.targetUserId
                intentEntity.position = pos
                AppContext.iRouteParser!!.parserRouteAction(it, videoAction)
            }
        }
    }
}
