/*
 * Runs the face-recognition step of real-name authentication. The name and ID card number come
 * from a JSON intent extra. The submit button asks the view model for face API parameters, and
 * when its LiveData emits them, the cloud face service is opened. The outcome arrives as a
 * UIFaceRecognitionEvent on SimpleRxBus: success routes to the main screen and finishes; failures
 * are counted and, from the third on, offer a route to data supplement. The bus subscription is
 * stored in the view model's composite disposable and removed in onDestroy.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.os.Bundle
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.RealnameAuth
import com.zaldanex.allclass.lib_common.beans.event.UIFaceRecognitionEvent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_thirdparty.login.FaceRecognitionControl

class ImmortalStatementActivity : BaseActivity() {

    private lateinit var accountViewModel: AccountViewModel

    /**
     * 人脸识别失败次数，达到 3 次后弹窗
     */
    var errorFlag = 0

    private var faceRecognitionControl: FaceRecognitionControl? = null

    /**
     * Holds a closure that removes the bus subscription from the view model's disposable. It is
     * set in initBaseContent and run once in onDestroy.
     */
    private var disposeFaceEvent: (() -> Unit)? = null

    /**
     * Stays empty if the intent extra is missing or cannot be parsed, and is then sent unchanged
     * with the request.
     */
    private var name: String = ""

    private var card: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_immortal_statement)
        showTitleBar(true)
        setTitle(getString(R.string.auth_statement_title))
    }

    override fun initBaseContent() {
        super.initBaseContent()

        accountViewModel =
            ViewModelProvider(this, AccountViewModel.ViewModeFactory()).get(AccountViewModel::class.java)

        // Creates the control only if none exists yet, so a repeated call to initBaseContent keeps
        // the same instance.
        if (faceRecognitionControl == null) {
            faceRecognitionControl = FaceRecognitionControl()
        }

        intent?.let {
            val intentJsonParam = it.getStringExtra("intentJsonParam")
            var realnameAuth: RealnameAuth? = null
            if (intentJsonParam != null) {
                // A parse error leaves realnameAuth null, so name and card keep their defaults.
                try {
                    realnameAuth =
                        Gson().fromJson<RealnameAuth>(intentJsonParam, object : TypeToken<RealnameAuth>() {}.type)
                } catch (e: Exception) {
                    // 解析失败时忽略参数
                }
            }
            realnameAuth?.let { auth ->
                name = auth.nickName!!
                card = auth.idCard!!
            }
        }

        accountViewModel.let {
            // The subscription is held by the view model's disposable and removed when this
            // activity is destroyed.
            val faceEventSubscription = SimpleRxBus.observe(UIFaceRecognitionEvent::class) { data ->
                if (data.status == "success") {
                    AppContext.iRouteParser!!.parserRouteAction(
                        this@ImmortalStatementActivity,
                        ActionEntity().apply { id = ActionType.actionTypeMain }
                    )
                    finish()
                } else {
                    errorFlag += 1
                    // The counter is never reset, so failures 1 and 2 show nothing, while failure
                    // 3 and every later one each show the dialog again.
                    if (errorFlag >= 3) {
                        CommonAlertDialog.Builder()
                            .setContext(getString(R.string.face_control_dialog_content))
                            .setConfirm(getString(R.string.face_control_dialog_submit)) {
                                AppContext.iRouteParser!!.parserRouteAction(
                                    this@ImmortalStatementActivity, ActionEntity().apply {
                                        id = ActionType.actionDataSupplementActivity
                                        // Passes the simple class name of the current top
                                        // activity, or an empty string when there is none.
                                        param = AppContext.topActivity?.javaClass?.simpleName ?: ""
                                    }
                                )
                            }.setCancel(getString(R.string.cancel)) {}.create().show(
                                supportFragmentManager, CommonAlertDialog::class.java.name
                            )
                    }
                }
            }
            // If compositeDisposable is null, the subscription is not stored, and the removal in
            // onDestroy finds nothing to remove.
            it.compositeDisposable?.add(faceEventSubscription)
            disposeFaceEvent = { accountViewModel.compositeDisposable?.remove(faceEventSubscription) }

            // Observing with this activity as lifecycle owner stops updates after destroy; null
            // emissions are skipped by the let below.
            it.faceRecognitionParamsEntity?.observe(this) { faceRecognitionParamsEntity ->
                faceRecognitionParamsEntity?.let {
                    faceRecognitionControl?.openCloudFaceService(
                        this@ImmortalStatementActivity,
                        faceRecognitionParamsEntity.agreementNo,
                        faceRecognitionParamsEntity.openApiSign,
                        faceRecognitionParamsEntity.faceId,
                        faceRecognitionParamsEntity.openApiNonce
                    )
                }
            }
        }

        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            getFaceApiParamsRequest()
        }
    }

    override fun onDestroy() {
        // Removes the subscription before super.onDestroy so no later event touches this activity;
        // clearing the field stops a second run.
        disposeFaceEvent?.invoke()
        disposeFaceEvent = null
        super.onDestroy()
    }

    private fun getFaceApiParamsRequest() {
        // Sends the current name and card; the reply reaches the faceRecognitionParamsEntity
        // observer, which opens the face service.
        accountViewModel.fetchFaceApiParamsData(name, card)
    }

}
