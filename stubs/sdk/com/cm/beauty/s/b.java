// Stand-in for the closed beauty SDK's sticker module (the SDK is not served; its names are obfuscated).
package com.cm.beauty.s;

import com.galravan.beauty.module.sticker.IStickerModule;

import java.io.File;

public class b implements IStickerModule {
    @Override
    public void clear() {
    }

    /** The stand-in draws no stickers: none is loaded, and listener hears null. */
    @Override
    public void addMaskModel(File folder, OnMaskModelListener listener) {
        if (listener != null) {
            listener.onMaskModelLoaded(null);
        }
    }
}
