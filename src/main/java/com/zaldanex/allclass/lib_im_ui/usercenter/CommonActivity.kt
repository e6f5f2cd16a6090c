/*
 * Sets up a general settings screen with the app version, the cache size with tap-to-clear, and a
 * switch that mirrors storage read/write permission. initBaseContent wires these views and then
 * syncs the switch with the current permission state. Turning the switch on by hand requests
 * permission with code 32. onRequestPermissionsResult turns the switch back off with a toast when
 * that request is denied, and it passes every result to AlbumUtils as well.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.pm.PackageManager
import android.os.Bundle

import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.utils.AlbumUtils
import com.zaldanex.allclass.lib_common.utils.CacheUtils
import com.zaldanex.allclass.lib_common.utils.PermissionUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import kotlinx.android.synthetic.main.content_common.*

class CommonActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_common)
        showTitleBar(true)
        setTitle(getString(R.string.common_title))
    }

    override fun initBaseContent() {
        super.initBaseContent()

        viewVersion?.run {
            rightTextView?.run {
                show(true)
                // When isMan() is true the plain version name is shown. Otherwise the channel name
                // and build version are joined by a dash.
                text = if (UserController.isMan()) AppContext.versionName else "${AppContext.channelName}-${AppContext.buildVersion}"
            }
        }

        viewCache?.run {
            rightTextView?.run {
                show(true)
                text = CacheUtils.getTotalCacheSize(this@CommonActivity)
            }
        }
        viewCache?.setOnClickListener {
            // The size is read again after clearing, so the label shows what remains.
            CacheUtils.clearAllCache(this)
            viewCache?.run {
                rightTextView?.text = CacheUtils.getTotalCacheSize(this@CommonActivity)
            }
        }

        swStorageMystery.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            // Turning the switch off does nothing, and no permission is revoked here.
            if (isChecked) {
                // 32 = read/write storage request code
                PermissionUtils.requestReadWritePermissions(this@CommonActivity, 32)
            }
        }

        getW_R_Permissions()
    }


    fun getW_R_Permissions() {
        // 读写
        val permissPlanning = PermissionUtils.checkSelfPermissionGroup(this, PermissionUtils.PERMISSIONS_READ_WRITE_STORAGE_GROUP)
        // The switch is on only when the read/write group check returns PERMISSION_GRANTED.
        swStorageMystery.isChecked = PackageManager.PERMISSION_GRANTED == permissPlanning
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        AlbumUtils.onRequestPermissionsResult(this, requestCode, grantResults)
        // Only the first result is checked. An empty result array leaves the switch as it is.
        if (requestCode == 32 && grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            swStorageMystery.isChecked = false
            ToastUtils.showToast(R.string.permiss_no_rd)
        }
    }

}
