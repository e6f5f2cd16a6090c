// Stand-in for the closed beauty SDK's colour-filter module contract (the SDK is not served).
package com.galravan.beauty.module.lookup;

import com.galravan.beauty.module.IMMModule;

public interface ILookupModule extends IMMModule {
    void clear();

    /** @param path the filter's resource folder */
    void setEffect(String path);

    void setIntensity(float intensity);
}
