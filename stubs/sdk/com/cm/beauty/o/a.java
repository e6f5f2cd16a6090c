// Stand-in for the closed beauty SDK's render manager (the SDK is not served; its names are obfuscated):
// a renderer that returns every frame unchanged.
package com.cm.beauty.o;

import com.galravan.beauty.module.IMMModule;
import com.galravan.beauty.module.IMMRenderModuleManager;

public class a implements IMMRenderModuleManager {
    /** There are no detection models here: statusListener hears that none loaded, and no face or gesture is reported. */
    @Override
    public void prepare(boolean detect, CVModelStatusListener statusListener, IDetectFaceCallback faceCallback,
                        IDetectGestureCallback gestureCallback) {
        if (statusListener != null) {
            statusListener.onCvModelLoadSatus(false);
        }
    }

    /** Accepted; frames pass through unchanged, so there is no chain to build. */
    @Override
    public void registerModule(IMMModule module) {
    }

    @Override
    public void unRegisterModule(IMMModule module) {
    }

    @Override
    public void destroyModuleChain() {
    }

    @Override
    public void release() {
    }

    @Override
    public int renderFrame(int texture, int width, int height, int rotation, boolean frontCamera, boolean mirror) {
        return texture;
    }
}
