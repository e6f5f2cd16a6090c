// Stand-in for the closed beauty SDK's render manager contract (the SDK is not served).
package com.galravan.beauty.module;

import com.cosmoscv.SingleFaceInfo;
import com.galravan.beauty.module.sticker.DetectRect;

public interface IMMRenderModuleManager {
    /** Loads the face and gesture detection models and sets who hears of them. */
    void prepare(boolean detect, CVModelStatusListener statusListener, IDetectFaceCallback faceCallback,
                 IDetectGestureCallback gestureCallback);

    void registerModule(IMMModule module);

    void unRegisterModule(IMMModule module);

    void destroyModuleChain();

    void release();

    /** Renders a camera texture through the modules. @return the texture to send on */
    int renderFrame(int texture, int width, int height, int rotation, boolean frontCamera, boolean mirror);

    interface CVModelStatusListener {
        void onCvModelLoadSatus(boolean success);
    }

    interface IDetectFaceCallback {
        void onDetectFaceFeatures(SingleFaceInfo[] faceFeatures);

        void onDetectFace(int faceCount);
    }

    interface IDetectGestureCallback {
        void onDetectGesture(String type, DetectRect rect);

        void onGestureMiss();
    }
}
