// Stand-in for the closed beauty SDK's sticker module contract (the SDK is not served).
package com.galravan.beauty.module.sticker;

import com.galravan.beauty.module.IMMModule;

import java.io.File;

public interface IStickerModule extends IMMModule {
    void clear();

    /** Loads the sticker in folder; listener hears the loaded model, or null when it could not be loaded. */
    void addMaskModel(File folder, OnMaskModelListener listener);

    interface OnMaskModelListener {
        void onMaskModelLoaded(File model);
    }
}
