/*
 * Holds status, memo and result strings copied from a raw result map. Outside code can read the
 * fields, but only setData writes them.
 */
package com.zaldanex.allclass.lib_thirdparty.beans

import android.text.TextUtils

/**
 * 支付宝回调vo
 */
class PayResult() {

    /**
     * @return the resultStatus
     */
     var resultStatus: String? = null
        private set

    /**
     * @return the memo
     */
     var memo: String? = null
        private set

    /**
     * @return the result
     */
     var result: String? = null
        private set


    /**
     * A null map leaves every field unchanged. Only the three listed keys are copied and other
     * keys are ignored. A repeated call overwrites just the fields whose keys are present.
     */
    fun setData(rawResult: Map<String, String>?) {
        if (rawResult == null) {
            return
        }

        for (key in rawResult.keys) {
            if (TextUtils.equals(key, "resultStatus")) {
                this.resultStatus = rawResult[key]
            } else if (TextUtils.equals(key, "result")) {
                this.result = rawResult[key]
            } else if (TextUtils.equals(key, "memo")) {
                this.memo = rawResult[key]
            }
        }
    }

}
