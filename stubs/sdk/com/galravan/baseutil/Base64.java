// Stand-in for the closed beauty SDK's Base64 helper (the SDK is not served).
package com.galravan.baseutil;

public class Base64 {
    private Base64() {
    }

    public static byte[] decode(byte[] input) {
        return android.util.Base64.decode(input, android.util.Base64.DEFAULT);
    }
}
