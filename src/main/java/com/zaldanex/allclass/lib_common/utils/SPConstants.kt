/*
 * Preference key names for a device id and agreement acceptance.
 */
package com.zaldanex.allclass.lib_common.utils

object SPConstants {

    /**
     * 设备id
     */
    const val KEY_CUSTOM_DEVICE_ID = "key_custom_device_id"

    /**
     * 是否已经同意协议
     */
    const val KEY_AGREED_P_AGREEMENT = "agreed_p_agreement"

}
