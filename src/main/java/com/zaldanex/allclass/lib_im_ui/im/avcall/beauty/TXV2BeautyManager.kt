/*
 * Renders camera textures through the inherited render module, returning the input texture
 * unchanged whenever resources aren't ready or no module is available.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall.beauty

import android.content.Context

import com.galravan.beauty.module.IMMRenderModuleManager

class TXV2BeautyManager(context: Context) : BaseBeautyManager(context.applicationContext) {

    override fun renderWithTexture(
        texture: Int,
        texWidth: Int,
        texHeight: Int,
        mFrontCamera: Boolean
    ): Int {
        return if (!resourceReady) {
            texture
        } else {
            if (renderModuleManager == null) {
                // Called only when the module is missing; if it stays null, the input texture is
                // returned.
                checkResouceReady()
            }
            renderModuleManager?.renderFrame(texture, texWidth, texHeight, 0, mFrontCamera, true)
                ?: texture

        }
    }

    override fun textureDestoryed() {
        super.textureDestoryed()
    }

    fun exit() {
        BeautyConfigModule.exit()
    }
}
