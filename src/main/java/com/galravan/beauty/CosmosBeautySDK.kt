/*
 * Initializes the beauty SDK and reports a license check as an AuthResult, and hands out module
 * implementations through its create methods. init stores the model path, sets up the shared
 * application context and toasts, and then runs checkLicense. checkLicense first looks for a
 * stored revert flag, which it AES-decrypts from preferences. If that flag is set, it returns
 * -1013. Otherwise it passes the license to the FileUtils from g.d and maps the integer that comes
 * back to a public code and message. openLogcat and closeLogcat only change the CMLog level.
 */
package com.galravan.beauty

import android.content.Context
import android.text.TextUtils

import com.cm.beauty.c.c
import com.cm.beauty.d.b
import com.cm.beauty.j.g
import com.cm.beauty.j.i
import com.cm.beauty.w.a
import com.galravan.baseutil.Base64
import com.galravan.baseutil.StringUtils
import com.galravan.baseutil.app.AppContext
import com.galravan.baseutil.log.CMLog
import com.galravan.baseutil.thread.ThreadUtils
import com.galravan.baseutil.toast.Toaster
import com.galravan.beauty.auth.FileUtils
import com.galravan.beauty.model.AuthResult
import com.galravan.beauty.module.IMMRenderModuleManager
import com.galravan.beauty.module.beauty.IBeautyBodyModule
import com.galravan.beauty.module.beauty.IBeautyModule
import com.galravan.beauty.module.lookup.ILookupModule
import com.galravan.beauty.module.makeup.IMakeupBeautyModule
import com.galravan.beauty.module.sticker.IStickerModule
import com.galravan.xeengine.XEnginePreferences

import java.security.MessageDigest

import javax.crypto.spec.SecretKeySpec

import org.json.JSONObject

object CosmosBeautySDK {

    /**
     * cv_model_files ModelPath
     */
    lateinit var cvModelPath : b

    /**
     * Preference key for the encrypted JSON that checkLicense decrypts to read the revert flag.
     */
    var SHARED_REVERT = "COSMOS_SHARED_REVERT"
        private set

    /**
     * Preference key for a millisecond timestamp that checkLicense compares against a 24-hour
     * window.
     */
    var SHARED_REVERT_DURATION = "SHARED_REVERT_DURATION"
        private set

    /**
     * Turns on stack info and sets CMLog to level 0, while closeLogcat sets it to level 7.
     */
    fun openLogcat(path: String?=null) {
        TextUtils.isEmpty(path)
        CMLog.setOpenStackInfo(true)
        CMLog.setLevel(0)
    }

    fun closeLogcat() {
        CMLog.setLevel(7)
    }

    fun createBeautyModule(): IBeautyModule {
        return com.cm.beauty.m.b()
    }

    fun createMakeupBeautyModule(): IMakeupBeautyModule {
        return com.cm.beauty.r.b()
    }

    fun createStickerModule(): IStickerModule {
        return com.cm.beauty.s.b()
    }

    fun createRenderModuleManager(): IMMRenderModuleManager {
        return com.cm.beauty.o.a()
    }

    fun createLoopupModule(): ILookupModule {
        return com.cm.beauty.q.a()
    }

    fun createBeautyBodyModule(): IBeautyBodyModule {
        return com.cm.beauty.m.a()
    }

    /**
     * Uses the application context so nothing keeps the passed context. XEnginePreferences
     * receives that context only when i.h.d().c() returns true.
     */
    fun init(context: Context, license: String, modelPath: String): AuthResult {
        val applicationContext = context.applicationContext
        cvModelPath = b(modelPath)
        AppContext.init(applicationContext)
        Toaster.doEnable(applicationContext)

        if (i.h.d().c()) {
            XEnginePreferences.setApplicationContext(applicationContext)
        }

        return checkLicense(license)
    }

