/*
 * Lets the user report another user. The target user id is read from a JSON intent extra, and a
 * fixed list of six reason texts is shown with checkboxes whose state is mirrored in checkList.
 * Tapping the report button sends the comma-joined checked texts and the trimmed description to
 * UserCenterViewModel, and its success result shows a toast and closes the screen. initBaseContent
 * finds views by id, so it relies on the layout set in onCreate. A separate text link opens a
 * support web page through the app router.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.adapter.CommonAdapter
import com.zaldanex.allclass.lib_basecore.adapter.ViewHolder
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity

class ReportActivity:BaseActivity() {

    /**
     * Created in initAdapter and null until then.
     */
    private var reportAdapter: CommonAdapter<String>?=null
    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Holds the selected reason texts in the order they were checked. The checkbox listener adds
     * each text at most once.
     */
    var checkList = arrayListOf<String>()
    /**
     * Replaced in initAdapter. Its indexes match adapter positions, which the checkbox code relies
     * on.
     */
    var reportList = arrayListOf<String>()

    /**
     * Stays empty when the extra is missing or cannot be parsed, and then the screen shows an
     * error and closes.
     */
    private var targetUserId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_report)
        showTitleBar(true)
        setTitle(getString(R.string.report_title))

    }


    override fun initBaseContent() {
        super.initBaseContent()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]
        // Runs on each emission of reportSuccessResult, showing a toast and then finishing the
        // activity.
        userCenterViewModel.reportSuccessResult.observe(this){
            ToastUtils.showToast(getString(R.string.report_success))
            finish()
        }
        initAdapter()
        val participantsStr = intent?.getStringExtra("intentJsonParam")
        val error = getString(R.string.report_error)
        // A missing extra and a parse exception both give null here, so neither throws.
        val participants = try {
            val participantsType = object : TypeToken<CommonIntentEntity>() {}.type
            if (participantsStr != null){
                Gson().fromJson<CommonIntentEntity>(participantsStr, participantsType)
            }else{
                null
            }
        } catch (e: Exception) {
            null
        }
        // The content field of the parsed entity is used as the reported user's id, and a null
        // entity or field becomes "".
        targetUserId = participants?.content?:""

        if (targetUserId.isEmpty()){
            ToastUtils.showToast(error)
            finish()
        }

        findViewById<Button>(R.id.btnReport).setOnClickListener {
            // Nothing is sent when no reason is checked. Only a prompt toast is shown.
            if (checkList.size==0){
                ToastUtils.showToast(getString(R.string.report_select_type))
                return@setOnClickListener
            }
            // For example, checking the first reason and then the fifth gives their two localized
            // texts joined by one comma, in check order.
            val typeStr = TextUtils.join(",",checkList)
            val contentStr = findViewById<EditText>(R.id.etContent).text.toString()
            // The description is trimmed and may be empty. Only a reason is required.
            userCenterViewModel.reportUserRequest(targetUserId,typeStr,contentStr.trim())
        }

        findViewById<TextView>(R.id.tvService).setOnClickListener {
            // Builds a route action that the router turns into opening a web page for the current
            // user id.
            val actionEntity = ActionEntity().apply {
                id = ActionType.actionTypeToWebActivity
                // WebIntent is created through its declared constructor, which may not be public
                param = WebIntent::class.java.getDeclaredConstructor().apply {
                    isAccessible = true
                }.newInstance().apply {
                    url = "https://support.example/main/kfchat?uid=${UserController.userId}"
                    showTitle = false
                    page = "vip"
                }
            }
            // Throws if iRouteParser has not been set, because of the !! operator.
            AppContext.iRouteParser!!.parserRouteAction(this,actionEntity)
        }
    }


    private fun initAdapter() {
        // These are localized display texts, and these same strings are what get sent as the
        // report type.
        reportList = arrayListOf<String>(getString(R.string.report_harass),
            getString(R.string.report_text_eroticism),
            getString(R.string.report_video_eroticism),
            getString(R.string.report_adver),
            getString(R.string.report_swindle),
            getString(R.string.report_unlaw))
        reportAdapter = object : CommonAdapter<String>(this@ReportActivity, R.layout.layout_itemview_report) {
            override fun convert(helper: ViewHolder, item: String, position: Int) {
                helper.getView<TextView>(R.id.tvDesc)?.text = item
                helper.getView<CheckBox>(R.id.checkbox)?.apply {
                    // The listener is cleared before isChecked is set so that binding a reused row
                    // does not fire the previous row's listener and change checkList.
                    setOnCheckedChangeListener(null)
                    // Rows are recycled, so the checked state is restored from checkList rather
                    // than kept in the view.
                    isChecked = checkList.contains(reportList[position])
                    setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked && !checkList.contains(reportList[position])) {
                            checkList.add(reportList[position])
                        }
                        if (!isChecked && checkList.contains(reportList[position])) {
                            checkList.remove(reportList[position])
                        }
                    }
                }
            }
        }
        findViewById<ListView>(R.id.lvReport).adapter = reportAdapter
        reportAdapter?.setDatalist(reportList, true)
    }
}
