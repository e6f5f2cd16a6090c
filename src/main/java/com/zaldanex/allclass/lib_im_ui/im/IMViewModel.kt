/*
 * Holds the chat screen's state and turns repository streams into LiveData updates or user-visible
 * effects. Each fetch method subscribes to a repository call and registers the subscription in
 * compositeDisposable. On success it posts the result into one of the four LiveData fields that
 * views observe. Greeting data goes straight to the app router as a dialog action instead. The
 * send methods only surface failures, as a toast. Sign parameters default to values computed from
 * the same ids, so callers may pass their own or rely on the default.
 */
package com.zaldanex.allclass.lib_im_ui.im

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_common.network.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerListEntity
import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity
import com.zaldanex.allclass.lib_im_ui.bean.IMChatUserInfo
import com.zaldanex.allclass.lib_im_ui.bean.UserCloseFriendRelation
import com.zaldanex.allclass.lib_im_ui.repository.AccountRepository
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.zaldanex.allclass.lib_im_ui.repository.HomeRepository

class IMViewModel : BaseViewModel() {
    /**
     * All four fields are set with postValue, so the subscriber may run on any thread. A fetch
     * whose error handler is empty leaves the last posted value in place.
     */
    val chatUserInfo = MutableLiveData<IMChatUserInfo>()
    val userCloseFriendRelations = MutableLiveData<List<UserCloseFriendRelation>>()
    val giftCellEntity = MutableLiveData<GiftCellEntity>()
    val bannerSuccessResult = MutableLiveData<ActivityBannerListEntity>()

    /**
     * The default yySign is computed at call time from userId, so it matches the requested id
     * unless the caller supplies one.
     */
    fun fetchChatUserInfo(userId : String, yySign : String = ApiSignUtils.targetUserInfoSign(userId)){
        // With the safe call, a null compositeDisposable means the argument is never evaluated, so
        // no request is made at all.
        compositeDisposable?.add(
            AccountRepository.fetchChatUserInfo(userId, yySign = yySign)
                .subscribe({
                    chatUserInfo.postValue(it)
                },{
                })
        )
    }

    fun fetchIsCloseFriend(fromUserId : String, targetUserIds : String, yySign : String = ApiSignUtils.userCloseFriendRelatSign(fromUserId, targetUserIds)){
        compositeDisposable?.add(
            AccountRepository.fetchIsCloseFriend(fromUserId, targetUserIds, yySign = yySign)
                .subscribe({
                    userCloseFriendRelations.postValue(it)
                },{
                })
        )
    }

    fun fetchGreetData(type : String){
        compositeDisposable?.add(
            HomeRepository.fetchGreetData(type)
                .subscribe({
                    // Type "1" routes to the text greeting dialog action and "3" to the photo one;
                    // for any other type the fetched data is discarded.
                    if (type == "1"){
                        val context: Context? = AppContext.context
                        // The fetched payload travels to the dialog as entity.param, and routing
                        // is skipped when no application context is available.
                        val entity = ActionEntity()
                        entity.id = ActionType.actionGreetTxtDialog
                        entity.param = it
                        if (context != null) {
                            AppContext.iRouteParser!!.parserRouteAction(context, entity)
                        }
                    }else if (type == "3"){
                        val context: Context? = AppContext.context
                        val entity = ActionEntity()
                        entity.id = ActionType.actionGreetPhotoDialog
                        entity.param = it
                        if (context != null) {
                            AppContext.iRouteParser!!.parserRouteAction(context, entity)
                        }
                    }
                },{
                    // Both greeting types share this error path, so a failure never opens a dialog
                    // and only shows the mapped error text.
                    ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
                })
        )
    }
    /**
     * Reuses the accost endpoint with a content id. The endpoint takes no type, so type is not
     * sent. Success is ignored; only failures reach the user as a toast.
     */
    fun sendTextMessage(toUserId : String, contentId : String, type : String){
        compositeDisposable?.add(
            HomeRepository.sendAccostMessage(toUserId, contentId)
                .subscribe({
                },{
                    ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
                })
        )
    }
    /**
     * The default sign is built from aid and g_id only; userId goes to the repository but takes no
     * part in the sign.
     */
    fun getGiftEffectUrlById(userId : String,aid: String,g_id : String, yySign : String = ApiSignUtils.targetgiftByidStatusSign(aid,g_id)){
        compositeDisposable?.add(
            AccountRepository.getGiftEffectUrlById(userId, aid, g_id, yySign = yySign)
                .subscribe({
                    giftCellEntity.postValue(it)
                },{
                })
        )
    }

    fun fetchActivityData(){
        // The first argument is 0 for a male user and 1 otherwise, sent with PFID, the JWT and an
        // activity sign. For example, a male user's request starts with 0.
        compositeDisposable?.add(
            HomeRepository.fetchActivityData(if (UserController.isMan()) 0 else 1, AppContext.iSkinHelper.PFID, UserController.getJWT(), ApiSignUtils.activitySign())
                .subscribe({
                    bannerSuccessResult.postValue(it)
                },{
                    ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
                })
        )
    }

    /**
     * Sends messageFormatStr as the content through the same endpoint that sendTextMessage uses
     * with a content id; success is silent.
     */
    fun sendAccostMessage(targetUid : String, messageFormatStr : String){
        compositeDisposable?.add(
            HomeRepository.sendAccostMessage(targetUid, messageFormatStr)
                .subscribe({
                },{
                    ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
                })
        )
    }

    /**
     * Builds a fresh IMViewModel whatever modelClass is requested, so the unchecked cast holds
     * only when IMViewModel is what the caller asks for.
     */
    class ViewModeFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return IMViewModel() as T
        }
    }
}
