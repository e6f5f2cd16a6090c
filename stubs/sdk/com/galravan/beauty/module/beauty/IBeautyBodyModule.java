// Stand-in for the closed beauty SDK's body-beauty module contract (the SDK is not served).
package com.galravan.beauty.module.beauty;

import com.galravan.beauty.module.IMMModule;

public interface IBeautyBodyModule extends IMMModule {
}