    private fun checkLicense(licence: String): AuthResult {

        // Starts at -1011, which is also the final code when FileUtils returns utils.a, utils.b or
        // utils.f, because those branches leave it unchanged.
        var code: Int = -1011

        if (licence.isEmpty()) {
            return AuthResult(
                false,
                code,
                "licence is empty"
            )
        }

        // Throws NullPointerException before any preference is read if g.d is null.
        val gImpl = g.d ?: throw NullPointerException()

        // A missing timestamp reads as 0, so the first check always falls outside the 24-hour
        // window.
        val time = a.a(AppContext.getContext()).a(SHARED_REVERT_DURATION, 0L) as Long

        // refresh the stored revert state at most once a day
        if (System.currentTimeMillis() - time >= (24 * 60 * 60 * 1000)) {
            // Example: with a stored 0, now minus 0 is far above 86,400,000 ms, so c.a is passed
            // to ThreadUtils.execute.
            ThreadUtils.execute(2, c.a)
        }

        // An empty stored value skips decryption entirely and leaves revert false.
        val b6432 = a.a(AppContext.getContext()).a(SHARED_REVERT, "") as String

        var revert: Boolean = false

        if (b6432.isNotEmpty()) {
            // Creates the shared c.a instance on first use and reuses it after that.
            if (com.cm.beauty.c.a.c == null) {
                com.cm.beauty.c.a.c = com.cm.beauty.c.a()
            }
            val aes = com.cm.beauty.c.a.c ?: throw NullPointerException()
            val key = StringUtils.md5(AppContext.getContext().packageName)
            if (b6432.isEmpty()) {
                throw Exception("Empty string")
            }
            // AES key is the SHA-256 digest of the md5 of the package name
            var b642: String? = null
            try {
                var keyBytes: ByteArray? = null
                try {
                    val digest = MessageDigest.getInstance("SHA-256")
                    digest.update(key.toByteArray())
                    keyBytes = digest.digest()
                } catch (e: Exception) {
                }
                // Mode 2 is Cipher.DECRYPT_MODE, and aes.a is passed as the algorithm parameters.
                // If hashing failed, keyBytes stays null, this line throws, and b642 stays null.
                aes.b.init(2, SecretKeySpec(keyBytes, "AES"), aes.a)
                // Decodes the stored text from Base64 before decrypting it. Any failure here is
                // swallowed, so b642 remains null.
                b642 = String(aes.b.doFinal(Base64.decode(b6432.toByteArray())))
            } catch (e: Exception) {
            }
            try {
                // Revert holds only when the JSON has the integer 1 under "revert". A null text, a
                // missing key or a non-Int value throws, gets printed, and leaves revert false.
                revert = (JSONObject(b642).get("revert") as Int) == 1
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (revert) {
            // A revert overrides everything else: FileUtils is never consulted and the code is
            // -1013.
            code = -1013
        } else {
            val utils: FileUtils = gImpl.a() ?: throw NullPointerException()
            val context = AppContext.getContext()
            // When FileUtils.i is false, the code is -1012 and utils is never called.
            if (!FileUtils.i) {
                code = -1012
            } else {
                // A nonzero g left over from an earlier successful check is passed to utils.l
                // before validating again. On success, g is set from utils.aa().
                if (utils.g != 0L) {
                    utils.l(utils.g)
                }
                val result = utils.a(context, licence)
                // Keeps the raw FileUtils result on utils.h, whatever public code it maps to.
                utils.h = result
                if (result == 0) {
                    utils.g = utils.aa()
                    code = 0
                } else if (result != utils.a && result != utils.b) {
                    if (result == utils.c || result == utils.d) {
                        code = -1010
                    } else if (result == utils.e) {
                        code = -1007
                    } else if (result != utils.f) {
                        code = -2000
                    }
                }
            }
        }

        // Any code without its own branch, such as -2000, gets the final else message.
        val webMsg = when (code) {
            0 -> "Success"
            -1007 -> "授权过期"
            -1013 -> "licence revert"
            -1012 -> "so加载失败"
            -1011 -> "licence不合法"
            -1010 -> "包名不匹配"
            else -> "未知错误"
        }

        // Success is true only for code 0, and every other code is reported with its own message.
        return AuthResult(
            code == 0,
            code,
            webMsg
        )
    }

}
