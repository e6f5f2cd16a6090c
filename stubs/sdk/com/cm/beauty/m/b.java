// Stand-in for the closed beauty SDK's face-beauty module (the SDK is not served; its names are obfuscated).
package com.cm.beauty.m;

import com.galravan.beauty.module.beauty.IBeautyModule;
import com.galravan.beauty.module.beauty.SimpleBeautyType;

public class b implements IBeautyModule {
    /** Accepted; frames pass through unchanged. */
    @Override
    public void setValue(SimpleBeautyType type, float value) {
    }
}
