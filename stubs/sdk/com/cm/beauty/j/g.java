// Stand-in for the closed beauty SDK's licence-checker holder (the SDK is not served; its names are obfuscated).
package com.cm.beauty.j;

import com.galravan.beauty.auth.FileUtils;

public class g {
    /** The shared holder. */
    public static g d = new g();

    private final FileUtils checker = new FileUtils();

    /** The licence checker. */
    public FileUtils a() {
        return checker;
    }
}
