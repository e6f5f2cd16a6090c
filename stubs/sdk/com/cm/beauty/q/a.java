// Stand-in for the closed beauty SDK's colour-filter module (the SDK is not served; its names are obfuscated).
package com.cm.beauty.q;

import com.galravan.beauty.module.lookup.ILookupModule;

/** Accepts filter settings; frames pass through unchanged. */
public class a implements ILookupModule {
    @Override
    public void clear() {
    }

    @Override
    public void setEffect(String path) {
    }

    @Override
    public void setIntensity(float intensity) {
    }
}
