/*
 * Lets a newly registered user set a nickname and age before entering the app. The
 * AccountViewModel supplies random nickname suggestions, which are cut to maxNicknameLength and
 * written into the nickname field. It also receives the submitted profile, and its result routes
 * to the main screen. The avatar comes from a JSON intent extra that is parsed once in
 * initBaseContent and kept in mHeadPic for submitUserInfo. Going back or tapping the right title
 * button returns to the login route.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.utils.CommonUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils

class RegInfoEditActivity : BaseActivity() {

    override fun immersiveIntoStatusBar(): Boolean {
        return false
    }

    override fun isShowTitleBar(): Boolean {
        return false
    }

    /**
     * Assigned at the start of initBaseContent, before any observer or listener that uses it.
     */
    lateinit var accountViewModel: AccountViewModel
    /**
     * Avatar value taken from the intent's content field; null when the extra is missing or is not
     * valid JSON.
     */
    var mHeadPic: String? = null

    /**
     * Upper bound on the trimmed nickname length, used both to cut suggestions and to reject typed
     * input.
     */
    val maxNicknameLength = 6

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.content_infoedit)
        showTitleBar(true)
        setTitle(getString(R.string.reginfo_title))
        setRightBtnText(getString(R.string.sexedit_switch_account))
    }

    override fun onBackPressed() {
        AppContext.iRouteParser!!.parserRouteAction(
            this, ActionEntity().apply {
                id = ActionType.actionToLogin
            }
        )
        finish()
    }

    override fun initBaseContent() {
        super.initBaseContent()

        accountViewModel =
            ViewModelProvider(this, AccountViewModel.ViewModeFactory()).get(AccountViewModel::class.java)
        // Requests a first suggestion so the nickname field is filled when the screen opens.
        accountViewModel.fetchRandomNickname()

        findViewById<TextView>(R.id.tvId)?.text =
            getString(R.string.reginfo_your_id) + UserController.userId
        findViewById<TextView>(R.id.tv_age).text = UserController.userAge.toString()
        // Any parse exception is caught and becomes null, so a bad extra only leaves the avatar
        // empty and the screen still opens.
        mHeadPic = intent?.getStringExtra("intentJsonParam")?.run {
            try {
                Gson().fromJson<CommonIntentEntity>(
                    this,
                    object : TypeToken<CommonIntentEntity>() {}.type
                )
            } catch (e: Exception) {
                null
            }
        }?.content

        // Any emission routes to the main screen; the emitted value itself is never read.
        accountViewModel.userInfoResult.observe(
            this,
            {
                AppContext.iRouteParser!!.parserRouteAction(
                    this, ActionEntity().apply {
                        id = ActionType.actionTypeMain
                    }
                )
            }
        )

        accountViewModel.randomNicknameResult.observe(
            this,
            { entity ->
                entity ?: return@observe
                // Cut the suggested nickname down to the allowed length
                findViewById<EditText>(R.id.etNickname).setText(
                    if (entity.nickName.length > maxNicknameLength) {
                        // For example, an eight-character suggestion keeps only its first six
                        // characters.
                        entity.nickName.substring(0, maxNicknameLength)
                    } else {
                        entity.nickName
                    }
                )
            }
        )

        rightTextBtn.setOnClickListener {
            AppContext.iRouteParser!!.parserRouteAction(
                this, ActionEntity().apply {
                    id = ActionType.actionToLogin
                }
            )
        }
        findViewById<TextView>(R.id.tvExchange).setOnClickListener {
            accountViewModel.fetchRandomNickname()
        }
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            val nickname = findViewById<EditText>(R.id.etNickname).text.toString()
            // Validation runs on the trimmed text: blank input is rejected first, then anything
            // too long, so " abcdef " passes while "abcdefg" fails.
            if (nickname.trim().isEmpty()) {
                ToastUtils.showToast(getString(R.string.reginfo_input_nickname_request))
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.etNickname).text.toString().trim().length > maxNicknameLength) {
                ToastUtils.showToast(getString(R.string.seginfo_nickname_long))
                return@setOnClickListener
            }
            submitUserInfo()
        }

        findViewById<LinearLayout>(R.id.ll_age).setOnClickListener {
            // The picker is handed the tv_age view, and submitUserInfo later reads the age back
            // from that view's text.
            CommonUtils.initAgePicker(this, findViewById(R.id.tv_age))
        }

        UploadImpl.getInstance().fetchUploadConfig(ApiSignUtils.commonSign())
    }

    private fun submitUserInfo() {
        // Photos and signature are sent as empty strings, and a null avatar becomes empty through
        // orEmpty.
        accountViewModel.submitUserInfo(
            avatar = mHeadPic.orEmpty(),
            photos = "",
            nickName = findViewById<EditText>(R.id.etNickname).text.toString().trim(),
            signature = "",
            age = findViewById<TextView>(R.id.tv_age).text.toString().trim()
        )
    }
}
