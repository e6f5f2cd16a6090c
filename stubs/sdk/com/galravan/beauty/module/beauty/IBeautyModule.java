// Stand-in for the closed beauty SDK's face-beauty module contract (the SDK is not served).
package com.galravan.beauty.module.beauty;

import com.galravan.beauty.module.IMMModule;

public interface IBeautyModule extends IMMModule {
    void setValue(SimpleBeautyType type, float value);
}
