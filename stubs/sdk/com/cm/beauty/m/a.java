// Stand-in for the closed beauty SDK's body-beauty module (the SDK is not served; its names are obfuscated).
package com.cm.beauty.m;

import com.galravan.beauty.module.beauty.IBeautyBodyModule;

/** Frames pass through unchanged. */
public class a implements IBeautyBodyModule {
}
