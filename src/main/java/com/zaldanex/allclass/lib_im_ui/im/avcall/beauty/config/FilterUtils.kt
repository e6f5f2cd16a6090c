package com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.config

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import com.galravan.appbase.listener.OnResPrepareListener
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException

/**
 * Puts the beauty SDK's bundled files where the SDK reads them: the face detection models and the
 * stickers are copied from the app's assets into its files folder, once, off the main thread. The
 * listener hears the folder on the main thread.
 */
object FilterUtils {

    private const val MODEL_ASSET_DIR = "cv_model_files"
    private const val STICKER_ASSET_DIR = "beauty_sticker"

    fun prepareModelsResource(context: Context, listener: OnResPrepareListener) {
        prepareResource(context, MODEL_ASSET_DIR, listener)
    }

    fun prepareStikcerResource(context: Context, listener: OnResPrepareListener) {
        prepareResource(context, STICKER_ASSET_DIR, listener)
    }

    private fun prepareResource(context: Context, assetDir: String, listener: OnResPrepareListener) {
        val appContext = context.applicationContext
        Single.fromCallable {
            val target = File(appContext.filesDir, assetDir)
            copyAssets(appContext.assets, assetDir, target)
            target.absolutePath
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                listener.onResReady(it)
            }, {
                Log.e("FilterUtils", "prepare $assetDir failed", it)
            })
    }

    /**
     * Copies the asset file or folder at path to target. Files already there are kept.
     */
    private fun copyAssets(assets: AssetManager, path: String, target: File) {
        val children = assets.list(path).orEmpty()
        if (children.isNotEmpty()) {
            target.mkdirs()
            children.forEach { copyAssets(assets, "$path/$it", File(target, it)) }
            return
        }
        try {
            assets.open(path).use { input ->
                if (!target.exists()) {
                    target.parentFile?.mkdirs()
                    // written aside first, so a copy cut short is not kept as a whole file
                    val part = File(target.path + ".part")
                    part.outputStream().use { input.copyTo(it) }
                    part.renameTo(target)
                }
            }
        } catch (e: FileNotFoundException) {
            // an empty or missing folder
            target.mkdirs()
        }
    }
}
