/*
 * Sets up a camera beauty pipeline: it picks a license key, prepares model and sticker resources,
 * and builds a render chain of beauty, filter and sticker modules once they are ready. Each
 * resource callback sets a flag and calls checkResouceReady, which posts initRender to the main
 * thread only when authorization and sticker resources have both succeeded. initRender creates the
 * module manager, registers the three modules and points BeautyConfigModule's callbacks at them.
 * textureDestoryed undoes this, and a later readiness check can build the chain again.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall.beauty

import android.content.Context
import android.util.Log
import com.galravan.appbase.listener.OnResPrepareListener
import com.galravan.baseutil.thread.CMMainThreadExecutor
import com.galravan.beauty.CosmosBeautySDK
import com.galravan.beauty.module.IMMRenderModuleManager
import com.galravan.beauty.module.beauty.IBeautyModule
import com.galravan.beauty.module.lookup.ILookupModule
import com.galravan.beauty.module.sticker.DetectRect
import com.galravan.beauty.module.sticker.IStickerModule
import com.cosmoscv.SingleFaceInfo
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.config.FilterUtils
import java.io.File

open class BaseBeautyManager(var context: Context) : IMMRenderModuleManager.CVModelStatusListener,
    IMMRenderModuleManager.IDetectFaceCallback,
    IMMRenderModuleManager.IDetectGestureCallback {
    protected var beautyKey: String? = null
    /**
     * Readiness flags set from the resource callbacks; only authSuccess and stickerSuccess gate
     * the render chain, while resourceReady is set after it is built.
     */
    protected var authSuccess = false
    protected var cvModelSuccess = false
    protected var stickerSuccess = false
    protected var resourceReady = false

    /**
     * A non-null manager marks the render chain as built; initRender returns early while it is set
     * and textureDestoryed clears it.
     */
    protected var renderModuleManager: IMMRenderModuleManager? = null
    protected var iBeautyModule: IBeautyModule? = null
    protected var iLookupModule: ILookupModule? = null
    protected var iStickerModule: IStickerModule? = null

    init {
        initSDK()
    }

    /**
     * Tears down the render chain. With no manager it does nothing, so repeated calls are
     * harmless.
     */
    open fun textureDestoryed() {
        val mManager = renderModuleManager ?: return
        if (iBeautyModule != null) {
            mManager.unRegisterModule(iBeautyModule)
        }
        if (iLookupModule != null) {
            mManager.unRegisterModule(iLookupModule)
        }
        if (iStickerModule != null) {
            mManager.unRegisterModule(iStickerModule)
        }
        // Modules are unregistered first, then the chain is destroyed and the manager released;
        // nulling the field lets a later readiness check rebuild everything.
        mManager.destroyModuleChain()
        mManager.release()
        renderModuleManager = null
    }

    private fun initSDK() {
        // A null or empty key in the app config falls back to the skin helper's license.
        beautyKey =
            if (AppController.appInitDataConfig.beautyKey.isNullOrEmpty()
            ) AppContext.iSkinHelper.beautyLicense else AppController.appInitDataConfig.beautyKey
        // Both resource preparations report through listeners, and the code does not rely on which
        // one finishes first.
        FilterUtils.prepareModelsResource(context, object : OnResPrepareListener {
            override fun onResReady(rootPath: String) {
                val result = CosmosBeautySDK.init(
                    context, beautyKey!!,
                    rootPath
                )
                // On a failed init authSuccess stays false, so checkResouceReady never builds the
                // render chain.
                if (!result.isSucceed) {
                    Log.d(
                        "BeautyConfigModule",
                        String.format("授权失败:%s", result.msg)
                    )
                } else {
                    Log.d("BeautyConfigModule", "授权成功")
                    authSuccess = true
                    checkResouceReady()
                }
            }
        })
        FilterUtils.prepareStikcerResource(context, object : OnResPrepareListener {
            override fun onResReady(rootPath: String) {
                Log.d("BeautyConfigModule", "stickerSuccess:$rootPath")
                stickerSuccess = true
                checkResouceReady()
            }
        })
    }

    /**
     * Callable any number of times; each call where both flags hold posts another build, and
     * initRender skips it while a manager exists.
     */
    fun checkResouceReady() {
        if (authSuccess && stickerSuccess) {
            // The render setup runs on the main thread, and resourceReady turns true only after
            // initRender has run.
            CMMainThreadExecutor.post {
                initRender()
                resourceReady = true
            }
        }
    }

    private fun initRender() {
        if (renderModuleManager != null) {
            return
        }
        //1. 创建控制器并注册检测状态
        renderModuleManager = CosmosBeautySDK.createRenderModuleManager()
        // This object is passed as the model-status, face-detection and gesture-detection
        // listener.
        renderModuleManager?.prepare(true, this, this, this)
        //注册美颜模块
        iBeautyModule = CosmosBeautySDK.createBeautyModule()
        iBeautyModule?.let { renderModuleManager?.registerModule(it)  }
        //注册滤镜模块
        iLookupModule = CosmosBeautySDK.createLoopupModule()
        iLookupModule?.let { renderModuleManager?.registerModule(it) }
        //注册贴纸模块
        iStickerModule = CosmosBeautySDK.createStickerModule()
        iStickerModule?.let { renderModuleManager?.registerModule(it) }
        //初始化面板选项
        BeautyConfigModule.initBeautyParam(iBeautyModule, iLookupModule)
        BeautyConfigModule.beautyModuleCallback = { type, value ->
            Log.d(
                "BeautyConfigModule",
                "设置美颜信息：$type, value:$value"
            )
            if (iBeautyModule != null) iBeautyModule?.setValue(type, value)
        }
        // A null or empty path removes the sticker. Any other path loads that file as a mask, and
        // the callback receives a null model when loading fails.
        BeautyConfigModule.stickerChangeCallback = { path ->
            if (path.isNullOrEmpty()) {
                iStickerModule?.clear()
            } else {
                Log.d("BeautyConfigModule", "使用贴纸$path")
                iStickerModule?.addMaskModel(File(path)) { model ->
                    if (model == null) {
                        Log.d("BeautyConfigModule", "贴纸加载失败")
                    } else {
                        Log.d("BeautyConfigModule", "贴纸加载成功")
                    }
                }
            }
        }
        // A null or empty path clears the filter; otherwise the path becomes the filter effect.
        BeautyConfigModule.lookupTypeChangeCallback = { effectPath ->
            Log.d(
                "BeautyConfigModule",
                "设置滤镜资源$effectPath"
            )
            if (effectPath.isNullOrEmpty()) {
                iLookupModule?.clear()
            } else {
                iLookupModule?.setEffect(effectPath)
            }
        }
        BeautyConfigModule.lookupValueChangeCallback = { value ->
            Log.d(
                "BeautyConfigModule",
                "设置滤镜value：$value"
            )
            iLookupModule?.setIntensity(value)
        }

    }


    /**
     * A success records the flag and re-runs the readiness check; a failure changes nothing.
     */
    override fun onCvModelLoadSatus(success: Boolean) {
        if (success) {
            cvModelSuccess = true
            checkResouceReady()
        }
    }

    override fun onDetectFaceFeatures(faceFeatures: Array<SingleFaceInfo>?) {
        TODO("Not yet implemented")
    }

    override fun onDetectFace(faceCount: Int) {

    }

    override fun onDetectGesture(type: String, detect: DetectRect) {
       }

    override fun onGestureMiss() {
      }

    /**
     * Returns the input texture id unchanged; subclasses override this to run frames through the
     * chain.
     */
    open fun renderWithTexture(texture: Int, texWidth: Int, texHeight: Int, mFrontCamera: Boolean):Int {
        return texture
    }

}
