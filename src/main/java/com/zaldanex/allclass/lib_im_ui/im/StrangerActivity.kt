/*
 * Shows a stranger conversation list, titled from a JSON intent extra, with long-press actions to
 * pin, delete and clear conversations. The layout is set in onCreate. initBaseContent then looks
 * up views by id, so it relies on that layout being in place. The list is uninitialised in
 * onDestroy. A toast about cleared unanswered stranger messages is shown only while a flag in
 * ConfigHelper is still 0.
 */
package com.zaldanex.allclass.lib_im_ui.im

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.config.ConfigHelper
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationListView
import com.zaldanex.allclass.lib_im_ui.im.conversation.PopActionClickListener
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

class StrangerActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_stranger)
    }

    override fun initBaseContent() {
        super.initBaseContent()
        // A missing extra or malformed JSON yields null, in which case the title bar is not shown
        // and no title is set.
        val entity = try {
            Gson().fromJson<SimpleChatEntity>(intent?.getStringExtra("intentJsonParam"), object : TypeToken<SimpleChatEntity?>() {}.type)
        } catch (t: Exception) {
            null
        }
        entity?.apply {
            showTitleBar(true)
            this@StrangerActivity.setTitle(title)
        }
        val conversationLayout = findViewById<ConversationListView>(R.id.conversation_layout)
        conversationLayout.initDefault(this, supportFragmentManager, 2)

        // If the adapter is null, the long-press actions are never wired.
        conversationLayout.adapter?.setPopClickListener(object : PopActionClickListener{
            // Each handler looks the list up again by id rather than keeping a reference. A pin
            // failure shows the localized prefix followed by the SDK's error message.
            override fun onActionClickTop(position: Int, conversationInfo: ConversationInfo) {
                findViewById<ConversationListView>(R.id.conversation_layout).setConversationTop(conversationInfo, object : IUIKitCallBack {
                    override fun onSuccess(data: Any?) {

                    }

                    override fun onError(moudle: String?, errCode: Int, errMsg: String?) {
                        ToastUtils.showToast(getString(R.string.conversation_error_msg) + errMsg)
                    }
                })
            }

            override fun onActionClickDelete(position: Int, conversationInfo: ConversationInfo) {
                findViewById<ConversationListView>(R.id.conversation_layout).deleteConversation(position - 1, conversationInfo)
            }

            override fun onActionClickClear(position: Int, conversationInfo: ConversationInfo) {
                findViewById<ConversationListView>(R.id.conversation_layout).clearConversationMessage(position, conversationInfo)
            }
        })
        // The flag is set to 1 before the toast, so while it stays 1 the message is not repeated,
        // even if the clear-stranger setting still returns 1.
        if(ConfigHelper.IM_CREAN_FLAG == 0 && UserController.isClearStranger() == 1){
            ConfigHelper.IM_CREAN_FLAG = 1
            ToastUtils.showToast("已为您清除" + ConfigHelper.getDateStr(
                TUIKitConfigs.Strager_Discard_time) + "前未回复过的陌生人消息")
        }
    }

    override fun onDestroy() {
        // This runs before super.onDestroy, so the list view is still found in the attached
        // hierarchy when it is uninitialised.
        findViewById<ConversationListView>(R.id.conversation_layout).unInit()
        super.onDestroy()
    }
}
