package com.tencent.beauty.config

import java.util.ArrayList

/**
 * Beauty Cache, used for storing Beauty Config
 *
 */
class BeautyCacheEntity {
    /**
     * Both lists start null rather than empty, so callers must null-check before iterating.
     */
    var beautyOptions: ArrayList<BeautyCacheItem>? = null
    var lookupKeyOptions: ArrayList<SkinLookupItem>? = null
}
