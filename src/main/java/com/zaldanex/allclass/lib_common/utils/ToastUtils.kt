/*
 * Shows short toasts through the app context and skips null or empty text. On API level 25 only,
 * each toast's internal TN handler is replaced by reflection with a wrapper. The wrapper catches
 * exceptions thrown while dispatching messages and otherwise hands each message to the original
 * handler. The reflected fields are looked up once, on first use of the object.
 */
package com.zaldanex.allclass.lib_common.utils

import android.os.Build
import android.os.Handler
import android.os.Message
import android.widget.Toast
import androidx.annotation.StringRes
import com.zaldanex.allclass.lib_common.AppContext
import java.lang.reflect.Field

object ToastUtils {

    private var sField_TN: Field? = null
    private var sField_TN_Handler: Field? = null

    init {
        // If either lookup fails, the exception is swallowed and the field stays null. Then hook's
        // !! throws inside its own try, and the toast is shown unwrapped.
        try {
            sField_TN = Toast::class.java.getDeclaredField("mTN")
            sField_TN!!.isAccessible = true
            sField_TN_Handler = sField_TN!!.type.getDeclaredField("mHandler")
            sField_TN_Handler!!.isAccessible = true

        } catch (e: Exception) {

        }
    }

    /**
     * Must run before show, so the wrapper is in place before any message is posted.
     */
    private fun hook(toast: Toast) {
        if(!isNeedToHook()){
            return
        }

        try {
            val tn = sField_TN!![toast]
            // The original handler is read first because the wrapper delegates handleMessage to
            // it.
            val preHandler = sField_TN_Handler!![tn] as Handler
            sField_TN_Handler!![tn] = SafelyHandlerWrapper(preHandler)
        } catch (e: Exception) {


        }
    }

    private fun isNeedToHook(): Boolean {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1
    }

    fun showToast(message: String?) {
        if(message.isNullOrEmpty()) return
        val toast = Toast.makeText(AppContext.context, message, Toast.LENGTH_SHORT)
        hook(toast)
        toast.show()
    }

    fun showToast(message: String?, gravity: Int) {
        if(message.isNullOrEmpty()) return
        val toast = Toast.makeText(AppContext.context, message, Toast.LENGTH_SHORT)
        // Keeps zero x and y offsets from the chosen gravity.
        toast.setGravity(gravity, 0, 0)
        hook(toast)
        toast.show()
    }

    fun showToast(@StringRes msgResId: Int) {
        // The resolved string goes through the same empty check, so an empty resource shows
        // nothing.
        showToast(AppContext.context.getString(msgResId))
    }

    /**
     * wrap for dispatch message
     */
    private class SafelyHandlerWrapper(private val impl: Handler) :
        Handler() {
        /**
         * Any exception from handling a message is dropped rather than rethrown.
         */
        override fun dispatchMessage(msg: Message) {
            try {
                super.dispatchMessage(msg)
            } catch (ignore: Exception) {

            }

        }

        override fun handleMessage(msg: Message) {
            impl.handleMessage(msg) /* hand over msg to original impl */
        }
    }
}
