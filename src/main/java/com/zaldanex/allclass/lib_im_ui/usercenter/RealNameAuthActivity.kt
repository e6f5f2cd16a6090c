/*
 * Runs a real-name verification screen: it fills three input fields from an entity passed in the
 * launching intent, then submits phone, name and ID number through AccountViewModel. The view
 * model's LiveData results drive the next steps: an auth result triggers a request for face
 * parameters, those parameters launch the cloud face service, and a verify result marks the user
 * verified and closes the screen. The face service outcome arrives as a UIFaceRecognitionEvent on
 * SimpleRxBus; a success calls faceVerify, and from the third failure on a dialog offers a route
 * to data supplementation. Both back paths return the reward flag as the activity result.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIFaceRecognitionEvent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.IDCardUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.account.AccountViewModel
import com.zaldanex.allclass.lib_im_ui.bean.AuthIntentEntity
import com.zaldanex.allclass.lib_thirdparty.login.FaceRecognitionControl

class RealNameAuthActivity : BaseActivity() {
    private lateinit var accountViewModel: AccountViewModel
    /**
     * Starts as a default instance, but initData replaces it whenever an intent exists; if neither
     * extra decodes, it becomes null and the status-based setup is skipped.
     */
    private var authIntentEntity: AuthIntentEntity? = AuthIntentEntity()
    /**
     * Set to 1 when the latest realNameAuthResult has isReveive == 1, otherwise 0; returned under
     * "awardReceive" when the user backs out.
     */
    private var mRealNameAwardReceive = 0

    /**
     * Counts failed face events for this activity instance and is not reset here, so the third
     * failure and every later one show the dialog.
     */
    var errorFlag = 0

    private var faceRecognitionControl: FaceRecognitionControl? = null

    /**
     * Captures how to remove and dispose the bus subscription, so onDestroy can release it.
     */
    private var releaseFaceEvent: (() -> Unit)? = null

    override fun initBaseContent() {
        super.initBaseContent()
        accountViewModel = ViewModelProvider(this, AccountViewModel.ViewModeFactory()).get(AccountViewModel::class.java)
        initData(intent)
        // Reuses an existing control rather than creating a second one if this runs again.
        faceRecognitionControl = faceRecognitionControl ?: FaceRecognitionControl()
        // After the auth request returns, the fields are locked and the face parameters are
        // requested at once with the name and ID still in the fields, so those fields must not be
        // cleared between submit and this callback.
        accountViewModel.realNameAuthResult?.observe(this, Observer {
            mRealNameAwardReceive = if (it?.isReveive == 1) {
                1
            } else {
                0
            }
            findViewById<EditText>(R.id.etPhone)?.isEnabled = false
            findViewById<EditText>(R.id.etName)?.isEnabled = false
            findViewById<EditText>(R.id.etCard)?.isEnabled = false
            findViewById<Button>(R.id.btnSubmit)?.let {
                it.text = it.context.getString(R.string.auth_status_check)
                it.isEnabled = true
            }
            val nameKey = findViewById<EditText>(R.id.etName).text.toString().trim()
            val cardKey = findViewById<EditText>(R.id.etCard).text.toString().trim()
            accountViewModel.fetchFaceApiParamsData(nameKey, cardKey)
        })
        // Null values are ignored; a non-null entity launches the cloud face service with its
        // agreement number, sign, faceId and nonce.
        accountViewModel.faceRecognitionParamsEntity?.observe(this, Observer {
            it?.let {
                faceRecognitionControl?.openCloudFaceService(
                    this@RealNameAuthActivity,
                    it.agreementNo,
                    it.openApiSign,
                    it.faceId,
                    it.openApiNonce
                )
            }
        })
        // When fetching face parameters fails, the fields are unlocked and the button returns to
        // the face-auth label so the user can retry.
        accountViewModel.faceRecognitionParamsERREntity?.observe(this, Observer {
            findViewById<EditText>(R.id.etPhone)?.isEnabled = true
            findViewById<EditText>(R.id.etName)?.isEnabled = true
            findViewById<EditText>(R.id.etCard)?.isEnabled = true
            findViewById<Button>(R.id.btnSubmit)?.let {
                it.isEnabled = true
                it.text = it.context.getString(R.string.auth_face)
            }
        })
        // Stores status 1, the same value initData treats as verified, and closes without setting
        // an activity result.
        accountViewModel.faceVerifySuccResult.observe(this, Observer {
            UserController.updateRealnameStatus(1)
            finish()
        })
        // Checks run in order (phone, name, ID card), each trimmed first; the first failure shows
        // a toast and stops, e.g. a phone of "  " trims to empty and is rejected before the name
        // is read.
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
            if (phone.isEmpty()) {
                ToastUtils.showToast(getString(R.string.auth_input_full_info))
                return@setOnClickListener
            }
            val nameKey = findViewById<EditText>(R.id.etName).text.toString().trim()
            if (nameKey.isEmpty()) {
                ToastUtils.showToast(getString(R.string.auth_input_full_info))
                return@setOnClickListener
            }
            val cardKey = findViewById<EditText>(R.id.etCard).text.toString().trim()
            if (cardKey.isEmpty()) {
                ToastUtils.showToast(getString(R.string.auth_input_full_info))
                return@setOnClickListener
            }
            // An ID card must also pass isLetterDigit before any request is sent.
            if(!IDCardUtils.isLetterDigit(cardKey)){
                ToastUtils.showToast(getString(R.string.auth_input_correct_idcard))
                return@setOnClickListener
            }
            realNameAuthRequest("0")
        }
        // The bus subscription is held in the view model's disposable set and released when this
        // activity is destroyed.
        accountViewModel.compositeDisposable?.add(
            SimpleRxBus.observe(UIFaceRecognitionEvent::class) {
                // Only the exact status "success" triggers faceVerify; any other value counts as a
                // failure.
                if (it.status == "success") {
                    accountViewModel.faceVerify()
                } else {
                    errorFlag++
                    // after three failed face checks, offer to supplement the data instead
                    if (errorFlag >= 3) {
                        // The dialog only routes on confirm; cancel does nothing and the counter
                        // stays where it is.
                        CommonAlertDialog.Builder()
                                .setContext(getString(R.string.face_control_dialog_content))
                                .setConfirm(getString(R.string.face_control_dialog_submit)) {
                                    val actionEntity = ActionEntity()
                                    actionEntity.id = ActionType.actionDataSupplementActivity
                                    // The route parameter is the simple class name of the current
                                    // top activity, or an empty string when there is none.
                                    actionEntity.param = AppContext.topActivity?.javaClass?.simpleName ?: ""
                                    // The !! throws if no route parser has been set.
                                    AppContext.iRouteParser!!.parserRouteAction(this@RealNameAuthActivity, actionEntity)
                                }
                                .setCancel(getString(R.string.cancel)) {}
                                .create()
                                .show(supportFragmentManager, CommonAlertDialog::class.java.name)
                    }
                }
            }.also { d ->
                releaseFaceEvent = {
                    accountViewModel.compositeDisposable?.remove(d)
                    d.dispose()
                }
            }
        )
        // Opens the support chat page through the web route, with the current user id in the query
        // and the title bar hidden.
        findViewById<TextView>(R.id.tvWechat).setOnClickListener {
            val actionEntity = ActionEntity()
            actionEntity.id = ActionType.actionTypeToWebActivity
            actionEntity.param = WebIntent().apply {
                this.url = "https://www.support.example/main/kfchat?uid=${UserController.userId}"
                this.showTitle = false
                this.page = "vip"
            }
            AppContext.iRouteParser!!.parserRouteAction(this@RealNameAuthActivity, actionEntity)
        }
    }

    /**
     * Prefers a JSON string extra; if it is missing or fails to parse (the exception yields null),
     * it falls back to a Serializable extra under the same key.
     */
    private fun initData(intent: Intent?) {
        intent?.let { i ->
            authIntentEntity = i.getStringExtra("intentJsonParam")?.let {
                try {
                    Gson().fromJson(
                        it, object : TypeToken<AuthIntentEntity>() {}.type
                    ) as? AuthIntentEntity
                } catch (e: Exception) {
                    null
                }
            } ?: i.getSerializableExtra("intentJsonParam") as AuthIntentEntity?
        }
        authIntentEntity?.let {
            // The submit button is hidden only when curStatus is 1.
            findViewById<Button>(R.id.btnSubmit).show(it.realNameAuth?.curStatus != 1)
        }
        val status = authIntentEntity?.realNameAuth?.curStatus
        status?.let {
            // Each known status sets the field texts, editability, colour and button state; a null
            // or unlisted status leaves the layout as it is.
            when (it) {
                // Status 0: fields filled and locked, button enabled with the status-check label.
                0 -> {
                    val byteData = authIntentEntity?.realNameAuth
                    setEditTextStatus(findViewById(R.id.etPhone), byteData?.mobilePhone, false, R.color.black)
                    setEditTextStatus(findViewById(R.id.etName), byteData?.nickName, false, R.color.black)
                    setEditTextStatus(findViewById(R.id.etCard), byteData?.idCard, false, R.color.black)

                    findViewById<Button>(R.id.btnSubmit)?.let {
                        it.text = it.context.getString(R.string.auth_status_check)
                        it.isEnabled = true
                    }
                }
                // Status 1: fields locked and the button disabled with the success label.
                1 -> {
                    val realnameAuthBean = authIntentEntity?.realNameAuth
                    setEditTextStatus(findViewById(R.id.etPhone), realnameAuthBean?.mobilePhone, false, R.color.black)
                    setEditTextStatus(findViewById(R.id.etName), realnameAuthBean?.nickName, false, R.color.black)
                    setEditTextStatus(findViewById(R.id.etCard), realnameAuthBean?.idCard, false, R.color.black)

                    findViewById<Button>(R.id.btnSubmit)?.let {
                        it.text = it.context.getString(R.string.auth_status_success)
                        it.isEnabled = false
                    }
                }
                // Status 2: fields editable in black, button enabled with the face-auth label.
                2 -> {
                    val realnameAuthBean = authIntentEntity?.realNameAuth
                    setEditTextStatus(findViewById(R.id.etPhone), realnameAuthBean?.mobilePhone, true, R.color.black)
                    setEditTextStatus(findViewById(R.id.etName), realnameAuthBean?.nickName, true, R.color.black)
                    setEditTextStatus(findViewById(R.id.etCard), realnameAuthBean?.idCard, true, R.color.black)

                    findViewById<Button>(R.id.btnSubmit)?.let {
                        it.isEnabled = true
                        it.text = it.context.getString(R.string.auth_face)
                    }
                }
                // Status 3: as status 2, but the text uses the auth_input colour.
                3 -> {
                    val realnameAuthBean = authIntentEntity?.realNameAuth
                    setEditTextStatus(findViewById(R.id.etPhone), realnameAuthBean?.mobilePhone, true, R.color.auth_input)
                    setEditTextStatus(findViewById(R.id.etName), realnameAuthBean?.nickName, true, R.color.auth_input)
                    setEditTextStatus(findViewById(R.id.etCard), realnameAuthBean?.idCard, true, R.color.auth_input)

                    findViewById<Button>(R.id.btnSubmit)?.let {
                        it.isEnabled = true
                        it.text = it.context.getString(R.string.auth_face)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Does nothing for a null EditText; the colour is resolved through the application context,
     * not this activity.
     */
    private fun setEditTextStatus(
            editText: EditText?,
            content: String?,
            enable: Boolean,
            colorInt: Int
    ) {
        editText?.let {
            it.setText(content)
            it.isEnabled = enable
            it.setTextColor(ContextCompat.getColor(AppContext.context, colorInt))
        }
    }

    /**
     * Reads the trimmed field values at call time and passes the flag through with an empty final
     * argument.
     */
    private fun realNameAuthRequest(flag: String) {
        val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
        val nameKey = findViewById<EditText>(R.id.etName).text.toString().trim()
        val cardKey = findViewById<EditText>(R.id.etCard).text.toString().trim()
        accountViewModel.realNameAuthData(phone, nameKey, cardKey, flag, "")
    }

    override fun onBackBtnClick() {
        // Sets the reward result before the base class handles the title-bar back button.
        setResult(Activity.RESULT_OK, Intent().putExtra("awardReceive", mRealNameAwardReceive))
        super.onBackBtnClick()
    }

    override fun onBackPressed() {
        // Finishes directly instead of calling super, so the result set just above is what the
        // caller receives.
        setResult(Activity.RESULT_OK, Intent().putExtra("awardReceive", mRealNameAwardReceive))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initData, because initData looks up views by id.
        setContentView(R.layout.content_real_name_auth)
        showTitleBar(true)
        setTitle(getString(R.string.auth_realname))
        initData(intent)
    }

    override fun onDestroy() {
        // Releases the bus subscription before the base teardown; clearing the field makes a
        // repeated call do nothing.
        releaseFaceEvent?.invoke()
        releaseFaceEvent = null
        super.onDestroy()
    }
}
