package com.fenriria.jasmine.mychat.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.beans.PassportActionResult
import com.zaldanex.allclass.lib_thirdparty.login.LoginControl

/**
 * Where WeChat hands its answer back to the app (the SDK opens `<package>.wxapi.WXEntryActivity`).
 * A granted login passes its code on to LoginControl; a refused or cancelled one is reported as a
 * failed login result.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        val api = WXAPIFactory.createWXAPI(this, PassportSDK.getInstance().wechatAppID, false)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && !resp.code.isNullOrEmpty()) {
                LoginControl.weChatAuthInfo(resp.code)
            } else {
                PassportSDK.getInstance().onPassportActionResult(PassportActionResult().apply {
                    action = 2; channel = 5; code = -1; errorMsg = resp.errStr ?: ""
                })
            }
        }
        finish()
    }
}
