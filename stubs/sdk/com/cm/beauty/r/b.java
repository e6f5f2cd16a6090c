// Stand-in for the closed beauty SDK's make-up module (the SDK is not served; its names are obfuscated).
package com.cm.beauty.r;

import com.galravan.beauty.module.makeup.IMakeupBeautyModule;

/** Frames pass through unchanged. */
public class b implements IMakeupBeautyModule {
}
