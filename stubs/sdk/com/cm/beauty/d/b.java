// Stand-in for the closed beauty SDK's model-path holder (the SDK is not served; its names are obfuscated).
package com.cm.beauty.d;

public class b {
    /** @param modelPath the folder of the detection models; this stand-in loads no models from it */
    public b(String modelPath) {
    }
}
