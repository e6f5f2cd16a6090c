// Stand-in for the closed beauty SDK's make-up module contract (the SDK is not served).
package com.galravan.beauty.module.makeup;

import com.galravan.beauty.module.IMMModule;

public interface IMakeupBeautyModule extends IMMModule {
}
