// Stand-in for the closed beauty SDK's render-engine probe (the SDK is not served; its names are obfuscated).
package com.cm.beauty.j;

public class i {
    private i() {
    }

    public static class h {
        private static final h INSTANCE = new h();

        public static h d() {
            return INSTANCE;
        }

        /** Whether the native render engine is present: not in this stand-in. */
        public boolean c() {
            return false;
        }
    }
}
